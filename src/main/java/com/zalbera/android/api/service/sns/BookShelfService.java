/*
 * Sends a read-count update for a book through the shared HttpService. A single lazily created
 * instance holds the Context from its first getInstance call.
 */
package com.zalbera.android.api.service.sns;

import android.content.Context;

import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.SetReadBookCountActionRequest;
import com.zalbera.android.api.service.IViewCallBack;

/**
 * 获取书架服务类
 */
public class BookShelfService {

	private static BookShelfService instance;
	
	private Context context;
	
	private BookShelfService(Context context){
		this.context = context;
	}
	
	public static BookShelfService getInstance(Context context){
		if(instance == null){
			instance = new BookShelfService(context);
		}
		return instance;
	}
	
	/**
	 * 上传阅读次数请求
	 * @param callBack
	 */
	public void SetReadBookCountActionRequest(IViewCallBack callBack,long bookId,int readCount)
	{
		// bookId is a long here, unlike the int and String book ids taken by methods in
		// BookStoreService.
		SetReadBookCountActionRequest request = new SetReadBookCountActionRequest(context, callBack, bookId, readCount);
		HttpService.getInstance().sendHttpRequest(request);
	}
}
