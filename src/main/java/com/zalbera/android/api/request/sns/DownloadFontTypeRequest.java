/*
 * Downloads the font file described by a FontInfo into the font directory and reports the
 * download's stages to an IDownloadFontSNSCallBack. createHttpTask builds a GET_FILE task for the
 * font URL and the derived file path, and registers this object as its listener. The HTTP layer
 * then calls the listener methods, which only post message codes to a Handler, so the callback
 * runs on that handler's thread. When the download succeeds and the suffix is ".zip" in any case,
 * the archive is unpacked before success is reported. cancel only has an effect after
 * setTaskHandle has supplied a handle.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.http.IGetFileListener;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.http.IRequest;
import com.zalbera.android.api.service.IDownloadFontSNSCallBack;
import com.zalbera.android.api.service.sns.DownloadFontTypeFileService;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.FontInfo;

public class DownloadFontTypeRequest implements IRequest, IGetFileListener{
	
	public static final String METHOD = "client/GetFontAction.do";

	private IDownloadFontSNSCallBack downloadCallback;
	
	private Context context;
	
	private FontInfo fontInfo;
	
	DownloadFontTypeFileService.DownloadStatusCallback statusCallback;
	
	public DownloadFontTypeRequest(Context context, IDownloadFontSNSCallBack downloadCallback, DownloadFontTypeFileService.DownloadStatusCallback downloadStatusCallback, FontInfo fontInfo){
		this.context = context;
		this.downloadCallback = downloadCallback;
		this.fontInfo = fontInfo;
		this.statusCallback = downloadStatusCallback;
	}
	
	/**
	 * Splits the target path at its last '/': "dir/Song.ttf" gives dir "dir/" and name "Song.ttf".
	 * A path with no slash gives index -1, so the directory is "" and the name is the whole path.
	 */
	public IHttpTask createHttpTask(){
        HttpService httpService = HttpService.getInstance();
        IHttpTask httpTask = httpService.createHttpTask(HttpService.TaskType.GET_FILE, context, this); 
        String filePath = fontFilePath();
        int lashSlashPos = filePath.lastIndexOf('/');
		String fileDir = filePath.substring(0, lashSlashPos + 1);
		String fileName = filePath.substring(lashSlashPos + 1);
        httpTask.setFileDir(fileDir);
        httpTask.setFileName(fileName);
        httpTask.setHttpUrl(fontInfo.downloadUrl);
        httpTask.setTimer(null);
        return httpTask;
	}
	
	
	/**
	 * The name plus suffix is wrapped in a File, and getName drops any directory parts: fontName
	 * "a/b" with suffix ".ttf" yields "b.ttf". createHttpTask and the success branch both call
	 * this, so the unzip reads the same file the task wrote.
	 */
	private String fontFilePath(){
		return Constants.FONTTYPE_PATH_SD + new File(fontInfo.fontName + fontInfo.suffix).getName();
	}
	
	/**
	 * A file download sends no request body.
	 */
	public byte[] createBody(){
		return null;
	}
	
	
	/**
	 * All three failure callbacks post the same NOTIFYERROR code. The HTTP code and message are
	 * dropped, so the callback always receives the fixed code 3 with a null message.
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
	
	/**
	 * The three values travel in a Bundle under string keys. handleMessage reads them back with
	 * the same keys, so both sides must change together.
	 */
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

	@Override
	public void onCanceled() {
		handler.sendEmptyMessage(NOTIFYPAUSED);
	}

	@Override
	public void onPaused() {
		handler.sendEmptyMessage(NOTIFYPAUSED);
	}

	/**
	 * totalLength is not forwarded; the callback's notifyStart takes no arguments.
	 */
	@Override
	public void onStart(long totalLength) {
		handler.sendEmptyMessage(NOTIFYSTART);
	}

	@Override
	public void onSuccess(Context context) {
		handler.sendEmptyMessage(NOTIFYSUCCESS);
	}

	/**
	 * Message codes for the handler's switch; they only need to be distinct.
	 */
	private static final int NOTIFYERROR = 0;
	
	private static final int NOTIFYPROGRESSCHANGED = 1;

	private static final int NOTIFYPAUSED = 2;
	
	private static final int NOTIFYSTART = 3;
	
	private static final int NOTIFYSUCCESS = 4;
	
	
	/**
	 * The Handler is built without a Looper argument, so it binds to the Looper of the thread that
	 * creates this request. Callbacks run on that thread, not on the download thread.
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
					downloadCallback.notifyProgressChanged(getLength, totalLength, speed);
					break;
				}
				case NOTIFYERROR:
				{
					downloadCallback.notifyError(3, null);
					break;
				}
				case NOTIFYSTART:
				{
					downloadCallback.notifyStart();
					break;
				}
				case NOTIFYSUCCESS:
				{
					// zipped fonts are unpacked into the font directory
					if(".ZIP".equalsIgnoreCase(fontInfo.suffix)){
						try {
							// A failed unzip is reported through notifyError instead of notifySuccess.
							Util.unZip(fontFilePath(), Constants.FONTTYPE_PATH_SD, true);
						} catch (Exception e) {
							e.printStackTrace();
							downloadCallback.notifyError(3, null);
							break;
						}
					}				
					downloadCallback.notifySuccess();
					break;
				}
            }
        }
    };


	/**
	 * Null until setTaskHandle is called; until then cancel does nothing.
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
