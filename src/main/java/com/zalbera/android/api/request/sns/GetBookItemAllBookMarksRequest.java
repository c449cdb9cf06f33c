/*
 * Fetches one page of the labels stored for a book and passes their count and list to an
 * IViewCallBack. The constructor fixes bookId, page size and page number, and createBody turns
 * them into a GetLabelByBookActionReq document. onReceiveData parses the reply into a
 * GetBookItemAllBookMarksHandler kept in xmlhandler and posts a message to the handler field. On
 * message 0, handleMessage reads labelsCount and labelsList from xmlhandler, so that field must be
 * set first. Transport errors and server failures pass their original codes and messages through
 * unchanged.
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
import com.zalbera.android.api.xmlhandler.sns.GetBookItemAllBookMarksHandler;

/**
 * 如标题 GetBookItemAllBookMarks
 */
public class GetBookItemAllBookMarksRequest extends SNSBaseRequest {
	private IViewCallBack callBack;
	
	private int bookId;
	
	/**
	 * The initial 0 is always overwritten by the constructor; the value is sent in the <page>
	 * element, not in one named pageSize.
	 */
	private int pageSize = 0;
	
	private int cpage;
	
	private GetBookItemAllBookMarksHandler xmlhandler;
	
	private static final String TAG = "GetBookItemAllBookMarksRequest";
	
	public GetBookItemAllBookMarksRequest(Context context,
			IViewCallBack callBack, int bookId, int pageSize, int cpage) {
		TW.log(TAG, "GetBookCategoryRequest start");
		this.context = context;
		this.callBack = callBack;
		this.bookId = bookId;
		this.pageSize = pageSize;
		this.cpage = cpage;
		this.method = "books/GetLabelByBookAction.do";

	}
	
	@Override
	public void onError(int errorCode, String errorMsg) {
		TW.log(TAG, "onError");
		// Forwards the transport's own code and message; onTimeOut and onConnError do the same.
		sendMessageHandler(errorCode,errorMsg);
	}
	@Override
	public void onTimeOut(int errorCode, String errorMsg) {
		TW.log(TAG, "onTimeOut");			
		sendMessageHandler(errorCode,errorMsg);
	}
	@Override
	public void onConnError(int errorCode, String errorMsg) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(errorCode,errorMsg);
	}
	@Override
	public boolean handleResponseCode(IHttpTask connectionTask,
			int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}
	
	@Override
	public IHttpTask createHttpTask() {
		TW.log(TAG, "createHttpTask");
		return super.createHttpTask();
	}
	
	@Override
	public byte[] createBody() {	
		StringBuffer sessionBuffer = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");			
		// For bookId 7, pageSize 20 and cpage 1, the root element holds
		// <bookId>7</bookId><page>20</page><cpage>1</cpage>, in that order.
		sessionBuffer.append("").append("<GetLabelByBookActionReq>").append(
				"<bookId>").append(bookId).append("</bookId>").append("<page>")
				.append(pageSize).append("</page>").append("<cpage>").append(
						cpage)
				.append("</cpage>").append("</GetLabelByBookActionReq>");
		return sessionBuffer.toString().getBytes();
	}
	
	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}
	
	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + new String(data));
		xmlhandler = new GetBookItemAllBookMarksHandler();	
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			// Hands the parsed server code and message to the view rather than a fixed string.
			sendMessageHandler(xmlhandler.resultCode,xmlhandler.resultMsg);
		}
	}

	// what 0 = success, 1 = failure (code in arg1, message in obj)
	private final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Element 0 is labelsCount and element 1 is labelsList; the receiving view depends
				// on this order.
				Object[] data = new Object[] {
						xmlhandler.labelsCount, xmlhandler.labelsList		
						};
				callBack.loadDataCallBack(data);
				break;
			case 1:
					int resultCode = msg.arg1;
					String resultMsg = (String)msg.obj;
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
