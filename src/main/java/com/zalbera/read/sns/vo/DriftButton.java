/*
 * Draws a button with its normal or focus bitmap and tests touches against a rectangle built from
 * its position and scale factors. resetPosition moves that rectangle up by a menu height, and
 * recyleBitmap ends the use of both bitmaps.
 */
package com.zalbera.read.sns.vo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zalbera.android.api.common.TW;

/**
 * 统一封装左右箭头按钮
 * 
 * 
 */
public class DriftButton {

	private Bitmap normalIcon;

	private Bitmap focusIcon;

	public boolean isFocus = false;

	private Rect rect;

	private int x;

	private int y;

	private float scaleW;

	private float scaleH;

	public DriftButton(int x, int y, Bitmap normalIcon, Bitmap focusIcon,
			float scaleW, float scaleH) {
		// The position is scaled only when the factor is above 1, so x=100 with scaleW=1.5 draws
		// at 150, while scaleW=0.8 keeps it at 100.
		this.x = (int) (scaleW > 1 ? x * scaleW : x);
		this.y = (int) (scaleH > 1 ? y * scaleH : y);
		this.normalIcon = normalIcon;
		this.focusIcon = focusIcon;
		this.rect = new Rect(x, y, x + normalIcon.getWidth(),
				y + normalIcon.getHeight());
		this.scaleW = scaleW;
		this.scaleH = scaleH;
		// Above scale 1 only the origin is scaled and the bitmap size is added unscaled; otherwise
		// the whole box, size included, is multiplied by the factors.
		if (scaleW > 1) {
			rect = new Rect((int) (x * scaleW), (int) (y * scaleH), (int) (x
					* scaleW + normalIcon.getWidth()),
					(int) (y * scaleH + normalIcon.getHeight()));
		} else {
			rect = new Rect((int) (x * scaleW), (int) (y * scaleH),
					(int) ((x + normalIcon.getWidth()) * scaleW),
					(int) ((y + normalIcon.getHeight()) * scaleH));
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		if (isFocus)
			canvas.drawBitmap(focusIcon, x, y, paint);
		else
			canvas.drawBitmap(normalIcon, x, y, paint);
	}

	public boolean isPress(int x, int y) {
		TW.log("DriftButton", "left_" + rect.left + "_top_" + rect.top
				+ "_right_" + rect.right + "_bottom_" + rect.bottom);
		return rect.contains(x, y);
	}

	public void resetPosition(int menuHeight) {
		if (scaleW > 1) {
			rect = new Rect(x, (int) (y - menuHeight * scaleH),
					x + normalIcon.getWidth(), y + normalIcon.getHeight());
		} else {
			rect = new Rect((int) (x * scaleW), (int) ((y - menuHeight)
					* scaleH), (int) ((x + normalIcon.getWidth()) * scaleW),
					(int) ((y + normalIcon.getHeight()) * scaleH));
		}
	}

	/**
	 * After this, resetPosition would call getWidth on a null bitmap, so call it only once the
	 * button is finished with.
	 */
	public void recyleBitmap() {
		normalIcon.recycle();
		focusIcon.recycle();
		normalIcon = null;
		focusIcon = null;
	}
}
