/*
 * Uploads a book as a multipart form and reports the parsed result to an IViewCallBack. The form
 * carries caller-supplied fields plus the file bytes under the field bookFile. It builds its own
 * FORM_REQUEST task rather than the base POST task, so createBody is not consulted. Replies are
 * parsed with SendDriftBookHandler. Success posts message 0, and failures or network errors post
 * message 1. A Handler on the main looper delivers the matching callback.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.FormFile;
import com.zalbera.android.api.xmlhandler.sns.SendDriftBookHandler;

import java.util.Map;

public class SendDriftBookRequest extends SNSBaseRequest {

	private static final String TAG = "SendDriftBookRequest";

	private IViewCallBack callBack;
	private Map<String, String> params;
	private byte[] bookFile;
	private String fileName;

	public SendDriftBookRequest(Context context, IViewCallBack callBack,
			byte[] bookFile, Map<String, String> params, String fileName) {
		TW.log(TAG, "SendDriftBookRequest start");
		this.context = context;
		this.callBack = callBack;
		this.params = params;
		this.bookFile = bookFile;
		this.fileName = fileName;
		this.method = "around/SentAroundBookAction.do";
	}

	@Override
	public void onError(int code, String message) {
		TW.log(TAG, "onError");
		sendMessageHandler(code, message);
	}

	@Override
	public void onTimeOut(int code, String message) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(code, message);
	}

	@Override
	public void onConnError(int code, String message) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(code, message);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		TW.log(TAG, "createHttpTask");
		try {
			this.connectTask = HttpService.getInstance()
					.createHttpTask(HttpService.TaskType.FORM_REQUEST, this.context, this);
			// One file part, named fileName and holding the bytes given to the constructor, under
			// form field bookFile.
			FormFile formFile = new FormFile(this.fileName, this.bookFile,
					"bookFile", null);
			connectTask.setFormData(this.params, new FormFile[] { formFile });
			connectTask.setHttpUrl(serviceUrl("http://www.reader-service.example/service/") + this.method);
			connectTask.setTimer(Util.timer);
			// Sets a timeout of 60 * 1000 on the task in addition to the shared timer.
			connectTask.setTimeout(60 * 1000);
			connectTask.setRequestHead(this.getHeadInfo());
			connectTask.setResponseCodeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connectTask;
	}

	@Override
	public byte[] createBody() {
		return null;
	}

	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	private SendDriftBookHandler xmlhandler;

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, new String(data));
		// Logs the receiving thread's id; case 0 logs again, showing that the callback runs on the
		// main thread.
		Log.i("abc", Thread.currentThread().getId() + "...");
		xmlhandler = new SendDriftBookHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}

	/**
	 * Network errors and non-200 results take this same route: what 1, code in arg1, message text
	 * in obj.
	 */
	public void sendMessageHandler(int type, String info) {
		Message m = new Message();
		m.arg1 = type;
		m.obj = info;
		m.what = 1;
		handler.sendMessage(m);
	}

	/**
	 * Bound explicitly to the main looper, so callbacks reach the UI thread whichever thread built
	 * this request.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int type = msg.arg1;
				String info = (String) msg.obj;
				callBack.loadDataErrorCallback(type, info);
				break;
			case 0:
				Log.i("abc", Thread.currentThread().getId() + "...handler");
				Object[] data = new Object[2];
				// Reads the parser that onReceiveData stored before posting message 0.
				data[0] = xmlhandler.resultCode;
				data[1] = xmlhandler.resultMsg;
				callBack.loadDataCallBack(data);
				break;
			default:
				break;
			}
		}
	};
}
