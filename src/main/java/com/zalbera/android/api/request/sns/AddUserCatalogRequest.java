/*
 * Adds a named catalog for the user on the server and reports the result to an IViewCallBack. The
 * constructor keeps the callback, name and client time and sets the action path, and createBody
 * wraps the two values in an AddUserCatalogActionReq XML body. onReceiveData parses the reply and
 * posts message 0 when the parsed result code is 200, otherwise message 1; the error, timeout and
 * connection hooks post message 1 too. handleMessage then calls loadDataCallBack or
 * loadDataErrorCallback on the handler's thread.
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
import com.zalbera.android.api.xmlhandler.sns.AddUserCatalogHandler;

/**
 * 描述：添加用户个人标签目录的请求
 * 
 */
public class AddUserCatalogRequest extends SNSBaseRequest {
    private static final String TAG = "AddUserCatalogRequest";

    private IViewCallBack callBack;
    private AddUserCatalogHandler xmlhandler;
    private String catalogName;
    private long clientAddTime;

    /**
     * Handler() binds to the looper of the thread that builds this request, so the callbacks run
     * there. Case 0 reads xmlhandler, which only onReceiveData sets, so it must follow a parsed
     * reply. Case 1 takes the code from arg1 and the text from obj.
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

    public AddUserCatalogRequest(Context context, IViewCallBack callBack, String catalogName, long clientAddTime) {

        TW.log(TAG, "AddUserCatalogRequest start");
        this.context = context;
        this.callBack = callBack;
        this.method = "users/AddUserCatalogAction.do";
        this.catalogName = catalogName;
        this.clientAddTime = clientAddTime;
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
        TW.log(TAG, "handleResponseCode");
        return true;
    }

    @Override
    public IHttpTask createHttpTask() {
        TW.log(TAG, "createHttpTask");
        return super.createHttpTask();
    }

    @Override
    public byte[] createBody() {
        StringBuffer sesstionBuffer = new StringBuffer();
        sesstionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sesstionBuffer.append("");
        sesstionBuffer.append("<AddUserCatalogActionReq>");
        {
            // Only the name is escaped, since clientAddTime is a long and prints as plain digits;
            // a name of x<y is sent as x&lt;y. A null name is appended as the text "null".
            sesstionBuffer.append("<catalogName>").append(escapeXml(catalogName)).append("</catalogName>");
            sesstionBuffer.append("<clientAddTime>").append(clientAddTime).append("</clientAddTime>");
        }
        sesstionBuffer.append("</AddUserCatalogActionReq>");
        TW.log("createBody", sesstionBuffer.toString());

        return sesstionBuffer.toString().getBytes();
    }

    /** 转义XML特殊字符，null 原样返回 */
    protected static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // "&" must be replaced first, or the "&" of entities added by later replacements would be
        // escaped again. Example: "a<b&c" becomes "a&lt;b&amp;c".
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
        // A fresh handler per reply keeps fields from an earlier reply out of this one; case 0 of
        // handleMessage reads this field later.
        xmlhandler = new AddUserCatalogHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        // Tests the result code parsed from the body, not the transport status: a body with result
        // code 500 goes to the error callback with its resultMsg.
        if (HttpURLConnection.HTTP_OK == xmlhandler.resultCode) {
            handler.sendEmptyMessage(0);
        } else {
            sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
        }

    }

    /**
     * Shared by the failure hooks and onReceiveData; what 1 selects the error branch of
     * handleMessage.
     */
    public void sendMessageHandler(int code, String msg) {
        Message m = new Message();
        m.arg1 = code;
        m.obj = msg;
        m.what = 1;
        handler.sendMessage(m);
    }
}
