/*
 * Blog subclass adding a single private long, rplayTime.
 */
package com.zalbera.android.api.vo;

/**
 * 用户查看我回复的blog
 */
public class BlogRplay extends Blog {

	private long rplayTime;

	
}
