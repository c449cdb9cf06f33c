/*
 * Posts an offline reading-time sync using an endpoint and a body that are both given by the
 * caller, then parses the XML reply. Every failure route, including a non-success result code, is
 * turned into an MSG_OTHER message holding code and text. Success posts MSG_SUCCESS, and the
 * handler builds the callback data from the parsed result.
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
import com.zalbera.android.api.xmlhandler.SyncReadTimeHandler;

/**
 * 同步线下阅读时长
 */
public class SyncReadTimeRequest extends SNSBaseRequest {
	private IViewCallBack mCallBack;
    private SyncReadTimeHandler xmlhandler;
    private final int MSG_SUCCESS = 0;
    private final int MSG_OTHER = 1;
    private String mRequestBody = null;

	public SyncReadTimeRequest(Context con, IViewCallBack callback, String url, String body) {
		context = con;
		mCallBack = callback;
		// Both the endpoint path and the full body come from the caller unchanged.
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
		// Gives false for any status code without looking at it.
		return false;
	}

	@Override
	public byte[] createBody() {
		// A null body would throw NullPointerException here, so callers must pass one.
		return mRequestBody.getBytes();
	}

	@Override
	public void setTaskHandle(TaskHandle handle) {
		super.setTaskHandle(handle);
	}

	@Override
	public void onReceiveData(byte[] data) {
        TW.log(getClass().getSimpleName(), "receiveData"+new String(data));
        xmlhandler = new SyncReadTimeHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);

        // Compares against ResponseCode.SUCCESS exactly; any other code is forwarded with
        // resultMsg to loadDataErrorCallback.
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
     * Bound to the constructing thread's Looper, so callbacks are delivered on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS: {
                		// Result code and message are passed in that order, read from the
                		// xmlhandler set just before the message was posted.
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
