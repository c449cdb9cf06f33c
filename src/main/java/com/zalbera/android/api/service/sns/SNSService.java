/*
 * Builds SNS requests for fetching a book's bookmarks and for subscribing to, listing and deleting
 * labels, and hands each one to the shared HttpService for sending. Results come back through the
 * IViewCallBack passed in. A single lazily created instance holds the Context that every request
 * is built with.
 */
package com.zalbera.android.api.service.sns;

import android.content.Context;

import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.DeleteSubscribeLabelRequest;
import com.zalbera.android.api.request.sns.GetBookItemAllBookMarksRequest;
import com.zalbera.android.api.request.sns.GetSubscribeLabelRequest;
import com.zalbera.android.api.request.sns.SubscribeLabelUpload;
import com.zalbera.android.api.service.IViewCallBack;

public class SNSService {

    /**
     * Holds the Context from the first getInstance call. Later calls with another Context do not
     * replace it.
     */
    private Context context;
    private static SNSService instance;
    
    private SNSService(Context context){
        this.context = context;
    }
    
    /**
     * SNSService单例
     */
    public static SNSService getInstance(Context context) {
        // The Context argument only matters on the first call. After that, the stored instance and
        // its Context are returned.
        if (instance == null) {
            instance = new SNSService(context);
        }
        return instance;
    }

    /**
     * 获取书籍的全部书签
     */
    public void getBookItemAllBookMarksRequest(IViewCallBack callBack,int bookItemID,int pageSize,int cpage){
        // This method takes pageSize before cpage, while getSubscribeLabelRequest takes cpage
        // before pageSize. Each passes its values on in the order its request constructor expects.
        GetBookItemAllBookMarksRequest getBookItemAllBookMarksRequest = new GetBookItemAllBookMarksRequest(context,callBack,bookItemID, pageSize, cpage);
        HttpService.getInstance().sendHttpRequest(getBookItemAllBookMarksRequest);
    }
    
    /**
     * 订阅标签
     */
    public void subscribeLabelRequest(IViewCallBack callBack,String content){
        SubscribeLabelUpload subscribeLabelUpload = new SubscribeLabelUpload(context, callBack, content);
        HttpService.getInstance().sendHttpRequest(subscribeLabelUpload);
    }

    /**
     * 获取订阅标签
     */
    public void getSubscribeLabelRequest(IViewCallBack callBack,int cpage,int pageSize){
        GetSubscribeLabelRequest request = new GetSubscribeLabelRequest(context, callBack, cpage, pageSize);
        HttpService.getInstance().sendHttpRequest(request);
    }
    
    /**
     * 删除订阅标签
     */
    public void deleteSubscribeLabelRequest(IViewCallBack callBack,int subscribelabelid){
        DeleteSubscribeLabelRequest request = new DeleteSubscribeLabelRequest(context, callBack, subscribelabelid);
        HttpService.getInstance().sendHttpRequest(request);
    }
}
