/*
 * Fetches one page of top-ranked books and returns the total count and the page's book list
 * through callBack. createBody writes pageSize and cpage into the XML body. onReceiveData parses
 * the reply into a BookInfoListHandler; on success it posts what 0, and the Handler returns count
 * and bookList as a two-element array. A non-success reply is reported as
 * ResponseCode.SERVER_ERROR with a localized server-error string. Network errors, timeouts and
 * connection errors report code 0 with a localized network-error string. The reply's own resultMsg
 * is never passed on.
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
import com.zalbera.android.api.xmlhandler.sns.BookInfoListHandler;
import com.zalbera.read.R;

/**
 * 获取Top书籍
 * 
 */
public class GetTopBookListRequest extends SNSBaseRequest {
	private static final String TAG="GetTopBookListRequest";
	private int pageSize;
	private int cpage;
	private IViewCallBack callBack;
	private BookInfoListHandler xmlhandler;
	/**
	 * Runs on the thread that constructed the request; what 0 reads the parser fields, and what 1
	 * reads arg1 and obj.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{	
			case 0:
				Object[] result = new Object[2];
				// Element 0 holds count and element 1 holds bookList, so callers must index the
				// array in that order.
				result[0] = xmlhandler.count;
				result[1] = xmlhandler.bookList;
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
	 * pageSize comes before cpage here, the reverse of GetSubscribeLabelRequest.
	 */
	public GetTopBookListRequest(Context context, IViewCallBack callBack,int pageSize, int cpage) {
		this.context = context;
		this.callBack = callBack;
		this.pageSize = pageSize;
		this.cpage = cpage;
		method = "books/GetTopBookListAction.do";
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// Example: pageSize 10 and cpage 2 give
		// <GetTopBookListActionReq><pageSize>10</pageSize><cpage>2</cpage></GetTopBookListActionReq>
		// after the declaration line.
		sessionBuffer.append("").append("<GetTopBookListActionReq>").append(
				"<pageSize>").append(pageSize).append(
				"</pageSize>").append(
				"<cpage>").append(cpage).append(
				"</cpage>").append(
				"</GetTopBookListActionReq>");
		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void onReceiveData(byte[] receiveByte) {
		TW.log("onReceiveData", new String(receiveByte));
		xmlhandler = new BookInfoListHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(receiveByte);
		if(ResponseCode.SUCCESS==xmlhandler.resultCode){
			
			for(int i=0 ;i<xmlhandler.bookList.size() ; i++){
			}
			handler.sendEmptyMessage(0);
		}else{
			// Replaces the parsed resultCode and resultMsg with a fixed server-error code and a
			// localized message.
			sendMessageHandler(ResponseCode.SERVER_ERROR, context.getResources().getString(R.string.sns_rsp_server_error));
		}
	}

	/**
	 * Routes an error to loadDataErrorCallback by fixing Message.what at 1 and carrying the code
	 * in arg1.
	 */
	public void sendMessageHandler(int what, String msg) {
		Message m = new Message();
		m.arg1 = what;
		m.obj = msg;
		m.what=1;
		handler.sendMessage(m); 
	}

	@Override
	public void onError(int error, String ex) {
		TW.log(TAG, "onError");
		// The incoming error and ex are logged only by name; the callback receives 0 and a
		// localized string.
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onTimeOut(int error, String ex) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int error, String ex) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public boolean handleResponseCode(IHttpTask task, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}

	/**
	 * Delegates task creation unchanged to SNSBaseRequest.
	 */
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}
	
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}
}
