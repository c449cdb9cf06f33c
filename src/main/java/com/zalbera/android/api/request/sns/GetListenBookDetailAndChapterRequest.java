/*
 * Fetches the details of a listen book and one page of its chapters, then delivers both to an
 * IViewCallBack. createBody sends pageSize, cpage and bookId in a GetListenBookChapterActionReq.
 * onReceiveData parses the reply with a ListenBookDetailAndChapterHandler and posts what=0 on
 * success. Network error, timeout and connection error all become code 0 with the
 * sns_rsp_network_error string. A non-success server reply becomes ResponseCode.SERVER_ERROR with
 * sns_rsp_server_error.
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
import com.zalbera.android.api.xmlhandler.sns.ListenBookDetailAndChapterHandler;
import com.zalbera.read.R;

/**
 * 获取听书详情和章节列表的请求
 */

public class GetListenBookDetailAndChapterRequest extends SNSBaseRequest {

	private static final String TAG = "GetListenBookDetailAndChapterRequest";
	private IViewCallBack callBack;

	private int cpage;
	private int pageSize;
	private String bookId;
	/**
	 * Assigned in onReceiveData before the success message is queued; the handler reads count,
	 * content and chapterList from it.
	 */
	private ListenBookDetailAndChapterHandler xmlhandler;

	/**
	 * Unlike the other paging requests here, this constructor takes pageSize before cpage, so
	 * callers must pass them in that order.
	 */
	public GetListenBookDetailAndChapterRequest(final Context mContext,
			IViewCallBack callBack, int pageSize, int cpage, String bookId) {
		TW.log(TAG, "GetListenBookDetailAndChapter start");
		this.context = mContext;
		this.callBack = callBack;
		this.method="onlinelisten/GetListenBookDetailAndChapterAction.do";
		this.bookId = bookId;
		this.cpage = cpage;
		this.pageSize = pageSize;
	}

	@Override
	public void onError(int resultcode, String resultmsg) {
		TW.log(TAG, "onError");
		// The caller's code and message are replaced by code 0 and a localized network-error text.
		sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onTimeOut(int resultcode, String resultmsg) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int resultcode, String resultmsg) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {

		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// bookId is appended as-is, so a null id would be written as the text null.
		sessionBuffer.append("").append("<GetListenBookChapterActionReq>")
				.append("<pageSize>").append(pageSize).append("</pageSize>")
				.append("<cpage>").append(cpage).append("</cpage>")
				.append("<bookId>").append(bookId).append("</bookId>")
				.append("</GetListenBookChapterActionReq>");

		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void setTaskHandle(TaskHandle handle) {
		super.setTaskHandle(handle);
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + new String(data));
		xmlhandler = new ListenBookDetailAndChapterHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {								
			sendMessageHandler(ResponseCode.SERVER_ERROR,context.getResources().getString(R.string.sns_rsp_server_error));									
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The success array holds data[0] count, data[1] content and data[2] chapterList;
				// the chapter count is logged before the callback.
				Object[] data = new Object[3];
				data[0] = xmlhandler.count;
				data[1] = xmlhandler.content;
				data[2] = xmlhandler.chapterList;
				TW.log(TAG, "data[2] " + xmlhandler.chapterList.size());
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

	/**
	 * Queues an error as what=1, with the code in arg1 and the text in obj; the handler then calls
	 * loadDataErrorCallback on its own thread.
	 */
	public void sendMessageHandler(int code, String msg) {
		Message m = new Message();
		m.arg1 = code;
		m.obj = msg;
		m.what = 1;
		handler.sendMessage(m);
	}

}
