/*
 * Fetches one blog's details by id from "sns/GetBlogDetailAction.do" and reports to an
 * IViewCallBack on the Handler's thread. The request body carries only the blog id; the reply is
 * parsed by BlogDetailInfoHandler. Every transport failure is reported with code 0 and a localized
 * network-error string. A non-success reply keeps the server's result code but replaces its
 * message with a localized server-error string. On success the callback receives a one-element
 * array holding the parsed blog.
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
import com.zalbera.android.api.xmlhandler.sns.BlogDetailInfoHandler;
import com.zalbera.read.R;

public class GetBlogDetailRequest extends SNSBaseRequest {
	
	private static final String TAG = "GetBlogDetailRequest";

	private IViewCallBack callBack;
	private BlogDetailInfoHandler xmlhandler;
	private int blogId;
	
	public GetBlogDetailRequest(Context context, IViewCallBack callBack, int blogId) {
		super();
		TW.log(TAG, "GetBlogDetailRequest start");
		this.context = context;
		this.callBack = callBack;
		this.method = "sns/GetBlogDetailAction.do";
		this.blogId = blogId;
	}

	/**
	 * The incoming code and message are discarded. Each of the three failure paths sends code 0
	 * with the same string resource, and the context must still be able to supply that resource.
	 */
	@Override
	public void onError(int code, String message) {
		TW.log(TAG, "onError");
		sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onTimeOut(int code, String message) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int code, String message) {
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


	/**
	 * blogId 7 yields the XML declaration followed by
	 * <GetBlogDetailActionReq><blogId>7</blogId></GetBlogDetailActionReq>, encoded with the
	 * platform default charset.
	 */
	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sessionBuffer.append("")
			.append("<GetBlogDetailActionReq>")
			.append("<blogId>").append(blogId).append("</blogId>")
			.append("</GetBlogDetailActionReq>");
		return sessionBuffer.toString().getBytes();	
	}
	
	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	/**
	 * Parses the reply, then posts message 0 or 1. The handler later reads xmlhandler, so the
	 * parse must finish before the message is sent.
	 */
	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + new String(data));
		xmlhandler = new BlogDetailInfoHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		TW.log("Other1", "resultCode ="+xmlhandler.resultCode);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			// The server's resultMsg is not used here; the caller sees the server's code with a
			// fixed, localized text.
			sendMessageHandler(xmlhandler.resultCode, context.getResources().getString(R.string.sns_rsp_server_error));
		}
	}
	
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:{
					// The callback receives {blog}, in which the blog is whatever the parser
					// stored.
					Object[] people = {xmlhandler.blog };
					callBack.loadDataCallBack(people);
					break;
				}
				case 1:{
					int code = msg.arg1;
					String message = (String)msg.obj;
					callBack.loadDataErrorCallback(code, message);	
					break;
				}		
			}
		}
	};
	
	/**
	 * Sends what = 1 with the code in arg1 and the text in obj, which the handler's case 1 reads
	 * back.
	 */
	public void sendMessageHandler(int i,String error){
		Message m = new Message();
		m.arg1 = i;
		m.obj = error;
		m.what = 1;
		handler.sendMessage(m);
	}

}
