package com.zalbera.zlibrary.ui.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.zalbera.reader.theme.ReadTheme;
import com.zalbera.reader.theme.ThemeMgr;

/**
 * The "real" effect: the sheet is folded from its top or bottom corner along the line halfway
 * between the corner and the point the corner is pulled to; the fold's curve is drawn with
 * quadratic Bezier curves, the folded flap shows the back of the sheet in the theme's page colour,
 * with a shadow along the fold.
 */
class BezierAnimationProvider extends AnimationProvider {
	/** The theme whose page colour the back of the sheet takes; set by the widget on a change. */
	static ReadTheme curTheme;

	private final ZLAndroidWidget myWidget;
	private final Paint myPaint = new Paint();
	private final Paint myBackPaint = new Paint();
	private final Paint myShadePaint = new Paint();
	private final Paint myFoldPaint = new Paint();
	private final Path myPath = new Path();
	private final Matrix myMatrix = new Matrix();
	private final float[] myValues = new float[9];

	/** The corner the fold starts from: the top (0) or the bottom (page height). */
	private int myCornerY = -1;
	private int myTouchY;

	BezierAnimationProvider(ZLAndroidWidget widget, BitmapManager bitmapManager) {
		super(bitmapManager);
		myWidget = widget;
		if (curTheme == null) {
			curTheme = ThemeMgr.getTheme();
		}
		myShadePaint.setColor(0x30000000);
		myFoldPaint.setColor(0x50000000);
		myFoldPaint.setStyle(Paint.Style.STROKE);
		myFoldPaint.setStrokeWidth(6);
		myFoldPaint.setAntiAlias(true);
	}

	/**
	 * Starts a turn that runs by itself: from a released drag, or from (x, y) for a tap, a key or
	 * reading aloud, folding from the corner nearer to y.
	 */
	void startAutoScrolling(int x, int y, boolean fromDrag) {
		if (!fromDrag || myCornerY < 0) {
			myCornerY = y < myHeight / 2 ? 0 : myHeight;
		}
		myTouchY = y;
		myWidget.postInvalidate();
	}

	/** Follows the finger; the first move of a drag chooses the corner. */
	void scrollManually(int x, int y) {
		if (myCornerY < 0) {
			myCornerY = myStartY < myHeight / 2 ? 0 : myHeight;
		}
		myTouchY = y;
	}

	/** Called on each View.computeScroll: keeps the frames coming while the turn runs by itself. */
	void computeScroll() {
		if (getMode().Auto) {
			myWidget.postInvalidate();
		}
	}

	@Override
	public void terminate() {
		super.terminate();
		myCornerY = -1;
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		final int shift = getShift();
		final int size = isHorizontal() ? myWidth : myHeight;
		final boolean toNext = shift < 0;
		// Forward the current page is folded away over the next one; backward the previous page
		// unfolds over the current one, which is the forward fold played in reverse.
		final Bitmap under = toNext ? getBitmapTo() : getBitmapFrom();
		final Bitmap sheet = toNext ? getBitmapFrom() : getBitmapTo();
		final int folded = toNext ? -shift : size - shift;

		canvas.drawBitmap(under, 0, 0, myPaint);
		if (shift == 0 || folded <= 0) {
			if (!toNext && shift != 0) {
				canvas.drawBitmap(sheet, 0, 0, myPaint);
			}
			return;
		}

		final float cx = myWidth;
		final float cy = myCornerY < 0 ? (myStartY < myHeight / 2 ? 0 : myHeight) : myCornerY;
		final float tx = cx - 2f * folded * myWidth / size;
		float ty = myCornerY < 0 ? myEndY : myTouchY;
		ty = Math.max(1, Math.min(myHeight - 1, ty));
		if (ty == cy) {
			ty = cy == 0 ? 1 : cy - 1;
		}
		final float mx = (tx + cx) / 2;
		final float my = (ty + cy) / 2;
		// The fold line is the perpendicular bisector of the corner and the pulled point; it
		// meets the corner's horizontal edge at (b1x, cy) and its vertical edge at (cx, b2y).
		final float b1x = mx - (cy - my) * (cy - my) / (cx - mx);
		final float b2y = my - (cx - mx) * (cx - mx) / (cy - my);

		myPath.reset();
		myPath.moveTo(b1x - (cx - b1x) / 4, cy);
		myPath.quadTo(b1x, cy, (b1x + mx) / 2, (cy + my) / 2);
		myPath.lineTo((cx + mx) / 2, (b2y + my) / 2);
		myPath.quadTo(cx, b2y, cx, b2y - (cy - b2y) / 4);
		myPath.lineTo(cx, cy);
		myPath.close();

		canvas.save();
		canvas.clipPath(myPath, Region.Op.DIFFERENCE);
		canvas.drawBitmap(sheet, 0, 0, myPaint);
		canvas.restore();

		// The flap: the folded part mirrored over the fold line, showing the back of the sheet.
		final float len = (float) Math.hypot(cx - tx, cy - ty);
		final float ux = (cx - tx) / len;
		final float uy = (cy - ty) / len;
		final float dot = 2 * (mx * ux + my * uy);
		myValues[0] = 1 - 2 * ux * ux;
		myValues[1] = -2 * ux * uy;
		myValues[2] = dot * ux;
		myValues[3] = -2 * ux * uy;
		myValues[4] = 1 - 2 * uy * uy;
		myValues[5] = dot * uy;
		myValues[6] = 0;
		myValues[7] = 0;
		myValues[8] = 1;
		myMatrix.setValues(myValues);
		canvas.save();
		canvas.concat(myMatrix);
		canvas.clipRect(0, 0, myWidth, myHeight);
		canvas.clipPath(myPath);
		final int color = curTheme != null && curTheme.readPageBackgroundColor != 0
				? curTheme.readPageBackgroundColor : 0xFFFFFFFF;
		myBackPaint.setColor(color | 0xFF000000);
		canvas.drawRect(0, 0, myWidth, myHeight, myBackPaint);
		canvas.drawRect(0, 0, myWidth, myHeight, myShadePaint);
		canvas.restore();

		canvas.drawLine(b1x, cy, cx, b2y, myFoldPaint);
	}
}
