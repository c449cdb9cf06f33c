/*
 * Requests the current user's catalog list and returns the parsed catalogs through callBack. The
 * request carries no parameters, so createBody returns null. onReceiveData parses the reply into a
 * GetUserCatalogHandler and posts what 0 on ResponseCode.SUCCESS; the Handler then hands catalogs
 * back as the only result element. Transport callbacks forward their own code and text, and a
 * non-success reply forwards its resultCode and resultMsg. Both kinds go through
 * sendMessageHandler as what 1 to loadDataErrorCallback.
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
import com.zalbera.android.api.xmlhandler.sns.GetUserCatalogHandler;

/**
 * 获取用户目录请求
 */
public class GetUserCatalogRequest extends SNSBaseRequest{

	private static final String TAG = "GetUserCatalogRequest";
	private IViewCallBack callBack;
	private GetUserCatalogHandler xmlhandler;
	
	/**
	 * Created with the constructing thread's Looper, so results reach callBack on that thread.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{	
				case 0:
					Object[] result = new Object[1];
					// catalogs comes from the parser stored by the latest onReceiveData call.
					result[0] = xmlhandler.catalogs;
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
	 * Takes no request parameters; only the endpoint path is set.
	 */
	public GetUserCatalogRequest(Context context, IViewCallBack callBack){
		TW.log(TAG, TAG+" start");
		this.context = context;
		this.callBack = callBack;
		method="users/GetUserCatalogAction.do";
	}

	@Override
	public void onError(int error, String ex) {
		TW.log(TAG , "onError");
		sendMessageHandler(error, ex);
	}

	@Override
	public void onTimeOut(int error, String ex) {
		TW.log(TAG , "onTimeOut");
		sendMessageHandler(error, ex);
	}

	@Override
	public void onConnError(int error, String ex) {
		TW.log(TAG , "onConnError");
		sendMessageHandler(error, ex);
	}

	@Override
	public boolean handleResponseCode(IHttpTask task, int responseCode) {
		TW.log(TAG , "handleResponseCode");
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		TW.log(TAG , "createHttpTask");
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
		// Returns null, so this request builds no body content.
		return null;
	}
	
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onReceiveData(byte[] receiveByte) {
		TW.log(TAG, "receiveData"+ new String(receiveByte));
		xmlhandler = new GetUserCatalogHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(receiveByte);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			// Passes on the parsed code and message unchanged, so callers see the reply's own
			// error text.
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}
	
	/**
	 * Message.what is fixed at 1 to mark an error, and the numeric code rides in arg1.
	 */
	public void sendMessageHandler(int what, String msg) {
		Message m = new Message();
		m.arg1 = what;
		m.obj = msg;
		m.what=1;
		handler.sendMessage(m);
	}
}
