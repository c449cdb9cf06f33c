/*
 * Asks the server for a number of active users, given by amount, and returns the parsed user list
 * through callBack. createBody writes amount into the XML body. onReceiveData parses the reply
 * into a ThreeActiveUserRequestHandler and, on ResponseCode.SUCCESS, posts what 0, so the Handler
 * passes usersList as the only result element. Transport failures and non-success replies both go
 * through sendMessageHandler. That method posts what 1 with the code in arg1 and the text in obj,
 * for loadDataErrorCallback. createHttpTask and setTaskHandle only log or delegate to the base
 * class.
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
import com.zalbera.android.api.xmlhandler.sns.ThreeActiveUserRequestHandler;

/**
 * 得到活跃用户请求
 */
public class GetThreeActiveUserRequest extends SNSBaseRequest{

	private static final String TAG = "GetThreeActiveUserRequest";
	private IViewCallBack callBack;
	private ThreeActiveUserRequestHandler xmlhandler;
	
	/**
	 * The Handler is bound to the creating thread's Looper, so both callbacks run on that thread
	 * no matter where onReceiveData was called.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{	
				case 0:
					Object[] result = new Object[1];
					// usersList is read at delivery time from the parser that onReceiveData stored
					// just before posting what 0.
					result[0] = xmlhandler.usersList;
					callBack.loadDataCallBack(result);
					break;
				case 1:
					final int errorCode = msg.arg1;
					final String errorMsg = (String)msg.obj;
					callBack.loadDataErrorCallback(errorCode, errorMsg );				
					break;
			}
		}
	};
	
	/**
	 * Number of users to request; it is written into the body as the amount element.
	 */
	private int amount;

	public GetThreeActiveUserRequest(Context context, IViewCallBack callBack, int amount){
		TW.log(TAG, TAG+" start");
		this.context = context;
		this.callBack = callBack;
		method="sns/GetThreeActiveUserAction.do";
		this.amount = amount;
	}

	@Override
	public void onError(int error, String ex) {
		TW.log(TAG , "onError");
		sendMessageHandler(error, ex);
	}

	@Override
	public void onTimeOut(int error, String ex) {
		TW.log(TAG , "onTimeOut");
		sendMessageHandler(error, ex);
	}

	@Override
	public void onConnError(int error, String ex) {
		TW.log(TAG , "onConnError");
		sendMessageHandler(error, ex);
	}

	@Override
	public boolean handleResponseCode(IHttpTask task, int responseCode) {
		TW.log(TAG , "handleResponseCode");
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		TW.log(TAG , "createHttpTask");
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
		StringBuffer sesstionBuffer = new StringBuffer();
		sesstionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sesstionBuffer.append("");
		// Example: amount 3 yields
		// <AddBlogDiscussActionReq><amount>3</amount></AddBlogDiscussActionReq> after the
		// declaration line.
		sesstionBuffer.append("<AddBlogDiscussActionReq>").append("<amount>").append(amount)
							.append("</amount>").append("</AddBlogDiscussActionReq>");
		TW.log("createBody", sesstionBuffer.toString());

		return sesstionBuffer.toString().getBytes();
	}
	
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onReceiveData(byte[] receiveByte) {
		TW.log(TAG, "receiveData"+ new String(receiveByte));
		xmlhandler = new ThreeActiveUserRequestHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(receiveByte);
		// Only an exact match with ResponseCode.SUCCESS counts as success; any other parsed code
		// is forwarded as an error.
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}
	
	/**
	 * The what parameter is stored in arg1, not in Message.what. Message.what is always 1, so the
	 * Handler treats every call as an error.
	 */
	public void sendMessageHandler(int what, String msg) {
		Message m = new Message();
		m.arg1 = what;
		m.obj = msg;
		m.what=1;
		handler.sendMessage(m);
	}
}
