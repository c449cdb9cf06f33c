/*
 * Loads a page of posts filed under one label, together with that label's details, and hands them
 * to an IViewCallBack. createBody sends paging values, a timestamp, a direction and the label name
 * in a GetActivityByLabelActionReq. onReceiveData parses the reply with a BlogInfoListHandler and
 * posts what=0 on success. Transport failures all become code 0 with the sns_rsp_network_error
 * string. A non-success server reply becomes ResponseCode.SERVER_ERROR with sns_rsp_server_error,
 * so the server's own message never reaches the view.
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
import com.zalbera.android.api.xmlhandler.sns.BlogInfoListHandler;
import com.zalbera.read.R;

public class GetLabelBlogListInfoRequest extends SNSBaseRequest {

	private static final String TAG = "AddBlogDiscussRequest";
	private IViewCallBack callBack;

	private int cpage;
	private int pageSize;
	private String labelName;
	private String timeStamp;
	private String direction;
	/**
	 * Written by onReceiveData before the success message is queued, and read by the handler
	 * afterwards.
	 */
	private BlogInfoListHandler xmlhandler;

	public GetLabelBlogListInfoRequest(final Context mContext,
			IViewCallBack callBack, int cpage, int pageSize, String timeStamp,
			String direction,String labelName) {
		TW.log(TAG, "AddBlogDiscussRequest start");
		this.context = mContext;
		this.callBack = callBack;
		this.method="sns/GetActivityByLabelAction.do";
		this.cpage = cpage;
		this.pageSize = pageSize;
		this.timeStamp = timeStamp;
		this.direction = direction;
		this.labelName=labelName;

	}

	@Override
	public void onError(int resultcode, String resultmsg) {
		TW.log(TAG, "onError");
		// The received code and message are replaced by code 0 and a localized network-error
		// string; the timeout and connection-error paths do the same.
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
		// Only labelName goes through escapeXml; timeStamp and direction are appended as-is, so a
		// null value becomes the text null.
		sessionBuffer.append("")
				.append("<GetActivityByLabelActionReq>")
				.append("<pageSize>").append(pageSize).append("</pageSize>")
				.append("<cpage>").append(cpage).append("</cpage>")
				.append("<timeStamp>").append(timeStamp).append("</timeStamp>")
				.append("<direction>").append(direction).append("</direction>")
				.append("<labelName>").append(escapeXml(labelName)).append("</labelName>")
				.append("</GetActivityByLabelActionReq>");

		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void setTaskHandle(TaskHandle handle) {
		super.setTaskHandle(handle);
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + new String(data));
		xmlhandler = new BlogInfoListHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		TW.log("Other1", "resultCode =" + xmlhandler.resultCode);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {								
			sendMessageHandler(ResponseCode.SERVER_ERROR,context.getResources().getString(R.string.sns_rsp_server_error));									
		}
	}

	/**
	 * Bound to the Looper of the thread that built the request. The success array has three slots:
	 * data[0] is count, data[1] is blogList and data[2] is labelInfo.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Object[] data = new Object[3];
				data[0] = xmlhandler.count;
				data[1] = xmlhandler.blogList;
				data[2] = xmlhandler.labelInfo;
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
	 * Queues an error as what=1, with the code in arg1 and the text in obj, for
	 * loadDataErrorCallback.
	 */
	public void sendMessageHandler(int code, String msg) {
		Message m = new Message();
		m.arg1 = code;
		m.obj = msg;
		m.what = 1;
		handler.sendMessage(m);
	}

}
