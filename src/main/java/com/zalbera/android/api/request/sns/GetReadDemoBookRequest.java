/*
 * Fetches a demo book's raw bytes for a given book id and hands them to the view unparsed. Success
 * depends only on whether the reply has any bytes: a non-empty reply becomes what 0 carrying the
 * byte array. An empty or null reply becomes what 1 carrying the HTTP response code and message
 * read from the connection. That fallback needs createHttpTask to have run first, because it keeps
 * the task it returns. Transport errors forward their code and message unchanged.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;

import java.io.IOException;

public class GetReadDemoBookRequest extends SNSBaseRequest {
    
    private static final String TAG = "GetReadDemoBookRequest";
    private final int MSG_SUCCESS = 0;
    private final int MSG_OTHER = 1;
    
    private IViewCallBack callBack;
    private String bookId;
    private IHttpTask httpTask;
    
    /**
     * Bound to the Looper of the constructing thread; what 0 wraps msg.obj, the byte array, in a
     * one-slot array.
     */
    private final Handler handler = new Handler(){  
        
        @Override  
        public void handleMessage(Message msg) {  
             switch (msg.what) {  
                 case MSG_SUCCESS: 
                     Object[] data = {msg.obj};
                     callBack.loadDataCallBack(data);
                     break;
                 case MSG_OTHER:            
                     int code = msg.arg1;
                     String errmessage = (String)msg.obj;
                     callBack.loadDataErrorCallback(code,errmessage);
                 default:  
                     break;  
             }  
        }  
   };
    
    public GetReadDemoBookRequest(Context context, IViewCallBack callBack, String id) {
        TW.log(TAG,"GetReadDemoBookRequest start");
        
        this.context = context;
        this.callBack = callBack;
        this.method = "books/GetReadDemoBookAction.do";
        
        this.bookId = id;
    }
    
    @Override
    public void onError(int code, String message) {
        TW.log(TAG, "onError");
        
        sendMessage(code, message);
    }

    @Override
    public void onTimeOut(int code, String message) {
        TW.log(TAG, "onTimeOut");
        sendMessage(code, message);
    }

    @Override
    public void onConnError(int code, String message) {
        TW.log(TAG, "onConnError");
        sendMessage(code, message);
    }

    public void sendMessage(int code, String message) {
        Message mes = new Message();
        mes.arg1 = code;
        mes.obj = message;
        mes.what = MSG_OTHER;
        handler.sendMessage(mes);
    }

    @Override
    public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
        TW.log(TAG, "handleResponseCode");
        // Returns false for every status code, whereas the list requests return true.
        return false;
    }
    
    @Override
    public IHttpTask createHttpTask() {  
        // The task is kept so onReceiveData can read the connection status on an empty reply; if
        // this method has not run, httpTask is null there.
        httpTask = super.createHttpTask();
        return httpTask;
    }

    @Override
    public byte[] createBody() {
        StringBuffer sessionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        
        sessionBuffer.append("")
        .append("<GetReadDemoBookActionReq>")
            .append("<BookId>").append(this.bookId).append("</BookId>")
            .append("</GetReadDemoBookActionReq>");
        
        return sessionBuffer.toString().getBytes();
    }

    @Override
    public void setTaskHandle(TaskHandle handle) {
        super.setTaskHandle(handle);
    }

    @Override
    public void onReceiveData(byte[] data) {
        Log.i(TAG, "receive book data length = " + (data == null ? 0 : data.length));
        
        // 有数据则回传原始字节，否则回传HTTP响应码和信息
        if (data != null && data.length > 0) {
            Message msg = new Message();
            msg.what = MSG_SUCCESS;
            msg.obj = data;
            handler.sendMessage(msg);
        } else {
            try {
                // Both getters are read from the same connection object; an IOException from
                // either is only printed, so in that case the view gets no callback at all.
                sendMessage(httpTask.getHttpConnObject().getResponseCode(), httpTask.getHttpConnObject().getResponseMessage());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
