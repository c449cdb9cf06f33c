/*
 * Requests one page of messages from client/GetCoveryMsgAction.do and hands the parsed result to
 * an IViewCallBack. createBody writes lastQueryTime, pageSize and cpage into an XML request.
 * onReceiveData parses the reply into xmlhandler and posts message 0, while the three network
 * error hooks post message 1 with the status code and text. The inner Handler turns those messages
 * into loadDataCallBack or loadDataErrorCallback calls, which run on the thread whose Looper the
 * Handler bound to when this request was constructed.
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
import com.zalbera.android.api.xmlhandler.sns.GetCoveryMsgHandler;

/**
 * 分页获取消息列表<br/>
 */
public class GetCoveryMsgRequest extends SNSBaseRequest {

	private String lastQueryTime;
	private int pageSize;
	private int cpage;
	private IViewCallBack callBack;
	/**
	 * Assigned in onReceiveData and read by the handler's case 0, so it must be set before message
	 * 0 is posted, as onReceiveData does.
	 */
	private GetCoveryMsgHandler xmlhandler;

	public GetCoveryMsgRequest(Context context, IViewCallBack callBack,
			String lastQueryTime, int pageSize, int cpage) {
		this.context = context;
		this.callBack = callBack;
		this.lastQueryTime = lastQueryTime;
		this.pageSize = pageSize;
		this.cpage = cpage;
		// Server action path; method and grade are fields inherited from SNSBaseRequest.
		this.method = "client/GetCoveryMsgAction.do";
		this.grade = 1;
	}

	@Override
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		HashProcess.getPwdHashInfo("123456");
		sessionBuffer.append("")
				.append("<GetCoveryMsgActionReq>");
		// The value is appended as it is, so a null lastQueryTime is written as the text null.
		sessionBuffer.append("<lastQueryTime>")
				.append(lastQueryTime).append("</lastQueryTime>");
		sessionBuffer.append("<pageSize>").append(pageSize)
				.append("</pageSize>");
		sessionBuffer.append("<cpage>").append(cpage)
				.append("</cpage>");

		sessionBuffer.append("</GetCoveryMsgActionReq>");
		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log("onReceiveData", new String(data));
		xmlhandler = new GetCoveryMsgHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		String des = xmlhandler.resultMsg;
		// Message 0 is posted whatever resultCode the server returned, so the callback must check
		// the resultCode passed with the list.
		handler.sendEmptyMessage(0);
		TW.log("GetCoveryMsgRequest", "GetCoveryMsgRequest, already get the http response");
	}

	/**
	 * Packs an error into message 1: what=1 selects the error branch, arg1 carries the code and
	 * obj carries the text.
	 */
	public void sendMessageHandler(int errorCode, String errorMsg) {
		Message message = new Message();
		message.arg1 = errorCode;
		message.obj = errorMsg;
		message.what = 1;
		handler.sendMessage(message);
	}

	@Override
	public void setTaskHandle(TaskHandle th) {
		TW.log("GetCoveryMsgRequest", "setTaskHandle");
		super.setTaskHandle(th);
	}

	@Override
	public void onError(int statusCode, String statusText) {
		TW.log("GetCoveryMsgRequest", "onError");
		sendMessageHandler(statusCode, statusText);
	}

	@Override
	public void onTimeOut(int statusCode, String statusText) {
		TW.log("GetCoveryMsgRequest", "onTimeOut");
		sendMessageHandler(statusCode, statusText);
	}

	@Override
	public void onConnError(int statusCode, String statusText) {
		TW.log("GetCoveryMsgRequest", "onConnError");
		sendMessageHandler(statusCode, statusText);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log("GetCoveryMsgRequest", "handleResponseCode");
		// Returns true for every response code and only logs it.
		return true;
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The success payload is [resultCode, mCoveryMsgInfoList], and callers read it by
				// position.
				Object[] objs = new Object[] { xmlhandler.resultCode,
						xmlhandler.mCoveryMsgInfoList};
				callBack.loadDataCallBack(objs);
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
