/*
 * Loads one page of listen promotions: the body carries pageSize and cpage, and the reply is
 * parsed with HotSpecialListRequestHandler. On success the private Handler hands the view callback
 * {count, specialList}, on the thread whose Looper built the request. A reply whose resultCode is
 * not SUCCESS is reported as ResponseCode.SERVER_ERROR with the localized server-error text. The
 * server's own message is dropped. Error, timeout and connection failures all report code 0 with
 * the localized network-error text.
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
import com.zalbera.android.api.xmlhandler.sns.HotSpecialListRequestHandler;
import com.zalbera.read.R;

public class GetListenPromotionActionRequest extends SNSBaseRequest {

	private static final String TAG = "GetListenPromotionActionRequest";
	private int pageSize;
	private int cpage;
	private IViewCallBack callBack;	

	private HotSpecialListRequestHandler xmlhandler;
	public GetListenPromotionActionRequest(Context context,IViewCallBack callback,int pageSize,int cpage){
		this.context=context;
		this.callBack=callback;

		this.pageSize=pageSize;
		this.cpage=cpage;
		
		method="onlinelisten/GetListenPromotionAction.do";
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sessionBuffer.append("");
		sessionBuffer.append("<GetListenPromotionActionReq>");
		// With pageSize 15 and cpage 3 the element text is
		// "<pageSize>15</pageSize><cpage>3</cpage>".
		sessionBuffer.append("<pageSize>"+pageSize+"</pageSize>");	
		sessionBuffer.append("<cpage>"+cpage+"</cpage>");	
		sessionBuffer.append("</GetListenPromotionActionReq>");
		return sessionBuffer.toString().getBytes();
	}

	@SuppressWarnings("unused")
	@Override
	public void onReceiveData(byte[] data) {
		TW.log("onReceiveData", new String(data));
		// A new handler is made for each reply and kept in the field, because the success branch
		// of handleMessage reads it later.
		xmlhandler = new HotSpecialListRequestHandler();
		XMLReader xmlReader = new XMLReader(xmlhandler);
		xmlReader.readXML(data);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			// notify the UI controller
			sendMessageHandler(ResponseCode.SERVER_ERROR, context.getResources().getString(R.string.sns_rsp_server_error));
		}
	}

	/**
	 * The failure message always has what 1; arg1 and obj carry the code and the text to the error
	 * callback.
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
				// Index 0 is the count and index 1 the special list; callers depend on this order.
				Object[]obj= {xmlhandler.count,xmlhandler.specialList};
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
		// Whatever httpCode arrives, the view sees code 0 and the network-error string.
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onTimeOut(int httpCode, String description) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int httpCode, String errorDesc) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}
	
	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW
				.log(TAG, "handleResponseCode");
		// Every response code is accepted and the method only logs.
		return true;
	}
	@Override
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}
	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}


}
