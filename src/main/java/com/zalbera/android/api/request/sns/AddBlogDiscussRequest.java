/*
 * Posts a comment on a blog entry to sns/AddBlogDiscussAction.do as XML built from the blog id,
 * the escaped comment text and the referenced user id. AddBlogDiscussHandler parses the reply. Its
 * result code and every transport failure become Handler messages, 0 for success and 1 for
 * failure. These end in IViewCallBack.loadDataCallBack with the result code, or in
 * loadDataErrorCallback with the code and the message.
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
import com.zalbera.android.api.xmlhandler.sns.AddBlogDiscussHandler;

/**
 * 评论
 *
 */
public class AddBlogDiscussRequest extends SNSBaseRequest{

	private static final String TAG = "AddBlogDiscussRequest";
	
	private IViewCallBack callBack;
	private int blogId;//日志id
	private String discussBlogContent;//要评论的内容
	private String refUserId;//引用用户id

	
	private AddBlogDiscussHandler xmlhandler;

	/**
	 * c'tor
	 * 
	 * @param context
	 *            Application Context
	 * @param callBack
	 *            回调
	 */
	public AddBlogDiscussRequest(Context context, IViewCallBack callBack,
			String discussBlogContent, int blogId, String refUserId) {
		TW.log(TAG, "AddBlogDiscussRequest start");
		this.context = context;
		this.callBack = callBack;
		this.method = "sns/AddBlogDiscussAction.do";
		this.discussBlogContent = discussBlogContent;
		this.blogId = blogId;
		this.refUserId = refUserId;
	}

	@Override
	public void onError(int errorCode,String errorMsg) {
		// Timeouts, connection errors and other errors all reach the view through the same what-1
		// message and differ only by code and message.
		TW.log(TAG, "onError");
		sendMessageHandler(errorCode,errorMsg);
	}

	/**
	 * 超时
	 */
	@Override
	public void onTimeOut(int errorCode,String errorMsg) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(errorCode,errorMsg);
	}

	@Override
	public void onConnError(int errorCode,String errorMsg) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(errorCode,errorMsg);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		// Returning true reports the code as handled; in PostRequestTask a response-code listener
		// that returns true skips the task's default handling.
		TW.log(TAG, "handleResponseCode");
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}

	/**
	 * 创建发送的xml
	 */
	@Override
	public byte[] createBody() {
		StringBuffer sesstionBuffer = new StringBuffer();
		// A blogId of 0 gives an empty element and any other value gives its number, so 0 yields
		// <blogId></blogId> and 42 yields <blogId>42</blogId>. escapeXml returns null for null,
		// and StringBuffer writes a null content or refUserId as the text null.
		sesstionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("")
				.append("<AddBlogDiscussActionReq>")
				
				.append("<blogId>").append(blogId==0?"":blogId).append("</blogId>")				
				.append("<content>").append(escapeXml(discussBlogContent)).append("</content>")
				.append("<refUserId>").append(refUserId).append("</refUserId>")
				
				.append("</AddBlogDiscussActionReq>");
		// getBytes uses the platform default charset, which is UTF-8 on Android and matches the
		// declared encoding.
		return sesstionBuffer.toString().getBytes();
	}

	/**
	 * 转义xml特殊字符, null原样返回
	 */
	protected static String escapeXml(String text) {
		// Null passes through unchanged. "&" is replaced first so the ampersands added for "&lt;"
		// and "&gt;" are not escaped again, e.g. "a<b&c" becomes "a&lt;b&amp;c".
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	/**
	 * 通过接口获取返回的xml数据 
	 */
	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG,"receiveData"+ new String(data));
		// A new parser is made for each reply and kept in the field, because the Handler reads
		// resultCode from it after the message is delivered.
		xmlhandler = new AddBlogDiscussHandler();
		XMLReader xmlReader = new XMLReader(xmlhandler);
		xmlReader.readXML(data);
		
		//根据服务端提供的resultCode状态标示进行判断
		//如果resultCode为成功200执行本方法
		TW.log("Other1","resultCode =" + xmlhandler.resultCode);
		if(ResponseCode.SUCCESS == xmlhandler.resultCode){
			handler.sendEmptyMessage(0);
		//如果resultCode为失败执行本action
		}else{
			sendMessageHandler(xmlhandler.resultCode,xmlhandler.resultMsg);
		}
	}
	
	/**
	 *服务器返回的失败，异常以及超时消息 
	 */
	public void sendMessageHandler(int errorCode,String errorMsg){
		// what 1 marks failure; arg1 and obj carry the code and the message to the Handler.
		Message msg = new Message();
		msg.arg1 = errorCode;
		msg.obj = errorMsg;
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
	/**
	 * 判断返回状态并回调
	 */
	private final Handler handler = new Handler()
	{
		// The no-argument Handler binds to the Looper of the thread that built this request, so
		// the callbacks run on that thread; building it on a thread without a Looper throws.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			
			case 0:
				// Success passes only the server result code, as a one-element array.
				Object[] successData = {xmlhandler.resultCode};
				callBack.loadDataCallBack(successData);
				break;
			case 1:
				int errorMsgId = msg.arg1;
				String errorMsg = (String)msg.obj;
				// Errors use the two-argument callback and pass no data array.
				callBack.loadDataErrorCallback(errorMsgId, errorMsg);
				break;
			default:
				break;
			}
		}
	};

}
