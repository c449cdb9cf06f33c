package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.xmlhandler.sns.BookNewsInfoListHandler;
import com.zalbera.read.R;

/**
 * The Class GetBookInfoListRequest.
 * gets books by publisher id
 */
public class GetBookInfoListRequest extends SNSBaseRequest{

	/** The Constant TAG. */
	private static final String TAG = "GetBookInfoListRequest";
	
	/** The callback. */
    private IViewCallBack callBack;
    /**
     * Recreated per response; the handler reads count and bookList from it when the success
     * message is processed.
     */
    private BookNewsInfoListHandler xmlhandler;
    private int pageSize;
    private int cpage;
    private String publisherId;

	/**
	 * Instantiates a new gets the BookInfo list request.
	 *
	 * @param context the context
	 * @param callback IViewcallback
	 * @param pageSize int
	 * @param cpage int
	 * @param publisherId String 
	 */
	public GetBookInfoListRequest(Context context, IViewCallBack callback, int pageSize, int cpage, String publisherId){
		// Arguments are pageSize then cpage, the reverse of some sibling requests. Both are int,
		// so a swap compiles and silently requests the wrong page.
		this.context = context;
		this.callBack = callback;
		this.pageSize = pageSize;
		this.cpage = cpage;
		this.publisherId = publisherId;
		this.method = "books/GetBookInfoListAction.do";
	}
	
	/**
	 * create Body info, the format is xml.
	 */
	@Override
	public byte[] createBody() {
    	// publisherId is escaped; a null publisherId is appended by StringBuffer as the literal
    	// text "null".
    	StringBuffer sessionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    	sessionBuffer.append("")
    	.append("<GetBookInfoListActionReq>")
    	.append("<pageSize>").append(pageSize).append("</pageSize>")
    	.append("<cpage>").append(cpage).append("</cpage>")
    	.append("<publisherId>").append(escapeXml(publisherId)).append("</publisherId>")
    	.append("</GetBookInfoListActionReq>");
		// getBytes() uses the platform default charset, UTF-8 on Android, matching the
		// declaration.
		return sessionBuffer.toString().getBytes();
	}

	/** Escapes XML special characters; null stays null. */
	protected static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// & is replaced first so the entities added by later replacements are not escaped again;
		// otherwise "<" would become "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/*
	 * Parses the xml response and reports the book list.
	 */
	@Override
	public void onReceiveData(byte[] data) {
    	TW.log("onReceiveData", new String(data));
		xmlhandler = new BookNewsInfoListHandler();
		XMLReader xmlreader = new XMLReader(xmlhandler);
		xmlreader.readXML(data);
		// Only resultCode 200 is success; bookList is dereferenced here, so it must be non-null
		// for a 200 response.
		if(ResponseCode.SUCCESS == xmlhandler.resultCode){
			int size = xmlhandler.bookList.size();
			for(int i = 0;i < size;i++){
			}
			handler.sendEmptyMessage(0);
		}else {
			// Any non-200 resultCode reaches the view as error code 2 with the server-error text.
			sendMessageHandler(ResponseCode.SERVER_ERROR, context.getResources().getString(R.string.sns_rsp_server_error));
		}
	}

    /**
     *  handler info: 0 delivers the data, 1 delivers an error.
     */
    private final Handler handler = new Handler() {
        // new Handler() binds to the Looper of the thread that built this request; callbacks run
        // on that thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
	            // Fixed positions the callback relies on: [0] count, [1] bookList.
	            Object[] obj = new Object[2];
	            obj[0] = xmlhandler.count;
	            obj[1] = xmlhandler.bookList;
	            callBack.loadDataCallBack(obj);
	            break;
            case 1:
            	int errorCode = msg.arg1;
            	String errorMsg = (String)msg.obj;
	            callBack.loadDataErrorCallback(errorCode,errorMsg);
	            break;
            }
        }
    };
    /**
     * "what" becomes arg1, the error code, while the message type is always 1.
     * sendMessageHandler(2, text) leads to loadDataErrorCallback(2, text).
     */
    public void sendMessageHandler(int what, String erroMsg){
    	Message msg = new Message();
    	msg.arg1 = what;
    	msg.obj = erroMsg;
    	msg.what = 1;
        handler.sendMessage(msg);
    }

	/**
	 * The transport's errorCode and errorMsg are ignored; the view always gets code 0 and the
	 * network-error text.
	 */
	@Override
	public void onError(int errorCode, String errorMsg) {
		TW.log(TAG, "onError");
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

	/**
	 * Returns true for every response code; success is decided from the parsed resultCode.
	 */
	@Override
	public boolean handleResponseCode(IHttpTask task, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}	
	
	@Override
	public IHttpTask createHttpTask() {
		return super.createHttpTask();
	}

	@Override
	public void setTaskHandle(TaskHandle handle) {
		super.setTaskHandle(handle);
	}
}
