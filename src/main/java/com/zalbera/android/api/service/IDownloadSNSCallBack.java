/*
 * The same download events as IDownloadFontSNSCallBack, except that each one also receives the
 * DownloadInfo it concerns, so one listener can follow several downloads.
 */
package com.zalbera.android.api.service;

import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.vo.DownloadInfo;

/**
 * @package触发不同的数据下载事件
 */
public interface IDownloadSNSCallBack {

	public void notifyStart(DownloadInfo downloadInfor);

	public void notifyProgressChanged(DownloadInfo downloadInfor, long downloadSize, long totalSize, long speed);

	/**
	 * Success is the only event that also passes a DownloadService.DownloadStatusCallback along
	 * with the record.
	 */
	public void notifySuccess(DownloadInfo downloadInfor, DownloadService.DownloadStatusCallback statusCallback);
	
	public void notifyError(DownloadInfo downloadInfor, int errorCode, String errorMsg);

	public void notifyPaused(DownloadInfo downloadInfor);
	
	public void notifyUpdateRegcode(DownloadInfo downloadInfor);
}
