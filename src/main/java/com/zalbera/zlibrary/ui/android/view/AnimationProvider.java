package com.zalbera.zlibrary.ui.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalbera.zlibrary.core.view.ZLView;

/**
 * One page turn of the widget. setup() gives the direction and the page size; a finger drag runs
 * startManualScrolling() and scrollTo(), and its release startAnimatedScrolling(x, y, speed),
 * which finishes the turn (forward) or brings the page back (backward). A key, a tap or reading
 * aloud starts a whole turn with startAnimatedScrolling(pageIndex, x, y, speed). The widget calls
 * doStep() and draw() on each frame until inProgress() is false.
 */
public abstract class AnimationProvider {
	public static enum Mode {
		NoScrolling(false),
		ManualScrolling(false),
		AnimatedScrollingForward(true),
		AnimatedScrollingBackward(true);

		/** True while the turn moves by itself, so that the widget asks for the next frame. */
		public final boolean Auto;

		Mode(boolean auto) {
			Auto = auto;
		}
	}

	private Mode myMode = Mode.NoScrolling;

	protected final BitmapManager myBitmapManager;

	protected int myStartX;
	protected int myStartY;
	protected int myEndX;
	protected int myEndY;
	protected ZLView.Direction myDirection;
	protected float mySpeed;

	protected int myWidth;
	protected int myHeight;

	/** The page an animated turn goes to; null while the finger decides it. */
	private ZLView.PageIndex myPageToScrollTo;

	protected AnimationProvider(BitmapManager bitmapManager) {
		myBitmapManager = bitmapManager;
	}

	public Mode getMode() {
		return myMode;
	}

	/**
	 * Ends the turn at once; getPageToScrollTo() still tells where it went, for the widget that
	 * ends it.
	 */
	public void terminate() {
		myMode = Mode.NoScrolling;
		mySpeed = 0;
	}

	public boolean inProgress() {
		return myMode != Mode.NoScrolling;
	}

	public void setup(ZLView.Direction direction, int width, int height) {
		myDirection = direction;
		myWidth = width;
		myHeight = height;
	}

	public void startManualScrolling(int x, int y) {
		if (!myMode.Auto) {
			myMode = Mode.ManualScrolling;
			myPageToScrollTo = null;
			myEndX = myStartX = x;
			myEndY = myStartY = y;
		}
	}

	public void scrollTo(int x, int y) {
		if (myMode == Mode.ManualScrolling) {
			myEndX = x;
			myEndY = y;
		}
	}

	/**
	 * Ends a drag released at (x, y): a drag longer than a tenth of the page finishes the turn,
	 * a shorter one brings the page back.
	 */
	public void startAnimatedScrolling(int x, int y, int speed) {
		if (myMode != Mode.ManualScrolling) {
			return;
		}
		myEndX = x;
		myEndY = y;
		myPageToScrollTo = getPageToScrollTo(x, y);
		final int diff = Math.abs(isHorizontal() ? x - myStartX : y - myStartY);
		final int size = isHorizontal() ? myWidth : myHeight;
		myMode = diff > size / 10
				? Mode.AnimatedScrollingForward : Mode.AnimatedScrollingBackward;
		startAnimatedScrollingInternal(speed);
	}

	/**
	 * Turns to pageIndex by itself, starting from (x, y) when given.
	 */
	public void startAnimatedScrolling(ZLView.PageIndex pageIndex, Integer x, Integer y, int speed) {
		if (myMode.Auto || pageIndex == ZLView.PageIndex.current) {
			return;
		}
		myMode = Mode.AnimatedScrollingForward;
		myPageToScrollTo = pageIndex;
		setupAnimatedScrollingStart(x, y);
		startAnimatedScrollingInternal(speed);
	}

	public ZLView.PageIndex getPageToScrollTo() {
		return myPageToScrollTo != null ? myPageToScrollTo : getPageToScrollTo(myEndX, myEndY);
	}

	/**
	 * How far the turn has gone, 0..100.
	 */
	public int getScrolledPercent() {
		final int size = isHorizontal() ? myWidth : myHeight;
		if (size <= 0) {
			return 0;
		}
		return Math.min(100, 100 * Math.abs(getShift()) / size);
	}

	public void draw(Canvas canvas) {
		myBitmapManager.setSize(myWidth, myHeight);
		drawInternal(canvas);
	}

	protected boolean isHorizontal() {
		return myDirection == null || myDirection.IsHorizontal;
	}

	/** How far the page has moved along the turn's axis. */
	protected int getShift() {
		return isHorizontal() ? myEndX - myStartX : myEndY - myStartY;
	}

	/** The shift at which the page has left the screen (forward) or is back (backward). */
	protected int getTargetShift() {
		if (myMode != Mode.AnimatedScrollingForward) {
			return 0;
		}
		final int size = isHorizontal() ? myWidth : myHeight;
		final ZLView.PageIndex page = getPageToScrollTo();
		final boolean reversed =
				myDirection == ZLView.Direction.leftToRight || myDirection == ZLView.Direction.down;
		return (page == ZLView.PageIndex.previous) != reversed ? size : -size;
	}

	protected Bitmap getBitmapFrom() {
		return myBitmapManager.getBitmap(ZLView.PageIndex.current, true, ZLView.PageIndex.current);
	}

	protected Bitmap getBitmapTo() {
		final ZLView.PageIndex index = getPageToScrollTo();
		return myBitmapManager.getBitmap(index, true, index);
	}

	protected abstract void drawInternal(Canvas canvas);

	/**
	 * Moves the page one frame toward its target, a little faster each frame, and ends the turn
	 * there.
	 */
	void doStep() {
		if (!myMode.Auto) {
			return;
		}
		final int target = getTargetShift();
		final int shift = getShift();
		final int step = Math.max(1, (int) mySpeed);
		final int next = shift < target ? Math.min(target, shift + step) : Math.max(target, shift - step);
		if (isHorizontal()) {
			myEndX = myStartX + next;
		} else {
			myEndY = myStartY + next;
		}
		mySpeed *= 1.2f;
		if (next == target) {
			terminate();
		}
	}

	/** The speed 1..10 of the settings as pixels per frame. */
	protected void startAnimatedScrollingInternal(int speed) {
		final int size = isHorizontal() ? myWidth : myHeight;
		mySpeed = Math.max(1, size * Math.max(1, speed) / 60f);
	}

	/**
	 * Puts the start point of a turn that runs by itself at (x, y), or at the page edge that the
	 * turn leaves when they are not given.
	 */
	protected void setupAnimatedScrollingStart(Integer x, Integer y) {
		final boolean toNext = myPageToScrollTo == ZLView.PageIndex.next;
		myStartX = x != null ? x : (toNext ? myWidth : 0);
		myStartY = y != null ? y : (toNext ? myHeight : 0);
		myEndX = myStartX;
		myEndY = myStartY;
	}

	/**
	 * The page a drag from the start point to (x, y) goes to: toward the left (or up) the next
	 * page, else the previous one; a leftToRight or down direction turns it round.
	 */
	ZLView.PageIndex getPageToScrollTo(int x, int y) {
		final int diff = isHorizontal() ? x - myStartX : y - myStartY;
		if (diff == 0) {
			return ZLView.PageIndex.current;
		}
		final boolean reversed =
				myDirection == ZLView.Direction.leftToRight || myDirection == ZLView.Direction.down;
		return (diff > 0) != reversed ? ZLView.PageIndex.previous : ZLView.PageIndex.next;
	}
}
