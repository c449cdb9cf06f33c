/*
 * Fetches one page of books that carry a given label from "books/GetBookByLabelNameAction.do" and
 * reports them to an IViewCallBack. The constructor stores the label and paging values, and
 * createBody writes them into an XML document and logs it. onReceiveData parses the reply with a
 * GetBookByLabelNameHandler kept in a field. Outcomes are posted to a Handler built on the
 * constructing thread's Looper, so the callback runs there. A success yields the count and the
 * content list; network errors, timeouts, connection errors and unsuccessful result codes yield an
 * error code and a localized message.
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
import com.zalbera.android.api.xmlhandler.sns.GetBookByLabelNameHandler;
import com.zalbera.read.R;

/**
 * The Class GetBookByLabelNameRequest.
 *
 */
public class GetBookByLabelNameRequest extends  SNSBaseRequest{
	
	/** The Constant TAG. */
	private static final String TAG = "GetBookByLabelNameRequest";
	
	/** The callback. */
	private IViewCallBack callBack;
	/**
	 * Replaced by a fresh parser on each response and read back in handleMessage, so message 0 is
	 * only sent after it is filled.
	 */
	private GetBookByLabelNameHandler xmlhandler;
	private String labelName;
	private int pageSize;
	private int cpage;
	
	/**
	 * Instantiates a new gets the book by label name request.
	 *
	 * @param context the context 
	 * @param callBack the callback
	 * @param labelName category
	 */
	public GetBookByLabelNameRequest(final Context context,final IViewCallBack callBack,
			String labelName, int pageSize, int cpage){
		TW.log(TAG, "GetBookByLabelNameRequest start");
		this.context = context;
		this.callBack = callBack;
		// createBody escapes labelName but writes pageSize and cpage as plain decimal numbers.
		this.labelName = labelName;
		this.pageSize = pageSize;
		this.cpage = cpage;
		this.method = "books/GetBookByLabelNameAction.do";
	}
	@Override
	public void onError(int errorCode, String errorMsg) {
		TW.log(TAG, "onError");
		// Ignores the supplied code and text, reporting code 0 with the localized network-error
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
		// Returns true whatever the status code.
		return true;
	}
	@Override
	public IHttpTask createHttpTask() {
		TW.log(TAG, "createHttpTask");
		return super.createHttpTask();
	}
	@Override
	public byte[] createBody() {
    	StringBuffer sesstionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    	// For labelName "A&B", pageSize 20 and cpage 1, the XML header is followed by
    	// <GetBookByLabelNameActionReq><labelName>A&amp;B</labelName><pageSize>20</pageSize><cpage>1</cpage></GetBookByLabelNameActionReq>.
    	sesstionBuffer.append("")
    	.append("<GetBookByLabelNameActionReq>")
    	.append("<labelName>").append(escapeXml(labelName)).append("</labelName>")
    	.append("<pageSize>").append(pageSize).append("</pageSize>")
    	.append("<cpage>").append(cpage).append("</cpage>")
    	.append("</GetBookByLabelNameActionReq>");
    	// Logs the complete request body, label included, before it is turned into bytes.
    	TW.log("createBody", sesstionBuffer.toString());
		return sesstionBuffer.toString().getBytes();
	}

	/** Escapes XML special characters; null stays null. */
	protected static String escapeXml(String value) {
		// A null label is returned as null, which StringBuffer.append writes as the text "null".
		if (value == null) {
			return null;
		}
		// & is replaced first; doing it later would re-escape the entities from the other
		// replacements, e.g. "<" would end up as "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	@Override
	public void setTaskHandle(TaskHandle handle) {
		super.setTaskHandle(handle);
	}
	@Override
	public void onReceiveData(byte[] data) {
    	TW.log(TAG, "receiveData"+new String(data));
    	xmlhandler = new GetBookByLabelNameHandler();
		XMLReader xmlreader = new XMLReader(xmlhandler);
		xmlreader.readXML(data);
		// Only ResponseCode.SUCCESS leads to message 0; any other result code is reported as
		// ResponseCode.SERVER_ERROR.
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
            // Index 0 holds the total count and index 1 the parsed content list.
            Object[] obj = new Object[2];
            obj[0] = xmlhandler.count;
            obj[1] = xmlhandler.contentInfos;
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
    	// The code given here reaches loadDataErrorCallback through arg1, while what is always 1
    	// to select the error branch.
    	msg.arg1 = what;
    	msg.obj = erroMsg;
    	msg.what = 1;
        handler.sendMessage(msg);
    }
}
