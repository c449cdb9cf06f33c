/*
 * Holds a fish sprite's frame animation, drawing position and ticks used so far.
 */
package com.zalbera.read.sns.vo;

import com.zalbera.android.api.common.FrameAnimation;

public class DriftFish {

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
