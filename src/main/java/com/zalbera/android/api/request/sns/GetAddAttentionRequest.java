/*
 * Asks the server to add a user as a friend by posting an AddFriendActionReq XML body to
 * "sns/AddFriendAction.do" through SNSBaseRequest. The reply is parsed by
 * AddAttentionRequestHandler, and the result reaches an IViewCallBack on the Handler's thread.
 * Transport errors and non-success result codes both go through sendMessageHandler as message 1,
 * carrying their code and message. A success posts message 0, and the callback then receives the
 * parsed result code and message.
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
import com.zalbera.android.api.xmlhandler.sns.AddAttentionRequestHandler;

public class GetAddAttentionRequest extends SNSBaseRequest {
	
	private static final String TAG = "GetAddAttentionRequest";

	private IViewCallBack callBack;
	/**
	 * Replaced on each onReceiveData; case 0 of the handler reads it later, so it must be set
	 * before message 0 is handled.
	 */
	private AddAttentionRequestHandler xmlhandler;
	private int friendUserId;
	
	public GetAddAttentionRequest(Context context, IViewCallBack callBack, int friendUserId) {
		super();
		TW.log(TAG, "GetAddAttentionRequest start");
		this.context = context;
		this.callBack = callBack;
		this.method = "sns/AddFriendAction.do";
		this.friendUserId = friendUserId;
	}

	@Override
	public void onError(int code, String message) {
		TW.log(TAG, "onError");
		sendMessageHandler(code,message);
	}

	@Override
	public void onTimeOut(int code, String message) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(code,message);
	}

	@Override
	public void onConnError(int code, String message) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(code,message);
	}
	
	/**
	 * Accepts every response code without inspecting it.
	 */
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


	/**
	 * friendUserId 42 yields the XML declaration followed by
	 * <AddFriendActionReq><friendUserId>42</friendUserId></AddFriendActionReq>. getBytes uses the
	 * platform default charset.
	 */
	@Override
	public byte[] createBody() {
		StringBuffer sesstionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sesstionBuffer.append("")
			.append("<AddFriendActionReq>")
			.append("<friendUserId>").append(friendUserId).append("</friendUserId>")
			.append("</AddFriendActionReq>");
		TW.log("createBody", sesstionBuffer.toString());
		return sesstionBuffer.toString().getBytes();	
	}
	
	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + new String(data));
		xmlhandler = new AddAttentionRequestHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		// The result code comes from the parsed reply; any value other than ResponseCode.SUCCESS
		// is passed on with the server's own message.
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessageHandler(xmlhandler.resultCode,xmlhandler.resultMsg);
		}
	}
	
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:{
					// The callback receives the array {resultCode, resultMsg}, in that order.
					Object[] people = {xmlhandler.resultCode,xmlhandler.resultMsg };
					callBack.loadDataCallBack(people);
					break;
				}
				case 1:{
					int code = msg.arg1;
					String message = (String)msg.obj;
					callBack.loadDataErrorCallback(code, message);	
					break;
				}		
			}
		}
	};
	
	/**
	 * Packs the code into arg1 and the text into obj under what = 1, which case 1 of the handler
	 * unpacks for loadDataErrorCallback.
	 */
	public void sendMessageHandler(int i,String error){
		Message m = new Message();
		m.arg1 = i;
		m.obj = error;
		m.what = 1;
		handler.sendMessage(m);
	}

}
