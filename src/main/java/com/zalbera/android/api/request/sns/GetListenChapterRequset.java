/*
 * Fetches one page of a listen book's chapters. The request carries pageSize, cpage and bookId,
 * and the reply is parsed with ListenChapterListHandler. Results are posted to the private
 * Handler, so the view callback runs on the thread whose Looper was current at construction. On
 * success the callback gets a one-element array with the chapter list. On failure the server's
 * result code and message reach the error callback unchanged, and network failures forward the
 * transport's own code and description.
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
import com.zalbera.android.api.xmlhandler.sns.ListenChapterListHandler;

public class GetListenChapterRequset extends SNSBaseRequest {

	private static final String TAG = "GetListenChapterRequset";

	private String bookId;
	
	private int pageSize;
	private int cpage;
	private IViewCallBack callBack;	

	private ListenChapterListHandler xmlhandler;
	/**
	 * The arguments are pageSize, then cpage, then bookId; the first two are ints, so swapping
	 * them compiles silently.
	 */
	public GetListenChapterRequset(Context context,IViewCallBack callback,int pageSize,int cpage,String bookId){
		this.context=context;
		this.callBack=callback;

		this.pageSize=pageSize;
		this.cpage=cpage;
		this.bookId=bookId;
		
		method="onlinelisten/GetListenBookChapterAction.do";
	}
	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sessionBuffer.append("");
		sessionBuffer.append("<GetListenBookChapterActionReq>");
		sessionBuffer.append("<pageSize>"+pageSize+"</pageSize>");	
		sessionBuffer.append("<cpage>"+cpage+"</cpage>");	
		// For pageSize 20, cpage 1 and bookId "b1", the body is the XML declaration followed by
		// <GetListenBookChapterActionReq><pageSize>20</pageSize><cpage>1</cpage><bookId>b1</bookId></GetListenBookChapterActionReq>.
		sessionBuffer.append("<bookId>"+bookId+"</bookId>");
		sessionBuffer.append("</GetListenBookChapterActionReq>");
		TW.log("GetRelatedBookRequest", "GetRelatedBookRequest, create the get sessionId request "
				+ "body");
		return sessionBuffer.toString().getBytes();
	}

	@SuppressWarnings("unused")
	@Override
	public void onReceiveData(byte[] data) {
		TW.log("onReceiveData", new String(data));
		// This parse result must be in place before the success message is handled, since
		// handleMessage reads listenChapterList from it.
		xmlhandler = new ListenChapterListHandler();
		XMLReader xmlReader = new XMLReader(xmlhandler);
		xmlReader.readXML(data);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);

		} else {
			// notify the UI controller
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}

	/**
	 * arg1 holds the code and obj the text, while what is fixed at 1 so that handleMessage takes
	 * the failure branch.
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
				Object[]obj= {xmlhandler.listenChapterList};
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
		// httpCode and errorDesc go to the view as they are, unlike the list requests, which
		// substitute a fixed code and string.
		sendMessageHandler(httpCode, errorDesc);
	}

	@Override
	public void onTimeOut(int httpCode, String description) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(httpCode, description);
	}

	@Override
	public void onConnError(int httpCode, String errorDesc) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(httpCode, errorDesc);
	}
	
	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW
				.log(TAG, "handleResponseCode");
		
		// Always returns true, so no response code is rejected at this point.
		return true;
	}
	@Override
	public IHttpTask createHttpTask() {
		TW.log(TAG, "createHttpTask");
		return super.createHttpTask();
	}
	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

}
