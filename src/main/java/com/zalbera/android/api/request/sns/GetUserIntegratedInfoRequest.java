/*
 * Requests a user's combined info from the users/GetUserIntegratedInfoAction.do endpoint and
 * passes it to an IViewCallBack. Every outcome goes through the private Handler: a successful
 * parse posts what=0, and server or network failures post what=1 through sendMessageHandler. The
 * Handler belongs to the Looper of the constructing thread, so the callback runs there and not on
 * the thread that delivered the response. The GetUserIntegratedInfoHandler field links parsing in
 * onReceiveData to delivery in handleMessage.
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
import com.zalbera.android.api.xmlhandler.sns.GetUserIntegratedInfoHandler;
import com.zalbera.read.R;

public class GetUserIntegratedInfoRequest extends SNSBaseRequest {

	private static final String TAG = "GetUserIntegratedInfoRequest";

    private IViewCallBack callBack;
    
    /**
     * Replaced on every response, and always before the success message that reads it is posted.
     */
    private GetUserIntegratedInfoHandler xmlhandler;

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Delivers a two-element array: the result code, then the user info parsed from the
			// response.
			case 0:
				Object[] data = new Object[2];
				data[0] = xmlhandler.resultCode;
				data[1] = xmlhandler.mUserInfo;
				callBack.loadDataCallBack(data);
				break;
			// Forwards the error type and text packed by sendMessageHandler.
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
	
	public GetUserIntegratedInfoRequest(Context context, IViewCallBack callBack) {
		this.context = context;
    	this.callBack = callBack;
    	this.method = "users/GetUserIntegratedInfoAction.do";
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

        xmlhandler = new GetUserIntegratedInfoHandler();
        
		XMLReader reader = new XMLReader(xmlhandler);

		reader.readXML(data);

		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			// A non-success resultCode is reported as SERVER_ERROR together with a localized
			// string instead of the code the server returned.
			sendMessageHandler(ResponseCode.SERVER_ERROR,context.getResources().getString(R.string.sns_rsp_server_error));
		}

		TW.log(TAG, "GetUserIntegratedInfoRequest, already get the http response");
	}
	
	public void sendMessageHandler(int msgType, String msgStr) {
		Message m = new Message();
		m.arg1 = msgType;
		m.obj = msgStr;
		m.what = 1;
		handler.sendMessage(m);
	}


	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		TW.log(TAG, "setTaskHandle");
		super.setTaskHandle(taskHandle);
	}


	@Override
	public void onError(int status, String errorMSG) {

		TW.log(TAG, "onError");

		// Error, timeout and connection failures all report type 0 with the same network-error
		// string, and the status argument is dropped.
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
		TW.log(TAG, "handleResponseCode");
		// Accepts every HTTP response code without checking it.
		return true;
	}

}
