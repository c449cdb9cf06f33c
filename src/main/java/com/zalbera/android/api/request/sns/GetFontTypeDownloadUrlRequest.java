/*
 * Asks the server for the download address of the font named in a FontInfo and hands that address
 * to an IViewCallBack. createBody sends the font name in a GetFontActionReq body. onReceiveData
 * parses the reply with a GetFontTypeDownloadUrlXmlHandler and posts MSG_SUCCESS or MSG_OTHER to
 * the inner Handler, which calls loadDataCallBack or loadDataErrorCallback. Network failures keep
 * their original code and message, while a non-success server code is replaced by code 2 and a
 * localized server-error string.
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
import com.zalbera.android.api.vo.FontInfo;
import com.zalbera.android.api.xmlhandler.sns.GetFontTypeDownloadUrlXmlHandler;
import com.zalbera.read.R;

/**
 * 下载字体的地址的请求
 *
 */

public class GetFontTypeDownloadUrlRequest extends SNSBaseRequest {
	private IHttpTask httpTask;
	private final int MSG_SUCCESS = 0;
	private final int MSG_OTHER = 1;
	
	private IViewCallBack callBack;
	private FontInfo fontInfo;
	/**
	 * Filled in onReceiveData before MSG_SUCCESS is posted; the handler reads fontDownloadUrl from
	 * it.
	 */
	private GetFontTypeDownloadUrlXmlHandler xmlhandler;
	
	public GetFontTypeDownloadUrlRequest(final Context context,
			IViewCallBack callBack, FontInfo fontInfo) {
		this.context = context;
		this.callBack = callBack;
		this.fontInfo = fontInfo;
		method = "client/GetFontAction.do";
	}

	@Override
	public void onError(int resultcode, String resultmsg) {
		sendMessage(resultcode, resultmsg);
	}

	@Override
	public void onTimeOut(int resultcode, String resultmsg) {
		sendMessage(resultcode, resultmsg);

	}

	@Override
	public void onConnError(int resultcode, String resultmsg) {
		sendMessage(resultcode, resultmsg);

	}

	public void sendMessage(int resultcode, String resultmsg) {
		Message mes = new Message();
		mes.arg1 = resultcode;
		mes.obj = resultmsg;
		mes.what = MSG_OTHER;
		handler.sendMessage(mes);
	}
	
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				 // The success payload is a one-element array holding the download URL.
				 Object[] data = {xmlhandler.fontDownloadUrl};
				callBack.loadDataCallBack(data);
				break;
			case MSG_OTHER:
				int resultCode = msg.arg1;
				String resultMsg = (String) msg.obj;
				callBack.loadDataErrorCallback(resultCode, resultMsg);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		return false;
	}
	
	@Override
	public IHttpTask createHttpTask() {
		// Keeps a reference to the task the base class creates, then returns it unchanged.
		httpTask = super.createHttpTask();
		return httpTask;
	}
	
	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// fontName is appended as-is, and the finished body is logged before it is encoded.
		sessionBuffer.append("")
				    .append("<GetFontActionReq>")
				    .append("<fontName>")
				    .append(fontInfo.fontName)
				    .append("</fontName>")
				    .append("</GetFontActionReq>");
		TW.log(getClass().getName(), sessionBuffer.toString());
		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void setTaskHandle(TaskHandle handle) {
		super.setTaskHandle(handle);
	}

	@Override
	public void onReceiveData(byte[] data) {
		 xmlhandler= new GetFontTypeDownloadUrlXmlHandler();
		 XMLReader reader = new XMLReader(xmlhandler);
		 reader.readXML(data); 
		 if(ResponseCode.SUCCESS == xmlhandler.resultCode){
			 handler.sendEmptyMessage(MSG_SUCCESS);
		 }else{
			 // The server's own code and message are dropped here; the view sees code 2 with the
			 // sns_rsp_server_error text.
			 sendMessage(2, context.getResources().getString(R.string.sns_rsp_server_error));
		 }
	}

}
