/*
 * Searches activity entries by label for one page and passes the count and entries to the view.
 * The constructor stores paging, keyword, direction and timeStamp. createBody writes them into an
 * XML request, and onReceiveData parses the reply with BlogInfoListHandler. Results go through a
 * Handler bound to the constructing thread. Success yields {count, blogList}. Every failure,
 * whether network or a non-success result, reaches the view as code 0 with the network-error
 * string.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.xmlhandler.sns.BlogInfoListHandler;
import com.zalbera.read.R;

public class GetSearchWordsSnsListRequest extends SNSBaseRequest {
	
	private int cpage;
	private int pageSize;
	private String keyword;
	/**
	 * Copied into the body verbatim. Unlike keyword, it is not passed through escapeXml.
	 */
	private String direction;
	/**
	 * Copied into the body verbatim, next to direction.
	 */
	private String timeStamp;
	private BlogInfoListHandler xmlhandler;
	private IViewCallBack callBack;
	private static final String TAG = "GetSearchWordsSnsListRequest";

	
	/**
	 * Bound to the Looper of the thread running the constructor. Only what 0 and what 1 are
	 * handled; any other value falls through the switch and is ignored.
	 */
	private final Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					
					// Two elements: index 0 is the total count and index 1 is the parsed blog
					// list. The keyword is not echoed back.
					Object []obj=new Object[]{xmlhandler.count,xmlhandler.blogList};
					
					callBack.loadDataCallBack(obj);
					
					break;
				
				case 1:
					int errorCode = msg.arg1;
					String error = (String) msg.obj;
					callBack.loadDataErrorCallback(errorCode, error);
					break;
			}
		}
	};
	
	
	public GetSearchWordsSnsListRequest(Context context,IViewCallBack callBack,int cpage,int pageSize,String keyword,String direction,String timeStamp){
		this.context=context;
		this.callBack=callBack;
		this.cpage=cpage;
		this.pageSize=pageSize;
		this.keyword=keyword;
		this.direction=direction;
		this.timeStamp=timeStamp;
		this.method = "sns/SearchActivityByLabelAction.do";
	}
	
	@Override
	public void onError(int networkType, String errorMsg) {
		TW.log(TAG, "onError");
		// The transport's networkType and errorMsg are dropped in favour of code 0 and the local
		// network-error string.
		sendMessage(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}
	
	@Override
	public void onTimeOut(int networkType, String errorMsg) {
		TW.log(TAG, "onTimeOut");
		sendMessage(0, context.getResources().getString(
				R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int networkType, String errorMsg) {
		TW.log(TAG, "onConnError");
		sendMessage(0, context.getResources().getString(
				R.string.sns_rsp_network_error));
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}
	
	/**
	 * Posts what 1, carrying the code in arg1 and the text in obj.
	 */
	public void sendMessage(int sendMsgCallBack, String msg) {
		Message mes = new Message();
		mes.arg1 = sendMsgCallBack;
		mes.obj = msg;
		mes.what = 1;
		handler.sendMessage(mes);
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		// With cpage 1, pageSize 10, keyword "k", direction "d" and timeStamp "t", this builds
		// <SearchActivityByLabelActionReq><cpage>1</cpage><pageSize>10</pageSize><labelName>k</labelName><direction>d</direction><timeStamp>t</timeStamp></SearchActivityByLabelActionReq>.
		sessionBuffer
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("").append("<")
				.append("SearchActivityByLabelActionReq")
				.append(">")
				.append("<").append("cpage").append(">").append(cpage).append("</")
				.append("cpage").append(">").append("<")
				.append("pageSize")
				.append(">").append(pageSize).append("</").append(
						"pageSize").append(">").append("<")
				.append("labelName").append(">").append(escapeXml(keyword)).append("</")
				.append("labelName").append(">")
				.append("<").append("direction").append(">").append(direction).append("</")
				.append("direction").append(">")
				.append("<").append("timeStamp").append(">").append(timeStamp).append("</")
				.append("timeStamp").append(">").append("</").append(
						"SearchActivityByLabelActionReq").append(">");
	
		return sessionBuffer.toString().getBytes();
	}


	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "onReceiveData" + new String(data));
		xmlhandler = new BlogInfoListHandler();

		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);

		// xmlhandler is set before posting, so the success branch reads the list parsed from this
		// reply.
		if (xmlhandler.resultCode == ResponseCode.SUCCESS) {
			handler.sendEmptyMessage(0);

		} else {
			// A server-side failure is reported with the same code 0 and network-error string as a
			// transport failure.
			sendMessage(0, context.getResources().getString(
					R.string.sns_rsp_network_error));
		}
		}

	
	
}
