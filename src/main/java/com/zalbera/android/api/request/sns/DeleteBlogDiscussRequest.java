/*
 * Deletes a discussion comment by sending its id to the delete-discussion action and reports the
 * server's result code to an IViewCallBack. The constructor stores the id as discussId, and
 * createBody wraps it in a DelBlogDiscussActionReq XML body. onReceiveData parses the reply into a
 * DeleteBlogHandler and posts message 0 when its result code is 200, otherwise message 1. The
 * error, timeout and connection hooks also post message 1.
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
import com.zalbera.android.api.xmlhandler.sns.DeleteBlogHandler;

/**
 * 描述：用于删除评论信息
 * 
 */
public class DeleteBlogDiscussRequest extends SNSBaseRequest {
    private static final String TAG = "DeleteBlogDiscussRequest";

    private IViewCallBack callBack;
    private DeleteBlogHandler xmlhandler;
    private String discussId;

    /**
     * Case 0 passes a one-element array holding only resultCode, so the success callback gets no
     * message text. Case 1 forwards arg1 and obj. Runs on the looper of the thread that
     * constructed the request.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Object[] data = new Object[1];
                data[0] = xmlhandler.resultCode;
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
     * @param blogId 要删除的评论id
     */
    public DeleteBlogDiscussRequest(Context context, IViewCallBack callBack, String blogId) {

        TW.log(TAG, "DeleteBlogRequest start");
        this.context = context;
        this.callBack = callBack;
        this.method = "sns/DelBlogDiscussAction.do";
        // The blogId argument is the comment id and is kept as discussId for the body.
        this.discussId = blogId;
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
        // Any HTTP status is accepted; success comes from the parsed result code.
        TW.log(TAG, "handleResponseCode");
        return true;
    }

    @Override
    public IHttpTask createHttpTask() {
        return super.createHttpTask();
    }

    @Override
    public byte[] createBody() {

        StringBuffer sessionBuffer = new StringBuffer();
        sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sessionBuffer.append("");
        sessionBuffer.append("<DelBlogDiscussActionReq>");
        {
            // The id is placed as given, without escaping.
            sessionBuffer.append("<discussId>").append(discussId).append("</discussId>");
        }
        sessionBuffer.append("</DelBlogDiscussActionReq>");
        return sessionBuffer.toString().getBytes();
    }

    @Override
    public void setTaskHandle(TaskHandle taskHandle) {
        super.setTaskHandle(taskHandle);
    }

    @Override
    public void onReceiveData(byte[] data) {
        TW.log(TAG, "receiveData" + new String(data));
        // Recreated for each reply, so the result code read in case 0 belongs to this reply.
        xmlhandler = new DeleteBlogHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        // A parsed result code of 200 is success; anything else, such as 500, reaches
        // loadDataErrorCallback with resultMsg.
        if (HttpURLConnection.HTTP_OK == xmlhandler.resultCode) {
            handler.sendEmptyMessage(0);
        } else {
            sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
        }
    }

    /**
     * Common error route: what 1, with the code in arg1 and the text in obj.
     */
    public void sendMessageHandler(int code, String msg) {
        Message m = new Message();
        m.arg1 = code;
        m.obj = msg;
        m.what = 1;
        handler.sendMessage(m);
    }

}
