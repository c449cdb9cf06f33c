/*
 * Fetches one page of the users the current user follows from sns/GetMyInterestUserListAction.do.
 * The constructor stores the paging values and the timestamp/direction pair, and createBody writes
 * them as XML in the order pageSize, cpage, direction, timeStamp. onReceiveData parses the reply
 * with GetMyAttentionHandler. On success it posts message 0, whose handler passes the count and
 * user list to loadDataCallBack; otherwise it reports a server error. Every failure, transport or
 * server, reaches loadDataErrorCallback through sendMessageHandler with a localized string.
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
import com.zalbera.android.api.xmlhandler.sns.GetMyAttentionHandler;
import com.zalbera.read.R;

/**
 * 
 * 我关注人列表 
 *
 */
public class GetMyAttentionRequest extends SNSBaseRequest
{
    private final static String TAG = "GetMyAttentionRequest";
    
    private IViewCallBack callBack;
    
    private GetMyAttentionHandler xmlhandler;
    
	private String timeStamp; //拉时标志
    
	private String direction; //拉时方式
    
    private int pageSize; //分页大小
    
    private int cpage;	//页码索引
    
    /**
     * Bound to the Looper of the thread that creates the request. what 0 delivers the list; what 1
     * delivers an error with the code in arg1 and the text in obj.
     */
    private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0:
				{
					// data[0] is the count and data[1] the parsed user list, both read from
					// xmlhandler when the message is handled rather than when it was posted.
					Object[] data = new Object[2];
                    
					data[0] = xmlhandler.count;
					
					data[1] = xmlhandler.mUserInfoList;
					
					callBack.loadDataCallBack(data);
					break;
				}
				
				case 1:// error
				{
					int code = msg.arg1;
					
					String message = (String)msg.obj;
					
					callBack.loadDataErrorCallback(code, message);
					break;
				}
			}
		}
	};

	/**
	 * 获取我关注的人列表
	 * @param c
	 * @param callBack
	 * @param pageSize
	 * @param cpage
	 * @param timeStamp
	 * @param direction
	 */
	public GetMyAttentionRequest(Context c, 
			final IViewCallBack callBack,
			int pageSize, int cpage,
			String timeStamp, String direction)
	{
		this.context = c;
		
		this.callBack = callBack;
		
		this.pageSize = pageSize;
		
		this.cpage = cpage;
		
		this.timeStamp = timeStamp;
		
		this.direction = direction;

		method = "sns/GetMyInterestUserListAction.do";
		grade = 1;
	}
	
	@Override
	public IHttpTask createHttpTask()
	{
		// Delegates unchanged to the base class.
		return super.createHttpTask();
	}

    @Override 
    public byte[] createBody() 
    {
        StringBuffer sessionBuffer = new StringBuffer();
        
        String XML_UTF8 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        
        sessionBuffer.append(XML_UTF8);
        sessionBuffer.append("");
                
        String grequestMedia = "<GetMyInterestUserListActionReq>";
        sessionBuffer.append(grequestMedia);
        
        String password = "123456";
        password = HashProcess.getPwdHashInfo(password);
        
        // pageSize
        String mediaBookID = "<pageSize>";
        sessionBuffer.append(mediaBookID);
        // Ints are written in decimal: pageSize 20 and cpage 1 give
        // <pageSize>20</pageSize><cpage>1</cpage>.
        sessionBuffer.append(pageSize);
        String mediaBookID1 = "</pageSize>";
        sessionBuffer.append(mediaBookID1);
        
        // cpage 
        String gPageIndex = "<cpage>";
        sessionBuffer.append(gPageIndex);
        sessionBuffer.append(cpage);
        String gPageIndex1 = "</cpage>";
        sessionBuffer.append(gPageIndex1);
        
        // direction
        String mediaEleID = "<direction>";
        sessionBuffer.append(mediaEleID);
        // direction and timeStamp are appended without escaping, and a null value is written as
        // the text null.
        sessionBuffer.append(direction);
        String mediaEleID1 = "</direction>";
        sessionBuffer.append(mediaEleID1);
        
        // timeStamp
        String mediaBookName = "<timeStamp>";
        sessionBuffer.append(mediaBookName);
        sessionBuffer.append(timeStamp);
        String mediaBookName1 = "</timeStamp>";
        sessionBuffer.append(mediaBookName1);
        
        String tailMedia = "</GetMyInterestUserListActionReq>";
        sessionBuffer.append(tailMedia);
        
        return sessionBuffer.toString().getBytes();
    }
	
	/**
	 * 解析返回包体
	 */
	@Override
	public void onReceiveData(byte[] data)
	{
		TW.log("onReceiveData", new String(data));
		
		xmlhandler = new GetMyAttentionHandler();
		
		XMLReader reader = new XMLReader(xmlhandler);
		
		reader.readXML(data);
		
		// Only SUCCESS reaches the list callback. Any other code becomes SERVER_ERROR with a fixed
		// localized message, and the server's code and text are not passed on.
		if( ResponseCode.SUCCESS == xmlhandler.resultCode )
        {
            handler.sendEmptyMessage(0);
        }
        else
        {
            sendMessageHandler(ResponseCode.SERVER_ERROR, context.getResources().getString(R.string.sns_rsp_server_error));
        }

		
		TW.log("GetMyAttentionRequest", "already get the http response");
	}
	
    /**
     * Posts what 1 with the code in arg1 and the message in obj, so the error callback runs on the
     * handler's thread.
     */
    public void sendMessageHandler(int erroId, String erroInfo) {
		Message m = new Message();
		m.arg1 = erroId;
		m.obj = erroInfo;
		m.what = 1;
		handler.sendMessage(m);
	}
	
	@Override
	public void setTaskHandle(TaskHandle handle)
	{
		TW.log(TAG, "setTaskHandle");
		super.setTaskHandle(handle);
	}
	
	/**
	 * 网络异常 处理
	 */
	@Override
	public void onError(int errorID, String errorString) {
		TW.log(TAG, "onError");
		// All network failures are reported as code 0 with the network-error string; the
		// transport's own code and text are ignored.
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	/**
	 * 网络超时 处理
	 */
	@Override
	public void onTimeOut(int timeoutID, String timeoutString) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	/**
	 * 下层系统 处理
	 */
	@Override
	public void onConnError(int statusCode, String statusLine) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	/**
	 * 决定 是否重试
	 */
	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		// Returns true whatever the response code.
		return true;
	}
	
}
