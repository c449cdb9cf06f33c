/*
 * Sends a caller-supplied request body to the bookmark-deletion action and reports the outcome to
 * an IViewCallBack through a Handler. The constructor stores the raw body, context, action path
 * and callback, and createBody sends that body unchanged. onReceiveData parses the reply with
 * UploadBookMarkHandler. On success it posts message 0; on any other result code it calls
 * sendMessageHandler, which posts message 1. The error, timeout and connection-failure callbacks
 * also post message 1 through sendMessageHandler. The handler turns message 0 into a two-slot
 * result array and message 1 into loadDataErrorCallback.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.xmlhandler.UploadBookMarkHandler;

/**
 * 删除书签的请求
 * 
 */
public class DeleteBookMarkRequest extends SNSBaseRequest {
	/**
	 * Assigned only in onReceiveData, and read again by the message-0 branch, so success delivery
	 * depends on onReceiveData having run first.
	 */
	private UploadBookMarkHandler xmlhandler;
	private IViewCallBack callBack;
	private String data;

	public DeleteBookMarkRequest(Context context, IViewCallBack callBack,
			String data) {
		this.data = data;
		this.context = context;
		this.method = "users/DeleteUserBookMarkAction.do";
		this.callBack = callBack;
	}

	@Override
	public void onError(int id, String errStr) {
		TW.log("DeleteBookMarkRequest", "onError, upload bookmark request");
		sendMessageHandler(id, errStr);
	}

	@Override
	public void onTimeOut(int id, String errStr) {
		TW.log("DeleteBookMarkRequest", "onTimeOut, upload bookmark request");
		sendMessageHandler(id, errStr);
	}

	@Override
	public void onConnError(int id, String errStr) {
		TW.log("DeleteBookMarkRequest", "onConnError, upload bookmark request");
		sendMessageHandler(id, errStr);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		// Returns true for every status code without inspecting it, and logs the same text as
		// onError.
		TW.log("DeleteBookMarkRequest", "onError, upload bookmark request");
		return true;
	}

	@Override
	public byte[] createBody() {
		TW.log("DeleteBookMarkActionReq",
				"DeleteBookMarkActionReq, create the upload bookmark request body");
		// The caller's string is sent as is, with no XML wrapping or escaping, encoded with the
		// platform default charset.
		return data.getBytes();
	}

	@Override
	public void onReceiveData(byte[] data) {
		xmlhandler = new UploadBookMarkHandler();
		XMLReader xmlreader = new XMLReader(xmlhandler);
		xmlreader.readXML(data);

		// These defaults stay in place when the parser produced no info object, so the outcome
		// then depends on how 0 compares with ResponseCode.SUCCESS.
		int resultCode = 0;
		String resultMsg = "";
		if (xmlhandler.upLoadBookMarkInfo != null) {
			resultCode = Integer
					.valueOf(xmlhandler.upLoadBookMarkInfo.resultCode);
			resultMsg = xmlhandler.upLoadBookMarkInfo.resultMsg;
		}
		if (ResponseCode.SUCCESS == resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessageHandler(resultCode, resultMsg);
		}
	}

	public void sendMessageHandler(int errorCode, String msg) {
		Message mes = new Message();
		mes.arg1 = errorCode;
		// The original body is appended after a "|" separator, so for example message "fail" with
		// data "<x/>" reaches the callback as "fail|<x/>".
		mes.obj = msg + "|" + data;
		mes.what = 1;
		handler.sendMessage(mes);
	}

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Both slots stay null when the parsed reply had no info object.
				Object[] ret = new Object[2];
				if (xmlhandler.upLoadBookMarkInfo != null) {
					ret[0] = xmlhandler.upLoadBookMarkInfo.resultCode;
					ret[1] = xmlhandler.upLoadBookMarkInfo.resultMsg;
				}
				callBack.loadDataCallBack(ret);
				break;

			case 1:
				int errorCode = msg.arg1;
				String errorMsg = (String) msg.obj;
				callBack.loadDataErrorCallback(errorCode, errorMsg);
				break;

			default:
				break;
			}
		}
	};

}
