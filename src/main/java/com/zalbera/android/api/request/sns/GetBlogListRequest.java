/*
 * Requests one page of user activity entries from the "sns/GetUserActivityAction.do" method and
 * delivers the parsed result to an IViewCallBack. The constructor stores the paging and position
 * values, createBody writes them into an XML document, and onReceiveData parses the reply with a
 * BlogInfoListHandler kept in a field. Results are posted to a Handler created with its
 * no-argument constructor while the request is built, so the callback runs on that thread's
 * Looper. A success carries the count and the blog list. Network errors, timeouts, connection
 * errors and unsuccessful result codes go through sendMessageHandler with a localized message.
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
 * The Class GetBlogListRequest.
 *
 */
public class GetBlogListRequest extends  SNSBaseRequest{
	
	/** The Constant TAG. */
	private static final String TAG = "GetBlogListRequest";
	
	/** The callback. */
	private IViewCallBack callBack;
	/**
	 * onReceiveData fills this and handleMessage reads it later, so it must be set before message
	 * 0 is handled. Each response gets a new parser.
	 */
	private BlogInfoListHandler xmlhandler;
	private int cpage;
	private int pageSize;
	private String direction;
	private String timeStamp;

	/**
	 * Instantiates a new gets the blog list request.
	 *
	 * @param context the context
	 * @param callBack the callback
	 */
	public GetBlogListRequest(final Context context,final IViewCallBack callBack,int cpage, int pageSize,String timeStamp,String direction){
		TW.log(TAG, "GetBlogList start");
		this.context = context;
		this.callBack = callBack;
		this.method = "sns/GetUserActivityAction.do";
		this.cpage = cpage;
		this.pageSize = pageSize;
		this.direction = direction;
		this.timeStamp = timeStamp;
	}
	@Override
	public void onError(int errorCode, String errorMsg) {
		TW.log(TAG, "onError");
		// The caller's errorCode and errorMsg are dropped. The callback receives code 0 and the
		// localized network-error text, as it does from onTimeOut and onConnError.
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
		// Returns true for every HTTP status code and only logs it.
		return true;
	}
	@Override
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}
	@Override
	public byte[] createBody() {
    	StringBuffer sessionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    	// With pageSize 10, cpage 2, timeStamp "t" and direction "d", the XML header is followed
    	// by
    	// <GetUserActivityActionReq><pageSize>10</pageSize><cpage>2</cpage><timeStamp>t</timeStamp><direction>d</direction></GetUserActivityActionReq>.
    	sessionBuffer.append("")
    	.append("<GetUserActivityActionReq>")
    	.append("<pageSize>").append(pageSize).append("</pageSize>")
    	.append("<cpage>").append(cpage).append("</cpage>")
    	.append("<timeStamp>").append(escapeXml(timeStamp)).append("</timeStamp>")
    	.append("<direction>").append(escapeXml(direction)).append("</direction>")
    	.append("</GetUserActivityActionReq>");
		return sessionBuffer.toString().getBytes();
	}

	/** Escapes XML special characters; null stays null. */
	protected static String escapeXml(String value) {
		// Returning null lets StringBuffer.append write the literal text "null" into the element.
		// A non-null value such as "a<b" comes back as "a&lt;b".
		if (value == null) {
			return null;
		}
		// & must be replaced first. Otherwise the & in entities added by later steps is escaped
		// again, turning "<" into "&amp;lt;".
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
		// Any result code other than ResponseCode.SUCCESS is reported as ResponseCode.SERVER_ERROR
		// with the localized server-error text, and the parsed list is not delivered.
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
            	Object[] obj = new Object[2];
            	// The callback depends on slot order: index 0 holds the total count and index 1
            	// the parsed blog list.
            	obj[0] = xmlhandler.count;
            	obj[1] = xmlhandler.blogList;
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
    	// The first argument travels in arg1 and becomes the error code given to
    	// loadDataErrorCallback. what is always 1, so handleMessage takes the error branch.
    	// Network failures pass 0 and unsuccessful replies pass ResponseCode.SERVER_ERROR.
    	msg.arg1 = what;
    	msg.obj = erroMsg;
    	msg.what = 1;
        handler.sendMessage(msg);
    }
}
