/*
 * Sends an activity id to the activity-favourite action and reports the server's result code and
 * message to an IViewCallBack. createBody wraps the id in a FavActivityActionReq XML body.
 * onReceiveData parses the reply with a new CollectionBlogHandler and posts message 0 for a result
 * code of 200, otherwise message 1; the error, timeout and connection hooks also post message 1.
 * handleMessage runs on the creating thread's looper and turns these messages into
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
import com.zalbera.android.api.xmlhandler.sns.CollectionBlogHandler;

/**
 * 描述：收藏博客
 * 
 */
public class CollectionBlogRequest extends SNSBaseRequest {
    private static final String TAG = "GetBlogDiscussRequest";

    private IViewCallBack callBack;
    private CollectionBlogHandler xmlhandler;
    private int activityId;

    /**
     * Case 0 builds a two-element array of resultCode and resultMsg from xmlhandler, which exists
     * only after onReceiveData has run. Case 1 reads the code from arg1 and the text from obj.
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

    public CollectionBlogRequest(Context context, IViewCallBack callBack, int activityId) {

        TW.log(TAG, "GetBlogDiscussRequest start");
        this.context = context;
        this.callBack = callBack;
        this.activityId = activityId;
        // The activity id is sent to the activity favourite action.
        this.method = "sns/FavActivityAction.do";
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
        // Returns true for any status; the outcome is read from the result code in the body
        // instead.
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
        StringBuffer sessionBuffer = new StringBuffer();
        sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sessionBuffer.append("");
        sessionBuffer.append("<FavActivityActionReq>");
        {
            // The activity id goes into the activityId element, written as a decimal int.
            sessionBuffer.append("<activityId>").append(activityId).append("</activityId>");
        }
        sessionBuffer.append("</FavActivityActionReq>");
        // Bytes come from String.getBytes(), so the platform default charset is used.
        return sessionBuffer.toString().getBytes();
    }

    @Override
    public void setTaskHandle(TaskHandle taskHandle) {
        super.setTaskHandle(taskHandle);
    }

    @Override
    public void onReceiveData(byte[] data) {
        TW.log(TAG, "receiveData" + new String(data));

        // A new handler per reply, so no earlier parse result remains; case 0 of handleMessage
        // reads it later.
        xmlhandler = new CollectionBlogHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        // Only a parsed result code of 200 counts as success; for example, code 403 goes to
        // loadDataErrorCallback with resultMsg.
        if (HttpURLConnection.HTTP_OK == xmlhandler.resultCode) {
            handler.sendEmptyMessage(0);
        } else {
            sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
        }

    }

    /**
     * what 1 marks the error branch; the failure hooks and a non-200 reply all report through
     * here.
     */
    public void sendMessageHandler(int code, String msg) {
        Message m = new Message();
        m.arg1 = code;
        m.obj = msg;
        m.what = 1;
        handler.sendMessage(m);
    }

}
