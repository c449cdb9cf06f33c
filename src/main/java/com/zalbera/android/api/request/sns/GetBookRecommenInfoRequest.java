/*
 * Requests the promotions for a publisher and delivers their count and list to an IViewCallBack.
 * createBody wraps publisherId in a GetRefinedPromotionActionReq document. onReceiveData parses
 * the reply with a GetBookRecommenInfoHandler stored in xmlhandler and then posts message 0 or 1
 * to the handler field. On success, handleMessage reads count and mPromotionInfoList from
 * xmlhandler, so xmlhandler must be assigned before the message is posted. Transport errors become
 * code 0 with a localized network-error text, and server failures become SERVER_ERROR with a
 * server-error text.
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
import com.zalbera.android.api.xmlhandler.sns.GetBookRecommenInfoHandler;
import com.zalbera.read.R;

public class GetBookRecommenInfoRequest extends SNSBaseRequest 
{
	private IViewCallBack callBack;
	
	private GetBookRecommenInfoHandler xmlhandler;
	
	private static final String TAG = "getBookRecommenInfoRequest";
	/**
	 * Appended to the body as text; StringBuffer.append writes a null value as the four characters
	 * null.
	 */
	String publisherId;
	
	public GetBookRecommenInfoRequest(Context context,IViewCallBack callBack,String publisherId)
	{
		this.context = context;
		this.callBack = callBack;
		this.publisherId=publisherId;
		this.method = "promotion/GetRefinedPromotionAction.do";
	}
	
	@Override
	public IHttpTask createHttpTask() 
	{
		return super.createHttpTask();
	}
	@Override
	public byte[] createBody() 
	{
		// For publisherId "12" the body is the XML declaration followed by
		// <GetRefinedPromotionActionReq><publisherId>12</publisherId></GetRefinedPromotionActionReq>.
		StringBuffer sesstionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sesstionBuffer.append("").append("<GetRefinedPromotionActionReq>").append("<publisherId>")
		.append(publisherId).append("</publisherId>")
		.append("</GetRefinedPromotionActionReq>");
		return sesstionBuffer.toString().getBytes();
	}
	
	@Override
	public void onReceiveData(byte[] data) 
	{

		TW.log("onReceiveData", new String(data));
		xmlhandler = new GetBookRecommenInfoHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		// Only SUCCESS leads to message 0; every other parsed code is replaced by SERVER_ERROR and
		// the fixed server-error string.
		if(ResponseCode.SUCCESS == xmlhandler.resultCode)
		{		
			handler.sendEmptyMessage(0);
		}
		else
		{
			sendMessageHandler(ResponseCode.SERVER_ERROR, context.getResources().getString(
					R.string.sns_rsp_server_error));
		}
		// Runs after either branch, because both branches only post a message and return at once.
		TW.log("GetRecommendedBooksRequest",
				"GetRecommendedBooksRequest, already get the http response");
	}

	public void sendMessageHandler(int resultCode,String msg){
		Message m = new Message();
		m.arg1 = resultCode;
		m.obj = msg;
		m.what = 1;
		handler.sendMessage(m);
	}

	// what 0 = success, 1 = failure (code in arg1, message in obj)
	private final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
			case 0:
				// Element 0 is the count and element 1 is the promotion list.
				Object[] data = new Object[] {
						xmlhandler.count , xmlhandler.mPromotionInfoList
				};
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
	public void setTaskHandle(TaskHandle taskHandle) {
		TW.log("GetUserIntegratedInfoRequest", "setTaskHandle");
		super.setTaskHandle(taskHandle);
	}
	
	@Override
	public void onError(int errorCode, String errorMsg) {
		TW.log(TAG, "onError");
		// Ignores errorCode and errorMsg; onTimeOut and onConnError send the same code 0 and
		// network-error text.
		sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
	}
	@Override
	public void onTimeOut(int errorCode, String errorMsg) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int errorCode, String errorMsg) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));

	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask,
			int responseCode) {
		TW.log("GetUserIntegratedInfoRequest", "handleResponseCode");
		return true;
	}	
	
	
}
