/*
 * Fetches one page of books for a catalog id and passes the total count and book list to an
 * IViewCallBack. The constructor stores catalogId, page number and page size, and createBody
 * writes them into a GetBookByCatalogActionReq document. onReceiveData parses the reply into a
 * BookInfoListHandler kept in xmlhandler and posts a message to the handler field. On success,
 * handleMessage reads count and bookList from that handler. Transport errors reach the view as
 * code 0 with a localized network-error text, and server failures reach it as SERVER_ERROR with a
 * server-error text.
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
 * 按素类别获取书
 */
public class GetCategoryListRequest extends SNSBaseRequest {

	private IViewCallBack callBack;
	/**
	 * Kept as a String and inserted verbatim between the catalogId tags.
	 */
	private String catalogId;
	private int cpage;
	private int pageSize;
	private BookInfoListHandler xmlhandler;
	private static final String TAG = "GetCatalogList";

	/**
	 * The argument order is cpage before pageSize, while the body writes pageSize first; swapping
	 * them at a call site would request the wrong page.
	 */
	public GetCategoryListRequest(Context context, IViewCallBack callBack,
			String catalogId, int cpage, int pageSize) {
		TW.log(TAG, "GetCatalogList start");
		this.context = context;
		this.callBack = callBack;
		this.method = "books/GetBookByCatalogAction.do";
		this.catalogId = catalogId;
		this.cpage = cpage;
		this.pageSize = pageSize;
		
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		TW.log(TAG, "onError");
		// Replaces the transport's code and message with 0 and the network-error string; onTimeOut
		// and onConnError do the same.
		sendMessageHandler(0,context
				.getResources().getString(R.string.sns_rsp_network_error));
	}
	@Override
	public void onTimeOut(int errorCode, String errorMsg) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0,context
				.getResources().getString(R.string.sns_rsp_network_error));
		
	}
	@Override
	public void onConnError(int errorCode, String errorMsg) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(0,context
				.getResources().getString(R.string.sns_rsp_network_error));
	}
	
	@Override
	public boolean handleResponseCode(IHttpTask connectionTask,
			int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {

		StringBuffer sessionBuffer = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// For pageSize 10, cpage 2 and catalogId "5", the root holds
		// <pageSize>10</pageSize><cpage>2</cpage><catalogId>5</catalogId>.
		sessionBuffer.append("").append("<GetBookByCatalogActionReq>").append(
				"<pageSize>").append(pageSize).append("</pageSize>").append(
				"<cpage>").append(cpage).append("</cpage>").append(
				"<catalogId>").append(catalogId).append("</catalogId>").append(
				"</GetBookByCatalogActionReq>");
	
		return sessionBuffer.toString().getBytes();

	}

	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + new String(data));
		xmlhandler = new BookInfoListHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			// Any result code other than SUCCESS becomes SERVER_ERROR, and the parsed server
			// message is discarded.
			sendMessageHandler(ResponseCode.SERVER_ERROR,context
			.getResources().getString(R.string.sns_rsp_server_error));
		}
	}	

	// what 0 = success, 1 = failure (code in arg1, message in obj)
	private final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Element 0 is the total count and element 1 is the book list of this page.
				Object[] data = new Object[] {
						xmlhandler.count , xmlhandler.bookList
				};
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
	
	public void sendMessageHandler(int resultCode,String msg){
		Message m = new Message();
		m.arg1 = resultCode;
		m.obj = msg;
		m.what = 1;
		handler.sendMessage(m);
	}
}
