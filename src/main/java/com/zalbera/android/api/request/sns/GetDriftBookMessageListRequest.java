/*
 * Requests one page of messages for a shared drift book from around/GetAroundBookMsgListAction.do
 * and returns them through an IViewCallBack. createBody parses sharedHistoryId into the
 * shareHistoryId element and adds cpage and pageSize. onReceiveData posts message 0 only on
 * ResponseCode.SUCCESS; otherwise it forwards the server's resultCode and resultMsg as message 1.
 * The network error hooks forward their status code and text the same way. The inner Handler
 * dispatches to loadDataCallBack or loadDataErrorCallback on the thread that created the request.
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
import com.zalbera.android.api.xmlhandler.sns.DriftBookMessageListHandler;

/**
 * 获取漂流图书留言列表<br/>
 */
public class GetDriftBookMessageListRequest extends SNSBaseRequest {

	private static final String TAG = "GetDriftBookMessageListRequest";

	private IViewCallBack callBack;

	private DriftBookMessageListHandler xmlhandler;

	/**
	 * This must hold a decimal integer. createBody parses it with Integer.parseInt, which throws
	 * NumberFormatException otherwise, before any body bytes exist.
	 */
	private String sharedHistoryId;
	private int cpage;
	private int pageSize;

	public GetDriftBookMessageListRequest(Context context,
			IViewCallBack callBack, String sharedHistoryId, int cpage,
			int pageSize) {
		TW.log(TAG, "GetDriftBookMessageListRequest start");
		this.context = context;
		this.callBack = callBack;
		this.sharedHistoryId = sharedHistoryId;
		this.cpage = cpage;
		this.pageSize = pageSize;
		this.method = "around/GetAroundBookMsgListAction.do";

	}

	@Override
	public void onError(int statusCode, String statusText) {
		TW.log(TAG, "onError");
		sendMessageHandler(statusCode, statusText);
	}

	@Override
	public void onTimeOut(int statusCode, String statusText) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(statusCode, statusText);
	}

	@Override
	public void onConnError(int statusCode, String statusText) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(statusCode, statusText);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");

		return true;
	}

	@Override
	public IHttpTask createHttpTask() {

		TW.log(TAG, "createHttpTask");
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// For example, sharedHistoryId "0042" with cpage 1 and pageSize 10 produces shareHistoryId
		// 42, cpage 1 and pageSize 10, because parsing drops leading zeros.
		sessionBuffer
				.append("")
				.append("<GetAroundBookMsgListActionReq>")
				.append("<shareHistoryId>")
				.append(Integer.parseInt(sharedHistoryId))
				.append("</shareHistoryId>")
				.append("<cpage>")
				.append(cpage)
				.append("</cpage>")
				.append("<pageSize>")
				.append(pageSize)
				.append("</pageSize>")
				.append("</GetAroundBookMsgListActionReq>");
		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void setTaskHandle(TaskHandle th) {
		super.setTaskHandle(th);
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log("GetDriftBookMessageListRequest",
				"receiveData" + (new String(data)));
		xmlhandler = new DriftBookMessageListHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		// A non-success resultCode goes to the error callback together with the server's
		// resultMsg.
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}

	}

	/**
	 * handleWhat becomes arg1, the error code; what is always 1, the error branch.
	 */
	public void sendMessageHandler(final int handleWhat, String data) {
		Message message = new Message();
		message.arg1 = handleWhat;
		message.obj = data;
		message.what = 1;
		handler.sendMessage(message);
	}
	private final Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				// The callback gets a two-element array with msgList first and null in the second
				// slot.
				Object[] objs = new Object[] { xmlhandler.msgList, null };
				callBack.loadDataCallBack(objs);
				break;
			case 1:
				int errorCode = msg.arg1;
				String errorMsg = (String) msg.obj;
				// The error branch ends the switch, so it needs no break.
				callBack.loadDataErrorCallback(errorCode, errorMsg);
			}
		}

	};

}
