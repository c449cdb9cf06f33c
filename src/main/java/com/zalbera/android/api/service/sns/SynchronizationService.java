/*
 * Implements ISynchronizationService as a lazily created singleton. Pushing local data to the
 * server sends a SynchronizationRequest through HttpService. The to-local direction does nothing.
 */
package com.zalbera.android.api.service.sns;

import android.content.Context;

import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.SynchronizationRequest;
import com.zalbera.android.api.service.ISynchronizationService;
import com.zalbera.android.api.service.IViewCallBack;

public class SynchronizationService implements ISynchronizationService {
	private static SynchronizationService service = null;
	
	private Context context;
	
	private SynchronizationService(Context context){
		this.context=context;
	}
	
	public static SynchronizationService getSynchronizationService(Context appContext){
		if(service == null)
			service = new SynchronizationService(appContext);
		return service;
	}

	/**
	 * 同步数据至服务器
	 */
	@Override
	public boolean startSynchronizationToServer(IViewCallBack callBack) {
		SynchronizationRequest request = new SynchronizationRequest(context,callBack);
		HttpService.getInstance().sendHttpRequest(request);
		// Returns true as soon as the request is handed off. The result of the sync arrives later
		// through callBack.
		return true;
	}

	/**
	 * 同步本地
	 */
	@Override
	public boolean startSynchronizationToLocal(IViewCallBack callBack) {
		// Sends nothing and never calls callBack. Returning false tells the caller that no
		// synchronization was started.
		return false;
	}
}
