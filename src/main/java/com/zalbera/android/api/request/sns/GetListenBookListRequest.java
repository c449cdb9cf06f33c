/*
 * Loads one page of listen books. The body carries pageSize and cpage, and the reply is parsed
 * with BookInfoListHandler. On success the view callback gets {count, bookList} through the
 * private Handler, on the thread whose Looper built the request. Every failure is reported with a
 * fixed code and a localized string taken from the Context: a rejected reply gives
 * ResponseCode.SERVER_ERROR and the server-error text. A network error, timeout or connection
 * error gives code 0 and the network-error text. The incoming httpCode and description are not
 * forwarded.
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

public class GetListenBookListRequest extends SNSBaseRequest{

	private static final String TAG = "GetListenBookListRequest";
	private int pageSize;
	private int cpage;
	private IViewCallBack callBack; 
	private BookInfoListHandler xmlhandler;

	public GetListenBookListRequest(Context context,IViewCallBack callback,int pageSize,int cpage){
		this.context=context;
		this.callBack=callback;
		this.pageSize=pageSize;
		this.cpage=cpage;
		method="onlinelisten/GetListenBookListAction.do";
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sessionBuffer.append("");
		sessionBuffer.append("<GetListenBookListActionReq>");
		// With pageSize 10 and cpage 2 the element text is
		// "<pageSize>10</pageSize><cpage>2</cpage>".
		sessionBuffer.append("<pageSize>"+pageSize+"</pageSize>");
		sessionBuffer.append("<cpage>"+cpage+"</cpage>");
		sessionBuffer.append("</GetListenBookListActionReq>");
		return sessionBuffer.toString().getBytes();
	}	

	@SuppressWarnings("unused")
	@Override
	public void onReceiveData(byte[] data) {
		TW.log("onReceiveData", new String(data));
		// Assigned before the success message is posted, because handleMessage reads count and
		// bookList from this field.
		xmlhandler = new BookInfoListHandler();
		XMLReader xmlReader = new XMLReader(xmlhandler);
		xmlReader.readXML(data);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			for(int i=0;i<xmlhandler.bookList.size();i++){
			}
			
			handler.sendEmptyMessage(0);

		} else {
			// notify the UI controller
			sendMessageHandler(ResponseCode.SERVER_ERROR, context.getResources().getString(R.string.sns_rsp_server_error));
		}
	}

	/**
	 * what is always 1, the failure branch; the code goes into arg1 and the text into obj.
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
				// The callback's array has a fixed order: index 0 is the total count, index 1 the
				// parsed book list.
				Object[]obj= {xmlhandler.count,xmlhandler.bookList};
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
		// The transport's httpCode and errorDesc are replaced by code 0 and the network-error
		// string, as in onTimeOut and onConnError below.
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

		
		// Returns true for every response code and only logs.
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
