/*
 * Requests one page of drift books from around/GetAroundBookAction.do and delivers the parsed
 * result to an IViewCallBack. createBody sends count as pageSize and start as cpage. onReceiveData
 * parses the reply and posts message 0 when resultCode equals ResponseCode.SUCCESS; otherwise it
 * posts message 1 with the server's own resultCode and resultMsg. The network error hooks pass
 * their status code and text through unchanged. The inner Handler calls loadDataCallBack or
 * loadDataErrorCallback on the thread that built the request.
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
import com.zalbera.android.api.xmlhandler.sns.DriftBookListHandler;

/**
 * 获取漂流图书列表<br/>
 */
public class GetDriftBookListRequest extends SNSBaseRequest {

	private static final String TAG = "GetDriftBookListRequest";

	private IViewCallBack callBack;

	private DriftBookListHandler xmlhandler;

	/**
	 * start is sent as cpage, not as an item offset.
	 */
	private int start;
	private int count;

	public GetDriftBookListRequest(Context context, IViewCallBack callBack,
			int start, int count) {
		TW.log(TAG, "GetDriftBookListRequest start");
		this.context = context;
		this.callBack = callBack;
		this.start = start;
		this.count = count;
		this.method = "around/GetAroundBookAction.do";

	}

	@Override
	public void onError(int statusCode, String statusText) {
		TW.log(TAG, "onError");
		sendMessageHandler(statusCode, statusText);
	}

	@Override
	public void onTimeOut(int statusCode, String statusText) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(statusCode, statusText);	
	}

	@Override
	public void onConnError(int statusCode, String statusText) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(statusCode, statusText);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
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
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// With start=2 and count=20 the body carries <pageSize>20</pageSize><cpage>2</cpage>.
		sessionBuffer
				.append("")
				.append("<GetAroundBookAction>")
				.append("<pageSize>")
				.append(count)
				.append("</pageSize>")
				.append("<cpage>")
				.append(start)
				.append("</cpage>")
				.append("</GetAroundBookAction>");
		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void setTaskHandle(TaskHandle th) {
		super.setTaskHandle(th);
	}

	@Override
	public void onReceiveData(byte[] data) {

		// Logs the whole response body as a string.
		TW.log("GetDriftBookListRequest", "receiveData" + (new String(data)));
		xmlhandler = new DriftBookListHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);

		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {

			handler.sendEmptyMessage(0);

		} else {
			// Server failures keep the server's own code and message, so the callback gets the
			// same kind of values as for network errors.
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}

	}

	/**
	 * handleWhat becomes arg1, the error code; what is always 1.
	 */
	public void sendMessageHandler(final int handleWhat, String data) {
		Message message = new Message();
		message.arg1 = handleWhat;
		message.obj = data;
		message.what = 1;
		handler.sendMessage(message);
	}
	private final Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				// The success payload is [count, bookList], where count comes from the parsed
				// reply and not from the requested count field.
				Object[] objs = new Object[] { xmlhandler.count,
						xmlhandler.bookList };
				callBack.loadDataCallBack(objs);
				break;
			case 1:
				int errorCode = msg.arg1;
				String errorMsg = (String) msg.obj;
				callBack.loadDataErrorCallback(errorCode, errorMsg);

			}
		}

	};

}
