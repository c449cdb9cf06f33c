/*
 * Android view that shows the current reader page from cached bitmaps, runs page-turn animations,
 * and turns touch, trackball and key input into calls on the current ZLView from ZLApplication.
 * Drawing goes down one of three paths: a bookmark drag, one frame of the active
 * AnimationProvider, or the static current-page bitmap from the BitmapManager. The
 * AnimationProvider is cached and rebuilt whenever the view's animation type changes. When an
 * animation ends, the bitmaps are shifted and the view is told which page it landed on. Touch
 * handling is a state machine on the public mode field. Delayed long presses, pending-tap flags
 * and the two-finger distance baseline together decide whether a gesture is a tap, a page turn, a
 * bookmark drag, a text selection or a font zoom.
 */
package com.zalbera.zlibrary.ui.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.zalbera.android.fbreader.FBReader;
import com.zalbera.android.fbreader.ShowRemarkPopAction;
import com.zalbera.fbreader.fbreader.FBView;
import com.zalbera.read.R;
import com.zalbera.reader.theme.ReadTheme;
import com.zalbera.reader.theme.ThemeMgr;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.core.options.ZLIntegerRangeOption;
import com.zalbera.zlibrary.core.view.PaintBookmark;
import com.zalbera.zlibrary.core.view.ZLView;
import com.zalbera.zlibrary.core.view.ZLViewWidget;
import com.zalbera.zlibrary.text.view.ZLTextView;
import com.zalbera.zlibrary.text.view.style.ZLTextStyleCollection;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidActivity;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidApplication;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidLibrary;

