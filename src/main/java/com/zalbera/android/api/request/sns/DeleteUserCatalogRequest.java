/*
 * Deletes a user catalog identified by its name and reports the outcome to an IViewCallBack
 * through a Handler. createBody places the name into a DeleteUserCatalogActionReq document after
 * passing it through escapeXml, so names containing markup characters stay well-formed.
 * onReceiveData parses the reply with DeleteUserCatalogHandler into the xmlhandler field. It posts
 * message 0 for SUCCESS, or message 1 with the server's code and message. Network error, timeout
 * and connection-failure callbacks also post message 1 through sendMessageHandler. The handler
 * delivers either a code-and-message array or an error callback.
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
import com.zalbera.android.api.xmlhandler.sns.DeleteUserCatalogHandler;

public class DeleteUserCatalogRequest extends SNSBaseRequest {
	private static final String TAG = "DeleteUserCatalogRequest";
	/**
	 * Populated only by onReceiveData. The message-0 branch reads it afterwards, so success
	 * delivery relies on parsing having happened first.
	 */
	private DeleteUserCatalogHandler xmlhandler;
	private IViewCallBack callBack;
	private String catalogName;
	
	public DeleteUserCatalogRequest(Context context, IViewCallBack callBack,String cataLogName) {
		TW.log(TAG, "DeleteUserCatalogRequest start");
		this.context = context;
		this.callBack = callBack;
		this.method = "users/DeleteUserCatalogAction.do";
		this.catalogName = cataLogName;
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
		TW.log(TAG, "createHttpTask");
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
		StringBuffer sesstionBuffer = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

		sesstionBuffer.append("");

		// Escaping turns a name such as "A&B" into "A&amp;B". A null name comes back null from
		// escapeXml, and StringBuffer then appends the literal text "null".
		sesstionBuffer.append("<DeleteUserCatalogActionReq>")
				// 接口请求参数
				.append("<catalogName>").append(escapeXml(this.catalogName)).append("</catalogName>").append("</DeleteUserCatalogActionReq>");

		// Logs the escaped body before it is encoded with the platform default charset.
		TW.log("createBody", sesstionBuffer.toString());
		return sesstionBuffer.toString().getBytes();
	}

	// Escapes XML special characters in user-supplied text; null passes through unchanged
	protected static String escapeXml(String text) {
		// Returning early avoids calling replace on null and lets the caller decide how to render
		// a missing name.
		if (text == null) {
			return null;
		}
		// "&" must be replaced first: otherwise "<" would become "&lt;" and then "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + (new String(data) + ""));
		xmlhandler = new DeleteUserCatalogHandler();
		XMLReader xmlreader = new XMLReader(xmlhandler);
		xmlreader.readXML(data);

		// Any result code other than SUCCESS reaches the error callback with the server's own
		// message.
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
				// Success passes the result code and the server message as a two-element array.
				Object[] ret = { xmlhandler.resultCode ,xmlhandler.resultMsg};
				callBack.loadDataCallBack(ret);
				break;
			case 1:
				// arg1 and obj were packed by sendMessageHandler as the error code and text.
				int errorCode = msg.arg1;
				String errorMsg = (String) msg.obj;
				callBack.loadDataErrorCallback(errorCode, errorMsg);
				break;
			}
		}
	};
}
