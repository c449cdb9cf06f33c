/*
 * Downloads the file described by a DownloadInfo to its filePath and relays the download's stages
 * to an IDownloadSNSCallBack, passing the same DownloadInfo with each event. createHttpTask builds
 * a GET_FILE task with this object as its listener, and adds a resume offset when breakPoint is
 * positive. The listener methods post codes to a Handler bound to the creating thread's Looper,
 * and handleMessage turns each code into a callback call. A start event reaches the callback only
 * for a download that begins at offset zero, and on success the statusCallback given to the
 * constructor is handed on to the callback.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.http.IGetFileListener;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.http.IRequest;
import com.zalbera.android.api.service.IDownloadSNSCallBack;
import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.DownloadInfo;

public class DownloadRequest implements IRequest, IGetFileListener{
	
	private IDownloadSNSCallBack downloadCallback;
	
	private Context context;
	
	/**
	 * Shared with the callbacks. The NOTIFYSTART branch writes its size field, so the callbacks
	 * see the updated object.
	 */
	public DownloadInfo downloadInfo;
	
	DownloadService.DownloadStatusCallback statusCallback;
	
	public DownloadRequest(Context context, IDownloadSNSCallBack downloadCallback, DownloadService.DownloadStatusCallback downloadStatusCallback, DownloadInfo downloadInfo){
		this.context = context;
		this.downloadCallback = downloadCallback;
		this.downloadInfo = downloadInfo;
		this.statusCallback = downloadStatusCallback;
	}
	
	/**
	 * The path is split at its last '/': "dir/a.apk" gives dir "dir/" and name "a.apk". A path
	 * without a slash gives an empty directory and the whole path as the name.
	 */
	public IHttpTask createHttpTask(){
        HttpService httpService = HttpService.getInstance();
        IHttpTask httpTask = httpService.createHttpTask(HttpService.TaskType.GET_FILE, context, this); 
        String filePath = downloadInfo.filePath;
        int lashSlashPos = filePath.lastIndexOf('/');
		String fileDir = filePath.substring(0, lashSlashPos + 1);
		String fileName = filePath.substring(lashSlashPos + 1);
        httpTask.setFileDir(fileDir);
        httpTask.setFileName(fileName);
        httpTask.setHttpUrl(downloadInfo.downloadUrl);
        httpTask.setTimer(null);
        // resume a partial download from its break point
        if(downloadInfo.breakPoint>0){
        	httpTask.setBreakPoint(downloadInfo.breakPoint);
        	httpTask.setBreakPointHeader();
        }
        return httpTask;
	}
	
	
	public byte[] createBody(){
		return null;
	}
	
	
	/**
	 * Connection errors, HTTP errors and timeouts all collapse into NOTIFYERROR, and the callback
	 * then gets the fixed code 3 and a null message.
	 */
	@Override
	public void onConnError(int code, String message) {
		handler.sendEmptyMessage(NOTIFYERROR);
	}

	@Override
	public void onError(int code, String message) {
		handler.sendEmptyMessage(NOTIFYERROR);
	}

	@Override
	public void onTimeOut(int code, String message) {
		handler.sendEmptyMessage(NOTIFYERROR);
	}
	
	@Override
	public void onProgressChanged(long getLength, long totalLength, long speed){	
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putLong("getLength", getLength);
		bundle.putLong("totalLength", totalLength);
		bundle.putLong("speed", speed);
		message.setData(bundle);
		message.what = NOTIFYPROGRESSCHANGED;
		handler.sendMessage(message);
	}

	/**
	 * Cancel and pause post the same code, so a cancelled download is reported to the callback as
	 * notifyPaused.
	 */
	@Override
	public void onCanceled() {
		handler.sendEmptyMessage(NOTIFYPAUSED);
	}

	@Override
	public void onPaused() {
		handler.sendEmptyMessage(NOTIFYPAUSED);
	}

	/**
	 * The total length rides in the message Bundle so the handler can record it as the file size.
	 */
	@Override
	public void onStart(long totalLength) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putLong("totalLength", totalLength);
		message.setData(bundle);
		message.what = NOTIFYSTART;
		handler.sendMessage(message);
	}

	@Override
	public void onSuccess(Context context) {
		handler.sendEmptyMessage(NOTIFYSUCCESS);
	}

	private static final int NOTIFYERROR = 0;
	
	private static final int NOTIFYPROGRESSCHANGED = 1;

	private static final int NOTIFYPAUSED = 2;
	
	private static final int NOTIFYSTART = 3;
	
	private static final int NOTIFYSUCCESS = 4;
	
	/**
	 * Built without a Looper argument, it delivers every callback on the thread that created this
	 * request.
	 */
	private final Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
            switch (msg.what) {
	            case NOTIFYPROGRESSCHANGED:
				{
					Bundle bundle = msg.getData();
					long getLength = bundle.getLong("getLength");
					long totalLength = bundle.getLong("totalLength");
					long speed = bundle.getLong("speed");
					downloadCallback.notifyProgressChanged(downloadInfo, getLength, totalLength, speed);
					break;
				}
				case NOTIFYERROR:
				{
					downloadCallback.notifyError(downloadInfo, 3, null);
					break;
				}
				case NOTIFYPAUSED:
				{
					downloadCallback.notifyPaused(downloadInfo);
					break;
				}
				case NOTIFYSTART:
				{
					Bundle bundle = msg.getData();
					long totalLength = bundle.getLong("totalLength");
					// only a fresh download reports its size and start
					if(downloadInfo.breakPoint<=0){
						// The size is stored as a decimal string: breakPoint 0 with totalLength
						// 2048 sets size "2048" and calls notifyStart. breakPoint 1024 skips both
						// steps.
						downloadInfo.size = String.valueOf(totalLength);
						downloadCallback.notifyStart(downloadInfo);
					}
					break;
				}
				case NOTIFYSUCCESS:
				{
					downloadCallback.notifySuccess(downloadInfo,statusCallback);
					break;
				}
            }
        }
    };


	/**
	 * Null until setTaskHandle runs; cancel then does nothing.
	 */
	private TaskHandle taskHandle;
	
	public void setTaskHandle(TaskHandle taskHandle) {
		this.taskHandle = taskHandle;
	}
	
	public void cancel() {
		if (taskHandle != null) {
			taskHandle.cancel();
		}
	}

}
