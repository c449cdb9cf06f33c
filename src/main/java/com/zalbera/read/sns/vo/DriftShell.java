/*
 * Holds one shell sprite's frame animation and its drawing position.
 */
package com.zalbera.read.sns.vo;

import com.zalbera.android.api.common.FrameAnimation;

/**
 * 实体描述贝壳
 * 
 * 
 */
public class DriftShell {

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
