/*
 * Searches books by a label keyword, one page at a time, and returns the count, the list and the
 * keyword to the view. The constructor stores the paging values and keyword. createBody sends them
 * as XML with the keyword escaped, and onReceiveData parses the reply with
 * SearchBookListRequestHandler. Outcomes are posted to a Handler bound to the constructing thread.
 * Every failure, including a non-success result from the server, reaches the view as code 0 with
 * the network-error string.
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
import com.zalbera.android.api.xmlhandler.sns.SearchBookListRequestHandler;
import com.zalbera.read.R;

public class GetSearchWordsBookListRequest extends SNSBaseRequest {
	
	private int cpage;
	private int pageSize;
	private String keyword;
	private SearchBookListRequestHandler xmlhandler;
	private IViewCallBack callBack;
	private static final String TAG = "GetSearchWordsBookListRequest";

	
	/**
	 * Bound to the constructing thread's Looper. what 0 means success and what 1 means error.
	 */
	private final Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Three elements: the total count, recommendBookList, and the keyword this
					// request was built with, read from the field.
					Object[] obj = new Object[] { xmlhandler.count,xmlhandler.recommendBookList,keyword};
					callBack.loadDataCallBack(obj);
					break;
				case 1:
					int errorCode = msg.arg1;
					String error = (String) msg.obj;
					callBack.loadDataErrorCallback(errorCode, error);
					break;
				default:
				break;
			}
		}
		
	};
	
	
	public GetSearchWordsBookListRequest(Context context,IViewCallBack callBack,int cpage,int pageSize,String keyword){
		this.context=context;
		this.callBack=callBack;
		this.cpage=cpage;
		this.pageSize=pageSize;
		this.keyword=keyword;
		this.method = "books/GetBookByLabelAction.do";
	}
	
	@Override
	public void onError(int networkType, String errorMsg) {
		TW.log(TAG, "onError");
		// networkType and errorMsg are not used. The view always gets code 0 and the local
		// network-error string.
		sendMessage(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}
	
	/**
	 * Posts what 1 with arg1 as the code and obj as the text, which the handler turns into
	 * loadDataErrorCallback.
	 */
	public void sendMessage(int sendMsgCallBack, String msg) {
		Message mes = new Message();
		mes.arg1 = sendMsgCallBack;
		mes.obj = msg;
		mes.what = 1;
		handler.sendMessage(mes);
	}
	@Override
	public void onTimeOut(int networkType, String errorMsg) {
		TW.log(TAG, "onTimeOut");
		sendMessage(0, context.getResources().getString(
				R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int networkType, String errorMsg) {
		TW.log(TAG, "onConnError");
		sendMessage(0, context.getResources().getString(
				R.string.sns_rsp_network_error));
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		// The status code is ignored. Success is decided from the parsed resultCode.
		TW.log(TAG, "handleResponseCode");
		return true;
	}
	

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		// With cpage 1, pageSize 20 and keyword "a&b", this builds
		// <GetBookByLabelActionReq><cpage>1</cpage><pageSize>20</pageSize><labelName>…</labelName></GetBookByLabelActionReq>.
		// The keyword is passed through escapeXml before it is inserted.
		sessionBuffer
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("").append("<")
				.append("GetBookByLabelActionReq")
				.append(">")
				.append("<").append("cpage").append(">").append(cpage).append("</")
				.append("cpage").append(">").append("<")
				.append("pageSize")
				.append(">").append(pageSize).append("</").append(
						"pageSize").append(">").append("<")
				.append("labelName").append(">").append(escapeXml(keyword)).append("</")
				.append("labelName").append(">").append("</").append(
						"GetBookByLabelActionReq").append(">");
		return sessionBuffer.toString().getBytes();
	}


	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "onReceiveData" + new String(data));
		xmlhandler = new SearchBookListRequestHandler();

		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		// A parsed resultCode other than SUCCESS is reported exactly like a network failure: code
		// 0 and the network-error string.
		if (xmlhandler.resultCode == ResponseCode.SUCCESS) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessage(0, context.getResources().getString(
					R.string.sns_rsp_network_error));
		}

	}
}
