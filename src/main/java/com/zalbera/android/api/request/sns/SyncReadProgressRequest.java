/*
 * Sends a reading-progress sync to a caller-chosen endpoint with a caller-built body, parses the
 * XML reply and reports to the view callback. Network failures and non-success result codes become
 * MSG_OTHER messages carrying code and text. Success becomes MSG_SUCCESS, and the handler then
 * reads the parsed result from xmlhandler. Callbacks run on the thread that constructed the
 * request, because the handler is created with the object.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.xmlhandler.SyncReadProgressHandler;

/**
 * 同步阅读进度
 */
public class SyncReadProgressRequest extends SNSBaseRequest {
	private IViewCallBack mCallBack;
	private SyncReadProgressHandler xmlhandler;
    private final int MSG_SUCCESS = 0;
    private final int MSG_OTHER = 1;
    private String mRequestBody = null;

	public SyncReadProgressRequest(Context con, IViewCallBack callback,
			String url, String body) {
		context = con;
		mCallBack = callback;
		// The caller supplies both the endpoint path and the complete request body, so this class
		// adds no XML of its own.
		method = url;
		this.mRequestBody = body;
	}

	@Override
	public void onError(int code, String message) {
		sendMessage(code, message);
	}

	@Override
	public void onTimeOut(int code, String message) {
		sendMessage(code, message);
	}

	@Override
	public void onConnError(int code, String message) {
		sendMessage(code, message);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		// Returns false for every status code without inspecting it.
		return false;
	}

	@Override
	public byte[] createBody() {
		// The body must be non-null, because it is dereferenced here when the request is sent.
		return mRequestBody.getBytes();
	}

	@Override
	public void setTaskHandle(TaskHandle handle) {
		super.setTaskHandle(handle);
	}

	@Override
	public void onReceiveData(byte[] data) {
        TW.log(getClass().getSimpleName(), "receiveData"+new String(data));
        xmlhandler = new SyncReadProgressHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);

        // Success needs an exact match with ResponseCode.SUCCESS; every other parsed code goes to
        // the error callback with the server's message.
        if (ResponseCode.SUCCESS==xmlhandler.resultCode) {
            handler.sendEmptyMessage(MSG_SUCCESS);
        } else {
            sendMessage(xmlhandler.resultCode, xmlhandler.resultMsg);
        }
	}

	public void sendMessage(int code, String message) {
		Message mes = new Message();
		mes.arg1 = code;
		mes.obj = message;
		mes.what = MSG_OTHER;
		handler.sendMessage(mes);
	}
	
    /**
     * No default branch: any other what value is ignored without calling back.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS: {
                		// xmlhandler is read when the message is handled; onReceiveData assigns it
                		// before posting, so it holds this reply's result.
                		Object[] data = { xmlhandler.resultCode,
								xmlhandler.resultMsg };
                    mCallBack.loadDataCallBack(data);
                }
                    break;
                case MSG_OTHER: {
                    int code = msg.arg1;
                    String message = (String) msg.obj;
                    mCallBack.loadDataErrorCallback(code, message);
                }
                    break;
            }
        }
    };

}
