/*
 * Sends a paged request for the labels the user subscribes to and returns the parsed list through
 * callBack. createBody puts cpage and pageSize into the XML body. onReceiveData parses the reply
 * into a HotLabelHandler and posts what 0; the Handler then passes hotWordsList back as the only
 * element of the result array. Transport failures forward the transport's own code and text. A
 * non-success reply forwards the reply's resultCode and resultMsg. Both kinds arrive as what 1 at
 * loadDataErrorCallback.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.xmlhandler.sns.HotLabelHandler;

/**
 * 获取订阅的标签请求
 */
public class GetSubscribeLabelRequest extends SNSBaseRequest{

	private static final String TAG = "GetSubscribeLabelRequest";
	private IViewCallBack callBack;
	private int pageSize = 0;
	private int cpage;
	private HotLabelHandler xmlhandler;

	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{	
				case 0:
					Object[] result = new Object[1];
					// Safe to read here because onReceiveData assigns xmlhandler before it posts
					// what 0.
					result[0] = xmlhandler.hotWordsList;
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
	 * cpage comes before pageSize here, which is the reverse of the GetTopBookListRequest
	 * constructor.
	 */
	public GetSubscribeLabelRequest(Context context, IViewCallBack callBack, int cpage, int pageSize) {
		this.context = context;
		this.callBack = callBack;
		this.cpage = cpage;
		this.pageSize = pageSize;
		method = "users/GetUserLabelAction.do";
	}

	@Override
	public void onError(int error, String ex) {
		TW.log(TAG, "onError");
		sendMessage(error, ex);
	}

	@Override
	public void onTimeOut(int error, String ex) {
		TW.log(TAG, "onTimeOut");
		sendMessage(error, ex);
	}

	@Override
	public void onConnError(int error, String ex) {
		TW.log(TAG, "onConnError");
		sendMessage(error, ex);
	}

	public void sendMessage(int error, String errormsg) {
		Message mes = new Message();
		mes.arg1 = error;
		mes.obj = errormsg;
		mes.what = 1;
		handler.sendMessage(mes);
	}

	@Override
	public boolean handleResponseCode(IHttpTask task, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}

	@Override
	public byte[] createBody() {
		// Example: cpage 1 and pageSize 20 give
		// <GetUserLabelActionReq><cpage>1</cpage><pageSize>20</pageSize></GetUserLabelActionReq>
		// after the declaration line.
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sessionBuffer.append("").append("<GetUserLabelActionReq>").append(
				"<cpage>").append(cpage).append(
				"</cpage>").append(
				"<pageSize>").append(pageSize).append(
				"</pageSize>").append(
				"</GetUserLabelActionReq>");
		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void onReceiveData(byte[] receiveByte) {
		xmlhandler = new HotLabelHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(receiveByte);
		if(xmlhandler.resultCode==ResponseCode.SUCCESS) {
			handler.sendEmptyMessage(0);
		}else {
			// Unlike the transport callbacks, this path forwards the code and message that the
			// parser read from the reply.
			sendMessage(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}
}
