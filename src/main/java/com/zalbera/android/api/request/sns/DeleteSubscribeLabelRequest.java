/*
 * Removes one subscribed book label, identified by an int id, and reports the outcome to an
 * IViewCallBack through a Handler. createBody builds a DeleteUserLabelActionReq document around
 * the id. onReceiveData parses the reply with SubscribeLabelRequestHandler and posts message 0
 * when the code equals ResponseCode.SUCCESS. Transport failures and server-side failures both go
 * through sendMessage as message 1. The handler then reads the parsed xmlhandler field for
 * success, or unpacks arg1 and obj for errors.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.xmlhandler.sns.SubscribeLabelRequestHandler;

/**
 * 删除订阅的书籍标签
 * 
 */
public class DeleteSubscribeLabelRequest extends SNSBaseRequest {
	
	private static final String TAG = "DeleteSubscribeLabelRequest";
	private IViewCallBack callBack;

	/**
	 * Set only in onReceiveData. Message 0 reads it later, so it is non-null there only because
	 * success is posted after parsing.
	 */
	private SubscribeLabelRequestHandler xmlhandler;
	/**
	 * The default of 0 is always overwritten by the constructor.
	 */
	private int userLabelId = 0;

	
	/**
	 * 删除订阅的标签
	 * @param context
	 * @param callBack
	 * @param userLabelId 某指定标签
	 */
	public DeleteSubscribeLabelRequest(Context context, IViewCallBack callBack, int userLabelId) {
		this.context = context;
		this.callBack = callBack;
		this.userLabelId = userLabelId;
		this.method = "users/DeleteUserLabelAction.do";
	}

	@Override
	public void onError(int id, String errStr) {
		TW.log(TAG, "onError");
		sendMessage(id, errStr);
	}

	@Override
	public void onTimeOut(int id, String errStr) {
		TW.log(TAG, "onTimeOut");
		sendMessage(id, errStr);
	}

	@Override
	public void onConnError(int id, String errStr) {
		TW.log(TAG, "onConnError");
		sendMessage(id, errStr);
	}

	/**
	 * Packs a code and text into message 1. The code is the HTTP layer's id for transport failures
	 * and the parsed resultCode for server failures.
	 */
	public void sendMessage(int id, String errStr) {
		Message mes = new Message();
		mes.arg1 = id;
		mes.obj = errStr;
		mes.what = 1;
		handler.sendMessage(mes);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		// Returns true for every status code without inspecting it.
		return true;
	}

	@Override
	public byte[] createBody() {
		StringBuffer sesstionBuffer = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

		sesstionBuffer.append("");
		// The int is appended in decimal, so id 7 gives <userLabelId>7</userLabelId>, and no
		// escaping is needed.
		sesstionBuffer.append("<DeleteUserLabelActionReq>")
				.append("<userLabelId>").append(userLabelId).append("</userLabelId>")
				.append("</DeleteUserLabelActionReq>");

		// Encoded with the platform default charset.
		return sesstionBuffer.toString().getBytes();
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, new String(data) + "");
		xmlhandler = new SubscribeLabelRequestHandler();
		XMLReader xmlreader = new XMLReader(xmlhandler);
		xmlreader.readXML(data);

		if (xmlhandler.resultCode == ResponseCode.SUCCESS) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessage(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Success delivers both the result code and the server message as a two-element
				// array.
				Object[] ret = { xmlhandler.resultCode , xmlhandler.resultMsg};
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
