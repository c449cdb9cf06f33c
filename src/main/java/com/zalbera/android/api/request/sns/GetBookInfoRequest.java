/*
 * Asks the server for one book's details by id and passes the parsed result to an IViewCallBack.
 * createBody builds the XML request from infoId. onReceiveData parses the reply into a
 * BookInfoHandler and posts message 0 or 1 to the handler field, whose handleMessage then calls
 * loadDataCallBack or loadDataErrorCallback. The xmlhandler field links the two steps: it must be
 * assigned before message 0 is posted, because handleMessage reads contentInfo from it. Network
 * errors and server failures both reach the view as a code plus localized text, never as the
 * server's own message.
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
import com.zalbera.android.api.xmlhandler.sns.BookInfoHandler;
import com.zalbera.read.R;

public class GetBookInfoRequest extends SNSBaseRequest{
	
	private IViewCallBack callBack;
	
	private BookInfoHandler xmlhandler;
	
	private static final String TAG = "GetBookInfoRequest";
	
	private int infoId;
	
	
	public GetBookInfoRequest(Context context,IViewCallBack callBack, int infoId) {
		this.context = context;
		this.callBack = callBack;
		this.infoId = infoId;
		this.method = "/books/GetBookInfoAction.do";
	}

	@Override
	public byte[] createBody() {
		// For infoId 42 the body is the XML declaration followed by
		// <GetBookInfoActionReq><infoId>42</infoId></GetBookInfoActionReq>.
		StringBuffer sesstionBuffer = new StringBuffer(
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		
		sesstionBuffer.append("").append("<GetBookInfoActionReq>")
		.append("<infoId>").append(infoId).append("</infoId>")
		.append("</GetBookInfoActionReq>");
		return sesstionBuffer.toString().getBytes();
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log("onReceiveData", new String(data));
		xmlhandler = new BookInfoHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		// Any result code other than SUCCESS is reported as SERVER_ERROR with the fixed
		// server-error string, so the parsed server message is dropped.
		if(ResponseCode.SUCCESS == xmlhandler.resultCode){
			handler.sendEmptyMessage(0);
		}else{
			sendMessageHandler(ResponseCode.SERVER_ERROR, context
					.getResources().getString(R.string.sns_rsp_server_error));
		}
	}		
	public void sendMessageHandler(int resultCode,String msg){
		Message m = new Message();
		m.arg1 = resultCode;
		m.obj = msg;
		m.what = 1;
		handler.sendMessage(m);
	}
	@Override
	public void onError(int errorCode, String errorMsg) {
		TW.log(TAG, "onError");
		// Code 0 and the network-error string replace errorCode and errorMsg; onTimeOut and
		// onConnError report the same way, so the view cannot tell the three cases apart.
		sendMessageHandler(0, context
				.getResources().getString(R.string.sns_rsp_network_error));
	}
	@Override
	public void onTimeOut(int errorCode, String errorMsg) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0, context
				.getResources().getString(R.string.sns_rsp_network_error));
		
	}

	@Override
	public void onConnError(int errorCode, String errorMsg) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(0, context
				.getResources().getString(R.string.sns_rsp_network_error));

	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask,
			int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}
	
	// what 0 = success, 1 = failure (code in arg1, message in obj)
	private final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Object[] data = new Object[] { xmlhandler.contentInfo };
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
	
	@Override
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}
		
	
	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

}
