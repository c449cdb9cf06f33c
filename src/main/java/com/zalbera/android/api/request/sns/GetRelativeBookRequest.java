/*
 * Fetches one page of books related to a given book and passes the parsed list to the view. The
 * constructor stores bookId and the paging values. createBody sends them as XML, and onReceiveData
 * parses the reply with RelativeBookHandler. Results reach IViewCallBack through a Handler tied to
 * the constructing thread. Success yields a one-element array holding contentInfoList. Failures
 * forward either the transport's networkType and message, or the server's resultCode and
 * resultMsg.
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
import com.zalbera.android.api.xmlhandler.sns.RelativeBookHandler;

public class GetRelativeBookRequest extends SNSBaseRequest {

	/**
	 * Written into the body as the cpage element.
	 */
	private int start;
	/**
	 * Written into the body as the pageSize element.
	 */
	private int count;
	private RelativeBookHandler xmlhandler;
	private IViewCallBack callBack;
	private int bookId;
	private static final String TAG = "GetRelativeBookRequest";

	/**
	 * Runs on the Looper of the thread that constructed the request. what 0 reports success and
	 * what 1 reports an error, with the code in arg1 and the text in obj.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Single element: index 0 is the related-book list.
				Object obj[] = new Object[] { xmlhandler.contentInfoList };
				callBack.loadDataCallBack(obj);
				break;
			case 1:
				int errorCode = msg.arg1;
				String error = (String) msg.obj;
				callBack.loadDataErrorCallback(errorCode, error);
				break;

			default:
				break;
			}
		}
	};

	public GetRelativeBookRequest(Context context, IViewCallBack callBack,
			int bookId, int start, int count) {
		TW.log(TAG, "GetRelativeBookRequest start");
		this.context = context;
		this.callBack = callBack;
		this.bookId = bookId;
		this.start = start;
		this.count = count;
		this.method = "books/GetRelationBookAction.do";
	}

	@Override
	public void onError(int networkType, String errorMsg) {
		TW.log(TAG, "onError");
		// Forwards the transport's networkType as the error code and its message unchanged.
		this.sendMessageHandler(networkType, errorMsg);
	}

	@Override
	public void onTimeOut(int networkType, String errorMsg) {
		TW.log(TAG, "onTimeOut");
		this.sendMessageHandler(networkType, errorMsg);
	}

	@Override
	public void onConnError(int networkType, String errorMsg) {
		TW.log(TAG, "onConnError");
		this.sendMessageHandler(networkType, errorMsg);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		// The status code is ignored. Success is judged from the parsed resultCode instead.
		TW.log(TAG, "handleResponseCode");
		return true;
	}

	public IHttpTask createHttpTask() {
		TW.log(TAG, "createHttpTask");
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		// With bookId 42, count 10 and start 1, this builds
		// <GetRelationBookActionReq><bookId>42</bookId><pageSize>10</pageSize><cpage>1</cpage></GetRelationBookActionReq>
		// after the prolog.
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("").append("<").append("GetRelationBookActionReq")
				.append(">").append("<").append("bookId").append(">").append(
						bookId).append("</").append("bookId").append(">")
				.append("<").append("pageSize").append(">").append(count)
				.append("</").append("pageSize").append(">").append("<")
				.append("cpage").append(">").append(start).append("</")
				.append("cpage").append(">").append("</").append(
						"GetRelationBookActionReq").append(">");
		return sessionBuffer.toString().getBytes();
	}

	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + new String(data));
		xmlhandler = new RelativeBookHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		// xmlhandler is assigned before the message is posted, so the handler finds the parsed
		// list when it runs.
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			// A non-success reply keeps the server's code and message.
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}

	/**
	 * Posts what 1 with arg1 as the code, so the handler reaches loadDataErrorCallback.
	 */
	public void sendMessageHandler(int sendMsgCallBack, String msg) {
		Message m = new Message();
		m.arg1 = sendMsgCallBack;
		m.obj = msg;
		m.what = 1;
		handler.sendMessage(m);
	}
}
