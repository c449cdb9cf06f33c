/*
 * Requests a page of the publisher list and passes the parsed reply to the view through a Handler.
 * createBody sends only pageSize and cpage. onReceiveData parses into PublisherListHandler, whose
 * count, book count and publisher list form the success payload. Any failure, whether from the
 * server or the network, reaches the view as what 1 with a fixed localized message.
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
import com.zalbera.android.api.xmlhandler.sns.PublisherListHandler;
import com.zalbera.read.R;

/**
 * 获取出版社的列表
 */
public class GetPublisherListRequest extends SNSBaseRequest {
    private String TAG = "GetPublisherListRequest";
    private IViewCallBack callBack;
    private PublisherListHandler xmlhandler;
    
    
    /**每页请求记录数*/
    private int pageSize;
    
    /**当前页*/
    private int cpage;

  
    /**
     * Bound to the Looper of the constructing thread, so both callbacks run on that thread.
     */
    private final Handler handler = new Handler(){  
        
        @Override  
        public void handleMessage(Message msg) {  
             switch (msg.what) {  
                 case 0:
                     // The payload order is the count, the book count, then the publisher list,
                     // and the view must read it in that order.
                     Object[] data = new Object[3];
                     data[0] = xmlhandler.count;
                     data[1] = xmlhandler.bookCount;
                     data[2] = xmlhandler.publisherList;
                     callBack.loadDataCallBack(data);
                     break;
                 case 1:                    
                     int code = msg.arg1;
                     String errmessage = (String)msg.obj;
                  
                     callBack.loadDataErrorCallback(code,errmessage);
                 default:  
                     break;  
             }  
        }  
   };
   /**
    * 
    * 构造函数
    * 
    * @param context activity界面
    * @param callBack 回调
    * @param pageSize 每页请求记录数
    * @param cpage 当前页
    */
    public GetPublisherListRequest(Context context, IViewCallBack callBack, int pageSize, int cpage) {
        this.context = context;      
        this.callBack = callBack;
        this.pageSize = pageSize;
        this.cpage = cpage; 

        // The action path sits under publisher rather than sns, though the request still goes
        // through SNSBaseRequest.
        this.method = "publisher/GetPublisherListAction.do";
        
    }    
   
    @Override
    public byte[] createBody() {
        // Only the two int paging fields are sent, so no text needs escaping.
        StringBuffer sessionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sessionBuffer.append("")
        .append("<GetPublisherListActionReq>")
            .append("<pageSize>").append(this.pageSize).append("</pageSize>")
            .append("<cpage>").append(this.cpage).append("</cpage>")
            .append("</GetPublisherListActionReq>");
        return sessionBuffer.toString().getBytes();
    }


    @Override
    public void onReceiveData(byte[] data) {
        TW.log("onReceiveData", new String(data));
      //解析XML
        xmlhandler = new PublisherListHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        
        if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
            for (int i = 0; i < xmlhandler.publisherList.size(); i++) {
                
            }
            handler.sendEmptyMessage(0);
        } else{
            // A non-success result is reported as SERVER_ERROR with a fixed text, and the server's
            // code and message are dropped.
            sendMessageHandler(ResponseCode.SERVER_ERROR,context.getResources().getString(R.string.sns_rsp_server_error));
        }
    }
    
    /**
     * Builds a what 1 message with arg1 = code and obj = text; for example, onError yields arg1 0
     * and the network-error text.
     */
    public void sendMessageHandler(int num, String message){
        Message m =  new Message();
        m.arg1 = num;
        m.obj = message;
        m.what= 1;
        handler.sendMessage(m);
   }



    @Override
    public void onError(int code, String message) {
        TW.log(TAG, "onError");      
        // Network-level failures all report code 0 with the same localized text, ignoring the
        // incoming code and message.
        sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
    }

    @Override
    public void onTimeOut(int code, String message) {
        TW.log(TAG, "onTimeOut");
        sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
    }

    @Override
    public void onConnError(int code, String message) {
        TW.log(TAG, "onConnError");
        sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
    }


    @Override
    public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
        TW.log(TAG, "handleResponseCode");
        // Accepts every HTTP status code without inspecting it.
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
