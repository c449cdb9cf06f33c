package com.zalbera.read.sns.vo;

/**
 * 
 * @ClassName: BlogLoadState
 * @Description: 封装了博客数据的加载状态
 */
public class BlogLoadState {
	/**
	 * 是否需要加载新数据
	 */
	public boolean isNeedLoad = true;
	/**
	 * 是否返回了新数据
	 */
	public boolean isDataBack = false;
	/**
	 * 是否是下拉刷新
	 */
	public boolean isDropToRefresh = false;
	/**
	 * 是否是加载更多(底部点击加载)
	 */
	public boolean isLoadMore = false;

}
