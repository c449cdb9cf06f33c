/*
 * Requests one page of the user's favorited blog posts from sns/GetFavoriteActivityAction.do.
 * createBody sends pageSize and cpage as XML, and onReceiveData parses the reply with
 * BlogInfoListHandler. On success it posts message 0, whose handler gives loadDataCallBack the
 * count and blog list; otherwise it posts an error. Transport failures report code 0 and server
 * failures report SERVER_ERROR, each with a localized string, so the view never receives the raw
 * codes.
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
import com.zalbera.android.api.xmlhandler.sns.BlogInfoListHandler;
import com.zalbera.read.R;

/**
 * 我收藏的博语列表
 */
public class GetMyCollectionBlogListRequest extends SNSBaseRequest {

	private final static String TAG = "GetMyCollectionBlogListRequest";
	
	private int cpage; //第几页
	
	private int pageSize; //分页大小
	
	private IViewCallBack callBack;
	
	private BlogInfoListHandler xmlhandler;
	

	/**
	 * Bound to the Looper of the constructing thread. what 0 passes the list to the view; what 1
	 * passes the code from arg1 and the text from obj.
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
					Object[] data = new Object[2];
                    
					// count and blogList are read from the latest xmlhandler at the moment the
					// message is handled.
					data[0] = xmlhandler.count;
					
					data[1] = xmlhandler.blogList;
					
					callBack.loadDataCallBack(data);
				    break;
					
				}
				
				case 1://error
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
	 * 创建我收藏的博语    任务
	 * @param c
	 * @param callBack
	 */
	public GetMyCollectionBlogListRequest(Context c,final IViewCallBack callBack ,  int cpage , int pageSize)
	{
		// The constructor takes cpage before pageSize, while the body writes pageSize first.
		TW.log(TAG, "GetBlogList start");
		this.context = c;
        
		this.callBack = callBack;
		
		method = "sns/GetFavoriteActivityAction.do";
		
		this.cpage = cpage;
		this.pageSize  = pageSize;
	}
	
	/**
	 * 网络异常 处理
	 */
	@Override
	public void onError(int code, String message) {
		TW.log(TAG, "onError");
		// Code 0 and the network-error text replace whatever the transport reported.
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	/**
	 * 网络超时 处理
	 */
	@Override
	public void onTimeOut(int code, String message) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	/**
	 * 下层系统 处理
	 */
	@Override
	public void onConnError(int code, String message) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	/**
	 * 决定 是否重试
	 */
	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		// Returns true for every response code.
		return true;
	}
	
	@Override
	public IHttpTask createHttpTask()
	{
		// Delegates unchanged to the base class.
		return super.createHttpTask();
	}
	
	/**
	 * 创建请求包体
	 */
    @Override
    public byte[] createBody() {
        
        StringBuffer sessionBuffer = new StringBuffer();
        
        String XML_UTF8 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        
        sessionBuffer.append(XML_UTF8);
        
        String gHeadstartRd = "<GetFavoriteActivityActionReq>";
        sessionBuffer.append(gHeadstartRd);
        
        String pageSizeStart = "<pageSize>";
        sessionBuffer.append(pageSizeStart);
        // Ints are written in decimal: cpage 3 and pageSize 15 give
        // <pageSize>15</pageSize><cpage>3</cpage>.
        sessionBuffer.append(pageSize);
        String pageSizeEnd = "</pageSize>";
        sessionBuffer.append(pageSizeEnd);
        
        String cpageStart = "<cpage>";
        sessionBuffer.append(cpageStart);
        sessionBuffer.append(cpage);
        String cpageEnd = "</cpage>";
        sessionBuffer.append(cpageEnd);
        
        String tailRd = "</GetFavoriteActivityActionReq>";
        sessionBuffer.append(tailRd);
        
        return sessionBuffer.toString().getBytes();
    }
    
    /**
     * 发送网络请求之前，会调这个方法
     */
	@Override
	public void setTaskHandle(TaskHandle handle)
	{	
		// Only forwards the handle to the base class.
		super.setTaskHandle(handle);
	}
	
	/**
	 * 处理服务器返回的数据
	 */
	@Override
	public void onReceiveData(byte[] rspBt) {
		TW.log(TAG, "receiveData" + new String(rspBt));
        xmlhandler = new BlogInfoListHandler();
	    
		XMLReader reader = new XMLReader(xmlhandler);
		
		reader.readXML(rspBt);
		
		TW.log("Other1" , "resultCode ="+xmlhandler.resultCode);
		
		// Any code other than SUCCESS is replaced by SERVER_ERROR and a fixed localized message.
		if( ResponseCode.SUCCESS == xmlhandler.resultCode )
		{
		    handler.sendEmptyMessage(0);
		}
		else
		{
			sendMessageHandler(ResponseCode.SERVER_ERROR, context.getResources().getString(R.string.sns_rsp_server_error));
		}
	}
	
	/**
	 * Always posts what 1, with the code in arg1 and the text in obj.
	 */
	public void sendMessageHandler(int erroId, String erroInfo)
	{
		Message m = new Message();
		m.arg1 = erroId;
		m.obj = erroInfo;
		m.what = 1;
		handler.sendMessage(m);
	}
	
	

}
