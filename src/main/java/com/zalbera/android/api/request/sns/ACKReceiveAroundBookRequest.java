/*
 * Acknowledges that a shared item was received by posting XML that carries the DownloadInfo
 * shareId to around/ACKReceiveAroundBookAction.do. ACKReceiveAroundBookHandler parses the reply.
 * Success and each failure path (server result, timeout, connection error, other error) become
 * Handler messages: 0 for success and 1 for failure. The Handler then calls the IViewCallBackExtra
 * with the DownloadInfo and the status callback, and on success first stores the returned
 * shareHistoryId in the DownloadInfo.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBackExtra;
import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.DownloadInfo;
import com.zalbera.android.api.xmlhandler.sns.ACKReceiveAroundBookHandler;

/**
 * 接收分享的数据
 *
 */
public class ACKReceiveAroundBookRequest extends SNSBaseRequest{

	private static final String TAG = "ACKReceiveAroundBookRequest";
	
	private IViewCallBackExtra callBack;
	private DownloadService.DownloadStatusCallback statusCallback;

	
	private ACKReceiveAroundBookHandler xmlhandler;
	/**
	 * The caller's object, not a copy: the success path writes shareHistoryId into it before
	 * passing it back.
	 */
	DownloadInfo downloadInfo;

	/**
	 * c'tor
	 * 
	 * @param context
	 *            Application Context
	 * @param callBack
	 *            回调
	 */
	public ACKReceiveAroundBookRequest(Context context,
									   IViewCallBackExtra callBack,
									   DownloadService.DownloadStatusCallback statusCallback,
									   DownloadInfo downloadInfo) {
		Log.i(TAG, "ACKReceiveAroundBookRequest start");
		this.context = context;
		this.callBack = callBack;
		this.statusCallback = statusCallback;
		this.downloadInfo = downloadInfo;
		this.method = "around/ACKReceiveAroundBookAction.do";
	}

	@Override
	public void onError(int errorCode,String errorMsg) {
		// Timeouts, connection errors and other errors all go through sendMessageHandler, so the
		// view sees each only as a code and a message.
		Log.i(TAG, "onError");
		sendMessageHandler(errorCode,errorMsg);
	}

	/**
	 * 超时
	 */
	@Override
	public void onTimeOut(int errorCode,String errorMsg) {
		Log.i(TAG, "onTimeOut");
		sendMessageHandler(errorCode,errorMsg);
	}

	@Override
	public void onConnError(int errorCode,String errorMsg) {
		Log.i(TAG, "onConnError");
		sendMessageHandler(errorCode,errorMsg);
	}

	/**
	 * Returning true reports the code as handled; in PostRequestTask a response-code listener that
	 * returns true skips the task's default handling.
	 */
	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		Log.i(TAG, "handleResponseCode");
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		Log.i(TAG, "createHttpTask");
		return super.createHttpTask();
	}

	/**
	 * 创建发送的xml
	 */
	@Override
	public byte[] createBody() {
		StringBuffer sesstionBuffer = new StringBuffer();
		sesstionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("")
				.append("<ACKReceiveAroundBookActionReq>")
				.append("<shareId >").append(downloadInfo.shareId).append("</shareId >")
				.append("</ACKReceiveAroundBookActionReq>");
		TW.log("createBody", sesstionBuffer.toString());
		// getBytes uses the platform default charset, which is UTF-8 on Android and matches the
		// declared encoding.
		return sesstionBuffer.toString().getBytes();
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
		Log.i(TAG,"receiveData"+ new String(data));
		// A new parser is made for each reply and kept in the field, so the Handler can still read
		// shareHistoryId after the message arrives.
		xmlhandler = new ACKReceiveAroundBookHandler();
		XMLReader xmlReader = new XMLReader(xmlhandler);
		xmlReader.readXML(data);
		
		//根据服务端提供的resultCode状态标示进行判断
		//如果resultCode为成功200执行本方法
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
		// these callbacks run on that thread; building the request on a thread without a Looper
		// throws.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			
			case 0:
				Object[] successData = new Object[2];
				// xmlhandler holds the parser set in onReceiveData just before message 0 was sent.
				downloadInfo.shareHistoryId = xmlhandler.shareHistoryId;
				successData[0] = downloadInfo;
				successData[1] = statusCallback;
				callBack.loadDataCallBack(successData);
				break;
			case 1:
				int errorMsgId = msg.arg1;
				String errorMsg = (String)msg.obj;
				// Errors pass the same two-element array as success, so the caller can tell which
				// download failed.
				Object[] errorData = new Object[2];
				errorData[0] = downloadInfo;
				errorData[1] = statusCallback;
				callBack.loadDataErrorCallback(errorData, errorMsgId, errorMsg);
				break;
			default:
				break;
			}
		}
	};
}
