/*
 * Requests one page of discussion entries for a blog from "sns/GetBlogDiscussAction.do". The page
 * size, page number, blog id, time stamp and direction are all written into a
 * GetBlogDiscussActionReq XML body. The reply is parsed by GetBlogDiscussHandler, and the
 * IViewCallBack is called on the Handler's thread. Transport errors and non-success result codes
 * both reach loadDataErrorCallback with their code and message. On success the callback receives
 * the parsed discussion list and count.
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
import com.zalbera.android.api.xmlhandler.sns.GetBlogDiscussHandler;

public class GetBlogDiscussRequest extends SNSBaseRequest {
	
	private static final String TAG = "GetBlogDiscussRequest";

	private IViewCallBack callBack;
	private GetBlogDiscussHandler xmlhandler;
	/**
	 * Copied unchanged from the constructor into the request body.
	 */
	private int pageSize;
	private int cpage;
	private int blogId;
	private String direction;
	private String timeStamp;
	
	public GetBlogDiscussRequest(Context context, IViewCallBack callBack, int pageSize, int cpage, int blogId, String direction, String timeStamp) {
		super();
		TW.log(TAG, "GetBlogDiscussRequest start");
		this.context = context;
		this.callBack = callBack;
		this.pageSize = pageSize;
		this.cpage = cpage;
		this.blogId = blogId;
		this.direction = direction;
		this.timeStamp = timeStamp;
		this.method = "sns/GetBlogDiscussAction.do";
	}

	/**
	 * Unlike the blog detail request, the transport's own code and message are passed through
	 * unchanged.
	 */
	@Override
	public void onError(int code, String message) {
		TW.log(TAG, "onError");
		sendMessageHandler(code,message);
	}

	@Override
	public void onTimeOut(int code, String message) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(code,message);
	}

	@Override
	public void onConnError(int code, String message) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(code,message);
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


	/**
	 * A blogId of 0 writes an empty <blogId></blogId>, and any other id is written as its number:
	 * blogId 5 gives <blogId>5</blogId>. A null timeStamp or direction is appended by StringBuffer
	 * as the text "null".
	 */
	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sessionBuffer.append("")
			.append("<GetBlogDiscussActionReq>")
			.append("<pageSize>").append(pageSize).append("</pageSize>")
			.append("<cpage>").append(cpage).append("</cpage>")
			.append("<blogId>").append((0 == blogId) ? "":blogId).append("</blogId>")
			.append("<timeStamp>").append(timeStamp).append("</timeStamp>")
			.append("<direction>").append(direction).append("</direction>")
			.append("</GetBlogDiscussActionReq>");
		return sessionBuffer.toString().getBytes();	
	}
	
	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	/**
	 * The parser is replaced on every reply, and the handler's case 0 reads its discussBlogs and
	 * count fields after this method posts message 0.
	 */
	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + new String(data));
		xmlhandler = new GetBlogDiscussHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessageHandler(xmlhandler.resultCode,xmlhandler.resultMsg);
		}
	}
	
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:{
					// The callback receives {discussBlogs, count}, in that order.
					Object[] people = {xmlhandler.discussBlogs, xmlhandler.count };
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
	 * Puts the code in arg1 and the text in obj under what = 1, the form case 1 of the handler
	 * expects.
	 */
	public void sendMessageHandler(int i,String error){
		Message m = new Message();
		m.arg1 = i;
		m.obj = error;
		m.what = 1;
		handler.sendMessage(m);
	}

}
