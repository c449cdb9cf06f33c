/*
 * Holds one algae sprite's frame animation and its drawing position.
 */
package com.zalbera.read.sns.vo;

import com.zalbera.android.api.common.FrameAnimation;

public class DriftAlgae {

	public FrameAnimation icon;

	/**
	 * 显示位置X
	 */
	public int x;
	/**
	 * 显示位置Y
	 */
	public int y;
}
