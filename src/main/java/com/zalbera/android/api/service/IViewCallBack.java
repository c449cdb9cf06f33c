package com.zalbera.android.api.service;

/**
 * @package IViewCallBack
 * @Text 活动的异步数据回调接口
 */
public interface IViewCallBack {

	/* 数据返回 */
	public void loadDataCallBack(Object[] backData);

	/* 数据返回异常报错 */
	public void loadDataErrorCallback(int code, String message);
}
