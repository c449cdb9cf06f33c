/*
 * Fetches the resource for one chapter from a full URL that the caller supplies, rather than from
 * an action path set in the constructor. createHttpTask builds the POST task itself: it points the
 * task at that URL, adds the timer and headers, and sends an empty body. The XML reply is parsed
 * with ListenResourceByChapterlHandler. The result reaches the view callback through the private
 * Handler, on the thread whose Looper built the request. Failures pass the server's or the
 * transport's code and text through unchanged.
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
import com.zalbera.android.api.xmlhandler.sns.ListenResourceByChapterlHandler;

public class GetListenResourceByChapterRequest extends SNSBaseRequest {

	private static final String TAG = "GetListenResourceByChapterRequest";
	private String url;
	private IViewCallBack callBack;
	private ListenResourceByChapterlHandler xmlhandler;
	public GetListenResourceByChapterRequest(Context context,IViewCallBack callback,String url){
		this.context=context;
		this.callBack=callback;
		// No method path is set; createHttpTask below uses url directly.
		this.url=url;
	}
	@Override
	public byte[] createBody() {
		// The POST carries no body, because everything the server needs is expected in url.
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public void onReceiveData(byte[] data) {
		TW.log("onReceiveData", new String(data));
		// Assigned before the success message is posted, since handleMessage reads chapter from
		// this field.
		xmlhandler = new ListenResourceByChapterlHandler();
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
	 * what is fixed at 1, the failure case; arg1 is the code and obj the description.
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
				// The callback receives a one-element array holding the parsed chapter.
				Object[]obj= {xmlhandler.chapter};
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

		
		// Accepts every response code and only logs.
		return true;
	}
	@Override
	public IHttpTask createHttpTask() 
	{
		// If any step throws, the trace is printed and the method returns whatever connectTask
		// holds at that point, possibly a task that was only partly set up.
		try {
			byte[] data = createBody();
			// create the POST task for the given resource URL
            connectTask = HttpService.getInstance().createHttpTask(
					HttpService.TaskType.POST_REQUEST, context, this);

			// set URL,timer,head,body
			connectTask.setHttpUrl(url);
			// Util.timer supplies the task's timer value; getHeadInfo() from the base class
			// supplies the headers.
			connectTask.setTimer(Util.timer);

			connectTask.setRequestHead(getHeadInfo());
			// data is null here, because createBody returns null.
			connectTask.setRequestBody(data);

			// set the response code listener
			connectTask.setResponseCodeListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return connectTask;
	}
	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}
}
