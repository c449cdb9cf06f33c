package com.zalbera.zlibrary.core.view;

import com.zalbera.reader.view.MagniferViewRoundType;

/**
 * What the widget shows: it paints the previous, current or next page on a paint context and
 * takes the finger, key and trackball input. The finger callbacks return true when they used
 * the event; by default they don't.
 */
public abstract class ZLView {
	public static enum PageIndex {
		previous, current, next
	}

	public static enum Direction {
		leftToRight(true), rightToLeft(true), up(false), down(false);

		public final boolean IsHorizontal;

		Direction(boolean isHorizontal) {
			IsHorizontal = isHorizontal;
		}
	}

	public static enum Animation {
		none, curl, slide, move, real
	}

	/** The magnifier shown while a selection is made; the widget draws it over the page when set. */
	public MagniferViewRoundType magniferView;

	private ZLPaintContext myContext;

	/** The paint context of the last paint. */
	public ZLPaintContext getContext() {
		return myContext;
	}

	protected void setContext(ZLPaintContext context) {
		myContext = context;
	}

	public abstract Animation getAnimationType();

	/** Paints the page pageIndex; the widget passes progress equal to pageIndex. */
	public abstract void paint(ZLPaintContext context, PageIndex pageIndex, boolean isDrawEdge, PageIndex progress);

	/** A page turn ended on pageIndex: next or previous commit it, current means it was cancelled. */
	public abstract void onScrollingFinished(PageIndex pageIndex);

	public boolean canScroll(PageIndex index) {
		return true;
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	public boolean onFingerPress(int x, int y) {
		return false;
	}

	public boolean onFingerRelease(int x, int y) {
		return false;
	}

	public boolean onFingerMove(int x, int y) {
		return false;
	}

	public boolean onFingerLongPress(int x, int y) {
		return false;
	}

	public boolean onFingerReleaseAfterLongPress(int x, int y) {
		return false;
	}

	public boolean onFingerMoveAfterLongPress(int x, int y) {
		return false;
	}

	public boolean onFingerSingleTap(int x, int y) {
		return false;
	}

	public boolean onFingerDoubleTap(int x, int y) {
		return false;
	}

	public boolean onTrackballRotated(int diffX, int diffY) {
		return false;
	}

	/** True while a selection handle is dragged. */
	public boolean isCursorInMovement() {
		return false;
	}

	public abstract boolean isScrollbarShown();
	public abstract int getScrollbarFullSize();
	public abstract int getScrollbarThumbPosition(PageIndex pageIndex);
	public abstract int getScrollbarThumbLength(PageIndex pageIndex);
}
