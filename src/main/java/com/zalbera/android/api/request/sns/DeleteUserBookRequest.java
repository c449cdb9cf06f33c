/*
 * Deletes one book from the user's collection by its int id and reports the outcome to an
 * IViewCallBack through a Handler. The constructor records the id and action path. createBody
 * wraps the id in a DeleteUserBookActionReq document and logs it before returning the bytes.
 * onReceiveData parses the reply with DeleteUserBookHandler into the shared xmlhandler field. It
 * then posts message 0 on SUCCESS, or message 1 via sendMessageHandler with the server's code and
 * message. The error, timeout and connection-failure callbacks use the same message-1 path,
 * passing the HTTP layer's id and text.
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
import com.zalbera.android.api.xmlhandler.sns.DeleteUserBookHandler;

public class DeleteUserBookRequest extends SNSBaseRequest {
	private static final String TAG = "DeleteUserBookRequest";
	/**
	 * Written by onReceiveData and read by the handler's success branch, so it must be populated
	 * before message 0 is handled.
	 */
	private DeleteUserBookHandler xmlhandler;
	private IViewCallBack callBack;
	private int bookId;
	
	public DeleteUserBookRequest(Context context, IViewCallBack callBack,int bId) {
		TW.log(TAG, "DeleteUserBookRequest start");
		this.context = context;
		this.callBack = callBack;
		this.method = "users/DeleteUserBookAction.do";
		this.bookId = bId;
	}

	@Override
	public void onError(int id, String errStr) {
		TW.log(TAG, "onError");
		sendMessageHandler(id, errStr);
	}

	@Override
	public void onTimeOut(int id, String errStr) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(id, errStr);
	}

	@Override
	public void onConnError(int id, String errStr) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(id, errStr);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		// Returns true for every status code without inspecting it.
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		// Only adds a log line; the task itself comes from the superclass.
		TW.log(TAG, "createHttpTask");
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
		StringBuffer sesstionBuffer = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

		sesstionBuffer.append("");

		// The int id is appended in decimal, so bookId 15 produces <bookId>15</bookId>.
		sesstionBuffer.append("<DeleteUserBookActionReq>")
				// 接口请求参数
				.append("<bookId>").append(this.bookId).append("</bookId>").append("</DeleteUserBookActionReq>");

		// Logs the full body before it is encoded with the platform default charset.
		TW.log("createBody", sesstionBuffer.toString());
		return sesstionBuffer.toString().getBytes();
	}

	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + (new String(data) + ""));
		xmlhandler = new DeleteUserBookHandler();
		XMLReader xmlreader = new XMLReader(xmlhandler);
		xmlreader.readXML(data);

		// Any result code other than SUCCESS goes to the error callback with the server's own
		// message.
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}

	public void sendMessageHandler(int errorCode, String msg) {
		Message mes = new Message();
		mes.arg1 = errorCode;
		mes.obj = msg;
		mes.what = 1;
		handler.sendMessage(mes);
	}

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Success passes the result code and the server message as a two-element array.
				Object[] ret = { xmlhandler.resultCode ,xmlhandler.resultMsg};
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
