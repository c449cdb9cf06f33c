/*
 * Fetches a book list from GetHotBookListAction.do without request parameters and passes the count
 * and list to an IViewCallBack. onReceiveData parses the reply with a BookInfoListHandler kept in
 * xmlhandler and posts message 0 or 1 to the handler field. On success, handleMessage reads count
 * and bookList from xmlhandler. Transport and server errors pass their own codes and messages to
 * the view unchanged.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.xmlhandler.sns.BookInfoListHandler;

public class GetCategoryRightListRequest extends SNSBaseRequest {

	private IViewCallBack callBack;
	private BookInfoListHandler xmlhandler;
	private static final String TAG = "GetCategoryRightListRequest";

	public GetCategoryRightListRequest(Context context, IViewCallBack callBack) {
		TW.log(TAG, "GetCatalogList start");
		this.context = context;
		this.callBack = callBack;
		this.method = "books/GetHotBookListAction.do";
		
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		TW.log(TAG, "onError");
		// Forwards the transport's code and message; onTimeOut and onConnError do the same.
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
	public byte[] createBody() {
		// The request keeps no parameters, so no XML document is built and null is returned.
		return null;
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
			// Passes the parsed server code and message on unchanged.
			sendMessageHandler(xmlhandler.resultCode,xmlhandler.resultMsg);
		}
	}	

	// what 0 = success, 1 = failure (code in arg1, message in obj)
	private final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Element 0 is the count and element 1 the book list, in the same order as
				// GetCategoryListRequest.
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
