/*
 * Deletes one user notice by its int id and reports the outcome to an IViewCallBack through a
 * Handler. createBody builds a DelNoticeActionReq document around the id. onReceiveData parses the
 * reply with DeleteUserMessageHandler and posts message 0 on SUCCESS. Unlike the transport
 * callbacks' own codes and text, every failure here is replaced with a localized string from the
 * context's resources. Server-side failures become ResponseCode.SERVER_ERROR with the server-error
 * text. Network errors, timeouts and connection failures become code 0 with the network-error
 * text.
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
import com.zalbera.android.api.xmlhandler.sns.DeleteUserMessageHandler;
import com.zalbera.read.R;

public class DeleteUserMessageRequest extends SNSBaseRequest {
	
	private static final String TAG = "GetUserMessageRequest";
	private IViewCallBack callBack;
	/**
	 * Set by onReceiveData and read by message 0, so it must be populated before a success message
	 * is handled.
	 */
	private DeleteUserMessageHandler xmlhandler;
	private int noticeid;
	
	public DeleteUserMessageRequest(Context context, IViewCallBack callBack,int noticeid) {
		this.context = context;
		this.callBack = callBack;
		this.noticeid = noticeid;
		this.method = "users/DelNoticeAction.do";
		this.grade = 1;
	}

	@Override
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

		HashProcess.getPwdHashInfo("123456");

		sessionBuffer.append("");

		// The int id is appended in decimal, so noticeid 9 gives <noticeId>9</noticeId>.
		sessionBuffer.append("<DelNoticeActionReq>")
		// 接口请求参数
				.append("<noticeId>").append(noticeid).append("</noticeId>")
				.append("</DelNoticeActionReq>");

		// Encoded with the platform default charset.
		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log("onReceiveData", new String(data));
		xmlhandler = new DeleteUserMessageHandler();
		XMLReader xmlreader = new XMLReader(xmlhandler);
		xmlreader.readXML(data);

		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			// The server's own resultCode and resultMsg are discarded, and the callback only ever
			// sees SERVER_ERROR with a localized message.
			sendMessageHandler(ResponseCode.SERVER_ERROR, context
					.getResources()
					.getString(R.string.sns_rsp_server_error));
		}
		// Runs after either branch; by this point a message has already been posted to the
		// handler.
		TW.log(TAG, "GetMyFanRequest, already get the http response");
	}

	public void sendMessageHandler(int errorCode, String error) {
		Message msg = new Message();
		msg.arg1 = errorCode;
		msg.obj = error;
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		TW.log(TAG, "setTaskHandle");
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onError(int id, String errStr) {
		TW.log(TAG, "onError");
		// The id and errStr from the HTTP layer are ignored. Every transport failure reports code
		// 0 with the localized network-error text, and the same holds for the next two callbacks.
		sendMessageHandler(0, context.getResources().getString(
				R.string.sns_rsp_network_error));
	}

	@Override
	public void onTimeOut(int id, String errStr) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0, context.getResources().getString(
				R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int id, String errStr) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(0, context.getResources().getString(
				R.string.sns_rsp_network_error));
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		// Returns true for every status code without inspecting it.
		return true;
	}

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Success delivers a one-element array holding only the result code.
				Object[] ret = {xmlhandler.resultCode};
				callBack.loadDataCallBack(ret);
				break;
			case 1:
				int errorCode = msg.arg1;
				String errorMsg = (String) msg.obj;
				callBack.loadDataErrorCallback(errorCode, errorMsg);
				break;
			}
		}
	};
}
