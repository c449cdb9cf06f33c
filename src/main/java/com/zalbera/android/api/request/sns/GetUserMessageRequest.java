/*
 * Fetches one page of the user's notices from users/GetNoticeListAction.do and reports the total
 * count, the page's messages and the unread count to an IViewCallBack. The page size and the page
 * number are fixed when the request is constructed and written into the XML body by createBody.
 * The response is parsed into a GetUserMessageHandler, and the private Handler, which is bound to
 * the constructing thread's Looper, then delivers either the data or an error. Network failures
 * and server-side failures are reported with different error types.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.HashProcess;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.xmlhandler.sns.GetUserMessageHandler;
import com.zalbera.read.R;

public class GetUserMessageRequest extends SNSBaseRequest{
	private static final String TAG = "GetUserMessageRequest";
	private GetUserMessageHandler xmlhandler;
    private IViewCallBack callBack;
    /**
     * Number of notices per page, sent as pageSize.
     */
    private int pageSize;
    /**
     * Page number, sent as cpage.
     */
    private int cpage;
    
    public GetUserMessageRequest(Context context, IViewCallBack callBack,
			int pageSize, int cpage) {
		super();
		this.context = context;
    	this.callBack = callBack;
    	this.pageSize = pageSize;
    	this.cpage = cpage;
    	this.method = "users/GetNoticeListAction.do";
    	this.grade = 1;
	}

    @Override
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}

	@Override
	public byte[] createBody() {
        // Example: pageSize 20 and cpage 1 produce the header line followed by
        // <GetNoticeListActionReq><pageSize>20</pageSize><cpage>1</cpage></GetNoticeListActionReq>.
        StringBuffer sesstionBuffer = new StringBuffer(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        HashProcess.getPwdHashInfo("123456");
        sesstionBuffer.append("");
        sesstionBuffer.append("<GetNoticeListActionReq>");
        // Both values are ints, so no escaping is needed.
        sesstionBuffer.append("<pageSize>").append(pageSize).append("</pageSize>");
        sesstionBuffer.append("<cpage>").append(cpage).append("</cpage>");
        
        sesstionBuffer.append("</GetNoticeListActionReq>");
        // getBytes() uses the platform default charset, while the header declares UTF-8.
        return sesstionBuffer.toString().getBytes();
	}

    private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success delivers three elements in fixed order: count, the message list, then
			// unreadAmount; the view has to read them by these indexes.
			case 0:
				Object[] data = new Object[3];
				data[0] = xmlhandler.count;
				data[1] = xmlhandler.mUserMessageList;
				data[2] = xmlhandler.unreadAmount;
				callBack.loadDataCallBack(data);
				break;
			// Error delivery: arg1 is the type and obj is the text.
			case 1:
				int errorType = msg.arg1;
				String msg_str = (String) msg.obj;
				callBack.loadDataErrorCallback(errorType, msg_str);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onReceiveData(byte[] data) {
		TW.log("onReceiveData", new String(data));

        xmlhandler = new GetUserMessageHandler();
		
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);

		// Only SUCCESS posts the data; any other code becomes SERVER_ERROR with a localized
		// message.
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessageHandler(ResponseCode.SERVER_ERROR,context.getResources().getString(R.string.sns_rsp_server_error));
		}
		
		TW.log(TAG, "GetMyFanRequest, already get the http response");
	}

	
	/**
	 * Wraps the error type and text in a what=1 message for the Handler.
	 */
	public void sendMessageHandler(int msgType, String msgStr) {
		Message m = new Message();
		m.arg1 = msgType;
		m.obj = msgStr;
		m.what = 1;
		handler.sendMessage(m);
	}

	


	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		TW.log(TAG, "setTaskHandle");
		super.setTaskHandle(taskHandle);
	}
	@Override
	public void onError(int status, String errorMSG) {

		TW.log(TAG, "onError");

		// Error type 0 marks a network-side failure, and the incoming status and errorMSG are
		// replaced by a localized string.
		sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));

	}

	/**
	 * 网络访问超时
	 */
	@Override
	public void onTimeOut(int status, String errorMSG) {

		TW.log(TAG, "onTimeOut");

		sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));

	}

	/**
	 * 网络连接错误
	 */
	@Override
	public void onConnError(int status, String errorMSG) {

		TW.log(TAG, "onConnError");

		sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));

	}


	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		// Treats every response code as acceptable.
		return true;
	}

}
