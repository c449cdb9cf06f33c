package com.zalbera.zlibrary.ui.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The "none" effect: the page does not follow the finger, and a turn shows the new page at once.
 */
class NoneAnimationProvider extends AnimationProvider {
	private final Paint myPaint = new Paint();

	NoneAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		canvas.drawBitmap(getBitmapFrom(), 0, 0, myPaint);
	}

	@Override
	void doStep() {
		if (getMode().Auto) {
			terminate();
		}
	}

	@Override
	protected void startAnimatedScrollingInternal(int speed) {
	}
}
