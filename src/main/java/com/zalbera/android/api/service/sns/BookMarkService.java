/*
 * Wraps bookmark upload and delete in request objects and hands each one to the shared
 * HttpService. A lazily created single instance keeps the Context from its first getInstance call,
 * and later Context arguments are ignored.
 */
package com.zalbera.android.api.service.sns;

import android.content.Context;

import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.DeleteBookMarkRequest;
import com.zalbera.android.api.request.sns.UploadBookMarkRequest;
import com.zalbera.android.api.service.IViewCallBack;

/**
 * 添加，删除书签服务类
 */
public class BookMarkService {

	
	private static BookMarkService instance;
	
	private Context context;
	
	private BookMarkService(Context context)
	{
		this.context = context;
	}
	
	public static BookMarkService getInstance(Context context){
		if(instance == null){
			instance = new BookMarkService(context);
		}
		return instance;
	}
	
	/**
	 * 上传书签请求
	 * @param callBack
	 * @param data
	 */
	public void uploadBookMark(IViewCallBack callBack,String data){
		// Both upload and delete take their payload as one String, data; its format is left to the
		// request classes.
		UploadBookMarkRequest request = new UploadBookMarkRequest(context, callBack, data);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 删除书签请求
	 * @param callBack
	 * @param data
	 */
	public void deleteBookMark(IViewCallBack callBack,String data){
		DeleteBookMarkRequest request = new DeleteBookMarkRequest(context, callBack, data);
		HttpService.getInstance().sendHttpRequest(request);
	}
}
