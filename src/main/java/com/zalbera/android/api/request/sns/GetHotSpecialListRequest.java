/*
 * Fetches a page of hot promotions for a publisher and delivers the total count and the list to an
 * IViewCallBack. createBody sends cpage, pageSize and publisherId in a
 * GetHotPromotionListActionReq. onReceiveData parses the reply with a HotSpecialListRequestHandler
 * and posts what=0 on success. Failures are normalized before they reach the view: network error,
 * timeout and connection error all become code 0 with the sns_rsp_network_error string, and a
 * non-success server reply becomes code 2 with sns_rsp_server_error.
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

public class GetHotSpecialListRequest extends SNSBaseRequest{
	 
	public static final String TAG = "GetHotSpecialListRequest";
	
	private IViewCallBack callBack;
	private int cpage;
	private int pageSize = 0;
	private String publisherId;
	/**
	 * Assigned in onReceiveData ahead of the success message; the handler reads count and
	 * specialList from it.
	 */
	private HotSpecialListRequestHandler xmlhandler;
	
	public GetHotSpecialListRequest(Context mContext, IViewCallBack callBack,int cpage,int pageSize , String publisherId) {
		this.context = mContext;
		this.callBack = callBack;
		this.cpage = cpage;
		this.pageSize = pageSize;
		this.publisherId = publisherId;
		method="promotion/GetHotPromotionListAction.do";
	}
	
	@Override
	public void onError(int resultcode, String resultmsg) {
		TW.log(TAG, "onError");
		// The incoming code and message are dropped in favour of code 0 and a localized
		// network-error text; onTimeOut and onConnError do the same.
		sendMessage(0,context.getResources().getString(R.string.sns_rsp_network_error));
	}
	
	@Override
	public void onTimeOut(int resultcode, String resultmsg) {
		TW.log(TAG, "onTimeOut");
		sendMessage(0,context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int resultcode, String resultmsg) {
		TW.log(TAG, "onConnError");
		sendMessage(0,context.getResources().getString(R.string.sns_rsp_network_error));
	}

	/**
	 * Wraps an error as what=1, with the code in arg1 and the text in obj, which the handler
	 * passes to loadDataErrorCallback.
	 */
	public void sendMessage(int resultcode, String resultmsg) {
		Message mes = new Message();
		mes.arg1 = resultcode;
		mes.obj = resultmsg;
		mes.what = 1;
		handler.sendMessage(mes);
	}
	
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// data[0] is the total count and data[1] is the promotion list.
			case 0:
					Object[] data = new Object[2];		
					data[0] = xmlhandler.count;
					data[1] = xmlhandler.specialList;
					callBack.loadDataCallBack(data);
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
		TW.log("GetSpecialListRequest", "handleResponseCode");
		return true;
	}

	@Override
	public byte[] createBody() {
		
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// publisherId is appended as-is, so a null id is written as the text null.
		sessionBuffer.append("").append("<GetHotPromotionListActionReq>")
		.append("<cpage>").append(cpage).append("</cpage>")
		.append("<pageSize>").append(pageSize).append("</pageSize>")
		.append("<publisherId>").append(publisherId).append("</publisherId>")
		.append("</GetHotPromotionListActionReq>");
		
		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void setTaskHandle(TaskHandle handle) {
		super.setTaskHandle(handle);
		
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, new String(data));
		xmlhandler = new HotSpecialListRequestHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		if (xmlhandler.resultCode == ResponseCode.SUCCESS) {
			handler.sendEmptyMessage(0);
		} else {								
			sendMessage(2,context.getResources().getString(R.string.sns_rsp_server_error));									
		}
	}

}
