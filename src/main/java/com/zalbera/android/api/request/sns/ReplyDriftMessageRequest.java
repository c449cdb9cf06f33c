/*
 * Posts a reply to a shared-history entry as XML and reports the outcome to an IViewCallBack. The
 * base createHttpTask builds the request from createBody and the method path set here.
 * onReceiveData parses the reply. Success posts message 0. Failed results and the three network
 * hooks post message 1 through sendMessageHandler. The Handler then calls the matching callback,
 * reading the xmlhandler field that onReceiveData filled in before posting.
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
import com.zalbera.android.api.xmlhandler.sns.SendDriftBookHandler;

public class ReplyDriftMessageRequest extends SNSBaseRequest {

	private static final String TAG = "ReplyDriftMessageRequest";

	private IViewCallBack callBack;
	private String sharedHistoryId;
	private String content;

	public ReplyDriftMessageRequest(Context context, IViewCallBack callBack,
			String sharedHistoryId, String content) {
		TW.log(TAG, "ReplyDriftMessageRequest start");
		this.context = context;
		this.callBack = callBack;
		this.sharedHistoryId = sharedHistoryId;
		this.content = content;
		// Relative path that the base createHttpTask appends to the service base URL.
		this.method = "around/SendAroundBookMsgAction.do";
	}

	@Override
	public void onError(int code, String message) {
		TW.log(TAG, "onError");
		sendMessageHandler(code, message);
	}

	@Override
	public void onTimeOut(int code, String message) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(code, message);
	}

	@Override
	public void onConnError(int code, String message) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(code, message);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		// Returns true for any response code without looking at it.
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		TW.log(TAG, "createHttpTask");
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// Only content goes through escapeXml, so text such as a<b is sent as a&lt;b. A null
		// content stays null after escapeXml, and StringBuffer appends it as the letters null.
		sessionBuffer.append("").append(
				"<SendAroundBookMsgActionReq>").append("<shareHistoryId>")
				.append(sharedHistoryId).append("</shareHistoryId>").append(
						"<content>").append(escapeXml(content)).append("</content>")
				.append("</SendAroundBookMsgActionReq>");
		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	private SendDriftBookHandler xmlhandler;

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + new String(data));
		// A new parser is made for each response and kept in a field, because case 0 of the
		// Handler reads resultCode and resultMsg after this method has posted.
		xmlhandler = new SendDriftBookHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}

	/**
	 * Shared by the network hooks and by non-200 replies: what 1 marks failure, arg1 carries the
	 * code and obj the text.
	 */
	public void sendMessageHandler(int type, String info) {
		Message m = new Message();
		m.arg1 = type;
		m.obj = info;
		m.what = 1;
		handler.sendMessage(m);
	}

	/**
	 * No Looper is given, so the Handler binds to the looper of the thread that constructs this
	 * request, and both callbacks run on that thread.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int type = msg.arg1;
				String info = (String) msg.obj;
				callBack.loadDataErrorCallback(type, info);
				break;
			case 0:
				Object[] data = new Object[2];
				data[0] = xmlhandler.resultCode;
				data[1] = xmlhandler.resultMsg;
				callBack.loadDataCallBack(data);
				break;
			default:
				break;
			}
		}
	};
}
