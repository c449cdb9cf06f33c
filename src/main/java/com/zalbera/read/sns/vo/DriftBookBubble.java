/*
 * Carries a drifting book's animation, position, tick count, cover and shelf position, and tests
 * whether a touch point falls on it.
 */
package com.zalbera.read.sns.vo;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zalbera.android.api.common.FrameAnimation;
import com.zalbera.android.api.common.TW;

public class DriftBookBubble {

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
	/**
	 * 书的封面
	 */
	public Drawable bookCover;
	/**
	 * 在书架上面位置
	 */
	public int bookPostion;

	private Rect rect = new Rect();

	private float scaleW;

	private float scaleH;

	private int width;

	private int height;

	public DriftBookBubble(int width, int height, float scaleW, float scaleH) {
		this.width = width;
		this.height = height;
		this.scaleW = scaleW;
		this.scaleH = scaleH;
	}

	/**
	 * Rebuilds the hit box on every call from the current x and y scaled by scaleW, so x=100,
	 * width=80, scaleW=1.5 gives left 150 and right 270. Rect.contains counts the left and top
	 * edges but not the right and bottom.
	 */
	public boolean isPress(int x, int y) {

		rect.left = (int) (this.x * scaleW);
		rect.top = (int) (this.y * scaleW);
		rect.right = (int) (this.x * scaleW + width
				* scaleW);
		rect.bottom = (int) (this.y * scaleW + height * scaleW);

		TW.log("DriftBookBubble", "x_" + x + "_y_" + y);
		TW.log("DriftBookBubble", "left_" + rect.left + "_top_" + rect.top
				+ "_right_" + rect.right + "_bottom_" + rect.bottom);

		return rect.contains(x, y);
	}

}
