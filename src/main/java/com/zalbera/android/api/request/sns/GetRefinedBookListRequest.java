/*
 * Requests one page of a publisher's refined book list and hands the parsed result to the view
 * callback. The constructor stores the paging values and publisher id, createBody writes them into
 * an XML request, and onReceiveData parses the reply with BookInfoListHandler. Every outcome is
 * posted to a Handler, so IViewCallBack runs on the thread that built the request rather than the
 * network thread. Success delivers {count, bookList}, and every failure goes through
 * sendMessageHandler with an error code and a localized message.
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

public class GetRefinedBookListRequest extends SNSBaseRequest {
	private int pageSize;
	private int cpage;
	/**
	 * Assigned only in onReceiveData. The handler reads it after the success message is posted, so
	 * it stays null until a reply has been parsed.
	 */
	private BookInfoListHandler xmlhandler;
	private IViewCallBack callBack;
	private String publisherId;
	private static final String TAG = "RefinedBookList";

	/**
	 * Created in a field initializer with the no-argument constructor, so it binds to the Looper
	 * of the thread running the constructor, and that thread must have one. Message what 0 means
	 * success; what 1 carries the error code in arg1 and the text in obj.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The callback receives two elements: index 0 is the total count and index 1 is
				// the parsed book list.
				Object obj[] = new Object[] { xmlhandler.count,
						xmlhandler.bookList };
				callBack.loadDataCallBack(obj);
				break;
			case 1:
				int errorCode = msg.arg1;
				String error = (String) msg.obj;
				callBack.loadDataErrorCallback(errorCode, error);
				break;

			default:
				break;
			}

		}

	};

	public GetRefinedBookListRequest(Context context, IViewCallBack callBack,
			int pageSize, int cpage, String publisherId) {
		TW.log(TAG, "GetRefinedBookListActionRsp start");
		this.context = context;
		this.callBack = callBack;
		this.publisherId = publisherId;
		this.method = "books/GetRefinedBookListAction.do";
		this.cpage = cpage;
		this.pageSize = pageSize;
	}

	@Override
	public void onError(int networkType, String errorMsg) {
		TW
				.log(
						TAG,
						"onError"
								);
		// Network failures are reduced to code 0 with the generic network-error string, and the
		// transport's errorMsg is not passed on.
		this.sendMessageHandler(0, context.getResources().getString(
				R.string.sns_rsp_network_error));
	}

	@Override
	public void onTimeOut(int networkType, String errorMsg) {

		TW
				.log(
						TAG,
						"onTimeOut"
								);
		this.sendMessageHandler(0, context.getResources().getString(
				R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int networkType, String errorMsg) {

		TW
				.log(
						TAG,
						"onConnError"
								);
		this.sendMessageHandler(0, context.getResources().getString(
				R.string.sns_rsp_network_error));
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {

		TW
				.log(
						TAG,
						"handleResponseCode"
								);

		// The HTTP status is not inspected here. Success is decided later from the parsed
		// resultCode in onReceiveData.
		return true;
	}

	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		// With pageSize 10, cpage 2 and publisherId "p1", this builds the prolog followed by
		// <GetRefinedBookListActionReq><pageSize>10</pageSize><cpage>2</cpage><publisherId>p1</publisherId></GetRefinedBookListActionReq>.
		sessionBuffer
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("")
				.append("<").append("GetRefinedBookListActionReq").append(">")
				.append("<").append("pageSize").append(">").append(pageSize)
				.append("</").append("pageSize").append(">").append("<")
				.append("cpage").append(">").append(cpage).append("</").append(
						"cpage").append(">").append("<").append("publisherId")
				.append(">").append(publisherId).append("</").append(
						"publisherId").append(">").append("</").append(
						"GetRefinedBookListActionReq").append(">");
		return sessionBuffer.toString().getBytes();
	}


	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onReceiveData(byte[] data) {

		TW.log(TAG, "receiveData" + new String(data));

		xmlhandler = new BookInfoListHandler();

		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		// Any resultCode other than SUCCESS is reported as SERVER_ERROR with the local
		// server-error string, and the server's own message is not used.
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessageHandler(ResponseCode.SERVER_ERROR, context.getResources().getString(
					R.string.sns_rsp_server_error));
		}

	}

	/**
	 * Every call posts what 1, so every caller reaches loadDataErrorCallback on the handler's
	 * thread, with arg1 as the error code.
	 */
	public void sendMessageHandler(int sendMsgCallBack, String msg) {
		Message m = new Message();
		m.arg1 = sendMsgCallBack;
		m.obj = msg;
		m.what = 1;
		handler.sendMessage(m);
	}
}
