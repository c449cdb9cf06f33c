/*
 * Fetches the details of one listen book. createBody wraps the book id in an XML request, and
 * onReceiveData parses the XML reply with a fresh ListenBookDetailHandler. Every outcome is posted
 * to the private Handler, so the view callback runs on the thread whose Looper was current when
 * the request was constructed. A what 0 message means success and reads the parsed content from
 * the xmlhandler field. A what 1 message means failure and carries a code in arg1 and a text in
 * obj.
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
import com.zalbera.android.api.xmlhandler.sns.ListenBookDetailHandler;

public class GetListenBookDetailRequest extends SNSBaseRequest{

	private static final String TAG = "GetListenBookDetailRequest";
	private String bookId;
	private IViewCallBack callBack;
	private ListenBookDetailHandler xmlhandler;
	public GetListenBookDetailRequest(Context context,IViewCallBack callback,String bookId){
		this.context=context;
		this.callBack=callback;
		this.bookId=bookId;
		method="onlinelisten/GetListenBookDetailAction.do";
	}
	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sessionBuffer.append("");
		sessionBuffer.append("<GetListenBookDetailActionReq>");
		// bookId is concatenated as it stands, so a null id becomes the text "null" inside the
		// element.
		sessionBuffer.append("<bookId>"+bookId+"</bookId>");
		sessionBuffer.append("</GetListenBookDetailActionReq>");
		TW.log(TAG, "GetListenBookDetailRequest, create the get sessionId request "
				+ "body");
		// getBytes() uses the platform default charset, which on Android is UTF-8 and so matches
		// the declaration above.
		return sessionBuffer.toString().getBytes();
	}

	@SuppressWarnings("unused")
	@Override
	public void onReceiveData(byte[] data) {
		TW.log("onReceiveData", new String(data));
		// The Handler reads this field later, so it must be assigned before the success message
		// below is sent.
		xmlhandler = new ListenBookDetailHandler();
		XMLReader xmlReader = new XMLReader(xmlhandler);
		xmlReader.readXML(data);
		// On failure the server's own result code and message are passed through unchanged to the
		// error callback.
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);

		} else {
			// notify the UI controller
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}

	/**
	 * The parameter named msgWhat goes into arg1; what is always 1, which routes the message to
	 * the failure branch.
	 */
	public void sendMessageHandler(int msgWhat,String obj){
		Message msg=new Message();
		msg.arg1=msgWhat;
		msg.obj=obj;
		msg.what=1;
		handler.sendMessage(msg);
	}
	
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// success
				// xmlhandler is the instance parsed in onReceiveData; the callback gets a
				// one-element array holding its content.
				Object[]obj= {xmlhandler.content};
				callBack.loadDataCallBack(obj);
				break;
			case 1:// failure
				callBack.loadDataErrorCallback(msg.arg1, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void onError(int httpCode, String errorDesc) {
		TW.log(TAG, "onError");
		sendMessageHandler(httpCode, errorDesc);
	}

	@Override
	public void onTimeOut(int httpCode, String description) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(httpCode, description);
	}

	@Override
	public void onConnError(int httpCode, String errorDesc) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(httpCode, errorDesc);
	}
	/**
	 * Only logs and returns true whatever the response code is.
	 */
	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW
				.log(TAG, "handleResponseCode");

		
		return true;
	}
	@Override
	public IHttpTask createHttpTask() {
		TW.log(TAG, "createHttpTask");
		return super.createHttpTask();
	}
	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}
}
