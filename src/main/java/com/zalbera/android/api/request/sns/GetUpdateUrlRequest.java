/*
 * Fetches version information from a full URL supplied by the caller and returns it through
 * callBack. Instead of using the base task setup, createHttpTask builds a POST task itself, giving
 * it that url, the shared Util.timer, the base class head info and the null body from createBody.
 * onReceiveData parses the reply into a GetUpdateUrlHandler. On success it posts what 0, which
 * delivers mVersionInfo; on failure it forwards the reply's code and message as what 1. The
 * Handler field is declared last, but field initializers run before the constructor body, so it
 * exists before any callback.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.xmlhandler.sns.GetUpdateUrlHandler;

/**
 * 获取更新地址
 */
public class GetUpdateUrlRequest extends SNSBaseRequest {
	private static final String TAG = "GetUpdateUrlRequest";

	private String url;
	private IViewCallBack callBack;
	private GetUpdateUrlHandler xmlhandler;

	public GetUpdateUrlRequest(Context context, IViewCallBack callBack, String url) {
		this.context = context;
		this.callBack = callBack;
		this.url = url;
	}

	@Override
	public byte[] createBody() {
		// No body content is built; createHttpTask passes this null straight to setRequestBody.
		return null;
	}

	@Override
	public void onReceiveData(byte[] receiveByte) {
		TW.log(TAG, "onReceiveData"+ new String(receiveByte));
		xmlhandler = new GetUpdateUrlHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(receiveByte);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessageHandler(xmlhandler.resultCode,
					xmlhandler.resultMsg);
		}
	}

	public void sendMessageHandler(int what, String msg) {
		Message m = new Message();
		m.arg1 = what;
		m.obj = msg;
		m.what = 1;
		handler.sendMessage(m);
	}

	@Override
	public void onError(int error, String ex) {
		TW.log(TAG, "onError");
		sendMessageHandler(error, ex);

	}

	@Override
	public void onTimeOut(int error, String ex) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(error, ex);
	}

	@Override
	public void onConnError(int error, String ex) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(error, ex);
	}

	@Override
	public boolean handleResponseCode(IHttpTask task, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}
	
	/**
	 * Builds the task from scratch and stores it in the inherited connectTask field. Any exception
	 * during setup is caught and printed, and the method then returns whatever connectTask holds
	 * at that point.
	 */
	public IHttpTask createHttpTask() {
		try {
			byte[] byteArray = createBody();
			connectTask = HttpService.getInstance().createHttpTask(HttpService.TaskType.POST_REQUEST, context, this);
			// Targets the url passed to the constructor rather than an endpoint path, since this
			// class never assigns method.
			connectTask.setHttpUrl(url);
			connectTask.setTimer(Util.timer);
			connectTask.setRequestHead(super.getHeadInfo());
			connectTask.setRequestBody(byteArray);
			connectTask.setResponseCodeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connectTask;
	}

	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}
	
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{	
			case 0:
				Object[] result = new Object[1];
				// Only the version info object is returned, as the single element of the result
				// array.
				result[0] = xmlhandler.mVersionInfo;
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
}
