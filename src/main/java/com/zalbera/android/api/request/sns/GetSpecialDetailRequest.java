/*
 * Sends a request for the details of one promotion, identified by the promotion id given to the
 * constructor, and hands the parsed result to callBack. createBody wraps that id in an XML body.
 * onReceiveData parses the reply with a SpecialDetailHandler into the xmlhandler field, then posts
 * a message to the Handler, which calls callBack on the Handler's thread. Message what 0 reports
 * success with the parsed content and book list; what 1 carries an error code in arg1 and text in
 * obj. Every failure path here, whether network or reply, reports code 0 with the same localized
 * network-error string.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.xmlhandler.sns.SpecialDetailHandler;
import com.zalbera.read.R;

public class GetSpecialDetailRequest extends SNSBaseRequest {
	
	private static final String TAG = "GetSpecialDetailRequest";
	private String promotionId;
	private IViewCallBack callBack;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates this
	 * request, so callBack is invoked on that thread and not on the thread that receives the data.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{	
				case 0:
					Object[] result = new Object[2];
					// xmlhandler is read only when what 0 arrives, and onReceiveData assigns it
					// before posting that message, so the fields are already filled here.
					result[0] = xmlhandler.specialContent;
					result[1] = xmlhandler.specialBookList;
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
	private SpecialDetailHandler xmlhandler;

	public GetSpecialDetailRequest(Context context, IViewCallBack callBack,String promotionId) {
		this.context = context;
		this.callBack = callBack;
		this.promotionId = promotionId;
		method = "promotion/GetPromotionAction.do";
	}

	@Override
	public void onError(int error, String ex) {
		TW.log(TAG, "onError");
		sendMessage(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}
	
	/**
	 * Forces what to 1 so the Handler routes the message to loadDataErrorCallback; the error
	 * argument travels unchanged in arg1.
	 */
	public void sendMessage(int error, String errormsg) {
		Message mes = new Message();
		mes.arg1 = error;
		mes.obj = errormsg;
		mes.what = 1;
		handler.sendMessage(mes);
	}

	@Override
	public void onTimeOut(int error, String ex) {
		TW.log(TAG, "onTimeOut");
		sendMessage(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int error, String ex) {
		TW.log(TAG, "onConnError");
		sendMessage(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public boolean handleResponseCode(IHttpTask task, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}

	@Override
	public byte[] createBody() {

		// Example: promotionId "42" yields the XML declaration line followed by
		// <GetPromotionActionReq><promotionId>42</promotionId></GetPromotionActionReq>. getBytes
		// uses the platform default charset, which on Android is UTF-8 and matches the declared
		// encoding.
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sessionBuffer.append("").append("<GetPromotionActionReq>").append(
				"<promotionId>").append(promotionId).append(
				"</promotionId>").append(
				"</GetPromotionActionReq>");
		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void onReceiveData(byte[] receiveByte) {
		TW.log(TAG, new String(receiveByte));
		// A fresh parser for each reply replaces any earlier one, so the Handler always reads the
		// latest parse.
		xmlhandler = new SpecialDetailHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(receiveByte);
		if(xmlhandler.resultCode == ResponseCode.SUCCESS) {
			handler.sendEmptyMessage(0);
		}else {
			// Any result code other than ResponseCode.SUCCESS is reported as code 0 with the
			// network-error string; the reply's own code and message are not forwarded.
			sendMessage(0, context.getResources().getString(R.string.sns_rsp_network_error));
		}
	}
}
