/*
 * Requests a user's profile from the users/GetUserInfoAction.do endpoint and hands the result to
 * an IViewCallBack. The HTTP layer calls onReceiveData or one of the failure hooks, and each one
 * turns its outcome into a Message for the private Handler, whose handleMessage then invokes the
 * callback. The Handler is built with the no-argument constructor, so it is bound to the Looper of
 * the thread that constructs the request, and callbacks arrive on that thread. The parsed
 * GetUserInfoHandler is kept in a field between parsing and delivery.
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
import com.zalbera.android.api.xmlhandler.sns.GetUserInfoHandler;
import com.zalbera.read.R;

public class GetUserInfoRequest extends SNSBaseRequest {

	private static final String TAG = "GetUserInfoRequest";

    private IViewCallBack callBack;
    
    /**
     * Assigned in onReceiveData before the success message is posted, so case 0 of handleMessage
     * reads the parse that triggered it.
     */
    private GetUserInfoHandler xmlhandler;

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success path: data[0] is the parsed resultCode and data[1] is the user info object.
			case 0:
				Object[] data = new Object[2];
				data[0] = xmlhandler.resultCode;
				data[1] = xmlhandler.mUserInfo;
				callBack.loadDataCallBack(data);
				break;
			// Error path: arg1 carries the error type and obj the message text, both filled in by
			// sendMessageHandler.
			case 1:
				int errorType = msg.arg1;
				String msg_str = (String) msg.obj;
				callBack.loadDataErrorCallback(errorType, msg_str);
				break;
			default:
				break;
			}
		}
	};
	
	public GetUserInfoRequest(Context context, IViewCallBack callBack) {
		this.context = context;
    	this.callBack = callBack;
    	this.method = "users/GetUserInfoAction.do";
    	this.grade = 1;
	}

	@Override
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
		return null;
	}


	@Override
	public void onReceiveData(byte[] data) {
		TW.log("onReceiveData", new String(data));

        xmlhandler = new GetUserInfoHandler();
        
		XMLReader reader = new XMLReader(xmlhandler);

		reader.readXML(data);

		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			// Any code other than SUCCESS is reported as ResponseCode.SERVER_ERROR with a
			// localized message, and the server's own code is not passed on.
			sendMessageHandler(ResponseCode.SERVER_ERROR,context.getResources().getString(R.string.sns_rsp_server_error));
		}

		TW.log(TAG, "already get the http response");
	}
	
	/**
	 * Always posts what=1, which is the error branch of handleMessage.
	 */
	public void sendMessageHandler(int msgType, String msgStr) {
		Message m = new Message();
		m.arg1 = msgType;
		m.obj = msgStr;
		m.what = 1;
		handler.sendMessage(m);
	}
	
	public void setTaskHandle(TaskHandle taskHandle) {
		TW.log("GetUserIntegratedInfoRequest", "setTaskHandle");
		super.setTaskHandle(taskHandle);
	}


	@Override
	public void onError(int status, String errorMSG) {

		TW.log(TAG, "onError");

		// Network failures report error type 0, which lets the view tell them apart from
		// SERVER_ERROR; status and errorMSG are not forwarded.
		sendMessageHandler(0,context.getResources()
					.getString(R.string.sns_rsp_network_error));
	}

	/**
	 * 网络访问超时
	 */
	@Override
	public void onTimeOut(int status, String errorMSG) {

		TW.log(TAG, "onTimeOut");

		sendMessageHandler(0,context.getResources()
				.getString(R.string.sns_rsp_network_error));

	}

	/**
	 * 网络连接错误
	 */
	@Override
	public void onConnError(int status, String errorMSG) {

		TW.log(TAG, "onConnError");

		sendMessageHandler(0,context.getResources()
				.getString(R.string.sns_rsp_network_error));

	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log("GetUserIntegratedInfoRequest", "handleResponseCode");
		// Returns true for every code without looking at the task or the code.
		return true;
	}

}
