/*
 * Sends user feedback text and a contact string to the server as XML, then reports the result to
 * an IViewCallBack. The request layer calls createBody for the body and onReceiveData with the
 * reply, which a FeedBackHandler parses. Outcomes are posted to the inner Handler, which invokes
 * the callback. Every failure path, local or server-side, ends in sendMessageHandler and then
 * loadDataErrorCallback.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.UserRecorder;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.xmlhandler.sns.FeedBackHandler;

public class GetFeedBackRequest extends SNSBaseRequest{
	
	private static final String TAG = "GetFeedBackRequest";
	private IViewCallBack callBack;
	private String mainText;
	private String userPhoneNum;
	/**
	 * Assigned in onReceiveData before the success message is posted, then read by the handler
	 * when that message runs.
	 */
	private FeedBackHandler xmlhandler;
	
	public GetFeedBackRequest(final Context mContext, IViewCallBack callBack,String maintext ,String userphonenum) {
		this.mainText=maintext;
		this.userPhoneNum=userphonenum;
		this.context = mContext;
		this.callBack = callBack;
		method="users/SaveSuggestAction.do";
	}
	
	
	@Override
	public byte[] createBody() {
		// Both user-typed values pass through escapeXml so that characters such as < or & cannot
		// break the XML.
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		
		sessionBuffer
				.append("")
				.append("<SaveSuggestActionReq>")
				.append("<content>")
				.append(escapeXml(mainText))
				.append("</content>")
				.append("<contactWay>")
				.append(escapeXml(userPhoneNum))
				.append("</contactWay>")
				.append("</SaveSuggestActionReq>");
		
		// String.getBytes() uses the platform default charset, which is UTF-8 on Android and
		// matches the declaration written above.
		return sessionBuffer.toString().getBytes();
	}

	// 用户输入的文字要转义后才能放进XML
	protected static String escapeXml(String text) {
		// A null value stays null, so append writes the text "null" into the element. Other text
		// is entity-encoded, so "a<b & c" becomes "a&lt;b &amp; c".
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData"+new String(data));
		xmlhandler = new FeedBackHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {								
			// On a non-success code, the server's own resultCode and resultMsg reach the view
			// unchanged.
			sendMessageHandler(xmlhandler.resultCode,xmlhandler.resultMsg);									
		}
	}
	@Override
	public void setTaskHandle(TaskHandle handle) {
		TW.log("GetRecommendedBooksRequest",  "setTaskHandle");
	}

	@Override
	public void onError(int code, String msg) {
		TW.log("GetRecommendedBooksRequest",  "onError");
		sendMessageHandler(code, msg);
	}

	@Override
	public void onTimeOut(int code, String msg) {
		TW.log("GetRecommendedBooksRequest", "onTimeOut");
		sendMessageHandler(code, msg);
	}

	@Override
	public void onConnError(int code, String msg) {
		TW.log("GetRecommendedBooksRequest",  "onConnError");
		sendMessageHandler(code, msg);
	}
	
	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		// The cookie is stored in the UserRecorder singleton only for HTTP 200 with a Set-Cookie
		// header present; the method returns true in every case.
		String sessionString = connectTask.getHttpResponse("Set-Cookie");
		if (responseCode == 200 && sessionString != null) {
			UserRecorder.getInstance().setCookie(sessionString);
		}
		TW.log("GetRecommendedBooksRequest", "handleResponseCode");
		return true;
	}
	
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that constructs the
	 * request. On success the callback gets a two-slot array: data[0] is the server's resultMsg
	 * and data[1] stays null.
	 */
	private final Handler handler = new Handler() {	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
					Object[] data = new Object[2];		
					data[0] = xmlhandler.resultMsg;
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
	
	public void sendMessageHandler(int code, String msg) {
		Message m = new Message();
		m.arg1 = code;
		m.obj = msg;
		m.what = 1;
		handler.sendMessage(m);
	}

}
