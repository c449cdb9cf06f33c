/*
 * Requests one page of hot labels from the server and passes the count and label list to an
 * IViewCallBack. createBody encodes cpage, pageSize and hotLabel as integer elements of a
 * GetHotLabelActionReq. onReceiveData parses the reply into a HotLabelHandler and posts what=0 on
 * success; otherwise it routes the server's resultCode and resultMsg through sendMessage as
 * what=1. Error, timeout and connection callbacks also use sendMessage and pass their code and
 * message through untouched.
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
import com.zalbera.android.api.xmlhandler.sns.HotLabelHandler;

public class GetHotLabelRequest extends SNSBaseRequest {

	private static final String TAG = "GetHotLabelRequest";
	private IViewCallBack callBack;
	private int cpage;
	private int hotLabel;
	/**
	 * The 0 default is always replaced by the constructor argument.
	 */
	private int pageSize = 0;
	/**
	 * Set by onReceiveData before the success message is queued, and read later by the handler.
	 */
	private HotLabelHandler xmlhandler;
	
	public GetHotLabelRequest(Context mContext, IViewCallBack callBack,int cpage,int pageSize , int hotLabel) {
		this.context = mContext;
		this.callBack = callBack;
		this.cpage = cpage;
		this.pageSize = pageSize;
		this.hotLabel = hotLabel;
		method = "users/GetHotLabelAction.do";
	}
	
	@Override
	public void onError(int resultcode, String resultmsg) {
		TW.log(TAG,  "onError");
		sendMessage(resultcode, resultmsg);
	}
	
	@Override
	public void onTimeOut(int resultcode, String resultmsg) {
		TW.log(TAG,  "onTimeOut");
		sendMessage(resultcode, resultmsg);
	}

	@Override
	public void onConnError(int resultcode, String resultmsg) {
		TW.log(TAG,  "onConnError");
		sendMessage(resultcode, resultmsg);
	}

	public void sendMessage(int resultcode, String resultmsg) {
		Message mes = new Message();
		mes.arg1 = resultcode;
		mes.obj = resultmsg;
		mes.what = 1;
		handler.sendMessage(mes);
	}
	
	/**
	 * Bound to the Looper of the constructing thread. On success data[0] is hotCount and data[1]
	 * is hotWordsList, and the list size is logged after the callback returns.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case 0:
					Object[] data = new Object[2];		
					data[0] = xmlhandler.hotCount;
					data[1] = xmlhandler.hotWordsList;
					callBack.loadDataCallBack(data);
					TW.log(TAG,  "data[1]"+"+size"+xmlhandler.hotWordsList.size());
				break;
			case 1:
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
		TW.log(TAG,  "handleResponseCode");
		return true;
	}

	@Override
	public byte[] createBody() {
		
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// Integers are appended as decimal text, so cpage 2, pageSize 20 and hotLabel 1 yield
		// <cpage>2</cpage><pageSize>20</pageSize><hotLabel>1</hotLabel>.
		sessionBuffer.append("").append("<GetHotLabelActionReq>")
		.append("<cpage>").append(cpage).append("</cpage>")
		.append("<pageSize>").append(pageSize).append("</pageSize>")
		.append("<hotLabel>").append(hotLabel).append("</hotLabel>")
		.append("</GetHotLabelActionReq>");
		
		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void setTaskHandle(TaskHandle handle) {
		super.setTaskHandle(handle);
		
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, new String(data));
		xmlhandler = new HotLabelHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		if (xmlhandler.resultCode == ResponseCode.SUCCESS) {
			handler.sendEmptyMessage(0);
		} else {								
			sendMessage(xmlhandler.resultCode,xmlhandler.resultMsg);									
		}
	}

}
