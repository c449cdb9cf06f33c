/*
 * Requests a page of the current user's own blog list and delivers the parsed reply to the view
 * through a Handler, in the same pattern as the fan-list request. The body leaves userId empty and
 * sends only the paging numbers. The reply is parsed with GetMyFanHandler, whose count and user
 * list become the success payload. Unlike the fan list, both server errors and transport errors
 * pass their own code and message to the view rather than a fixed localized text.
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
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.android.api.xmlhandler.sns.GetMyFanHandler;

import java.util.ArrayList;

/**
 * 自己博客列表请求，包含了报文和响应
 */
public class GetMyblogsRequest extends SNSBaseRequest {
    private IViewCallBack callBack;
    private GetMyFanHandler xmlhandler;
    
    /**每页请求记录数*/
    private int pageSize;    
    /**当前页*/
    private int cpage;
    /**
     * Bound to the Looper of the thread that constructs the request; what 0 reads xmlhandler, and
     * what 1 reads arg1 and obj.
     */
    private final Handler handler = new Handler(){  
        
        @Override  
        public void handleMessage(Message msg) {  
             switch (msg.what) {  
                 case 0:
                     // The payload order matches the fan-list request, with the count at index 0
                     // and the user list at index 1.
                     Object[] data = new Object[2];
                     data[0] = xmlhandler.count;
                     data[1] = xmlhandler.mUserInfoList;
                     callBack.loadDataCallBack(data);
                     break;
                 case 1:                    
                     int code = msg.arg1;
                     String errmessage = (String)msg.obj;                  
                     callBack.loadDataErrorCallback(code, errmessage);
                 default:  
                     break;  
             }  
        }  
   };
    public GetMyblogsRequest(Context context, IViewCallBack callBack, int pageSize, int cpage) {
        this.context = context;      
        this.callBack = callBack;
        
        this.pageSize = pageSize;
        
        this.cpage = cpage;


        // Same action path that GetOtherPersonBlogListRequest uses; this class always sends the
        // userId element empty.
        this.method = "sns/GetUserBlogListAction.do";
        this.grade = 1;
    }
    
    
    @Override
    public IHttpTask createHttpTask() {
        return super.createHttpTask();
    }

    @Override
    public byte[] createBody() {
        // Only fixed tags and the two int paging values are written, so nothing in this body needs
        // escaping.
        StringBuffer sessionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        HashProcess.getPwdHashInfo("123456");
        //查询本人的博客，userId为空
        sessionBuffer.append("")
        .append("<GetUserBlogListActionReq>")
            .append("<userId>").append("</userId>")
            .append("<pageSize>").append(this.pageSize).append("</pageSize>")
            .append("<cpage>").append(this.cpage).append("</cpage>")
            .append("</GetUserBlogListActionReq>");
        return sessionBuffer.toString().getBytes();
    }


    @Override
    public void onReceiveData(byte[] data) {
        TW.log("onReceiveData", new String(data));
      //解析XML
        xmlhandler = new GetMyFanHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        ArrayList<UserInfo> mUserInfoList = xmlhandler.mUserInfoList;
        // Only a resultCode of 200 counts as success; any other passes the server's code and
        // message on, as the transport errors do.
        if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
            handler.sendEmptyMessage(0);
        } else {
            sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
        }
         TW.log("GetRecommendedBooksRequest", "GetRecommendedBooksRequest, already get the http response");
    }
    
    /**
     * Wraps a code and message in a what 1 message; for example, a timeout with code c and message
     * m reaches loadDataErrorCallback(c, m) unchanged.
     */
    public void sendMessageHandler(int num, String message){
        Message m =  new Message();
        m.arg1 = num;
        m.obj = message;
        m.what= 1;
        handler.sendMessage(m);
   }

    @Override
    public void setTaskHandle(TaskHandle handle) {
        TW.log("GetUserIntegratedInfoRequest", "setTaskHandle");
        super.setTaskHandle(handle);
    }

    @Override
    public void onError(int code, String message) {
        TW.log("GetUserIntegratedInfoRequest", "onError");
        
        // The transport's code and message are forwarded as received, so a null message reaches
        // the view as null.
        sendMessageHandler(code,message);
    }

    @Override
    public void onTimeOut(int code, String message) {
        TW.log("GetUserIntegratedInfoRequest", "onTimeOut");
        sendMessageHandler(code,message);
    }

    @Override
    public void onConnError(int code, String message) {
        TW.log("GetUserIntegratedInfoRequest", "onConnError");
        
        sendMessageHandler(code,message);
    }


    @Override
    public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
        TW.log("GetUserIntegratedInfoRequest", "handleResponseCode");
        // Accepts every HTTP status code without inspecting it.
        return true;
    }

}
