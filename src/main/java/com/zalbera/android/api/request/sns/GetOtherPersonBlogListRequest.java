/*
 * Requests a page of another user's blog list, paged by page number, timestamp and direction, and
 * passes the parsed reply to the view through a Handler. onReceiveData parses into
 * OtherPersonBlogHandler, whose count, blog list and head user form a three-slot success payload.
 * A userId of 0 sends an empty userId element, the same body shape the own-blog request sends.
 * Server and transport failures both reach the view as what 1 with a fixed localized text.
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
import com.zalbera.android.api.xmlhandler.sns.OtherPersonBlogHandler;
import com.zalbera.read.R;

/**
 * @功能 获取他人博客列表请求，包含请求和相应
 */
public class GetOtherPersonBlogListRequest extends SNSBaseRequest{
    private static final String TAG = "GetOtherPersonBlogListRequest";
    private OtherPersonBlogHandler xmlhandler;
    private IViewCallBack callBack;
    /** 用户ID */
    private Integer userId;
    
    /** 当前页 */
    private int cpage;
    
    /** 每次请求的数量  */
    private int pageSize;
    
    /** 时间戳  */
    private String timeStamp;
    /**请求方向*/
    private String direction;
    
    /** handler */
    private final Handler handler = new Handler(){  
        
        // Runs on the Looper of the thread that built the request; what 0 reads the fields
        // onReceiveData filled, and what 1 reads arg1 and obj.
        @Override  
        public void handleMessage(Message msg) {  
             switch (msg.what) {  
                 case 0:                    
                     // Three slots in fixed order: the count, the blog list, then the head user
                     // object.
                     Object[] data = new Object[3];
                     data[0] = xmlhandler.count;
                     data[1] = xmlhandler.blogList;
                     data[2] = xmlhandler.headUser;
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
    public GetOtherPersonBlogListRequest(Context context, IViewCallBack callBack,Integer userId, int cpage, int pageSize,String timeStamp,String direction) {
        TW.log(TAG,"GetOtherPersonBlogListRequest start");
        this.context = context;      
        this.callBack = callBack;
        this.method = "sns/GetUserBlogListAction.do";
        this.userId = userId;
        this.cpage = cpage;
        this.pageSize = pageSize;
        this.timeStamp = timeStamp;
        this.direction = direction;
    }
    
    @Override
    public void onError(int code, String message) {
        TW.log(TAG, "onError");
        // Transport errors report code 0 with the localized network-error text; the incoming code
        // and message are not used.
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
        // A value of 0 selects the branch with an empty userId element, and any other value is
        // written as its decimal text; the two branches differ only there. For example, userId 42,
        // pageSize 10 and cpage 1 give <userId>42</userId><pageSize>10</pageSize><cpage>1</cpage>,
        // followed by timeStamp and direction.
        if(userId==0){
            sesstionBuffer.append("")
            .append("<GetUserBlogListActionReq>")
            .append("<userId>").append("</userId>")
            .append("<pageSize>").append(pageSize).append("</pageSize>")
            .append("<cpage>").append(cpage).append("</cpage>")
            .append("<timeStamp>").append(timeStamp).append("</timeStamp>")
            .append("<direction>").append(direction).append("</direction>")
            .append("</GetUserBlogListActionReq>");          
        } else{
            sesstionBuffer.append("")
            .append("<GetUserBlogListActionReq>")
            .append("<userId>").append(userId).append("</userId>")
            .append("<pageSize>").append(pageSize).append("</pageSize>")
            .append("<cpage>").append(cpage).append("</cpage>")
            .append("<timeStamp>").append(timeStamp).append("</timeStamp>")
            .append("<direction>").append(direction).append("</direction>")
            .append("</GetUserBlogListActionReq>");          
        }
        
        // Logs the full request body before it is encoded.
        TW.log("createBody", sesstionBuffer.toString());
        return sesstionBuffer.toString().getBytes();
    }

    @Override
    public void setTaskHandle(TaskHandle handle) {
        super.setTaskHandle(handle);
    }
    @Override
    public void onReceiveData(byte[] data) {
        TW.log("GetOtherPersonBlogListRequest", "receiveData" + new String(data));
        // A new parse result is created for each reply; handleMessage reads this field, so the
        // assignment must come before the success message.
        xmlhandler = new OtherPersonBlogHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
            handler.sendEmptyMessage(0);
        } else {
            // Non-success result codes become SERVER_ERROR with a fixed text, and the server's
            // message is not passed on.
            sendMessageHandler(ResponseCode.SERVER_ERROR,context.getResources().getString(R.string.sns_rsp_server_error));
        }
    }
    
    /**
     * Builds a what 1 message with the code in arg1 and the text in obj.
     */
    public void sendMessageHandler(int num, String message){
        Message m =  new Message();
        m.arg1 = num;
        m.obj = message;
        m.what= 1;
        handler.sendMessage(m);
   }

}
