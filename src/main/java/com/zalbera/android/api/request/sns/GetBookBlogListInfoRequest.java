/*
 * Requests one page of activity entries for a single book from "sns/GetActivityByBookAction.do"
 * and hands the parsed result to an IViewCallBack. The constructor stores the paging values,
 * position values and book id, and createBody turns them into an XML document. onReceiveData
 * parses the reply into a BlogInfoListHandler field, which the Handler reads later. The Handler is
 * created with its no-argument constructor during construction, so callbacks run on the Looper of
 * the building thread. A success delivers the count, the blog list and the book information.
 * Network errors, timeouts, connection errors and unsuccessful result codes go through
 * sendMessageHandler.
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

/**
 * The Class GetBookBlogListInfoRequest.
 *
 */
public class GetBookBlogListInfoRequest extends  SNSBaseRequest{
	
	/** The Constant TAG. */
	private static final String TAG = "AddBlogDiscussRequest";
	
	/** The callback. */
	private IViewCallBack callBack;
	/**
	 * Assigned in onReceiveData before message 0 is posted. handleMessage reads count, blogList
	 * and bookInfo from it, so it stays null until a response has arrived.
	 */
	private BlogInfoListHandler xmlhandler;
	private int cpage;
	private int pageSize;
	private String timeStamp;
	private String direction;
	private String bookId;
	/**
	 * Instantiates a new gets the book blog list info request.
	 *
	 * @param context the context
	 * @param callBack the callback
	 */
	public GetBookBlogListInfoRequest(final Context context,final IViewCallBack callBack,int cpage, int pageSize
			,String timeStamp,String direction,String bookId){
		TW.log(TAG, "AddBlogDiscussRequest start");
		this.context = context;
		this.callBack = callBack;
		this.method = "sns/GetActivityByBookAction.do";
		this.cpage = cpage;
		this.pageSize = pageSize;
		this.timeStamp = timeStamp;
		this.direction = direction;
		// The book id is kept as a String and is only escaped in createBody, never parsed, so any
		// text is sent as given.
		this.bookId = bookId;
	}
	@Override
	public void onError(int errorCode, String errorMsg) {
		TW.log(TAG, "onError");
		// The incoming errorCode and errorMsg are not forwarded. The view receives code 0 with the
		// network-error string, just as from onTimeOut and onConnError.
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}
	@Override
	public void onTimeOut(int errorCode, String errorMsg) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}
	@Override
	public void onConnError(int errorCode, String errorMsg) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}
	@Override
	public boolean handleResponseCode(IHttpTask task, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		// Every status code yields true; the method only logs.
		return true;
	}
	@Override
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}
	@Override
	public byte[] createBody() {
    	StringBuffer sessionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    	// Elements are written in the order pageSize, cpage, timeStamp, direction, bookId. With
    	// bookId "7&8" the last element becomes <bookId>7&amp;8</bookId>. A null bookId is
    	// appended as the text "null".
    	sessionBuffer.append("")
    	.append("<GetActivityByBookActionReq>")
    	.append("<pageSize>").append(pageSize).append("</pageSize>")
    	.append("<cpage>").append(cpage).append("</cpage>")
    	.append("<timeStamp>").append(escapeXml(timeStamp)).append("</timeStamp>")
    	.append("<direction>").append(escapeXml(direction)).append("</direction>")
    	.append("<bookId>").append(escapeXml(bookId)).append("</bookId>")
    	.append("</GetActivityByBookActionReq>");
		return sessionBuffer.toString().getBytes();
	}

	/** Escapes XML special characters; null stays null. */
	protected static String escapeXml(String value) {
		// Null is returned unchanged rather than turned into an empty string.
		if (value == null) {
			return null;
		}
		// The & replacement must come first, or entities produced by later replacements get
		// double-escaped, e.g. "<" becoming "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	@Override
	public void setTaskHandle(TaskHandle handle) {
		super.setTaskHandle(handle);
	}
	@Override
	public void onReceiveData(byte[] data) {
    	TW.log(TAG, "receiveData"+new String(data));
		xmlhandler = new BlogInfoListHandler();
		XMLReader xmlreader = new XMLReader(xmlhandler);
		xmlreader.readXML(data);
		TW.log("Other1", "resultCode ="+xmlhandler.resultCode);
		// A result code other than ResponseCode.SUCCESS turns into ResponseCode.SERVER_ERROR with
		// the server-error text, and the parsed data in xmlhandler is then not delivered.
		if(ResponseCode.SUCCESS == xmlhandler.resultCode){
			handler.sendEmptyMessage(0);
		}else {
			sendMessageHandler(ResponseCode.SERVER_ERROR, context.getResources().getString(R.string.sns_rsp_server_error));
		}
	}
    /** The handler: 0 delivers the data, 1 delivers an error. */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what values 0 and 1 are handled; any other message is ignored.
            switch (msg.what) {
            case 0:
	            // Three slots are delivered and callers depend on this order: 0 holds the count, 1
	            // the blog list and 2 the book information.
	            Object[] obj = new Object[3];
	            obj[0] = xmlhandler.count;
	            obj[1] = xmlhandler.blogList;
	            obj[2] = xmlhandler.bookInfo;
	            callBack.loadDataCallBack(obj);
                break;
            case 1:
            	int errorCode = msg.arg1;
            	String errorMsg = (String) msg.obj;
                callBack.loadDataErrorCallback(errorCode,errorMsg);
                break;
            }
        }
    };
    public void sendMessageHandler(int what, String erroMsg){
    	Message msg = new Message();
    	// The arg1 value becomes the error code passed to loadDataErrorCallback. what is fixed at
    	// 1, so every message sent here lands in the error branch.
    	msg.arg1 = what;
    	msg.obj = erroMsg;
    	msg.what = 1;
        handler.sendMessage(msg);
    }
}
