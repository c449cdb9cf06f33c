/*
 * Singleton that turns IRequest objects into HTTP tasks and runs them on separate TaskQueue thread
 * pools by kind: file downloads, icon downloads, general POST and form requests, and
 * server-notification POSTs. createHttpTask builds the task for a TaskType. sendHttpRequest asks
 * the request for its task, enqueues it on the matching queue and hands the returned TaskHandle
 * back to the request. getHeadInfo assembles the common request headers and adds device and user
 * credentials according to a URL type.
 */
package com.zalbera.android.api.http;

import android.content.Context;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.HashProcess;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.UserRecorder;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.threadpool.TaskObject;
import com.zalbera.android.api.threadpool.TaskQueue;

import java.util.HashMap;
import java.util.Map;

public final class HttpService {
	
	private static HttpService instance;
	
	/**
	 * Initial pool sizes used when the queues are built; the update methods below resize
	 * individual queues later.
	 */
	private static int threadCountGetFile = 3;
	private static int threadCountPost = 5;
	private static int threadCountGetBitmap = 2;
	
	//下载图书的列表
	private TaskQueue threadPoolGetFileReq;
	//下载图标的列表
	private TaskQueue threadPoolGetIconReq;
	//POST请求列表
	private TaskQueue threadPoolPostReq;
	//下载图书封面的请求列表
	private TaskQueue threadPoolGetBitmapReq;
	//通知服务器请求列表，1个线程的池
	private TaskQueue threadPoolNotifyPostReq;
	
	public enum TaskType {
		GET_FILE,
		GET_ICON,
		POST_REQUEST,
		POST_NOTIFY,
		FORM_REQUEST,
	}
	
	/**
	 * Icon downloads and notify POSTs get one thread each, so those requests run one at a time.
	 */
	private HttpService() {
		threadPoolGetFileReq = new TaskQueue(threadCountGetFile);
		threadPoolGetIconReq = new TaskQueue(1);
		threadPoolPostReq = new TaskQueue(threadCountPost);
		threadPoolGetBitmapReq = new TaskQueue(threadCountGetBitmap);
		threadPoolNotifyPostReq = new TaskQueue(1);
	}
	
	/**
	 * Created lazily on the first call; after release, the next call builds a fresh instance with
	 * new queues.
	 */
	public static HttpService getInstance() {
		if(instance==null)
			instance = new HttpService();
		return instance;
	}
	
	/**
	 * Stops every queue's threads and drops the singleton; a reference kept from before must not
	 * be used afterwards, because its queue fields are null.
	 */
	public void release() {
		if(instance!=null) {
			threadPoolGetFileReq.terminateAllThread();
			threadPoolGetFileReq = null;
			
			threadPoolGetIconReq.terminateAllThread();
			threadPoolGetIconReq = null;
			
			threadPoolPostReq.terminateAllThread();
			threadPoolPostReq = null;
			
			threadPoolNotifyPostReq.terminateAllThread();
			threadPoolNotifyPostReq = null;
			
			threadPoolGetBitmapReq.terminateAllThread();
			threadPoolGetBitmapReq = null;
			
			instance = null;
		}
	}
	
	public IHttpTask createHttpTask(TaskType taskType, Context context,
			IHttpListener httpListeners) {
		IHttpTask httpTask = null;
		
		// GET_FILE and GET_ICON build the same task class and differ only in the icon flag that
		// later picks the queue; a null taskType matches no branch and yields null.
		if (taskType == TaskType.GET_FILE) {
			httpTask = new GetFileTask(context, httpListeners, false);
		} else if (taskType == TaskType.GET_ICON) {
			httpTask = new GetFileTask(context,	httpListeners,true);
		} else if (taskType == TaskType.POST_REQUEST) {
			TW.log("http", "postReuqestcreate");
			httpTask = new PostRequestTask(context, httpListeners);
		} else if (taskType == TaskType.POST_NOTIFY) {
			TW.log("http", "notifypostcreate");
			httpTask = new NotifyPostTask(context, httpListeners);
		} else if (taskType == TaskType.FORM_REQUEST) {
			TW.log("http", "FORM_REQUEST");
			httpTask = new FormRequestTask(context, httpListeners);
		}
		
		return httpTask;
	}
	
