/*
 * Holds a bubble sprite's frame animation, drawing position and count of ticks used.
 */
package com.zalbera.read.sns.vo;

import com.zalbera.android.api.common.FrameAnimation;

/**
 * 实体描述气泡
 * 
 * 
 */
public class DriftBubble {

	public FrameAnimation icon;
	/**
	 * 显示位置X
	 */
	public int x;
	/**
	 * 显示位置Y
	 */
	public int y;
	/**
	 * 一共用了多少次tick
	 */
	public int step;
}
