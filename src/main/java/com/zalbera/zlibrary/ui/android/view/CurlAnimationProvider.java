package com.zalbera.zlibrary.ui.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * The "curl" effect: the turning sheet rolls up from its edge. The flat part of the sheet ends
 * at the finger; beyond it the rolled back of the sheet is drawn as a shaded strip, with a shadow
 * on the page beneath.
 */
class CurlAnimationProvider extends AnimationProvider {
	private static final int SHADOW = 16;
	private final Paint myPaint = new Paint();
	private final Paint myBackPaint = new Paint();
	private final Paint myShadowPaint = new Paint();

	CurlAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		final int shift = getShift();
		final int size = isHorizontal() ? myWidth : myHeight;
		final boolean toNext = shift < 0;
		// Forward the current page is the sheet that rolls away over the next one; backward the
		// previous page is the sheet that unrolls over the current one.
		final Bitmap under = toNext ? getBitmapTo() : getBitmapFrom();
		final Bitmap sheet = toNext ? getBitmapFrom() : getBitmapTo();
		final int p = toNext ? size + shift : shift;
		final int roll = Math.min(p, size - p) / 2;

		canvas.drawBitmap(under, 0, 0, myPaint);
		if (shift == 0) {
			return;
		}
		canvas.save();
		if (isHorizontal()) {
			canvas.clipRect(0, 0, p, myHeight);
		} else {
			canvas.clipRect(0, 0, myWidth, p);
		}
		canvas.drawBitmap(sheet, 0, 0, myPaint);
		canvas.restore();

		if (isHorizontal()) {
			myBackPaint.setShader(new LinearGradient(p, 0, p + roll + 1, 0,
					0xFFB0B0B0, 0xFFF4F4F4, Shader.TileMode.CLAMP));
			myShadowPaint.setShader(new LinearGradient(p + roll, 0, p + roll + SHADOW, 0,
					0x60000000, 0x00000000, Shader.TileMode.CLAMP));
			canvas.drawRect(p + roll, 0, p + roll + SHADOW, myHeight, myShadowPaint);
			canvas.drawRect(p, 0, p + roll, myHeight, myBackPaint);
		} else {
			myBackPaint.setShader(new LinearGradient(0, p, 0, p + roll + 1,
					0xFFB0B0B0, 0xFFF4F4F4, Shader.TileMode.CLAMP));
			myShadowPaint.setShader(new LinearGradient(0, p + roll, 0, p + roll + SHADOW,
					0x60000000, 0x00000000, Shader.TileMode.CLAMP));
			canvas.drawRect(0, p + roll, myWidth, p + roll + SHADOW, myShadowPaint);
			canvas.drawRect(0, p, myWidth, p + roll, myBackPaint);
		}
	}
}
