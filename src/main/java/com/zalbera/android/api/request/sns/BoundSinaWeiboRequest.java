/*
 * Sends a social-network account's type, uid and nickname to the bind-relation action and reports
 * the outcome to an IViewCallBack. createBody writes the three constructor values into a
 * BoundUserSnsRelationActionReq XML body. onReceiveData parses the reply with a new
 * BoundSinaHandler and posts message 0 when its result code is 200, else message 1; the error,
 * timeout and connection hooks post message 1 as well. handleMessage turns those messages into
 * loadDataCallBack or loadDataErrorCallback.
 */
package com.zalbera.android.api.request.sns;

import java.net.HttpURLConnection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.xmlhandler.sns.BoundSinaHandler;

/**
 * 描述：用于绑定新浪微博账号
 * 
 */
public class BoundSinaWeiboRequest extends SNSBaseRequest {
    private static final String TAG = "TopActivityRequest";

    private IViewCallBack callBack;
    private BoundSinaHandler xmlhandler;

    private String snsType;
    private String uId;
    private String nickName;

    /**
     * Runs on the looper of the thread that created the request. Case 0 hands the callback a
     * two-element array of the parsed resultCode and resultMsg, so it depends on onReceiveData
     * having filled xmlhandler. Case 1 passes arg1 and obj straight to the error callback.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Object[] data = new Object[2];
                data[0] = xmlhandler.resultCode;
                data[1] = xmlhandler.resultMsg;
                callBack.loadDataCallBack(data);
                break;
            case 1:
                int code = msg.arg1;
                String msgStr = (String) msg.obj;
                callBack.loadDataErrorCallback(code, msgStr);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Values are held unchanged until createBody reads them; method holds the action path for this
     * request.
     */
    public BoundSinaWeiboRequest(Context context, IViewCallBack callBack, String snsType, String uId, String nickName) {

        TW.log(TAG, "BoundSinaWeiboRequest start");
        this.context = context;
        this.callBack = callBack;
        this.snsType = snsType;
        this.uId = uId;
        this.nickName = nickName;
        this.method = "users/BoundUserSnsRelationAction.do";
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        TW.log(TAG, "onError");
        sendMessageHandler(errorCode, errorMsg);
    }

    @Override
    public void onTimeOut(int timeOutCode, String timeOutMsg) {
        TW.log(TAG, "onTimeOut");
        sendMessageHandler(timeOutCode, timeOutMsg);
    }

    @Override
    public void onConnError(int connErrorCode, String connMsg) {
        TW.log(TAG, "onConnError");
        sendMessageHandler(connErrorCode, connMsg);
    }

    @Override
    public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
        // Returns true for any status code, leaving the verdict to the result code parsed from the
        // reply body.
        TW.log(TAG, "handleResponseCode");
        return true;
    }

    @Override
    public IHttpTask createHttpTask() {
        return super.createHttpTask();
    }

    @Override
    public byte[] createBody() {
        StringBuffer sesstionBuffer = new StringBuffer();
        sesstionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sesstionBuffer.append("");
        sesstionBuffer.append("<BoundUserSnsRelationActionReq>");
        {
            // snsType and uId go in as given, while the nickname is escaped; a nickname of a>b
            // becomes a&gt;b inside snsNickName.
            sesstionBuffer.append("<snsType>").append(snsType).append("</snsType>");
            sesstionBuffer.append("<snsUid>").append(uId).append("</snsUid>");
            sesstionBuffer.append("<snsNickName>").append(escapeXml(nickName)).append("</snsNickName>");
        }
        sesstionBuffer.append("</BoundUserSnsRelationActionReq>");
        TW.log("createBody", sesstionBuffer.toString());
        // Encoded with the platform default charset by String.getBytes().
        return sesstionBuffer.toString().getBytes();
    }

    /** 转义XML特殊字符，null 原样返回 */
    protected static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // "&" must be replaced first, or entities added by later replacements would be escaped
        // twice. Example: "Tom & 'Jo'" becomes "Tom &amp; &apos;Jo&apos;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    @Override
    public void setTaskHandle(TaskHandle taskHandle) {
        super.setTaskHandle(taskHandle);
    }

    @Override
    public void onReceiveData(byte[] data) {
        TW.log(TAG, "receiveData" + new String(data));
        // A new handler for each reply, so nothing from a previous parse leaks into this result;
        // handleMessage case 0 reads it afterwards.
        xmlhandler = new BoundSinaHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        // Success means a parsed result code of 200; any other code, for example 401, is forwarded
        // with resultMsg to the error callback.
        if (HttpURLConnection.HTTP_OK == xmlhandler.resultCode) {
            handler.sendEmptyMessage(0);
        } else {
            sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
        }

    }

    /**
     * Builds a what-1 message carrying the code in arg1 and the text in obj, the shape that case 1
     * of handleMessage unpacks.
     */
    public void sendMessageHandler(int code, String msg) {
        Message m = new Message();
        m.arg1 = code;
        m.obj = msg;
        m.what = 1;
        handler.sendMessage(m);
    }
}
