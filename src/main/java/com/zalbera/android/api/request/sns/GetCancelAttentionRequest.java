/*
 * Sends a DeleteFriendAction request for one user id and reports the outcome to an IViewCallBack.
 * createBody puts friendUserId into a DeleteFriendActionReq document. onReceiveData parses the
 * reply into a CancelAttentionRequestHandler held in xmlhandler and posts message 0 or 1 to the
 * handler field. On success the view receives the parsed result code and message rather than any
 * list data. On failure it receives the code and message from the server or the transport
 * unchanged.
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
import com.zalbera.android.api.xmlhandler.sns.CancelAttentionRequestHandler;

/**
 * 如标题 取消关注
 */
public class GetCancelAttentionRequest extends SNSBaseRequest {

	private IViewCallBack callBack;
	private CancelAttentionRequestHandler xmlhandler;
	private static final String TAG = "GetCancelAttentionRequest";
	private int friendUserId;

	public GetCancelAttentionRequest(Context context, IViewCallBack callBack,
			int friendUserId) {
		TW.log(TAG, "GetCancelAttentionRequest start");
		this.context = context;
		this.callBack = callBack;
		this.method = "sns/DeleteFriendAction.do";
		this.friendUserId = friendUserId;

	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		TW.log(TAG, "onError");
		// Forwards the transport's code and message; onTimeOut and onConnError do likewise.
		sendMessageHandler(errorCode,errorMsg);
	}
	@Override
	public void onTimeOut(int errorCode, String errorMsg) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(errorCode,errorMsg);
	}
	@Override
	public void onConnError(int errorCode, String errorMsg) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(errorCode,errorMsg);
	}
	@Override
	public boolean handleResponseCode(IHttpTask connectionTask,
			int responseCode) {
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
		StringBuffer sesstionBuffer = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// For friendUserId 1001 the body is
		// <DeleteFriendActionReq><friendUserId>1001</friendUserId></DeleteFriendActionReq> after
		// the XML declaration; it is logged before it is returned.
		sesstionBuffer.append("").append("<DeleteFriendActionReq>").append(
			"<friendUserId>").append(friendUserId).append("</friendUserId>").append(
					"</DeleteFriendActionReq>");
		
		TW.log("createBody",sesstionBuffer.toString());
			return sesstionBuffer.toString().getBytes();

	}

	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + new String(data));
		xmlhandler = new CancelAttentionRequestHandler();		
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			// Passes the server's own failure code and message straight to the view.
			sendMessageHandler(xmlhandler.resultCode,xmlhandler.resultMsg);
		}
	}	

	// what 0 = success, 1 = failure (code in arg1, message in obj)
	private final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// In this branch resultCode always equals SUCCESS, so element 1 carries the
				// server's message and element 0 only confirms success.
				Object[] data = new Object[] {
						xmlhandler.resultCode, xmlhandler.resultMsg		
						};
				callBack.loadDataCallBack(data);
				break;
			case 1:
					int resultCode = msg.arg1;
					String resultMsg = (String)msg.obj;
					callBack.loadDataErrorCallback(resultCode, resultMsg);
					break;
			default:
				break;
			}
		}
	};
	
	public void sendMessageHandler(int resultCode,String msg){
		Message m = new Message();
		m.arg1 = resultCode;
		m.obj = msg;
		m.what = 1;
		handler.sendMessage(m);
	}
}
