/*
 * Requests the details of one book from "books/GetBookDetailAction.do" and passes them to an
 * IViewCallBack. createBody writes the numeric book id into an XML body, and onReceiveData parses
 * the reply into a BookDetailHandler field. A Handler built on the constructing thread's Looper
 * then invokes the callback on that thread. A success delivers a single content info object.
 * Network errors, timeouts, connection errors and unsuccessful result codes arrive as error
 * callbacks through sendMessageHandler.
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
import com.zalbera.android.api.xmlhandler.sns.BookDetailHandler;
import com.zalbera.read.R;

/**
 * The Class GetBookDetailRequest.
 *
 */
public class GetBookDetailRequest extends  SNSBaseRequest{
	
	/** The Constant TAG. */
	private static final String TAG = "GetBookDetailRequest";
	
	/** The callback. */
	private IViewCallBack callBack;
	private BookDetailHandler xmlhandler;
	/**
	 * Held as an int, so createBody writes it as plain digits without escaping.
	 */
	private int bookId;
	
	/**
	 * Instantiates a new gets the book detail request.
	 *
	 * @param context the context
	 * @param callBack the callback
	 */
	public GetBookDetailRequest(final Context context,final IViewCallBack callBack,int bookId){
		TW.log(TAG, "GetBookDetailRequest start");
		this.context = context;
		this.callBack = callBack;
		this.bookId = bookId;
		this.method = "books/GetBookDetailAction.do";
	}
	@Override
	public void onError(int errorCode, String errorMsg) {
		TW.log(TAG, "onError");
		// Discards the incoming code and message; the callback sees code 0 and the localized
		// network-error text.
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
		// Returns true for any status code.
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		TW.log(TAG, "createHttpTask");
		return super.createHttpTask();
	}
	@Override
	public byte[] createBody() {
    	StringBuffer sessionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    	// For bookId 42 the XML header is followed by
    	// <GetBookDetailActionReq><bookId>42</bookId></GetBookDetailActionReq>.
    	sessionBuffer.append("")
    	.append("<GetBookDetailActionReq>")
    	.append("<bookId>").append(bookId).append("</bookId>")
    	.append("</GetBookDetailActionReq>");
		return sessionBuffer.toString().getBytes();
	}
	@Override
	public void setTaskHandle(TaskHandle handle) {
		super.setTaskHandle(handle);
	}
	@Override
	public void onReceiveData(byte[] data) {
    	TW.log(TAG, "receiveData"+new String(data));
		xmlhandler = new BookDetailHandler();
		XMLReader xmlreader = new XMLReader(xmlhandler);
		xmlreader.readXML(data);
		// Any result code other than ResponseCode.SUCCESS becomes ResponseCode.SERVER_ERROR with
		// the server-error string.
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
            // Message codes other than 0 and 1 fall through the switch and are ignored.
            switch (msg.what) {
            case 0:
            Object[] obj = new Object[1];
		    // Index 0 of the one-slot array holds the parsed content info object.
		    obj[0] = xmlhandler.contentInfo;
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
    	msg.arg1 = what;
    	msg.obj = erroMsg;
    	// what is always 1, so handleMessage reports an error. The first argument travels in arg1
    	// as the error code.
    	msg.what = 1;
        handler.sendMessage(msg);
    }
}
