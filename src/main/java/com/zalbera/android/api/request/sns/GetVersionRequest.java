/*
 * Checks for a client update at client/CheckUpdateAction.do by sending the installed version code
 * and the channel code, then passes the parsed version info to an IViewCallBack. Unlike the other
 * SNS requests, its failures carry the real status and message: the server's resultCode and
 * resultMsg on a failed parse, or the status and errorMSG from the network hooks. Results go
 * through a Handler bound to the constructing thread's Looper, so the callback runs on that
 * thread.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.xmlhandler.sns.VersionHandler;

public class GetVersionRequest extends SNSBaseRequest{

    private IViewCallBack callBack;
    
    private VersionHandler xmlhandler;
    
    /**
     * Installed version code, sent as clientVersionCode.
     */
    private int clientVersionCode;
    /**
     * Read once in the constructor, so the body always carries the channel known at construction
     * time.
     */
    private String channel;

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Object[] data = new Object[1];
				// Success delivers a single element, the parsed version info.
				data[0] = xmlhandler.mVersionInfo;
				callBack.loadDataCallBack(data);
				break;
			case 1:
				// Failures arrive here with the original status or resultCode as arg1.
				int errorType = msg.arg1;
				String msg_str = (String) msg.obj;
				callBack.loadDataErrorCallback(errorType, msg_str);
				break;
			default:
				break;
			}
		}
	};
	
	public GetVersionRequest(Context context, IViewCallBack callBack,int clientVersionCode) {
		this.context = context;
    	this.callBack = callBack;
    	this.clientVersionCode = clientVersionCode;
    	channel = Util.getChannelCode(context); 
    	this.method = "client/CheckUpdateAction.do";
	}

	@Override
	public byte[] createBody() {
        StringBuffer sesstionBuffer = new StringBuffer(
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
// Example: version code 12 gives
// <CheckUpdateActionReq><clientVersionCode>12</clientVersionCode><channel>…</channel></CheckUpdateActionReq>;
// the channel text is inserted as is, without escaping.
sesstionBuffer.append("");
sesstionBuffer.append("<CheckUpdateActionReq>");
sesstionBuffer.append("<clientVersionCode>").append(clientVersionCode).append("</clientVersionCode>");
sesstionBuffer.append("<channel>").append(channel).append("</channel>");
sesstionBuffer.append("</CheckUpdateActionReq>");
return sesstionBuffer.toString().getBytes();
	}


	@Override
	public void onReceiveData(byte[] data) {
		TW.log("onReceiveData", new String(data));
		
		// An empty body is reported as an error carrying the handler's default resultCode and
		// resultMsg.
		if (data != null && data.length > 0) {
			xmlhandler = new VersionHandler();
			
			XMLReader reader = new XMLReader(xmlhandler);
			reader.readXML(data);
			
			if (xmlhandler.resultCode == ResponseCode.SUCCESS) {
				handler.sendEmptyMessage(0);
			} else {
				// Unlike the other SNS requests, the server's own code and message are forwarded
				// unchanged.
				sendMessageHandler(xmlhandler.resultCode,xmlhandler.resultMsg);
			}
		} else {
			// A fresh handler that has parsed nothing supplies the default code and message.
			VersionHandler emptyHandler = new VersionHandler();
			sendMessageHandler(emptyHandler.resultCode,emptyHandler.resultMsg);
		}
	}

	/**
	 * Posts what=1 so the Handler takes the error branch.
	 */
	public void sendMessageHandler(int msgType, String msgStr) {
		Message m = new Message();
		m.arg1 = msgType;
		m.obj = msgStr;
		m.what = 1;
		handler.sendMessage(m);
	}
	
	public void setTaskHandle(TaskHandle taskHandle) {
		TW.log("GetUserIntegratedInfoRequest", "setTaskHandle");
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onError(int status, String errorMSG) {

		TW.log("GetUserIntegratedInfoRequest", "onError");

		// Passes the network status and message straight through to the view.
		sendMessageHandler(status,errorMSG);

	}

	/**
	 * 网络访问超时
	 */
	@Override
	public void onTimeOut(int status, String errorMSG) {

		TW.log("GetUserIntegratedInfoRequest", "onTimeOut");
		
		sendMessageHandler(status,errorMSG);

	}

	/**
	 * 网络连接错误
	 */
	@Override
	public void onConnError(int status, String errorMSG) {

		TW.log("GetUserIntegratedInfoRequest", "onConnError");

		sendMessageHandler(status,errorMSG);

	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log("GetUserIntegratedInfoRequest", "handleResponseCode");
		// Returns true for every response code.
		return true;
	}

}
