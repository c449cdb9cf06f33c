package com.zalbera.android.api.service;

/**
 * @package ISynchronizationService
 * @Text 数据同步服务
 */
public interface ISynchronizationService {

	/** 开始上传数据到服务器端 */
	public boolean startSynchronizationToServer(IViewCallBack viewCallBack);

	/** 开始拉取服务器数据到本地 */
	public boolean startSynchronizationToLocal(IViewCallBack viewCallBack);

}
