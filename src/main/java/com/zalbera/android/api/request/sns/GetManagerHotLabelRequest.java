/*
 * Requests one page of hot labels from users/GetUnSubscribeHotLabelAction.do and hands the result
 * to an IViewCallBack. createBody sends the page number and page size as a small XML document.
 * onReceiveData parses the reply into a fresh HotLabelHandler, then posts message 0 on success or
 * message 1 on failure. Transport failures and server error codes both go through
 * sendMessageHandler. The view therefore gets either loadDataCallBack with the hot count and word
 * list, or loadDataErrorCallback with a code and a localized text.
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
import com.zalbera.android.api.xmlhandler.sns.HotLabelHandler;
import com.zalbera.read.R;

public class GetManagerHotLabelRequest extends SNSBaseRequest {

    private final static String TAG = "GetManagerHotLabelRequest";
    
    private IViewCallBack callBack;
    
    private HotLabelHandler xmlhandler;
    
    private int cpage; //第几页
    
    private int pageSize = 0; //分页大小
    
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the request, and both callbacks run there rather than on the network thread. what
     * 0 means success; what 1 means error, with the code in arg1 and the text in obj.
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
                    
					// xmlhandler is read when the message is handled, so this sees the handler set
					// by the most recent onReceiveData call.
					data[0] = xmlhandler.hotCount;
					
					data[1] = xmlhandler.hotWordsList;
					
					callBack.loadDataCallBack(data);
					
					TW.log(TAG, "data[1]+size"+xmlhandler.hotWordsList.size());
					break;
				}
				
				case 1://error
				{
					int code = msg.arg1;
					
					String message = (String)msg.obj;
					
					callBack.loadDataErrorCallback(code, message);
					break;
				}
				
				default:
					break;
			}
		}
	};
    
	/**
	 * 创建任务
	 * @param c
	 * @param callBack
	 */
	public GetManagerHotLabelRequest(Context c,final IViewCallBack callBack , int page , int pageSize)
	{
		this.context = c;
		
		this.callBack = callBack;
		
		this.cpage = page;
		
		this.pageSize = pageSize;
		
		method = "users/GetUnSubscribeHotLabelAction.do";
	}
	
	/**
	 * 网络异常 处理
	 */
	@Override
	public void onError(int code, String message) {
		TW.log(TAG, "onError");
		// Every transport failure is reported as code 0 with the same network-error string; the
		// incoming code and message are dropped.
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
	 * 处理Handler 错误处理函数
	 * @param what
	 * @param msg
	 */
    public void sendMessageHandler(int what, String msg) {
        // Always posts what 1; the what parameter travels in arg1 and becomes the code given to
        // loadDataErrorCallback.
        Message mes = new Message();
        mes.arg1 = what;
        mes.obj = msg;
        mes.what = 1;
        handler.sendMessage(mes);
    }

	/**
	 * 决定 是否重试
	 */
	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		// Returns true for every response code without inspecting it.
		return true;
	}
	
	/**
	 * 创建请求包体
	 */
    @Override
    public byte[] createBody() {
        
        StringBuffer sessionBuffer = new StringBuffer();
        
        String XML_UTF8 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        
        sessionBuffer.append(XML_UTF8);
        
        sessionBuffer.append("");
        
        String gHeadstartRd = "<GetUnSubscribeHotLabelActionReq >";
        sessionBuffer.append(gHeadstartRd);
        
        String cpageStart = "<cpage>";
        sessionBuffer.append(cpageStart);
        // The ints are written in decimal, so page 2 with size 10 gives
        // <cpage>2</cpage><pageSize>10</pageSize>.
        sessionBuffer.append(cpage);
        String cpageEnd = "</cpage>";
        sessionBuffer.append(cpageEnd);
        
        String pageSizeStart = "<pageSize>";
        sessionBuffer.append(pageSizeStart);
        sessionBuffer.append(pageSize);
        String pageSizeEnd = "</pageSize>";
        sessionBuffer.append(pageSizeEnd);
        
        String tailRd = "</GetUnSubscribeHotLabelActionReq >";
        sessionBuffer.append(tailRd);
        
        // getBytes() with no argument encodes the text with the platform default charset.
        return sessionBuffer.toString().getBytes();
    }
    
    /**
     * 发送网络请求之前，会调这个方法
     */
	@Override
	public void setTaskHandle(TaskHandle handle)
	{	
		super.setTaskHandle(handle);
	}
	
	/**
	 * 处理服务器返回的数据
	 */
	@Override
	public void onReceiveData(byte[] data)
	{
		TW.log(TAG, new String(data));
		
		// A new parser state is built for each response, so nothing from an earlier reply is kept.
		xmlhandler = new HotLabelHandler();
		
		XMLReader reader = new XMLReader(xmlhandler);
		
		reader.readXML(data);
		
		// Any result code other than SUCCESS is reported as SERVER_ERROR with a fixed localized
		// message; the server's own code is not passed on.
		if(xmlhandler.resultCode == ResponseCode.SUCCESS)
		{
		    handler.sendEmptyMessage(0);
		}
		else
		    sendMessageHandler(ResponseCode.SERVER_ERROR, context.getResources().getString(R.string.sns_rsp_server_error));
		
	}
}
