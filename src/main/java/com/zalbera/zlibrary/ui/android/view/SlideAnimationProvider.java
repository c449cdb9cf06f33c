package com.zalbera.zlibrary.ui.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The "slide" effect: the new page slides in over the current one, which stays in place.
 */
class SlideAnimationProvider extends AnimationProvider {
	private final Paint myPaint = new Paint();
	private final Paint myEdgePaint = new Paint();

	SlideAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
		myEdgePaint.setColor(0xFF808080);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		canvas.drawBitmap(getBitmapFrom(), 0, 0, myPaint);
		final int shift = getShift();
		if (shift == 0) {
			return;
		}
		// The new page enters from the side the finger moves away from.
		if (isHorizontal()) {
			final int x = shift < 0 ? myWidth + shift : shift - myWidth;
			canvas.drawBitmap(getBitmapTo(), x, 0, myPaint);
			final int edge = shift < 0 ? x : x + myWidth - 1;
			canvas.drawLine(edge, 0, edge, myHeight, myEdgePaint);
		} else {
			final int y = shift < 0 ? myHeight + shift : shift - myHeight;
			canvas.drawBitmap(getBitmapTo(), 0, y, myPaint);
			final int edge = shift < 0 ? y : y + myHeight - 1;
			canvas.drawLine(0, edge, myWidth, edge, myEdgePaint);
		}
	}
}
