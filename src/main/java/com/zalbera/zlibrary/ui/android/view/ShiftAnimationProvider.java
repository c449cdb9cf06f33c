/*
 * Draws the "move" turn by offsetting both page bitmaps by the current shift, so the new page
 * stays joined to the edge of the current one.
 */
package com.zalbera.zlibrary.ui.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The "move" effect: the current page and the new one move together, side by side.
 */
class ShiftAnimationProvider extends AnimationProvider {
	private final Paint myPaint = new Paint();

	ShiftAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		final int shift = getShift();
		if (isHorizontal()) {
			canvas.drawBitmap(getBitmapFrom(), shift, 0, myPaint);
			if (shift != 0) {
				// The new page lies one page width beyond the current one, on the side it enters
				// from. With a width of 480, a shift of -100 puts it at x 380, and a shift of 100
				// puts it at x -380.
				canvas.drawBitmap(getBitmapTo(), shift < 0 ? shift + myWidth : shift - myWidth, 0, myPaint);
			}
		} else {
			canvas.drawBitmap(getBitmapFrom(), 0, shift, myPaint);
			if (shift != 0) {
				canvas.drawBitmap(getBitmapTo(), 0, shift < 0 ? shift + myHeight : shift - myHeight, myPaint);
			}
		}
	}
}
