/*
 * Sends a password change to users/ModifyPasswordAction.do and, on success, stores the new
 * password for the current user. createBody hashes the old and new passwords with HashProcess and
 * wraps them in XML, and onReceiveData parses the reply with ModifyPwHandler. On SUCCESS it writes
 * the password to the local database and posts message 0. That message's handler writes the
 * password again, sets Constants.CURRENTUSER and calls loadDataCallBack. Otherwise the server's
 * code and message go to loadDataErrorCallback. Both steps read the userPw field, which createBody
 * replaces with its hash.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.HashProcess;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.android.api.xmlhandler.sns.ModifyPwHandler;

public class GetModifyPwRequest extends SNSBaseRequest
{
    private final static String TAG = "GetModifyPwRequest";
    
    private String oldPw;
    
    private String userPw;
    
    private String confirmUserPw;

    private IViewCallBack callBack;

    private ModifyPwHandler xmlhandler;

    /**
     * Bound to the Looper of the thread that constructs the request. what 0 is success; what 1 is
     * an error with the code in arg1 and the text in obj.
     */
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0:
                {
                    // Only data[0], the server's result message, is filled; data[1] stays null.
                    Object[] data = new Object[2];
                    data[0] = xmlhandler.resultMsg;
                    // userPw holds whatever createBody left in it, which is the hashed value once
                    // the body has been built.
                    UserInfo user = database.loadUser();
                    user.setPassword(userPw);
                    database.updateUserInfo(user);
                    // Publishes the saved user as the shared current user so other code reading
                    // Constants.CURRENTUSER sees the new password.
                    Constants.CURRENTUSER = user;
                    callBack.loadDataCallBack(data);
                    break;
                }

                case 1:// error
                {
                    int code = msg.arg1;

                    String message = (String)msg.obj;

                    callBack.loadDataErrorCallback(code, message);
                    break;
                }
            }
        }
    };

    /**
     * 修改密码
     * 
     * @param c
     * @param callBack
     * @param oldpw
     * @param pw
     * @param conpw
     */
    public GetModifyPwRequest(Context c, final IViewCallBack callBack, String oldpw , String pw, String conpw)
    {
        this.oldPw = oldpw;
        this.userPw = pw;
        this.confirmUserPw = conpw;
        this.context = c;
        this.callBack = callBack;
        method = "users/ModifyPasswordAction.do";
    }

    @Override
    public byte[] createBody()
    {

        StringBuffer sessionBuffer = new StringBuffer();

        String XML_UTF8 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        sessionBuffer.append(XML_UTF8);
        sessionBuffer.append("");
        String gHeadstartRdger = "<ModifyPasswordActionReq>";
        sessionBuffer.append(gHeadstartRdger);

        // The field is overwritten with its hash, so a second createBody call would hash the
        // stored hash again; userPw below behaves the same way.
        oldPw = HashProcess.getPwdHashInfo(oldPw);
        
        String grequestHeadStartTimeStamp = "<oldUserHash>";
        sessionBuffer.append(grequestHeadStartTimeStamp);
        sessionBuffer.append(oldPw);
        String grequestHeadEndTimeStamp = "</oldUserHash>";
        sessionBuffer.append(grequestHeadEndTimeStamp);
        
        userPw = HashProcess.getPwdHashInfo(userPw);

        String grequestHeadStartNonce = "<userHash>";
        sessionBuffer.append(grequestHeadStartNonce);
        sessionBuffer.append(userPw);
        String grequestHeadEndNonce = "</userHash>";
        sessionBuffer.append(grequestHeadEndNonce);

        String gHeadstartRd = "</ModifyPasswordActionReq>";
        sessionBuffer.append(gHeadstartRd);

        return sessionBuffer.toString().getBytes();
    }

    @Override
    public void onReceiveData(byte[] rspBt)
    {
        TW.log(TAG, "receiveData" + new String(rspBt));
        xmlhandler = new ModifyPwHandler();

        XMLReader reader = new XMLReader(xmlhandler);

        reader.readXML(rspBt);
        
        // On success the database is updated here on the calling thread, and again later in the
        // handler's case 0.
        if( ResponseCode.SUCCESS == xmlhandler.resultCode )
        {
            handler.sendEmptyMessage(0);
            UserInfo user = database.loadUser();
            user.setPassword(userPw);
            database.updateUserInfo(user);
        }
        else
        {
            // This path passes the server's own resultCode and resultMsg through to the view.
            sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
        }
    }

    @Override
    public void setTaskHandle(TaskHandle handle)
    {
        // Only logs; the handle is not forwarded to super.setTaskHandle.
        TW.log("GetRecommendedBooksRequest", "setTaskHandle");
    }

    @Override
    public void onError(int errorID, String errorString)
    {
        TW.log("GetRecommendedBooksRequest", "onError");
        // Transport codes and texts are forwarded unchanged as the error code and message.
        sendMessageHandler(errorID, errorString);
    }

    @Override
    public void onTimeOut(int timeoutID, String timeoutString)
    {
        TW.log("GetRecommendedBooksRequest", "onTimeOut");
        sendMessageHandler(timeoutID, timeoutString);
    }

    @Override
    public void onConnError(int statusCode, String statusLine)
    {
        TW.log("GetRecommendedBooksRequest", "onConnError");
        sendMessageHandler(statusCode, statusLine);
    }

    @Override
    public boolean handleResponseCode(IHttpTask httpTask, int responseCode)
    {
        // Returns true for every response code.
        return true;
    }
    
    /**
     * Packs an error into a what-1 message so loadDataErrorCallback runs on the handler's thread.
     */
    public void sendMessageHandler(int erroId, String erroInfo) {
		Message m = new Message();
		m.arg1 = erroId;
		m.obj = erroInfo;
		m.what = 1;
		handler.sendMessage(m);
	}
}