public class ZLAndroidWidget extends View implements ZLViewWidget,
		View.OnLongClickListener {
	/**
	 * Gates printLogError; while it is false no log line is written at all.
	 */
	private boolean FLAG_LOG_ERROR = false;

	private final Paint myPaint = new Paint();
	/**
	 * Theme read once when the widget is built; it is handed to PaintBookmark and reused by
	 * newBookMarkBitmap.
	 */
	private ReadTheme curTheme = ThemeMgr.getTheme();

	/**
	 * Set by LongClickRunnable when the long click was accepted and cleared by
	 * postLongClickRunnable. At ACTION_MOVE and ACTION_UP it routes the finger to the
	 * after-long-press callbacks instead of tap or page-turn handling.
	 */
	private volatile boolean myLongClickPerformed;

	public BitmapManager myBitmapManager = null;

	/**
	 * Delivers a single tap at the stored press point, then clears the pending press and its own
	 * reference so a new one can be created.
	 */
	private final class ShortClickRunnable implements Runnable {
		@Override
		public void run() {
			final ZLView view = ZLApplication.Instance().getCurrentView();
			view.onFingerSingleTap(myPressedX, myPressedY);
			myPendingPress = false;
			myPendingShortClickRunnable = null;
		}
	}

	private volatile ShortClickRunnable myPendingShortClickRunnable;

	/**
	 * Posted with the system long-press timeout after ACTION_DOWN. performLongClick reaches
	 * onLongClick through the listener registered in init. Only if that returns true does the
	 * widget enter one-finger selection. In that case it disables bookmark dragging, resets
	 * bookmark scrolling to the origin and gives haptic feedback.
	 */
	private final class LongClickRunnable implements Runnable {
		@Override
		public void run() {
			if (performLongClick()) {
				myLongClickPerformed = true;
				mode = MODE_ONE_FINGER_SELECT;
				printLogError(getClass().getSimpleName(),
						"LongClickPerformed set mode = MODE_ONE_FINGER_SELECT");
				isMarkedDrag = false;
				paintBookMark.startScrolling(0, 0);
				startVibrate();
			}
		}
	}

	private volatile LongClickRunnable myPendingLongClickRunnable;

	/**
	 * Read at ACTION_UP to report a double tap; cleared as soon as the finger moves past the touch
	 * slop and at the end of every gesture.
	 */
	private volatile boolean myPendingDoubleTap;
	/**
	 * True from ACTION_DOWN until the first move beyond touch slop or the end of the gesture;
	 * while it is true, ACTION_UP is treated as a single tap.
	 */
	private volatile boolean myPendingPress;

	private int myPressedX, myPressedY;
	/**
	 * True between ACTION_DOWN and ACTION_UP; lets onSizeChanged end a touch-driven scroll that a
	 * resize interrupted.
	 */
	private boolean myScreenIsTouched;
	PaintBookmark paintBookMark;

	// Zoom text size
	private int multiPointDistance;// The last distance between two fingers
	public boolean isMarkedDrag;
	/**
	 * Pixel change of the finger distance needed to enter zoom mode, and for each single font step
	 * while zooming.
	 */
	private static final int MIN_MOVE_DISTANCE = 30;
	public static final int MODE_NONE = 0;
	private static final int MODE_TURNNING = 1;
	public static final int MODE_ZOOM = 2;
	public static final int MODE_ONE_FINGER_SELECT = 3;
	public static final int MODE_TWO_FINGER_SELECT = 4;
	/**
	 * Moves to MODE_TURNNING on a drag, to MODE_ZOOM or MODE_TWO_FINGER_SELECT from
	 * onDoubleLongClickEvent, and to MODE_ONE_FINGER_SELECT after a long press. It goes back to
	 * MODE_NONE on a fresh ACTION_DOWN outside selection, at the end of a zoom, or through
	 * reSetTouchMode.
	 */
	public int mode = MODE_NONE;// 0 Unused 1 Turning page 2 Zoom 3 One-finger
								// selection 4 Two-finger selection

	private void printLogError(String tag, String msg) {
		if (FLAG_LOG_ERROR)
			Log.e("ZLAndroidWidget", msg);
	}

	private Context context;

	/**
	 * Creates a manager bound to this widget only if none exists yet, so repeated calls return the
	 * same instance.
	 */
	public BitmapManager getBitmapManager() {
		if (myBitmapManager == null)
			myBitmapManager = new BitmapManager(this);
		return myBitmapManager;
	}

	private Vibrator mVibrator = null;

	/**
	 * Pattern is 0 ms delay, 10 ms on, 10 ms off, 10 ms on; a repeat index of -1 plays it once.
	 */
	public void startVibrate() {
		mVibrator.vibrate(new long[] { 0, 10, 10, 10 }, -1);
	}

	/**
	 * Prefers the shared BitmapManager instance and builds one for this widget only when there is
	 * none. Registering this as the long-click listener is what lets performLongClick in
	 * LongClickRunnable reach onLongClick.
	 */
	private void init(Context context) {
		this.context = context;
		myBitmapManager = BitmapManager.Instance();
		if (myBitmapManager == null)
			myBitmapManager = new BitmapManager(this);

		setFocusableInTouchMode(true);
		setDrawingCacheEnabled(false);
		setOnLongClickListener(this);

		mVibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		paintBookMark = new PaintBookmark(this, curTheme);
	}

	public ZLAndroidWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ZLAndroidWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZLAndroidWidget(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Stops any animation first so no frame is built at the old size. A scroll cut off by a resize
	 * during a touch is closed on the current page, and only then is the new size passed to the
	 * view.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		getAnimationProvider().terminate();

		final ZLView view = ZLApplication.Instance().getCurrentView();
		if (myScreenIsTouched) {
			myScreenIsTouched = false;
			view.onScrollingFinished(ZLView.PageIndex.current);
		}
		view.onSizeChanged(w, h, oldw, oldh);
	}

	private ZLAndroidPaintContext mPaintContext;

	/**
	 * Priority order: a bookmark being dragged wins, then a running page animation, else the
	 * static page; onRepaintFinished is signalled only after a static frame.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Asks the hosting activity for a wake lock on every draw, so the screen stays on while
		// pages are shown.
		Context API7 = this.getContext();
		if (API7 instanceof ZLAndroidActivity) {
			((ZLAndroidActivity) API7).createWakeLock();
		} else {
			System.err.println("A surprise: view's context is not a ZLAndroidActivity");
		}
		super.onDraw(canvas);
		if (paintBookMark.isDragMove)
			dragBookMark(canvas);
		else if (getAnimationProvider().inProgress()) {
			onDrawInScrolling(canvas);
		} else {
			onDrawStatic(canvas);
			ZLApplication.Instance().onRepaintFinished();
		}
	}

	/**
	 * In the bookmark's auto state it keeps posting redraws so the release animation plays out. In
	 * manual state a redraw comes only from touch moves.
	 */
	private void dragBookMark(Canvas canvas) {
		if (paintBookMark != null) {
			paintBookMark.calculateStep();
			paintBookMark.drawBookMark(canvas, myBitmapManager, context, myPaint);
			if (paintBookMark.isAuto())
				postInvalidate();
		}
	}

	private AnimationProvider myAnimationProvider;
	private ZLView.Animation myAnimationType;

	/**
	 * Compares the current view's animation type with the cached one and builds a new provider on
	 * a mismatch. For example, a switch from slide to curl yields a fresh CurlAnimationProvider on
	 * the next call, and any progress in the old provider is dropped. All providers share
	 * myBitmapManager.
	 */
	public AnimationProvider getAnimationProvider() {
		final ZLView.Animation type = ZLApplication.Instance().getCurrentView().getAnimationType();
		if ((myAnimationProvider == null) || (myAnimationType != type)) {
			printLogError(getClass().getSimpleName(),
					"need to new animationprovider");
			myAnimationType = type;
			switch (type) {
			case none:
				myAnimationProvider = new NoneAnimationProvider(myBitmapManager);
				break;
			case curl:
				myAnimationProvider = new CurlAnimationProvider(myBitmapManager);
				break;
			case slide:
				myAnimationProvider = new SlideAnimationProvider(myBitmapManager);
				break;
			case move:
				myAnimationProvider = new ShiftAnimationProvider(myBitmapManager);
				break;
			case real:
				myAnimationProvider = new BezierAnimationProvider(this,myBitmapManager);
				break;
			default:
				break;
			}
		}
		return myAnimationProvider;
	}

	/**
	 * The mode is captured before doStep because a finished step changes it. The old mode tells
	 * whether the animation completed a forward turn or fell back to the current page. The
	 * resulting page is drawn statically in the same frame.
	 */
	private void onDrawInScrolling(Canvas canvas) {
		final ZLView view = ZLApplication.Instance().getCurrentView();
		final AnimationProvider animator = getAnimationProvider();
		final AnimationProvider.Mode oldMode = animator.getMode();
		animator.doStep();
		if (animator.inProgress()) {
			animator.draw(canvas);
			// Auto modes drive their own frames here; manual modes redraw only when
			// scrollManuallyTo posts an invalidate.
			if (animator.getMode().Auto) {
				postInvalidate();
			}
		} else {
			switch (oldMode) {
			case AnimatedScrollingForward: {
				final ZLView.PageIndex index = animator.getPageToScrollTo();
				// shift(true) when the target is the next page, shift(false) for the previous one,
				// so the cached bitmaps line up with the view's new position before
				// onScrollingFinished.
				myBitmapManager.shift(index == ZLView.PageIndex.next);
				view.onScrollingFinished(index);
				ZLApplication.Instance().onRepaintFinished();
				break;
			}
			case AnimatedScrollingBackward:
				view.onScrollingFinished(ZLView.PageIndex.current);
				break;
			default:
				break;
			}
			onDrawStatic(canvas);
		}
	}

	/**
	 * Finishes a running animation at once with the same bookkeeping as onDrawInScrolling, then
	 * terminates it. ACTION_DOWN and the two-finger long press call it so a new gesture starts
	 * from a settled page.
	 */
	private void pageShiftCheck() {
		final ZLView view = ZLApplication.Instance().getCurrentView();
		final AnimationProvider animator = getAnimationProvider();
		if (animator.inProgress()) {
			switch (animator.getMode()) {
			case AnimatedScrollingForward: {
				final ZLView.PageIndex index = animator.getPageToScrollTo();
				printLogError(getClass().getSimpleName(),
						"pageShiftCheck called AnimatedScrollingForward index="
								+ index);
				myBitmapManager.shift(index == ZLView.PageIndex.next);
				view.onScrollingFinished(index);
				ZLApplication.Instance().onRepaintFinished();
				break;
			}
			case AnimatedScrollingBackward:
				printLogError(getClass().getSimpleName(),
						"pageShiftCheck called AnimatedScrollingBackward");
				view.onScrollingFinished(ZLView.PageIndex.current);
				break;
			default:
				break;
			}
			animator.terminate();
		}
	}

	@Override
	public void reset() {
		printLogError(getClass().getSimpleName(), "reset called");
		myBitmapManager.reset();
	}

	@Override
	public void reSetTouchMode() {
		mode = ZLAndroidWidget.MODE_NONE;
		printLogError(getClass().getSimpleName(),
				"reset touch mode=MODE_NONE");
	}

	@Override
	public void repaint() {
		postInvalidate();
	}

	@Override
	public void startManualScrolling(int x, int y, ZLView.Direction direction) {
		printLogError(getClass().getSimpleName(),
				"startManualScrolling called direction=" + direction);
		final AnimationProvider animator = getAnimationProvider();
		// setup must precede the start call; it gives the provider the widget width and the full
		// height from getMainAreaHeight.
		animator.setup(direction, getWidth(), getMainAreaHeight());
		animator.startManualScrolling(x, y);
	}

	/**
	 * Moves only when the view can reach the page the finger position points to. The Bezier
	 * provider additionally tracks the finger through scrollManually.
	 */
	@Override
	public void scrollManuallyTo(int x, int y) {
		printLogError(getClass().getSimpleName(), "scrollManuallyTo called");
		final ZLView view = ZLApplication.Instance().getCurrentView();
		final AnimationProvider animator = getAnimationProvider();
		if (view.canScroll(animator.getPageToScrollTo(x, y))) {
			animator.scrollTo(x, y);
			if (animator instanceof BezierAnimationProvider) {
				BezierAnimationProvider bap = (BezierAnimationProvider) animator;
				bap.scrollManually(x, y);
			}
			postInvalidate();
		}
	}

	/**
	 * Ignores requests for the current page or a page the view cannot scroll to; the start point
	 * is the caller's coordinates.
	 */
	@Override
	public void startAnimatedScrolling(ZLView.PageIndex pageIndex, int x, int y,
			ZLView.Direction direction, int speed) {
		printLogError(getClass().getSimpleName(),
				"startAnimatedScrolling called 1");
		final ZLView view = ZLApplication.Instance().getCurrentView();
		if ((pageIndex != ZLView.PageIndex.current) && view.canScroll(pageIndex)) {
			final AnimationProvider animator = getAnimationProvider();
			animator.setup(direction, getWidth(), getMainAreaHeight());
			animator.startAnimatedScrolling(pageIndex, Integer.valueOf(x),Integer.valueOf(y), speed);

			if (animator instanceof BezierAnimationProvider) {
				BezierAnimationProvider bap = (BezierAnimationProvider) animator;
				bap.startAutoScrolling(x, y, false);
			}
			postInvalidate();
		}
	}

	/**
	 * Picks a start point for the animation: y is a tenth of the height, and x is nine-tenths of
	 * the width for next and a tenth otherwise. For a 1080x1920 view turning to next, x=972 and
	 * y=192. A redraw is posted only when the provider's mode is automatic.
	 */
	@Override
	public void startAnimatedScrolling(ZLView.PageIndex pageIndex,
			ZLView.Direction direction, int speed) {
		printLogError(getClass().getSimpleName(),
				"startAnimatedScrolling called 2");
		final ZLView view = ZLApplication.Instance().getCurrentView();
		if ((pageIndex != ZLView.PageIndex.current) && view.canScroll(pageIndex)) {
			final AnimationProvider animator = getAnimationProvider();
			animator.setup(direction, getWidth(), getMainAreaHeight());
			Integer x = -1;
			Integer y = getHeight() / 10;
			switch (pageIndex) {
			case previous:
				x = getWidth() / 10;
				break;
			case next:
				x = getWidth() * 9 / 10;
				break;
			default:
				x = getWidth() / 10;
				break;
			}
			animator.startAnimatedScrolling(pageIndex, x, y, speed);

			if (animator instanceof BezierAnimationProvider) {
				BezierAnimationProvider bap = (BezierAnimationProvider) animator;
				bap.startAutoScrolling(x, y, false);
			}
			if(animator.getMode().Auto)
				postInvalidate();
		}
	}

	/**
	 * Continues a finger drag as an animation: if the target page is unreachable the animation is
	 * terminated, otherwise Bezier auto-scrolling starts with its flag true.
	 */
	@Override
	public void startAnimatedScrolling(int x, int y, int speed) {
		printLogError(getClass().getSimpleName(),
				"startAnimatedScrolling called 3");
		final ZLView view = ZLApplication.Instance().getCurrentView();
		final AnimationProvider animator = getAnimationProvider();
		if (!view.canScroll(animator.getPageToScrollTo(x, y))) {
			animator.terminate();
		} else {
			animator.startAnimatedScrolling(x, y, speed);
			if (animator instanceof BezierAnimationProvider) {
				BezierAnimationProvider bap = (BezierAnimationProvider) animator;
				bap.startAutoScrolling(x, y, true);
			}
			postInvalidate();
		}
	}

	/**
	 * Renders the given page of the current view into the bitmap through a single reused paint
	 * context, reserving scrollbar width only when the view shows a scrollbar. Any magnifier is
	 * drawn on top afterwards. Nothing is drawn when there is no current view.
	 */
	void drawOnBitmap(int w, int h, Bitmap bitmap, ZLView.PageIndex index,
			boolean isDrawEdge, ZLView.PageIndex progress) {
		final ZLView view = ZLApplication.Instance().getCurrentView();
		if (view != null) {
			if (mPaintContext == null) {
				mPaintContext = new ZLAndroidPaintContext();
			}
			mPaintContext.setCanvas(new Canvas(bitmap));
			mPaintContext.setSize(w, h, view.isScrollbarShown() ? getVerticalScrollbarWidth() : 0);
			view.paint(mPaintContext, index, isDrawEdge, progress);
			if (view.magniferView != null) {
				view.magniferView.draw(new Canvas(bitmap), bitmap, 0);
			}
		}
	}

	private void onDrawStatic(Canvas canvas) {
		// The cache is resized to the widget before the current page is fetched, so the bitmap
		// matches the canvas after layout changes.
		myBitmapManager.setSize(getWidth(), getMainAreaHeight());
		canvas.drawBitmap(
				myBitmapManager.getBitmap(ZLView.PageIndex.current, true, ZLView.PageIndex.current), 
				0, 0, myPaint);
	}

	/**
	 * A trackball press acts like the DPAD center key; rotation is scaled by 10 into integers, so
	 * a move of 0.3 becomes 3.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
		} else {
			ZLApplication.Instance().getCurrentView()
					.onTrackballRotated((int) (10 * event.getX()), (int) (10 * event.getY()));
		}
		return true;
	}

	/**
	 * Clears both flags before arming so a stale long click from an earlier gesture cannot leak
	 * in. The runnable object is reused. It is not posted during zoom or two-finger selection, so
	 * those gestures never become a one-finger selection.
	 */
	private void postLongClickRunnable() {
		myLongClickPerformed = false;
		myPendingPress = false;

		if (myPendingLongClickRunnable == null) {
			myPendingLongClickRunnable = new LongClickRunnable();
		}
		if (mode != MODE_ZOOM && mode != MODE_TWO_FINGER_SELECT) {
			postDelayed(myPendingLongClickRunnable,
					ViewConfiguration.getLongPressTimeout());
		}
	}

	/**
	 * Milliseconds that two fingers must stay down, counted from actionDownTime, before
	 * onDoubleLongClickEvent treats them as a two-finger long press.
	 */
	private final int TIME_LONG_PRRESS = 300;

	/**
	 * An open remark popup swallows the touch: it is closed and bookmark dragging stops. Every
	 * path returns true except ACTION_POINTER_DOWN outside MODE_NONE handling, so the widget keeps
	 * receiving the whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ShowRemarkPopAction pop = ((FBReader) ZLAndroidLibrary.Instance().getActivity()).popWindow_remark;
		if (pop != null && pop.isShowing()) {
			pop.closePopupWindow();
			paintBookMark.isDragMove = false;
			return true;
		}
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final ZLView view = ZLApplication.Instance().getCurrentView();
		// Masking drops the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// A new touch during one-finger selection hides the selection cursor.
			if (mode == MODE_ONE_FINGER_SELECT
					&& view instanceof ZLTextView) {
				ZLTextView text = (ZLTextView) view;
				text.setDrawSelectCursor(false);
			}

			printLogError(getClass().getSimpleName(),
					"ACTION_DOWN " + " mode=" + mode
							+ ", getPointerCount==" + event.getPointerCount());

			// Selection modes survive a new press so the selection can be adjusted. Any other mode
			// resets to none, settles a running animation and arms a new long press.
			if (mode != MODE_ONE_FINGER_SELECT
					&& mode != MODE_TWO_FINGER_SELECT) {
				mode = ZLAndroidWidget.MODE_NONE;
				printLogError(getClass().getSimpleName(),
						"ACTION_DOWN set mode = MODE_NONE");
				pageShiftCheck();
				postLongClickRunnable();
			} else if (myLongClickPerformed) {
				myLongClickPerformed = !myLongClickPerformed;
			}

			myPendingPress = true;
			myScreenIsTouched = true;
			myPressedX = x;
			myPressedY = y;

			printLogError(getClass().getSimpleName(), "ACTION_DOWN myPressedX="	+ myPressedX);

			// Bookmark zone is the middle three-fifths of the width and the top third of the
			// height. For width 1000, selfWidth is (1000-600)/2 = 200, so x must be between 200
			// and 800, exclusive.
			if (mode == ZLAndroidWidget.MODE_NONE && !view.isCursorInMovement()) {
				int selfWidth = (getWidth() - getWidth() * 3 / 5) / 2;
				if ((myPressedX > selfWidth)
						&& (myPressedX < selfWidth + (getWidth() * 3 / 5))
						&& (myPressedY <= getHeight() / 3)) {

					isMarkedDrag = true;
					paintBookMark.setStateManual();
					paintBookMark.startScrolling(x, y + 1);
				} else {
					isMarkedDrag = false;
				}
			}

		}
			break;
		case MotionEvent.ACTION_UP: {
			// Lifting the last finger after a two-finger selection falls back to one-finger
			// selection and reports no tap.
			if (mode == MODE_TWO_FINGER_SELECT) {
				printLogError(getClass().getSimpleName(),
						"ACTION_UP MODE_TWO_FINGER_SELECT return true directly");
				mode = MODE_ONE_FINGER_SELECT;
				return true;
			}

			// Ending a zoom cancels everything: the pending long press, the bookmark drag, any
			// magnifier and selection, and a running animation. All gesture flags are then reset.
			if (mode == MODE_ZOOM) {
				printLogError(getClass().getSimpleName(),
						"ACTION_UP mode=MODE_ZOOM");
				if (myPendingLongClickRunnable != null) {
					removeCallbacks(myPendingLongClickRunnable);
					myPendingLongClickRunnable = null;
				}

				if (paintBookMark.isDragMove) {
					paintBookMark.setStateAuto();
					postInvalidate();
				}

				if (view instanceof FBView) {
					((FBView) view).destroyMagnifer();
					((FBView) view).clearTextSelection();
				}

				final AnimationProvider animator = getAnimationProvider();
				if (animator.inProgress()) {
					animator.terminate();
					postInvalidate();
				}

				isMarkedDrag = false;
				myPendingDoubleTap = false;
				myPendingPress = false;
				myScreenIsTouched = false;
				mode = ZLAndroidWidget.MODE_NONE;
				printLogError(getClass().getSimpleName(),
						"ACTION_UP set mode = MODE_NONE");
				return true;
			}

			if (myPendingDoubleTap) {
				printLogError(getClass().getSimpleName(),
						"ACTION_UP onFingerDoubleTap x=" + x);
				view.onFingerDoubleTap(x, y);
			}

			if (myLongClickPerformed) {
				printLogError(getClass().getSimpleName(),
						"ACTION_UP onFingerReleaseAfterLongPress x=" + x);
				view.onFingerReleaseAfterLongPress(x, y);
			} else {
				// The pending long press is removed so it cannot fire after the finger is gone.
				if (myPendingLongClickRunnable != null) {
					removeCallbacks(myPendingLongClickRunnable);
					myPendingLongClickRunnable = null;
				}
				// No move past the slop means a tap. Otherwise the release ends a drag and goes to
				// the view, unless the drag was moving the bookmark.
				if (myPendingPress) {
					printLogError(getClass().getSimpleName(),
							"ACTION_UP onFingerSingleTap x=" + x);
					view.onFingerSingleTap(x, y);
					if (mode == MODE_ONE_FINGER_SELECT)
						mode = MODE_NONE;
				} else {
					if(!isMarkedDrag){
						printLogError(getClass().getSimpleName(),
								"ACTION_UP onFingerRelease x=" + x);
						view.onFingerRelease(x, y);
					}

				}
				// Hands the bookmark to its auto state so onDraw animates it back.
				if (paintBookMark.isDragMove) {
					paintBookMark.setStateAuto();
					postInvalidate();
				}
			}
			isMarkedDrag = false;
			myPendingDoubleTap = false;
			myPendingPress = false;
			myScreenIsTouched = false;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			printLogError(getClass().getSimpleName(), "ACTION_MOVE mode="
					+ mode + ", getPointerCount = " + event.getPointerCount());
			// Two-finger moves count only once a positive baseline distance exists; the absolute
			// change from it drives the zoom and selection decisions.
			if (event.getPointerCount() == 2) {
				if (multiPointDistance > 0) {
					final int distChange = (int) Math
							.abs((multiPointDistance - multiPointDistance(event)));
					// May switch mode to zoom or two-finger selection; a true result ends handling
					// of this move.
					if (onDoubleLongClickEvent(event, distChange))
						return true;

					if (mode == ZLAndroidWidget.MODE_ZOOM) {
						if (distChange != 0) {
							if (myPendingLongClickRunnable != null) {
								removeCallbacks(myPendingLongClickRunnable);
								myPendingLongClickRunnable = null;
							}
							multiPointEventIsUpdateFont(event);
						}
						return true;
					}
				}
			}

			// Moves are swallowed in zoom or two-finger selection once the two-finger checks above
			// have run.
			if (mode == ZLAndroidWidget.MODE_ZOOM
					|| mode == ZLAndroidWidget.MODE_TWO_FINGER_SELECT)
				return true;

			final ViewConfiguration vc = ViewConfiguration.get(getContext());
			// A move is any displacement beyond the system touch slop on either axis from the
			// press point.
			final boolean isAMove = Math.abs(myPressedX - x) > vc
					.getScaledTouchSlop()
					|| Math.abs(myPressedY - y) > vc.getScaledTouchSlop();
			if (isAMove) {
				myPendingDoubleTap = false;
			}
			// After an accepted long press, every move goes to the view as a selection move at the
			// raw finger position.
			if (myLongClickPerformed) {
				mode = MODE_ONE_FINGER_SELECT;
				printLogError(getClass().getSimpleName(),
						"ACTION_MOVE LongClickPerformed set mode = MODE_ONE_FINGER_SELECT");
				int slopX = 0;
				int slopY = 0;
				view.onFingerMoveAfterLongPress(x - slopX, y - slopY);

			} else {
				// drag bookmark
				if (isMarkedDrag) {
					myPendingDoubleTap = false;
					paintBookMark.isDragMove = true;
					printLogError(getClass().getSimpleName(),
							"ACTION_MOVE paintBookMark.scrollTo x=" + x);
					paintBookMark.scrollTo(x, y);
					postInvalidate();
				}

				if (isAMove) {
					// On the first real move the view gets the press at the original point, then
					// the move, so it sees where the drag began. After that, moves are sent
					// directly. The mode becomes MODE_TURNNING only when no selection or zoom mode
					// is active.
					if (myPendingPress) {
						printLogError(getClass().getSimpleName(),
								"ACTION_MOVE myPendingPress = true");
						// Only the callback is removed; the runnable object stays for reuse by
						// postLongClickRunnable.
						if (myPendingLongClickRunnable != null) {
							removeCallbacks(myPendingLongClickRunnable);
						}

						if (!isMarkedDrag) {
							if (mode != MODE_TWO_FINGER_SELECT
									&& mode != MODE_ZOOM
									&& mode != MODE_ONE_FINGER_SELECT) {
								mode = MODE_TURNNING;
								printLogError(getClass().getSimpleName(),
										"ACTION_MOVE 0 set mode = MODE_TURNNING");
							}
							view.onFingerPress(myPressedX, myPressedY);
							printLogError(getClass().getSimpleName(),
									"ACTION_MOVE onFingerPress myPressedX="	+ myPressedX);

							view.onFingerMove(x, y);
							printLogError(getClass().getSimpleName(),
									"ACTION_MOVE 0 onFingerMove x=" + x);
						}

						myPendingPress = false;
					} else if (!isMarkedDrag) {
						printLogError(getClass().getSimpleName(),
								"ACTION_MOVE 1 onFingerMove x=" + x);
						if (mode != MODE_TWO_FINGER_SELECT
								&& mode != MODE_ZOOM
								&& mode != MODE_ONE_FINGER_SELECT) {
							mode = MODE_TURNNING;
							printLogError(getClass().getSimpleName(),
									"ACTION_MOVE 1 set mode = MODE_TURNNING");
						}
						view.onFingerMove(x, y);
					}
				}// end if (isAMove)

			}
		}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			printLogError(getClass().getSimpleName(),
					"ACTION_POINTER_DOWN " + " mode=" + mode
							+ ", getPointerCount = " + event.getPointerCount());
			// The baseline is reset for every extra finger and measured again only in MODE_NONE;
			// otherwise the event is consumed without further action.
			multiPointDistance = -1;
			if (mode == ZLAndroidWidget.MODE_NONE)
				return onTouchPointerDown(event);
			else
				return true;
		case MotionEvent.ACTION_POINTER_UP: {

			printLogError(getClass().getSimpleName(), "ACTION_POINTER_UP 0"
					+ " mode=" + mode);

			// While at least one finger stays down in zoom or two-finger selection, the mode is
			// kept and only the pending long press is dropped.
			if ((mode == MODE_TWO_FINGER_SELECT || mode == MODE_ZOOM)
					&& event.getPointerCount() > 1) {
				if (myPendingLongClickRunnable != null) {
					removeCallbacks(myPendingLongClickRunnable);
					myPendingLongClickRunnable = null;
				}
				printLogError(getClass().getSimpleName(),
						"ACTION_POINTER_UP return true, mode=" + mode);
				return true;
			}
		}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Euclidean distance, e.g. (0,0) to (30,40) gives 50.
	 */
	protected float distance(float x0, float y0, float x1, float y1) {
		return (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1)
				* (y0 - y1));
	}

	/**
	 * Zoom and two-finger selection claim the long click without asking the view. Otherwise the
	 * view decides, using the point of the last ACTION_DOWN, and its answer controls
	 * LongClickRunnable.
	 */
	@Override
	public boolean onLongClick(View v) {
		final ZLView view = ZLApplication.Instance().getCurrentView();
		if (mode == MODE_ZOOM || mode == MODE_TWO_FINGER_SELECT)
			return true;

		return view.onFingerLongPress(myPressedX, myPressedY);
	}

	/**
	 * Start time and key code of a key held for a possible long-press action; -1 means no key is
	 * being tracked.
	 */
	private long myTrackingStartTime;
	private int myKeyUnderTracking = -1;

	/**
	 * A key with a long-press action is only tracked here; its action runs in onKeyUp once the
	 * hold time is known. Auto-repeats of the tracked key are swallowed. Pressing another key
	 * drops the tracking. A key with only a short action runs at once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean code = false;
		final ZLApplication Application = ZLApplication.Instance();
		if (Application.hasActionForKey(keyCode, true)
				|| Application.hasActionForKey(keyCode, false)) {
			if (myKeyUnderTracking != -1) {
				if (myKeyUnderTracking == keyCode) {
					return true;
				}
				myKeyUnderTracking = -1;
			}
			if (Application.hasActionForKey(keyCode, true)) {
				myKeyUnderTracking = keyCode;
				myTrackingStartTime = System.currentTimeMillis();
				code = true;
			} else {
				code = Application.doActionByKey(keyCode, false);
			}
		}
		return code;
	}

	/**
	 * A tracked key fires its action with longPress true if it was held past the long-press
	 * timeout, e.g. 700 ms against 500 ms. An untracked key is consumed only if it has some
	 * action.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean longPress = false;
		boolean code = true;
		if (myKeyUnderTracking != -1) {
			if (myKeyUnderTracking == keyCode) {
				longPress = System.currentTimeMillis() > myTrackingStartTime
						+ ViewConfiguration.getLongPressTimeout();
				ZLApplication.Instance().doActionByKey(keyCode, longPress);
			}
			myKeyUnderTracking = -1;
		} else {
			final ZLApplication Application = ZLApplication.Instance();
			code = Application.hasActionForKey(keyCode, false)
					|| Application.hasActionForKey(keyCode, true);
		}
		return code;
	}

	/**
	 * During an animation the thumb length blends from the current page toward the target page by
	 * the scrolled percent. For example, lengths 100 and 200 at 25 percent give
	 * (100*75+200*25)/100 = 125.
	 */
	@Override
	protected int computeVerticalScrollExtent() {
		ZLView mCurView = ZLApplication.Instance().getCurrentView();
		if (!mCurView.isScrollbarShown()) {
			return 0;
		}
		final AnimationProvider animator = getAnimationProvider();
		if (animator.inProgress()) {
			final int speed = mCurView.getScrollbarThumbLength(ZLView.PageIndex.current);
			final int scrollTo = mCurView.getScrollbarThumbLength(animator.getPageToScrollTo());
			final int percent = animator.getScrolledPercent();
			return (speed * (100 - percent) + scrollTo * percent) / 100;
		} else {
			return mCurView.getScrollbarThumbLength(ZLView.PageIndex.current);
		}
	}

	/**
	 * Same blend as computeVerticalScrollExtent, applied to the thumb position.
	 */
	@Override
	protected int computeVerticalScrollOffset() {
		ZLView mCurView = ZLApplication.Instance().getCurrentView();
		if (!mCurView.isScrollbarShown()) {
			return 0;
		}
		final AnimationProvider animator = getAnimationProvider();
		if (animator.inProgress()) {
			final int speed = mCurView.getScrollbarThumbPosition(ZLView.PageIndex.current);
			final int scrollTo = mCurView.getScrollbarThumbPosition(animator.getPageToScrollTo());
			final int percent = animator.getScrolledPercent();
			return (speed * (100 - percent) + scrollTo * percent) / 100;
		} else {
			return mCurView.getScrollbarThumbPosition(ZLView.PageIndex.current);
		}
	}

	@Override
	protected int computeVerticalScrollRange() {
		final ZLView view = ZLApplication.Instance().getCurrentView();
		return view.isScrollbarShown() ? view.getScrollbarFullSize() : 0;
	}

	/**
	 * The main area is the whole widget height; animations and the bitmap cache use it.
	 */
	private int getMainAreaHeight() {
		return getHeight();
	}

	/**
	 * The provider is fetched on each call so a changed animation type is respected; only the
	 * Bezier provider takes part in scroll computation.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		AnimationProvider animator = getAnimationProvider();
		if(animator instanceof BezierAnimationProvider){
			BezierAnimationProvider bap = (BezierAnimationProvider) animator;
			bap.computeScroll();
		}
	}

	/**
	 * Rebuilds the bookmark bitmap and updates the page colour used by the Bezier animation.
	 */
	@Override
	public void doThemeChange() {
		newBookMarkBitmap();
		changeCurrentPageColor();
	}

	public void changeCurrentPageColor() {
		// The theme is stored in a static field, so every Bezier provider uses it.
		BezierAnimationProvider.curTheme = ThemeMgr.getTheme();
	}

	private void newBookMarkBitmap() {
		// Uses curTheme, which was read when the widget was built.
		paintBookMark.newBitmap(curTheme, context);
	}

	public void releaseBitmap(ReadTheme theme) {
		paintBookMark.releaseBitmap(theme);
	}
	
	// ------------------------ zoom text size
	private boolean onTouchPointerDown(MotionEvent event) {
		if (mode == ZLAndroidWidget.MODE_NONE) {
			if (event.getPointerCount() == 2)
				actionDownTime = System.currentTimeMillis();

			multiPointDistance = (int) multiPointDistance(event);
			isMarkedDrag = false;
			if (myPendingLongClickRunnable != null) {
				removeCallbacks(myPendingLongClickRunnable);
				myPendingLongClickRunnable = null;
			}

			final ZLView view = ZLApplication.Instance().getCurrentView();
			if (view instanceof FBView) {
				((FBView) view).destroyMagnifer();
				((FBView) view).clearTextSelection();
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns -1 unless exactly two pointers are present, or if reading their coordinates throws.
	 */
	private float multiPointDistance(MotionEvent event) {
		if (event.getPointerCount() == 2)
			try {
				float x0 = event.getX(0);
				float y0 = event.getY(0);
				float x1 = event.getX(1);
				float y1 = event.getY(1);
				return distance(x0, y0, x1, y1);
			} catch (Exception e) {
			}
		return -1;
	}

	/**
	 * Compares the current distance with the baseline and moves the baseline only when a font step
	 * happens. For example, baseline 200 and now 235 steps up and makes 235 the baseline. Now 180
	 * from 200 steps down. Changes under 30 leave the baseline, so slow pinches build up.
	 */
	private boolean multiPointEventIsUpdateFont(MotionEvent event) {
		boolean first = false;
		if (multiPointDistance > 0) {
			final int curDistance = (int) multiPointDistance(event);
			if (curDistance > 0) {
				if (curDistance - multiPointDistance >= MIN_MOVE_DISTANCE) {
					multiPointDistance = curDistance;
					updateFont("increaseFont");
					first = true;
				} else if (multiPointDistance - curDistance >= MIN_MOVE_DISTANCE) {
					multiPointDistance = curDistance;
					updateFont("decreaseFont");
					first = true;
				}
			}
		}
		return first;
	}

	/**
	 * Steps are allowed only while the base font size is below 60 to grow or above 16 to shrink;
	 * at a limit a tip is shown instead. The step itself is delegated to the application's main
	 * window.
	 */
	private void updateFont(String action) {
		ZLIntegerRangeOption fontSizeOption = ZLTextStyleCollection.Instance()
				.getBaseStyle().FontSizeOption;
		if ("increaseFont".equals(action)) {
			if (fontSizeOption.getValue() < 60) {
				ZLAndroidApplication myApplication = ((ZLAndroidApplication) ZLAndroidLibrary.Instance().getActivity().getApplicationContext());
				myApplication.myMainWindow.setIncreaseFont(action);
			} else {
				ToastTool.getInstance(getContext()).showTip(
						R.string.tip_max_text_size, Toast.LENGTH_SHORT);
			}
		} else if ("decreaseFont".equals(action)) {
			if (fontSizeOption.getValue() > 16) {
				ZLAndroidApplication myApplication = ((ZLAndroidApplication) ZLAndroidLibrary.Instance().getActivity().getApplicationContext());
				myApplication.myMainWindow.setIncreaseFont(action);
			} else {
				ToastTool.getInstance(getContext()).showTip(
						R.string.tip_min_text_size, Toast.LENGTH_SHORT);
			}
		}

	}

	/**
	 * Time the second finger went down in MODE_NONE; stays -1 until then.
	 */
	public long actionDownTime = -1;

	/**
	 * A distance change over MIN_MOVE_DISTANCE switches to zoom and returns false so the caller's
	 * zoom branch runs. Once two fingers have stayed down 300 ms, a running animation is settled
	 * and the mode reset; in MODE_NONE the two finger points become the ends of a text selection.
	 * Fingers down at t=0 with only a 10 px change by t=350 start a selection.
	 */
	private boolean onDoubleLongClickEvent(MotionEvent event, int distChange) {
		printLogError(getClass().getSimpleName(), "onDoubleLongClickEvent distChange = "
				+ distChange);
		if (distChange > MIN_MOVE_DISTANCE && mode != MODE_TURNNING
				&& mode != MODE_TWO_FINGER_SELECT) {
			mode = MODE_ZOOM;
			printLogError(getClass().getSimpleName(), "onDoubleLongClickEvent set mode = "
					+ mode + ", distChange = " + distChange);
		} else if (System.currentTimeMillis() - actionDownTime >= TIME_LONG_PRRESS) {
			final AnimationProvider animator = getAnimationProvider();
			if(animator.inProgress()){
				pageShiftCheck();
				reset();
				repaint();
				mode = ZLAndroidWidget.MODE_NONE;
				printLogError(getClass().getSimpleName(), "onDoubleLongClickEvent set mode = MODE_NONE");
				return false;
			}else if (mode == MODE_NONE) {
				mode = MODE_TWO_FINGER_SELECT;
				printLogError(getClass().getSimpleName(), "onDoubleLongClickEvent set mode = MODE_TWO_FINGER_SELECT");
				int x0 = (int) event.getX(0);
				int y0 = (int) event.getY(0);
				int x1 = (int) event.getX(1);
				int y1 = (int) event.getY(1);

				ZLView mZLView = ZLApplication.Instance().getCurrentView();
				printLogError(getClass().getSimpleName(), "Select distance="
						+ multiPointDistance(event));
				((FBView) mZLView).doSelect(x0, y0, x1, y1);
				return true;
			}
			return true;
		}
		return false;
	}

}
