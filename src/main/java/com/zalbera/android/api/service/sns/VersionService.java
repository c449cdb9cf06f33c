/*
 * Sends version-related requests through the shared HttpService. One reports the client's version
 * code for a version check; the other requests the given update URL. Results go to the supplied
 * IViewCallBack. It is a lazily created singleton that keeps the Context from its first
 * getInstance call.
 */
package com.zalbera.android.api.service.sns;

import android.content.Context;

import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.GetUpdateUrlRequest;
import com.zalbera.android.api.request.sns.GetVersionRequest;
import com.zalbera.android.api.service.IViewCallBack;

public class VersionService {

    private Context context;
    private static VersionService instance;
    
    private VersionService(Context context){
        this.context = context;
    }
    
    /**
     * VersionService单例
     */
    public static VersionService getInstance(Context context) {
        if (instance == null) {
            instance = new VersionService(context);
        }
        return instance;
    }

    /**
     * 检查版本
     */
    public void checkVersion(IViewCallBack callBack, final int clientVersionCode){
    	// This class does no version comparison itself; clientVersionCode is forwarded as-is.
    	GetVersionRequest request = new GetVersionRequest(context,callBack,clientVersionCode);
    	HttpService.getInstance().sendHttpRequest(request);
    }
    
    /**
     * 版本更新
     */
    public void getUpdateUrl(IViewCallBack callBack, String updateUrl){
    	GetUpdateUrlRequest request = new GetUpdateUrlRequest(context,callBack,updateUrl);
    	HttpService.getInstance().sendHttpRequest(request);
    }
}
