/*
 * Download event callbacks with no download record: start, progress as sizes and speed, success,
 * error code and message, pause, and regcode update.
 */
package com.zalbera.android.api.service;

/**
 * @package把数据封装成字体需要的数据，触发不同的数据下载事件
 */
public interface IDownloadFontSNSCallBack {

	public void notifyStart();

	public void notifyProgressChanged(long downloadSize, long totalSize, long speed);

	public void notifySuccess();
	
	public void notifyError(int errorCode, String errorMsg);

	public void notifyPaused();
	
	public void notifyUpdateRegcode();
}
