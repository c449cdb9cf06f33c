/*
 * Asks the server to remove a favourited activity by its id and delivers the result to an
 * IViewCallBack through a Handler. createBody wraps the id in a DelFavActivityActionReq XML
 * document. onReceiveData parses the reply with DeleteBlogHandler into the xmlhandler field, which
 * the handler later reads when it delivers success. Network errors, timeouts and connection
 * failures share sendMessageHandler with failures reported by the server. All of them reach
 * loadDataErrorCallback as message 1, carrying their code and text.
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
import com.zalbera.android.api.xmlhandler.sns.DeleteBlogHandler;

/**
 * 取消对某个活动的收藏
 * 
 */
public class DeleteFavBlogRequest extends SNSBaseRequest {
	private static final String TAG = "DeleteBlogRequest";
	/**
	 * Filled in by onReceiveData and read on the handler's thread by message 0, so it must be set
	 * before a success message is handled.
	 */
	private DeleteBlogHandler xmlhandler;
	private IViewCallBack callBack;
	private String mfavId;

	public DeleteFavBlogRequest(Context context, IViewCallBack callBack,
			String favId) {
		TW.log(TAG, "DeleteBlogRequest start");
		this.context = context;
		this.callBack = callBack;
		this.method = "sns/DelFavActivityAction.do";
		this.mfavId = favId;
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
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
		StringBuffer sesstionBuffer = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

		sesstionBuffer.append("");
		// The id is inserted verbatim without escaping. For example "42" yields
		// <activityId>42</activityId>, and a null id becomes the literal text "null".
		sesstionBuffer.append("<DelFavActivityActionReq>")
				// 接口请求参数
				.append("<activityId>").append(mfavId).append("</activityId>")

				.append("</DelFavActivityActionReq>");

		// Encoded with the platform default charset.
		return sesstionBuffer.toString().getBytes();
	}

	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onReceiveData(byte[] data) {
		// Logs the entire reply, decoded with the platform default charset.
		TW.log(TAG, "receiveData" + new String(data));

		xmlhandler = new DeleteBlogHandler();
		XMLReader xmlreader = new XMLReader(xmlhandler);
		xmlreader.readXML(data);

		// Any result code other than SUCCESS is passed to the callback together with the server's
		// own message.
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
				// Success hands the callback a one-element array holding only the result code, not
				// the message.
				Object[] ret = { xmlhandler.resultCode };
				callBack.loadDataCallBack(ret);
				break;
			case 1:
				// arg1 carries the error code and obj carries the text, as packed by
				// sendMessageHandler.
				int errorCode = msg.arg1;
				String errorMsg = (String) msg.obj;
				callBack.loadDataErrorCallback(errorCode, errorMsg);
				break;
			}
		}
	};
}
