package com.zalbera.android.api.service;

/**
 * @package IViewCallBackExtra
 * @Text 活动的异步数据回调接口 （带额外字段）
 */
public interface IViewCallBackExtra {

	/* 数据返回 */
	public void loadDataCallBack(Object[] backData);

	/* 数据返回异常报错 */
	public void loadDataErrorCallback(Object[] extraData, int code, String message);
}
