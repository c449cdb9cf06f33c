/*
 * Requests one page of the current user's fan list as an XML body and turns the XML reply into
 * callbacks on the view. The constructor fixes the action path and paging inputs, createBody
 * serialises them, and onReceiveData parses the reply into a fresh handler object that the main
 * Handler later reads. Every outcome reaches the view through the Handler, either as what 0 for
 * success or as what 1 with the error code in arg1 and the text in obj. callBack methods therefore
 * run on the Looper of the thread that built this request, and transport failures and non-success
 * result codes both end as what 1.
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
import com.zalbera.android.api.xmlhandler.sns.GetMyFanHandler;
import com.zalbera.read.R;

/**
 * 我的粉丝请求，包含了粉丝请求报文和响应报文接收
 */
public class GetMyFanRequest extends SNSBaseRequest {
    private static final String TAG = "GetMyFanRequest";
    private IViewCallBack callBack;
    private GetMyFanHandler xmlhandler;
    
    /**每页请求记录数*/
    private int pageSize;
    
    /**当前页*/
    private int cpage;
    
    /**时间戳*/
    private String timeStamp;
    
    /**请求方向*/
    private String direction;
    
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * request; that thread must have one, and both callbacks run on it.
     */
    private final Handler handler = new Handler(){  
        
        @Override  
        public void handleMessage(Message msg) {  
             switch (msg.what) {  
                 case 0:                     
                     // The success payload is a two-slot array with the total count first and the
                     // parsed user list second, read from the xmlhandler that onReceiveData
                     // assigned before posting what 0.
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
    /**
     * 
     * 构造函数
     * @param context Activity上下文
     * @param callBack 回调
     * @param pageSize 每页请求记录数
     * @param cpage 当前页
     * @param timeStamp 时间戳
     * @param direction 方向
     */
    public GetMyFanRequest(Context context, IViewCallBack callBack, int pageSize, int cpage, String timeStamp, String direction) {
        this.context = context;      
        this.callBack = callBack;
        this.pageSize = pageSize;
        this.cpage = cpage;
        this.timeStamp = timeStamp;
        this.direction = direction;

        this.method = "sns/GetMyFansListAction.do";
        this.grade = 1;
    }
    
    
    @Override
    public IHttpTask createHttpTask() {      

        return super.createHttpTask();
    }

    @Override
    public byte[] createBody() {
        // The body is built by hand with no escaping, so direction and timeStamp go into the XML
        // exactly as given, and a null string is appended as the text "null".
        StringBuffer sessionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        HashProcess.getPwdHashInfo("123456");
        sessionBuffer.append("")
        .append("<GetMyFansListActionReq>")
            .append("<pageSize>").append(this.pageSize).append("</pageSize>")
            .append("<cpage>").append(this.cpage).append("</cpage>")
            .append("<direction>").append(this.direction).append("</direction>")
            .append("<timeStamp>").append(this.timeStamp).append("</timeStamp>")
            .append("</GetMyFansListActionReq>");
        // getBytes() with no argument encodes with the platform default charset.
        return sessionBuffer.toString().getBytes();
    }


    @Override
    public void onReceiveData(byte[] data) {
        TW.log("onReceiveData", new String(data));
      //解析XML
        xmlhandler = new GetMyFanHandler();
        // Each reply is parsed into a new handler object stored in the field; the what 0 branch
        // reads that field, so it must be assigned before the success message is posted.
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        
        if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
            handler.sendEmptyMessage(0);
        } else {
            // Any non-success result code is reported as SERVER_ERROR with a localized text, and
            // the server's own code and message are dropped.
            sendMessageHandler(ResponseCode.SERVER_ERROR,context.getResources().getString(R.string.sns_rsp_server_error));
        }
        TW.log("GetMyFanRequest", "GetMyFanRequest, already get the http response");
    }
    
    /**
     * 请求回调处理 
     * @param what 错误码，放入Message的arg1
     * @param message 发送的提示信息
     */
    public void sendMessageHandler(int what, String message){
        // Builds a what 1 message; for example sendMessageHandler(SERVER_ERROR, text) gives arg1 =
        // SERVER_ERROR and obj = text, which handleMessage passes to loadDataErrorCallback.
        Message m =  new Message();
        m.arg1 = what;
        m.obj = message;
        m.what= 1;
        handler.sendMessage(m);
   }

    @Override
    public void setTaskHandle(TaskHandle handle) {
        TW.log("GetMyFanRequest", "setTaskHandle");
        super.setTaskHandle(handle);
    }

    @Override
    public void onError(int code, String message) {
        TW.log("GetMyFanRequest", "onError");      
        // Network-level failures all report code 0 with the same localized network-error text,
        // ignoring the code and message passed in.
        sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
    }

    @Override
    public void onTimeOut(int code, String message) {
        TW.log("GetMyFanRequest", "onTimeOut");
        sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
    }

    @Override
    public void onConnError(int code, String message) {
        TW.log("GetMyFanRequest", "onConnError");
        sendMessageHandler(0,context.getResources().getString(R.string.sns_rsp_network_error));
    }


    @Override
    public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
        TW.log("GetMyFanRequest", "handleResponseCode");
        // Accepts every HTTP status code without inspecting it.
        return true;
    }

}
