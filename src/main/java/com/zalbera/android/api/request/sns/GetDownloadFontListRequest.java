/*
 * Fetches the list of downloadable fonts from client/GetFontListAction.do and returns it through
 * an IViewCallBackExtra. The request body is fixed, so only the context and the callback are
 * needed. onReceiveData posts message 0 only when the parsed resultCode equals
 * ResponseCode.SUCCESS. In every other case, and from every network error hook, it posts message 1
 * with a localised error string. The inner Handler then forwards either fontList or the code and
 * text, on the thread that created this request.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBackExtra;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.xmlhandler.sns.GetFontTypeListXmlHandler;
import com.zalbera.read.R;

/**
 * 获取可下载字体列表<br/>
 */
public class GetDownloadFontListRequest extends SNSBaseRequest {

	private static final String TAG = "GetDownloadResourceRequest";
	
	private IViewCallBackExtra callBack;
	
	private IHttpTask httpTask;
	private GetFontTypeListXmlHandler xmlhandler;
	

	public GetDownloadFontListRequest(Context context, IViewCallBackExtra callBack) {
		TW.log(TAG, "GetDownloadFontResourceRequest start");
		this.context = context;
		this.callBack = callBack;
		this.method = "client/GetFontListAction.do";

	}

	
	@Override
	public void onError(int statusCode, String statusText) {
		TW.log(TAG, "onError");
		// statusCode and statusText are dropped, so every network failure reaches the callback as
		// code 0 with the sns_rsp_network_error string, the same as in onTimeOut and onConnError.
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onTimeOut(int statusCode, String statusText) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int statusCode, String statusText) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		// Keeps the task returned by the base class in httpTask before handing it back.
		httpTask = super.createHttpTask();
		return this.httpTask;
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// A pageSize of 10000 on page 1 asks for the whole list in one page.
		sessionBuffer.append("").append("<GetFontListActionReq><pageSize>10000</pageSize><cpage>1</cpage></GetFontListActionReq>");
		return sessionBuffer.toString().getBytes();
	}
	
    @Override
    public void setTaskHandle(TaskHandle th) {
    	
    	super.setTaskHandle(th);
    }

	@Override
	public void onReceiveData(byte[] data) {
		xmlhandler = new GetFontTypeListXmlHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		// Any result code other than success is reported as ResponseCode.SERVER_ERROR with a fixed
		// string, and the server's own resultMsg is not passed on.
		if(ResponseCode.SUCCESS==xmlhandler.resultCode){
		handler.sendEmptyMessage(0);
		}else{
			sendMessageHandler(ResponseCode.SERVER_ERROR, context.getResources().getString(R.string.sns_rsp_server_error));
			}
			
	}

	
	/**
	 * handleWhat goes into arg1 as the error code; what is always 1, which selects the error
	 * branch.
	 */
	public void sendMessageHandler(final int handleWhat, String data){
		Message  message = new Message();
		message.arg1=handleWhat;
		message.obj = data;
		message.what=1;
		handler.sendMessage(message);
	}
	
	private final Handler handler = new Handler() 
	{
		public void handleMessage(final Message msg)
		{
				switch(msg.what){
				case 0:
				  Object[] objs = new Object[]{xmlhandler.fontList};
				   callBack.loadDataCallBack(objs);
					break;
				case 1:
					int errorCode = msg.arg1;
					String errorMsg = (String)msg.obj;
					// No extra object is sent with the error, so the first argument is null.
					callBack.loadDataErrorCallback(null,errorCode, errorMsg);
					
				}
		}
		
	};
	
}
