/*
 * Submits a user profile edit (nick name, sex, area and motto) to users/ModifyUserInfoAction.do.
 * createBody passes each text field through escapeXml before placing it in the XML body, so markup
 * in user input stays plain text. onReceiveData parses the reply with GetModifyUserHandler. It
 * then posts either a success message, which calls loadDataCallBack with null, or an error message
 * carrying the server's code and message. Transport errors take the same error path with the code
 * and text they arrive with. Callbacks run on the thread whose Looper the Handler was bound to
 * when the request was built.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.HashProcess;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.xmlhandler.sns.GetModifyUserHandler;

public class GetModifyUserRequest extends SNSBaseRequest
{
    private IViewCallBack callBack;

    private GetModifyUserHandler xmlhandler;

    private String nickName;

    private String sex;

    private String areaName;

    private String motto;


    /**
     * what 0 carries no data, so the view only learns that the update succeeded; what 1 unpacks
     * the code from arg1 and the text from obj.
     */
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0:
                    callBack.loadDataCallBack(null);
                    break;

                case 1:// error
                {
                    int code = msg.arg1;

                    String message = (String)msg.obj;

                    callBack.loadDataErrorCallback(code, message);
                    break;
                }

                default:
                    break;
            }
        }
    };

    public GetModifyUserRequest(Context c, final IViewCallBack callBack, String nickName, String sex,
            String areaName, String motto)
    {
        this.context = c;
        this.callBack = callBack;
        this.nickName = nickName;
        this.sex = sex;
        this.areaName = areaName;
        this.motto = motto;
        method = "users/ModifyUserInfoAction.do";
        grade = 1;
    }

    @Override
    public IHttpTask createHttpTask()
    {
        // Adds nothing to the inherited task creation.
        return super.createHttpTask();
    }

    @Override
    public byte[] createBody()
    {
        StringBuffer sessionBuffer = new StringBuffer();

        String XML_UTF8 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        sessionBuffer.append(XML_UTF8);
        sessionBuffer.append("");

        String grequestMedia = "<ModifyUserInfoActionReq>";
        sessionBuffer.append(grequestMedia);

        String password = "123456";
        password = HashProcess.getPwdHashInfo(password);

        String mediaNickName = "<nickName>";
        sessionBuffer.append(mediaNickName);
        // User text is escaped so that markup characters cannot break the request XML. For
        // example, "Tom & Jerry" is sent as "Tom &amp; Jerry".
        sessionBuffer.append(escapeXml(nickName));
        String mediaNickName1 = "</nickName>";
        sessionBuffer.append(mediaNickName1);

        String mediaSex = "<sex>";
        sessionBuffer.append(mediaSex);
        // Fields are written in the fixed order nickName, sex, areaName, motto, each wrapped in
        // its own element.
        sessionBuffer.append(escapeXml(sex));
        String mediaSex1 = "</sex>";
        sessionBuffer.append(mediaSex1);

        String mediaAreaName = "<areaName>";
        sessionBuffer.append(mediaAreaName);
        sessionBuffer.append(escapeXml(areaName));
        String mediaAreaName1 = "</areaName>";
        sessionBuffer.append(mediaAreaName1);

        String mediaMotto = "<motto>";
        sessionBuffer.append(mediaMotto);
        sessionBuffer.append(escapeXml(motto));
        String mediaMotto1 = "</motto>";
        sessionBuffer.append(mediaMotto1);

        String tailMedia = "</ModifyUserInfoActionReq>";
        sessionBuffer.append(tailMedia);

        return sessionBuffer.toString().getBytes();
    }

    /**
     * 转义用户输入中的XML特殊字符；null 原样返回
     */
    protected static String escapeXml(String value)
    {
        // A null field returns null. StringBuffer.append of a null String writes the four
        // characters null, so a missing field is sent as that text.
        if(value == null)
        {
            return null;
        }
        // The capacity is only a starting size; every escaped character grows the output. For
        // example, "a<b" (3 chars) becomes "a&lt;b" (6 chars).
        StringBuilder escaped = new StringBuilder(value.length());
        for(int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            // Only these five characters are replaced; everything else, including non-ASCII text,
            // is copied as is. For example, O'Neil becomes O&apos;Neil.
            switch(ch)
            {
                // Each input character is handled once, so text that is already escaped is escaped
                // again. An input of "&lt;" is sent as "&amp;lt;".
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&apos;");
                    break;
                default:
                    escaped.append(ch);
                    break;
            }
        }
        return escaped.toString();
    }

    @Override
    public void onReceiveData(byte[] data)
    {
        TW.log("onReceiveData", new String(data));

        xmlhandler = new GetModifyUserHandler();

        XMLReader reader = new XMLReader(xmlhandler);

        reader.readXML(data);
        // resultMsg is logged only when the parsed reply contained one.
        if(xmlhandler.resultMsg != null)
        {
            TW.log("GetModifyUserRequest.xmlhandler.resultMsg:", xmlhandler.resultMsg);
        }

        // Any code other than SUCCESS is passed to loadDataErrorCallback together with resultMsg,
        // which may be null.
        if(ResponseCode.SUCCESS == xmlhandler.resultCode)
        {
            handler.sendEmptyMessage(0);
        }
        else
        {
            sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
        }
        TW.log("GetModifyUserRequest", "GetModifyUserRequest, already get the http response");
    }

    /**
     * 处理Handler 错误处理函数
     * 
     * @param what
     * @param message
     */
    public void sendMessageHandler(int what, String message)
    {
        // Always posts what 1; the code goes in arg1 and the text in obj.
        Message m = new Message();
        m.arg1 = what;
        m.obj = message;
        m.what = 1;
        handler.sendMessage(m);
    }

    @Override
    public void setTaskHandle(TaskHandle handle)
    {
        TW.log("GetUserIntegratedInfoRequest", "setTaskHandle");
        // Logs, then hands the handle to the base class.
        super.setTaskHandle(handle);
    }

    @Override
    public void onError(int errorID, String errorString)
    {
        TW.log("GetUserIntegratedInfoRequest", "onError");
        // Transport failures forward their own code and text unchanged.
        sendMessageHandler(errorID, errorString);
    }

    @Override
    public void onTimeOut(int timeoutID, String timeoutString)
    {
        TW.log("GetUserIntegratedInfoRequest", "onTimeOut");
        sendMessageHandler(timeoutID, timeoutString);
    }

    @Override
    public void onConnError(int statusCode, String statusLine)
    {
        TW.log("GetUserIntegratedInfoRequest", "onConnError");
        sendMessageHandler(statusCode, statusLine);
    }

    @Override
    public boolean handleResponseCode(IHttpTask connectionTask, int responseCode)
    {
        TW.log("GetUserIntegratedInfoRequest", "handleResponseCode");
        // Returns true for every response code.
        return true;
    }
}
