/*
 * Fetches the category list from "books/GetHotCatalogAction.do" and passes it to an IViewCallBack.
 * The constructor takes no request parameters, so createBody returns null. onReceiveData parses
 * the reply into a CatagoryHandler field and posts to a Handler bound to the Looper of the thread
 * that built the request. A success delivers a one-element array with the category list. Network
 * errors, timeouts, connection errors and unsuccessful result codes deliver an error code and a
 * localized message through sendMessageHandler.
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
import com.zalbera.android.api.xmlhandler.sns.CatagoryHandler;
import com.zalbera.read.R;

/**
 * The Class GetBookCategoryRequest.
 *
 */
public class GetBookCategoryRequest extends  SNSBaseRequest{
	
	/** The Constant TAG. */
	private static final String TAG = "GetBookCategoryRequest";
	
	/** The callback. */
	private IViewCallBack callBack;
	/**
	 * onReceiveData sets this and handleMessage reads it when message 0 arrives. Every response
	 * creates a new parser.
	 */
	private CatagoryHandler xmlhandler;
	
	private int index;
	/**
	 * Instantiates a new gets the book category request.
	 *
	 * @param context the context
	 * @param callBack the callback
	 */
	public GetBookCategoryRequest(final Context context,final IViewCallBack callBack){
		TW.log(TAG, "GetBookCategoryRequest start");
		this.context = context;
		this.callBack = callBack;
		this.method = "books/GetHotCatalogAction.do";
	}
	@Override
	public void onError(int errorCode, String errorMsg) {
		TW.log(TAG, "onError");
		// The reported code is always 0 here, and the network-error string replaces the incoming
		// message.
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
		// Accepts every status code and only logs it.
		return true;
	}
	@Override
	public IHttpTask createHttpTask() {
		TW.log(TAG, "createHttpTask");
		return super.createHttpTask();
	}
	@Override
	public byte[] createBody() {
		// No XML document is built, because the constructor stores no parameters to send.
		return null;
	}
	@Override
	public void setTaskHandle(TaskHandle handle) {
		super.setTaskHandle(handle);
	}
	@Override
	public void onReceiveData(byte[] data) {
    	TW.log(TAG, "receiveData"+new String(data));
		xmlhandler = new CatagoryHandler();
		XMLReader xmlreader = new XMLReader(xmlhandler);
		xmlreader.readXML(data);
		// A result code other than ResponseCode.SUCCESS is reported as ResponseCode.SERVER_ERROR
		// with the server-error text.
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
            switch (msg.what) {
            case 0:
            Object[] obj = new Object[1];
		    // The callback receives a single slot, index 0, which holds the category list.
		    obj[0] = xmlhandler.catagoryList;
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
    	// The first argument ends up in arg1 as the error code. what is fixed at 1 to select the
    	// error branch.
    	msg.what = 1;
        handler.sendMessage(msg);
    }
}