	/**
	 * 发送请求
	 */
	public void sendHttpRequest(IRequest httpReq){
		// Routing depends on the runtime class of the task the request returns, not on a TaskType;
		// each task must also be a TaskObject for the casts below.
		IHttpTask httpTask = httpReq.createHttpTask(); // 请求对象转换为下载对象
		
		if(httpTask instanceof GetFileTask) {	//下载请求
			// Icon downloads go to the one-thread icon queue, and other downloads to the file
			// queue sized by threadCountGetFile.
			if (((GetFileTask)httpTask).isDownloadIconFileReq()) {
				TaskHandle handle=threadPoolGetIconReq.addTask((TaskObject)httpTask);
				httpReq.setTaskHandle(handle);
			} else {
				TaskHandle handle=threadPoolGetFileReq.addTask((TaskObject)httpTask);
				httpReq.setTaskHandle(handle);
			}
		} else if (httpTask instanceof PostRequestTask) {
			//POST请求
			TaskHandle handle=threadPoolPostReq.addTask((TaskObject)httpTask);
			httpReq.setTaskHandle(handle);
		} else if (httpTask instanceof NotifyPostTask) {
			//Post请求 通知服务器
			TaskHandle handle=threadPoolNotifyPostReq.addTask((TaskObject)httpTask);
			httpReq.setTaskHandle(handle);
		} else if (httpTask instanceof FormRequestTask) {
			TaskHandle handle=threadPoolPostReq.addTask((TaskObject)httpTask);
			httpReq.setTaskHandle(handle);
		}
	}
	
	/**
	 * 下载线程池是否已满
	 */
	public boolean isNeedWaitInQueue(){
		
		// Reflects only the file download queue; other queues can be full while this returns
		// false.
		return threadPoolGetFileReq.isThreadFull();
	}
	
	/**
	 * 更新 下载线程池线程数
	 */
	public void updateGetFileThreadCount(int NewThreadCount){
		// Resizing applies to this queue alone; the icon queue has no resize method and stays at
		// one thread.
		threadPoolGetFileReq.updateMaxThreadCount(NewThreadCount);
	}
	
	/**
	 * 更新 封面下载线程池线程数
	 */
	public void updateGetBitmapThreadCount(int NewThreadCount){
		threadPoolGetBitmapReq.updateMaxThreadCount(NewThreadCount);
	}
	
	/**
	 * 更新 Post线程池线程数
	 */
	public void updatePostThreadCount(int NewThreadCount){
		threadPoolPostReq.updateMaxThreadCount(NewThreadCount);
	}
	
	/**
	 * 更新 通知服务器Post线程池线程数
	 */
	public void updateNotifyPostThreadCount(int NewThreadCount){
		threadPoolNotifyPostReq.updateMaxThreadCount(NewThreadCount);
	}
	
	
	/**
	 * 设置http head信息
	 * 
	 * @param context
	 * @param urlType
	 * @return
	 */
	public Map<String, String> getHeadInfo(Context context, int urlType) {
		// A new map is built on each call, so callers can change it without affecting other
		// requests.
		Map<String, String> headInfo = new HashMap<String, String>();
		String deviceId = Constants.CURRENTUSER.deviceId;
		
		// These five headers are sent for every urlType.
		headInfo.put("Content-Type",
				"application/xml"); // XML
		headInfo.put("X-Client-Agent",
				"365Reader_for_phone/");
		headInfo.put("X-Api-Version",
				"1.2.0.1");
		headInfo.put("Accept-Language",
				"zh-CN");
		headInfo.put("FontHeight",
				"12");// 字体大小
		
		// urlType 1 adds the device id and its hash. 2 also adds the user account, the stored
		// password field as X-User-Hash, and the cookie. 3 is the same as 2 without the cookie,
		// and any other value keeps only the common headers.
		switch (urlType) {
		case 1:
			// 头信息
			headInfo.put("X-Device-Id", deviceId);
			headInfo.put("X-Device-Hash",
					HashProcess.getHashInfo(
							deviceId,							
							"123456"));
			break;
		case 2:
			// 头信息
			headInfo.put("X-Device-Id", deviceId);
			headInfo.put("X-Device-Hash", HashProcess.getHashInfo(deviceId,
					"123456"));
			headInfo.put("X-User-Account",
					Constants.CURRENTUSER.userAccount);
			headInfo.put("X-User-Hash", Constants.CURRENTUSER.password);
			
			// The cookie is sent only when UserRecorder holds a non-null, non-empty value.
			if(UserRecorder.getInstance().getCookie()!=null && 
					!"".equals(UserRecorder.getInstance().getCookie())){
				headInfo.put("Cookie", UserRecorder.getInstance().getCookie());
			}
			
			break;
		case 3:
			// 头信息
			headInfo.put("X-Device-Id", deviceId);
			headInfo.put("X-Device-Hash", HashProcess.getHashInfo(deviceId,
					"123456"));
			headInfo.put("X-User-Account",
					Constants.CURRENTUSER.userAccount);
			headInfo.put("X-User-Hash", Constants.CURRENTUSER.password);
			break;

		default:
			break;
		}
		return headInfo;
	}
	
	

}
