package com.zalbera.reader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.reader.activity.CategoryListActivity;
import com.zalbera.reader.activity.ShelfActivity;
import com.zalbera.reader.activity.ShelfController;
import com.zalbera.reader.view.listener.DeleteListener;
import com.zalbera.reader.view.listener.DropListener;
import com.zalbera.reader.view.listener.ScrollListener;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class ShelfGridView extends GridView implements View.OnClickListener {
    private static final String TAG = "ShelfGridView";
    private int gridViewWidth;
    private int gridViewHeight;

    //封面尺寸信息
    private int bookWidth = 124;
    private int bookHeight = 180;
    private int paddingLeft = 7;
    private int paddingRight = 7;
    private int paddingBottom = 4;
    private int marginLeft = 18;
    private int marginTop = 20;
    private int marginBotton = 4;
    /**
     * Height of one shelf row used by drawRowBackground when the grid has no children; initSize
     * recomputes it with the same sum of cover height, bottom padding and two top margins.
     */
    private int defaultRowHeight = bookHeight  + marginTop*2 + paddingBottom;

    private int viewWidth;
    private int viewHeight;

    /**
     * Runs on every scroll while the grid is shown. During a drag, once the hidden cell's position
     * leaves the visible range, its old view is made visible again because the grid may rebind it
     * to another book. The event is then passed to the optional ScrollListener.
     */
    private OnScrollListener mNextFrameOnScrollListener = new OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //onScroll执行后下一帧才显示卷动，
            Log.d(TAG, "onScroll()");
            if (mDragMode && (mHidePosition < getFirstVisiblePosition() || mHidePosition > getLastVisiblePosition())) {
                showItemView(mHidedView);
            }
            if (mScrollListener != null) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    /**
     * Difference between the touch's view-relative Y and its screen Y, taken at long press; the
     * floating-image formulas subtract it twice, so it cancels out.
     */
    private int mDragPointOffset;
    private ImageView mDragView;
    private DropListener mDropListener;
    private ScrollListener mScrollListener;
    private DeleteListener mDeleteListener;

    private GestureDetector mGestureDetector;
    /**
     * Adapter positions of one drag: start is where the long press landed, end is where it was
     * released, current is under the finger now, last is where moveAnimation last settled, and
     * hide is the position whose view is kept invisible.
     */
    private int mStartPosition;
    private int mEndPosition;
    private int mCurrentDragPosition;
    private int mLastDragPosition;
    private int mHidePosition;
    private View mHidedView;
    protected long mLastTime = 0;
    private int mNumColumn = -1;
    private int mColumnWidth = -1;
    /**
     * Single reusable synthetic touch event for auto-scroll. It is created with down and event
     * time -1, which is how onTouchEvent tells it from real input.
     */
    private MotionEvent mAutoScroll;
    private int mLastAutoScrollMoveX;
    private int mLastAutoScrollMoveY;
    /**
     * Set when an auto-scroll chain starts so that the next synthetic event is an ACTION_DOWN at
     * the edge; cleared when onTouchEvent receives that down.
     */
    private boolean mCancelMotionEvent;
    /**
     * Last finger point that lay on a grid item; used as the drag target while auto-scroll is
     * running.
     */
    private int mLastMoveX;
    private int mLastMoveY;
    private boolean mDragMode = false;
    private boolean mLongPressFlag = false;
    private boolean mDragEndAnimationFlag = false; // 拖动释放动画
    private boolean mDeleteMode = false;
    private int mDeleteItemPosition;
    /**
     * Window coordinates of the dragged cell at long press and of the activity content area, used
     * to turn grid coordinates into margins for the floating image.
     */
    private int[] mItemLocation = new int[2];
    private int[] mWindowLocation = new int[2];
    private int mTouchDownX;
    private int mTouchDownY;
    private int mTouchUpX;
    private int mTouchUpY;
    private int mItemWidth;
    private int mItemHeight;
    private Bitmap mCoverShadowBitmap;
    private int mCoverViewId;
    // background for every row
    private Bitmap mOriginBackgroundBitmap;
    private Bitmap mRowBackgroundBitmap;
    private boolean mBackgroundChangedFlag;
    /**
     * Auto-scroll modes. DOWN moves the synthetic touch 10 px up every 50 ms, so the list advances
     * toward later items; UP moves it 10 px down.
     */
    private final int NODRAGAUTOSCROLL = 0;
    private final int DRAGAUTOSCROLLDOWN = 1;
    private final int DRAGAUTOSCROLLUP = 2;
    private final int mAutoScrollLength = 10;
    private int mAutoScrollInterpolate = 50;
    private int mDragScrollMode ;
    /**
     * Created on the thread that builds the view, so drag and auto-scroll messages run on that
     * thread's queue.
     */
    private Handler mHandler = new ShelfGridViewHandler();
    private final int MESSAGE_DRAGAUTOSCROLLDOWN = 1;
    private final int MESSAGE_DRAGAUTOSCROLLUP = 2;
    private final int MESSAGE_DRAGSTARTANIMATIONEND = 3;
    /**
     * Scale of the lifted cell and of the floating image; 1.2 makes a 120 px cover 144 px wide.
     */
    private float mItemViewScale = 1.2f;

    public Context context;

    private BooksDatabase database = SQLiteBooksDatabase.Instance();
    public static final int VIBRATOR_TIME = 500;
    public Vibrator vibrator;
    private ShelfController shelfController;
    private int current_book_index;
    private String readProgress;
    public TextView shareToWeibo;
    public TextView delete_more_book;
    public TextView delete_select_book;
    public TextView sort_button;
    private Dialog delete_dialog;

    /**
     * All three constructors do the same setup: keep the context, route scroll events through
     * mNextFrameOnScrollListener, build the long-press detector and fetch the vibrator.
     */
    public ShelfGridView(Context context) {
        super(context);
        this.context = context;
        setOnScrollListener(mNextFrameOnScrollListener);
        handleGestureEvent(context);
        vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
    }

    public ShelfGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnScrollListener(mNextFrameOnScrollListener);
        handleGestureEvent(context);
        vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
    }

    public ShelfGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOnScrollListener(mNextFrameOnScrollListener);
        handleGestureEvent(context);
        vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
    }

    /**
     * Stores the available size and recomputes column count, column width and cover sizes. Call it
     * before the adapter builds cells, since getView and the slide animations read those values.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        initSize();
    }

    /**
     * 注册拖动手势
     *
     * @param context
     */
    private void handleGestureEvent(Context context) {
        // Only onLongPress is overridden. The detector is consulted only while no drag or pending
        // long press is active, because onTouchEvent stops feeding it once mLongPressFlag is set.
        mGestureDetector = new GestureDetector(context, new ShelfGestureListener());
    }
    private class ShelfGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public void onLongPress(MotionEvent e) {
            // Dragging is allowed only in the normal shelf state 0; in delete-badge state 2 a long
            // press does nothing.
            if (ShelfController.bookshelfState == 0) {
                initDragging(e);
            }
        }
    }

        /**
     * 用于自动移动
     *
     * @param scrollMode
     */
    private void dragAutoScroll(int scrollMode) {
        // Called from the handler for each auto-scroll tick; the event is obtained once and then
        // mutated on every tick.
        if (mAutoScroll == null) {
            mAutoScroll = MotionEvent.obtain(-1, -1, MotionEvent.ACTION_MOVE, 0, 0, 0);
        }
        int x = mLastAutoScrollMoveX;
        int y = mLastAutoScrollMoveY;
        switch (scrollMode) {
            case DRAGAUTOSCROLLDOWN:// 向前移动.
                // The first tick after needAutoScroll enters a mode sends ACTION_DOWN 50 px above
                // the bottom edge, or at y 0 when scrolling up, so the list starts a fresh scroll
                // gesture there. Later ticks send ACTION_MOVE 10 px beyond the last synthetic
                // point: with a height of 800 the down lands at y 750 and the next move at 740.
                if (!mCancelMotionEvent) {
                    mAutoScroll.setAction(MotionEvent.ACTION_MOVE);
                    mAutoScroll.setLocation(x, y - mAutoScrollLength);//向前推进
                } else {
                    mAutoScroll.setAction(MotionEvent.ACTION_DOWN);
                    mAutoScroll.setLocation(x, getBottom() - getTop() - 50);
                }
                break;
            case DRAGAUTOSCROLLUP:// 向后移动.
                if (!mCancelMotionEvent) {
                    mAutoScroll.setAction(MotionEvent.ACTION_MOVE);
                    mAutoScroll.setLocation(x, y + mAutoScrollLength);//向后推进
                } else {
                    mAutoScroll.setAction(MotionEvent.ACTION_DOWN);
                    mAutoScroll.setLocation(x, getTop() - getTop());
                }
                break;
        }
        // dispatchTouchEvent feeds the event to onTouchEvent, which recognises event time -1 and
        // keeps the chain going by posting the next message.
        this.dispatchTouchEvent(mAutoScroll);//从流程上来看，还是通过点击事件的处理来实现移动
    }

    /**
     * 长按以后，初始化拖动参数并开始放大动画
     * @param ev
     */
    private void initDragging(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // If the press missed every cell, nothing changes and the touch continues as a normal grid
        // gesture.
        mStartPosition = pointToPosition(x, y);
        if (mStartPosition != INVALID_POSITION) {
            mLongPressFlag = true;
            mCurrentDragPosition = mStartPosition;
            mLastDragPosition = mCurrentDragPosition;
            // rawY minus y is the grid's top on screen; its negative is stored so the
            // floating-image formulas can cancel it.
            mDragPointOffset = y - (int) ev.getRawY();
            // The child index is the adapter position minus the first visible position because the
            // grid holds views only for visible cells.
            View moveView = getChildAt(mStartPosition - getFirstVisiblePosition());
            mItemWidth = moveView.getWidth();
            mItemHeight = moveView.getHeight();
            moveView.getLocationInWindow(mItemLocation);
            // Pattern: no delay, 10 ms on, 10 ms off, 10 ms on; -1 means play once without
            // repeating.
            vibrator.vibrate(new long[]{0, 10, 10, 10}, -1);
            // Dragging does not start yet. startDrag runs when this scale animation ends, and only
            // if the finger is still down.
            dragStartAnimation(mStartPosition);
        }
    }
    /**
     * 拖动监听.
     *
     * @param listener
     */
    public void setDropListener(DropListener listener) {
        // Receives onDrop(start, end) on release; without a listener a drag still animates but no
        // reorder is reported.
        mDropListener = listener;
    }
    public void setDeleteListener(DeleteListener mDeleteListener){
        // Called from a cell's delete badge in the adapter with the cell view and its position.
        this.mDeleteListener = mDeleteListener;
    }

    /**
     * 滚动监听.
     *
     * @param l
     */
    public void setScrollListener(ScrollListener l) {
        // Gets every onScroll after the drag visibility check in mNextFrameOnScrollListener.
        mScrollListener = l;
    }

    protected void dispatchDraw(Canvas canvas) {
        // The row tiles are drawn before super so the children paint on top of them.
        mLastTime = SystemClock.uptimeMillis();
        drawRowBackground(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawRowBackground(Canvas canvas) {
        int count = getChildCount();
        View chileView = getChildAt(0);

        // Rows are aligned to the first visible child's top so the tiles scroll with the books;
        // with no children the tiles start at 0 and use defaultRowHeight.
        int top = count > 0 ? chileView.getTop() : 0;
        int pad = getHeight();
        int rowHeight = count > 0 ? chileView.getHeight() : defaultRowHeight;

        // The scaled tile is rebuilt only after setRowBackgroundBitmap, so that method must have
        // run before the first draw. The source bitmap is recycled once scaled and cannot be
        // scaled again.
        if (mRowBackgroundBitmap == null || mBackgroundChangedFlag) {
            int w = getWidth();
            mRowBackgroundBitmap = Bitmap.createScaledBitmap(mOriginBackgroundBitmap, w, rowHeight, false);
            mOriginBackgroundBitmap.recycle();
            mBackgroundChangedFlag = false;
        }

        // Example: a first child top of -30, row height 200 and grid height 800 give rows at -30,
        // 170, 370, 570 and 770, and the canvas clips the last one.
        for (int i = top; i < pad; i += rowHeight) {
            // The separate top-row image is used only when a row starts exactly at y 0; it is
            // decoded and scaled within this draw call.
            if (i == 0) {
                Bitmap fistRowbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.reader_bookself_body_mid);
                Bitmap firstrow = Bitmap.createScaledBitmap(fistRowbitmap, getWidth(), rowHeight, false);
                fistRowbitmap.recycle();
                Rect src = new Rect(0, 0, firstrow.getWidth(), firstrow.getHeight());
                Rect dst = new Rect(0, i, viewWidth, i + rowHeight);
                canvas.drawBitmap(firstrow, src, dst, null);
            } else if (i + rowHeight > 0) {
                // only draw row tile if visible
                Rect src = new Rect(0, 0, mRowBackgroundBitmap.getWidth(), mRowBackgroundBitmap.getHeight());
                Rect dst = new Rect(0, i, viewWidth, i + rowHeight);
                canvas.drawBitmap(mRowBackgroundBitmap, src, dst, null);
            }
        }
    }

    /**
     * Only decodes and flags the change; scaling to the row size happens in the next draw, when
     * the row height is known.
     */
    public void setRowBackgroundBitmap(int imgResId) {
        Resources res = getResources();
        mOriginBackgroundBitmap = BitmapFactory.decodeResource(res, imgResId);
        mBackgroundChangedFlag = true;
    }

    public void setCoverShadow(Bitmap b, int coverViewId) {
        mCoverShadowBitmap = b;
        mCoverViewId = coverViewId;
    }

    /**
     * Three paths. State 1 consumes everything. During a pending long press or a drag the event is
     * consumed and drives the floating image, auto-scroll and the slot animations. Otherwise it
     * goes to the long-press detector and then to GridView for normal scrolling and clicks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if(ShelfController.bookshelfState == 1){
            return true;
        }
        final int action = ev.getAction();
        int pastX = (int) ev.getX();
        int pastY = (int) ev.getY();
        if (mDragMode || mLongPressFlag) {
            // 在拖动情况下，拖动元素显示
            if (mDragMode) {
                // Event time -1 marks the synthetic events from dragAutoScroll. A synthetic down
                // records its point, clears mCancelMotionEvent so later ticks become moves, posts
                // the next tick at once, and is handed to GridView so its scroll tracking starts
                // at the edge.
                if (ev.getEventTime() == -1) {// 自动拖动事件处理
                    if (action == MotionEvent.ACTION_DOWN) {
                        mLastAutoScrollMoveX = pastX;//保存上次移动的位置
                        mLastAutoScrollMoveY = pastY;
                        mCancelMotionEvent = false;
                        switch (mDragScrollMode) {//通过handler封装为和真实点击一样的操作事件，来模拟自动滚动列表
                        case DRAGAUTOSCROLLDOWN:
                             mHandler.sendEmptyMessage(MESSAGE_DRAGAUTOSCROLLDOWN);
                            break;
                        case DRAGAUTOSCROLLUP:
                            mHandler.sendEmptyMessage(MESSAGE_DRAGAUTOSCROLLUP);
                            break;
                        }
                        return super.onTouchEvent(ev);//这是为了让自动滚动生效，让其不会被上面的判断不满足而return掉
                    }
                }
                // Real moves update the floating image and decide whether auto-scroll should start
                // or stop.
                if (ev.getEventTime() != -1) {
                    needAutoScroll(ev, pastX, pastY);//判断是否需要自动滚动
                    dragFrameLayoutView(pastX, pastY);//拖动移动
                }
                //需要滚动时继续发送自动滚动消息
                if (mDragScrollMode != NODRAGAUTOSCROLL && ev.getEventTime() == -1) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        mLastAutoScrollMoveX = pastX;
                        mLastAutoScrollMoveY = pastY;
                        super.onTouchEvent(ev);
                        switch (mDragScrollMode) {
                        case DRAGAUTOSCROLLDOWN:// 向前移动.
                            mHandler.sendEmptyMessageDelayed(MESSAGE_DRAGAUTOSCROLLDOWN, mAutoScrollInterpolate);
                            break;
                        case DRAGAUTOSCROLLUP:// 向后移动
                            mHandler.sendEmptyMessageDelayed(MESSAGE_DRAGAUTOSCROLLUP, mAutoScrollInterpolate);
                            break;
                        }
                    }
                }

            }

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // UP and CANCEL end the gesture the same way.
                mTouchUpX = pastX;
                mTouchUpY = pastY;
                // If the finger lifts during the start animation, drag mode never began. The cell
                // scales back at once, and startDrag later returns early because the flag is now
                // false.
                if (mLongPressFlag) {
                    mLongPressFlag = false;
                    if (!mDragMode) {
                        dragEndAnimation(mStartPosition);
                    }
                }
                if (mDragMode) {
                    mDragMode = false;
                    mDragScrollMode = NODRAGAUTOSCROLL;
                    // The settle animation waits for the next layoutChildren, after the drop
                    // listener has moved the data.
                    mDragEndAnimationFlag = true;
                    setScrollingCacheEnabled(true);
                    // The end position must be known before stopDragFrameLayoutView, which opens
                    // the book menu when start and end are equal.
                    mEndPosition = pointToPosition(pastX, pastY);
                    Log.d(TAG, "mEndPosition = "+mEndPosition);
                    stopDragFrameLayoutView(mStartPosition);
                    // A release over a gap reports the last slot moveAnimation reached instead:
                    // start 3, last 6 and an invalid end give onDrop(3, 6), and that slot also
                    // gets the settle animation.
                    if (mDropListener != null && mStartPosition != INVALID_POSITION && mEndPosition != INVALID_POSITION) {
                        mDropListener.onDrop(mStartPosition, mEndPosition);
                    } else if (mDropListener != null && mStartPosition != INVALID_POSITION) {
                        mDropListener.onDrop(mStartPosition, mLastDragPosition);
                        mEndPosition = mLastDragPosition;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode) {
                    if (mDragScrollMode == NODRAGAUTOSCROLL) {
                        if (ev.getEventTime() != -1) {
                            // Over a gap right of or below the last visible cell, such as past the
                            // end of a short last row, the target becomes the last visible
                            // position. Over other gaps the target stays invalid and moveAnimation
                            // ignores it.
                            mCurrentDragPosition = pointToPosition(pastX, pastY);
                            if (mCurrentDragPosition == INVALID_POSITION) {
                                View lastView = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
                                int proxyX = lastView.getRight();
                                int proxyY = lastView.getBottom();
                                if (pastX > proxyX || pastY > proxyY) {
                                    mCurrentDragPosition = getLastVisiblePosition();
                                    mLastMoveX = proxyX;
                                    mLastMoveY = proxyY;
                                }
                            }
                            moveAnimation();
                        }
                    } else {
                        // While auto-scrolling the finger is still, so the target is taken from
                        // the last point that lay on a cell while the list moves beneath it.
                        mCurrentDragPosition = pointToPosition(mLastMoveX, mLastMoveY);
                        moveAnimation();
                    }

                }
                break;
            }

        }else{
            // Down coordinates are stored when the detector does not consume the event; startDrag
            // and the floating-image maths use them as the drag origin.
            if (!mGestureDetector.onTouchEvent(ev)) {
                if (action == MotionEvent.ACTION_DOWN) {
                    mTouchDownX = pastX;
                    mTouchDownY = pastY;
                    mLastAutoScrollMoveX = pastX;
                    mLastAutoScrollMoveY = pastY;
                }
                return super.onTouchEvent(ev);
            }
        }
        return true ;
    }
    /**
     * 判断当前拖动范围是否在GridView中
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isInvalidPoint(int x, int y) {
        // Returns true when the point lies on a cell, and false over gaps or outside the items.
        int pos = pointToPosition(x, y);
        return pos == INVALID_POSITION ? false : true;
    }

    /**
     * 拖动过程中滚动屏幕因素判断
     *
     * @param ev
     * @param pastX
     * @param pastY
     */
    private void needAutoScroll(MotionEvent ev, int pastX, int pastY) {
        // top and bottom are in parent coordinates, so adding top to pastY compares in one space.
        // Down mode needs pastY within 60 px of the grid's bottom; up mode needs pastY in (0, 60]
        // from its top.
        int top = getTop(); // 控件上边坐标
        int bottom = getBottom();
        // 判断移动位置是否是无效点
        if (isInvalidPoint(pastX, pastY)) {
            mLastMoveX = pastX;
            mLastMoveY = pastY;
        }
        if ((pastY + top + 60) >= (bottom) && (pastY + top) <= (bottom)) {
            // A message is posted only when the mode changes, because a running chain reposts
            // itself and a post on every move would start parallel chains. Example: with height
            // 800, pastY 760 enters down mode; pastY 400 resets the mode, and the chain stops at
            // its next tick.
            if (mDragScrollMode != DRAGAUTOSCROLLDOWN) {
                mCancelMotionEvent = true;
                mDragScrollMode = DRAGAUTOSCROLLDOWN;
                mHandler.sendEmptyMessage(MESSAGE_DRAGAUTOSCROLLDOWN);
            }
        } else if ((pastY + top - 60) <= top && (pastY + top) > top) {
            if (mDragScrollMode != DRAGAUTOSCROLLUP) {
                mCancelMotionEvent = true;
                mDragScrollMode = DRAGAUTOSCROLLUP;
                mHandler.sendEmptyMessage(MESSAGE_DRAGAUTOSCROLLUP);
            }
        } else {
            mDragScrollMode = NODRAGAUTOSCROLL;
        }
    }

    /**
     * Call before the adapter data shrinks. The next layoutChildren then slides the following
     * cells into their new slots once and clears the flag.
     */
    public void setDeleteItem(int itemPosition) {
        mDeleteItemPosition = itemPosition;
        mDeleteMode = true;
    }

    /**
     * Slot animations run after super has laid out the new data, so getChildAt returns the views
     * at their new positions and each animation starts from where the cell was before.
     */
    @Override
    protected void layoutChildren() {
        //对后续位置进行重新布局移动
        super.layoutChildren();
        if (mDeleteMode) {
            deleteItemAnimation(mDeleteItemPosition);
            mDeleteMode = false;
        }
        if (mDragEndAnimationFlag) {
            mDragEndAnimationFlag = false;
            dragEndAnimation(mEndPosition);//位移恢复到起始位置
            Log.i("Other", mEndPosition+"");
        }
    }

    /**
     * Settle animation for the released cell. Over 200 ms it shrinks from the lift scale back to 1
     * around its centre while sliding from where the floating image was to its laid-out slot. It
     * also runs at the start position when a long press ends before dragging.
     */
    private void dragEndAnimation(int moveItemPosition) {
        View view = getChildAt(moveItemPosition - getFirstVisiblePosition());
        Log.d(TAG, "moveItemPosition = " + moveItemPosition + "getFirstVisiblePosition()"+getFirstVisiblePosition());
        int width = view.getWidth();
        int height = view.getHeight();
        AnimationSet setAnimationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(mItemViewScale, 1.0f, mItemViewScale,
                1.0f, width / 2, height / 2);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(200);
        // Finger travel plus the cell's original left gives the image's left edge. For example,
        // down 100, up 400 and an original left of 60 give 360, and a new left of 300 makes the
        // slide start 60 px right of the slot. The Y form cancels mDragPointOffset the same way.
        float fromXValue = mTouchUpX - (mTouchDownX - mItemLocation[0]);
        float fromYValue = mTouchUpY - mDragPointOffset - (mTouchDownY - mItemLocation[1] - mDragPointOffset);
        int[] mItemNewLocation = new int[2];
        view.getLocationInWindow(mItemNewLocation);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, fromXValue - mItemNewLocation[0], Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, fromYValue - mItemNewLocation[1], Animation.ABSOLUTE, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(200);
        setAnimationSet.addAnimation(scaleAnimation);
        setAnimationSet.addAnimation(translateAnimation);
        view.startAnimation(setAnimationSet);
    }

    /**
     * Visible cells from the deleted position on each slide in from their previous slot over 500
     * ms; the loop stops at the first missing child.
     */
    private void deleteItemAnimation(int deleteItemPosition) {
        int itemPosition = deleteItemPosition;
        for (int i = itemPosition; i <= getLastVisiblePosition(); i++) {
            View view = getChildAt(i - getFirstVisiblePosition());
            if (view == null) {
                break;
            }
            // Last-column cells came from column 0 of the next row. With 4 columns and position 5
            // deleted, the book now at 7 slides in from 3 columns left and one row down, and the
            // one at 6 slides in from one column right.
            if (i % mNumColumn == mNumColumn - 1) {
                movePositionAnimation(view, -(mNumColumn - 1), 0, 1, 0, 500);
            } else {
                movePositionAnimation(view, 1, 0, 500);
            }

        }
    }

    /**
     * 拖动后位置移动，让当前的拖动显示在正确的显示上
     */
    private void moveAnimation() {
        // Runs on each move event while dragging. For each slot crossed since the last call, one
        // neighbour slides one slot toward the gap left by the start cell, or back if the drag is
        // returning toward the start. The target then becomes the new last position.
        if (mCurrentDragPosition != INVALID_POSITION && mCurrentDragPosition != mLastDragPosition) {
            int itemViewPosition = mCurrentDragPosition - getFirstVisiblePosition();
            int animationMode = mCurrentDragPosition - mLastDragPosition;
            if (animationMode >= 1) {
                for (int i = 0; i < animationMode; i++) {
                    // Forward drag: cells after the start slide back one slot, and cells before
                    // the start, shifted earlier by a backward drag, return to their own slot.
                    // With 4 columns, start 5, last 5 and current 7 slide the cells at 7 and 6 one
                    // column left; start 2 and current 4 move the cell at 4 from column 0 to the
                    // end of the previous row and slide 3 left.
                    if (mCurrentDragPosition - i <= mStartPosition) {
                        View view = getChildAt(itemViewPosition - i - 1);
                        // Column tests use child indices, which match adapter columns because the
                        // first visible position starts a grid row. A cell in column 0 wraps
                        // across rows, and whether the last target's row lies above the start row
                        // chooses the wrap direction.
                        if ((itemViewPosition - i) % mNumColumn == 0) {
                            final int STARTROWNUMBER = mStartPosition / mNumColumn;
                            final int LASTROWNUMBER = mLastDragPosition / mNumColumn;
                            if (LASTROWNUMBER - STARTROWNUMBER <= -1) {
                                movePositionAnimation(view, -(mNumColumn - 1), 0, 1, 0);
                            } else {
                                movePositionAnimation(view, 0, mNumColumn - 1, 0, -1);
                            }
                        } else {
                            movePositionAnimation(view, 1, 0);
                        }
                    } else {
                        View view = getChildAt(itemViewPosition - i);
                        if ((itemViewPosition - i) % mNumColumn == 0) {
                            final int STARTROWNUMBER = mStartPosition / mNumColumn;
                            final int LASTROWNUMBER = mLastDragPosition / mNumColumn;
                            if (LASTROWNUMBER - STARTROWNUMBER <= -1) {
                                movePositionAnimation(view, -(mNumColumn - 1), 0, 1, 0);
                            } else {
                                movePositionAnimation(view, 0, mNumColumn - 1, 0, -1);
                            }
                        } else {
                            movePositionAnimation(view, 0, -1);
                        }
                    }
                }
            } else if (animationMode <= -1) {
                // Backward drag mirrors the forward case: cells before the start slide forward one
                // slot, last-column cells wrap to column 0 of the next row, and cells after the
                // start return to their own slot.
                for (int i = 0; i < -animationMode; i++) {
                    if (mCurrentDragPosition + i >= mStartPosition) {
                        View view = getChildAt(itemViewPosition + i + 1);
                        if ((itemViewPosition + i) % mNumColumn == mNumColumn - 1) {
                            final int STARTROWNUMBER = mStartPosition / mNumColumn;
                            final int LASTROWNUMBER = mLastDragPosition / mNumColumn;
                            if (LASTROWNUMBER - STARTROWNUMBER >= 1) {
                                movePositionAnimation(view, mNumColumn - 1, 0, -1, 0);
                            } else {
                                movePositionAnimation(view, 0, -(mNumColumn - 1), 0, 1);
                            }
                        } else {
                            movePositionAnimation(view, -1, 0);
                        }
                    } else {
                        View view = getChildAt(itemViewPosition + i);
                        if ((itemViewPosition + i) % mNumColumn == mNumColumn - 1) {
                            final int STARTROWNUMBER = mStartPosition / mNumColumn;
                            final int LASTROWNUMBER = mLastDragPosition / mNumColumn;
                            if (LASTROWNUMBER - STARTROWNUMBER >= 1) {
                                movePositionAnimation(view, mNumColumn - 1, 0, -1, 0);
                            } else {
                                movePositionAnimation(view, 0, -(mNumColumn - 1), 0, 1);
                            }
                        } else {
                            movePositionAnimation(view, 0, 1);
                        }
                    }
                }
            }
            // Updated only when a valid new target was reached, so a gap leaves the previous
            // target in place.
            mLastDragPosition = mCurrentDragPosition;
        }
    }

    /**
     * Overloads take X in column widths and Y in cell heights; omitted Y values are 0, and the
     * default duration is 300 ms.
     */
    private void movePositionAnimation(View view, int fromPositon, int toPositon) {
        movePositionAnimation(view, fromPositon, toPositon, 0, 0);
    }

    private void movePositionAnimation(View view, int fromPositon, int toPositon, int duration) {
        movePositionAnimation(view, fromPositon, toPositon, 0, 0, duration);
    }

    private void movePositionAnimation(View view, int fromXPositon, int toXPositon, int fromYPositon, int toYPositon) {
        movePositionAnimation(view, fromXPositon, toXPositon, fromYPositon, toYPositon, 300);
    }

    private void movePositionAnimation(View view, int fromXPositon, int toXPositon, int fromYPositon, int toYPositon,
            int duration) {
        // Columns become pixels through getWidth() / mNumColumn: 720 px and 3 columns give 240 px
        // per column, so -1 means one column left. Y is RELATIVE_TO_SELF, so 1 is one cell height
        // down. fillAfter keeps the cell displaced until getView clears the animation on rebind.
        int fromXPosition = fromXPositon * (getWidth() / mNumColumn);
        int toXPosition = toXPositon * (getWidth() / mNumColumn);

        TranslateAnimation translation = new TranslateAnimation(Animation.ABSOLUTE, fromXPosition, Animation.ABSOLUTE,
                toXPosition, Animation.RELATIVE_TO_SELF, fromYPositon, Animation.RELATIVE_TO_SELF, toYPositon);
        translation.setFillAfter(true);
        translation.setDuration(duration);
        view.startAnimation(translation);  
    }

    /**
     * Runs from the handler once the start animation ends. It enters drag mode, copies the cell's
     * drawing cache into the floating image, and hides the cell's content so its slot looks empty
     * but keeps its size.
     */
    private void startDrag(int startItemPosition) {
        if (!mLongPressFlag) {
            return;
        }
        mDragMode = true;
        // The scrolling cache is disabled for the drag and re-enabled on release.
        setScrollingCacheEnabled(false);
        View item = getChildAt(startItemPosition - getFirstVisiblePosition());
        if (item != null) {
            item.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
            mHidePosition = startItemPosition;
            mHidedView = item;
            if (mDragView == null) {
                // 拖动元素当前显示为当前View,其他隐藏
                mDragView = createDragedFrameLayoutImageView(mTouchDownX, mTouchDownY, bitmap);
            } else {
                mDragView.setVisibility(VISIBLE);
                mDragView.setImageBitmap(bitmap);
                dragFrameLayoutView(mTouchDownX, mTouchDownY);
            }
            hideItemView(mHidedView);
        }
    }

    /**
     * Lift animation: grows the cell to mItemViewScale around its centre in 200 ms and holds that
     * size. Its listener posts MESSAGE_DRAGSTARTANIMATIONEND, so startDrag runs from the message
     * queue.
     */
    private void dragStartAnimation(int moveItemPosition) {
        View view = getChildAt(moveItemPosition - getFirstVisiblePosition());
        int width = view.getWidth();
        int height = view.getHeight();
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, mItemViewScale, 1.0f, mItemViewScale, width / 2, height / 2);
        scaleAnimation.setAnimationListener(mStartAnimationListener);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(200);
        view.startAnimation(scaleAnimation);
    }
    
    private Animation.AnimationListener mStartAnimationListener = new Animation.AnimationListener() {
        
        @Override
        public void onAnimationStart(Animation animation) {
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            mHandler.sendEmptyMessage(MESSAGE_DRAGSTARTANIMATIONEND);    
        }
    };

    /**
     * Builds the floating image at the lift scale and adds it to the activity's content, so the
     * context must be an Activity. Its margins are computed so that it first sits over the lifted
     * cell.
     */
    private ImageView createDragedFrameLayoutImageView(int x, int y, Bitmap bitmap) {
        int width = (int) (bitmap.getWidth() * mItemViewScale);
        int height = (int) (bitmap.getHeight() * mItemViewScale);
        FrameLayout.LayoutParams mWindowParams = new android.widget.FrameLayout.LayoutParams(width, height);
        mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowParams.width = width;
        mWindowParams.height = height;
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(bitmap);
        Context context = getContext();
        ((Activity) context).addContentView(view, mWindowParams);

        // The first child of the content parent gives the window origin that margins are measured
        // from; mWindowLocation keeps it for dragFrameLayoutView.
        if(view.getParent() instanceof ViewGroup){
        	ViewGroup parent = (ViewGroup) view.getParent();
        	if (parent.getChildCount() >= 1) {
                parent.getChildAt(0).getLocationInWindow(mWindowLocation);
            }
        }
        // Left is the cell's window left minus the content origin, shifted by half the width
        // gained. A cell left of 60, origin 0 and width 120 give 60 - 12 = 48 at touch-down, and
        // each later x adds its distance from the down point.
        float leftPosition = x - mWindowLocation[0] - (mTouchDownX - mItemLocation[0])
                - (int) (mItemWidth * (mItemViewScale - 1f) / 2);
        // mDragPointOffset cancels out, so top is the cell's window top minus the content origin
        // and half the height gained, plus finger travel. A cell top of 260, origin 50 and height
        // 200 give 190.
        float topPosition = y - mWindowLocation[1] - (mDragPointOffset) - (mTouchDownY - mItemLocation[1] - mDragPointOffset)
                - (int) (mItemHeight * (mItemViewScale - 1f) / 2);
        mWindowParams.leftMargin = (int) leftPosition;
        mWindowParams.topMargin = (int) topPosition;
        view.requestLayout();
        return view;
    }

    /**
     * 拖动过程中mDragView的位置
     *
     * @param x
     * @param y
     */
    private void dragFrameLayoutView(int x, int y) {
        // Uses the same margin formulas as at creation, so the grab point stays under the finger;
        // called for real moves only.
        if (mDragView != null) {
        	FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDragView.getLayoutParams();
            float xTranslate = x - mWindowLocation[0] - (mTouchDownX - mItemLocation[0])
                    - (int) (mItemWidth * (mItemViewScale - 1f) / 2);
            float yTranslate = y - mWindowLocation[1] - (mDragPointOffset) - (mTouchDownY - mItemLocation[1] - mDragPointOffset)
                    - (int) (mItemHeight * (mItemViewScale - 1f) / 2);
            layoutParams.leftMargin = (int) xTranslate;
            layoutParams.topMargin = (int) yTranslate;
            mDragView.requestLayout();
        }
    }

    /**
     * Ends the floating image and fixes the book the menu acts on: current_book_index becomes the
     * start position and is read by getReadProgress, showMenuDialog and onClick. The menu opens
     * only when release lands on the start cell, that is, a long press released in place.
     */
    private void stopDragFrameLayoutView(int startItemPosition) {
        current_book_index = startItemPosition;
        if (mHidedView != null) {
            showItemView(mHidedView);
        }
        readProgress = getReadProgress();

        if(mStartPosition == mEndPosition){
            showMenuDialog(startItemPosition);
        }
        // The image is detached from its parent and dropped, so the next drag builds a fresh one.
        if (mDragView != null) {
            mDragView.setVisibility(GONE);
            mDragView.setImageDrawable(null);
            if (mDragView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mDragView.getParent()).removeView(mDragView);
            }
            mDragView = null;
        }
    }

    /**
     * Formats progress as page_current / pages_full with two decimals, so 37 of 120 gives
     * "30.83%"; an empty map or a zero total gives "0.00%". The book is looked up by grid position
     * in Library's item list, so grid order must match that list.
     */
    private String getReadProgress(){
        String progress = "0.00%";
        Map<String, Integer> pagetotalAndPagecurrent = database.getPagetotalAndPagecurrent(Library.Instance().getBookItems().get(current_book_index).getBookId());

        if(pagetotalAndPagecurrent.isEmpty()){
            return progress;
        }
         double pages_full = pagetotalAndPagecurrent.get("pages_full");
         double page_current = pagetotalAndPagecurrent.get("page_current");
         if(pages_full == 0)
             return progress;
         progress = new DecimalFormat("0.00").format(page_current/pages_full *100 )+"%";
        return progress;
    }
    //弹出菜单对话框
    public void showMenuDialog(int index){
        // Builds and shows the book menu for current_book_index, which stopDragFrameLayoutView
        // sets. All four actions route to this view's onClick, and their TextViews are kept in
        // public fields.
        delete_dialog = new Dialog(context, R.style.customDialog);
        WindowManager.LayoutParams lp = delete_dialog.getWindow().getAttributes();
        delete_dialog.getWindow().setAttributes(lp);
        lp.dimAmount = 0f;
        LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.reader_bookshelf_dialog, null);
        TextView mBookName_TextView = (TextView) view.findViewById(R.id.book_name);
        TextView mAuthor_TextView = (TextView) view.findViewById(R.id.book_auther);
        TextView mReadProgress_TextView = (TextView) view.findViewById(R.id.read_progress);
        TextView booktype_TextView = (TextView)view.findViewById(R.id.book_type);
        delete_select_book = (TextView) view.findViewById(R.id.delete_select_book);
        delete_more_book = (TextView) view.findViewById(R.id.delete_more_book);
        shareToWeibo = (TextView) view.findViewById(R.id.share_weibo);
        sort_button = (TextView)view.findViewById(R.id.sort);
        // The dialog takes 5/6 of the shorter screen side as width and 4/7 of the longer side as
        // height; 720x1280 gives 600 by 731.
        AbsListView.LayoutParams params=null;
        if(ShelfActivity.screenShelfWidth < ShelfActivity.screenShelfHeight ){
        params = new AbsListView.LayoutParams(
                ShelfActivity.screenShelfWidth*5/6,  ShelfActivity.screenShelfHeight *4/7);
        delete_dialog.addContentView(view, params);
        }
        else{
        	 params = new AbsListView.LayoutParams(
                     ShelfActivity.screenShelfHeight *5/6,  ShelfActivity.screenShelfWidth *4/7);
             delete_dialog.addContentView(view, params);
        }
        // Text sizes are in sp and scale with screen width, with larger divisors in landscape; a
        // width of 720 gives a 36 sp title and 26 sp buttons.
        if(ShelfActivity.screenShelfWidth < ShelfActivity.screenShelfHeight ){
        mBookName_TextView.setTextSize(ShelfActivity.screenShelfWidth /20);
        delete_select_book.setTextSize(ShelfActivity.screenShelfWidth /27);
        delete_more_book.setTextSize(ShelfActivity.screenShelfWidth /27);
        shareToWeibo.setTextSize(ShelfActivity.screenShelfWidth /27);
        sort_button.setTextSize(ShelfActivity.screenShelfWidth /27);
        mAuthor_TextView.setTextSize(ShelfActivity.screenShelfWidth /35);
        mReadProgress_TextView.setTextSize(ShelfActivity.screenShelfWidth /35);
        booktype_TextView.setTextSize(ShelfActivity.screenShelfWidth /37);
        }
        else
        {
        	mBookName_TextView.setTextSize(ShelfActivity.screenShelfWidth /25);
            delete_select_book.setTextSize(ShelfActivity.screenShelfWidth /33);
            delete_more_book.setTextSize(ShelfActivity.screenShelfWidth /33);
            shareToWeibo.setTextSize(ShelfActivity.screenShelfWidth /33);
            sort_button.setTextSize(ShelfActivity.screenShelfWidth /33);
            mAuthor_TextView.setTextSize(ShelfActivity.screenShelfWidth /43);
            mReadProgress_TextView.setTextSize(ShelfActivity.screenShelfWidth /43);
            booktype_TextView.setTextSize(ShelfActivity.screenShelfWidth /45);
        }

        // Content is filled after show() from the Library item and the database: the name, the
        // author, the progress computed in stopDragFrameLayoutView, and the file extension as the
        // type label.
        delete_dialog.show();
        String bookName = Library.Instance().getBookItems().get(current_book_index).getBookName();
        mBookName_TextView.setText(bookName);
        mAuthor_TextView.setText("作者：" +database.getAuthorByBookId(Library.Instance().getBookItems().get(current_book_index).getBookId()));
        mReadProgress_TextView.setText("阅读进度： "+ readProgress);
        String booktype = database.loadBook(Library.Instance().getBookItems().get(current_book_index).getBookId()).File.getExtension();
        booktype_TextView.setText("  "+booktype +"  ");
        delete_select_book.setOnClickListener(this);
        delete_more_book.setOnClickListener(this);
        shareToWeibo.setOnClickListener(this);
        sort_button.setOnClickListener(this);
    }



    /**
     * Hides the cell's first child and, if present, its second with INVISIBLE, so the cell keeps
     * its size and the grid does not reflow; views that are not a ViewGroup are left alone.
     */
    private void hideItemView(View v) {
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).getChildAt(0).setVisibility(INVISIBLE);
            if (((ViewGroup) v).getChildCount() >= 2) {
                ((ViewGroup) v).getChildAt(1).setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Reverses hideItemView on the same children.
     */
    private void showItemView(View v) {
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).getChildAt(0).setVisibility(VISIBLE);
            if (((ViewGroup) v).getChildCount() >= 2) {
                ((ViewGroup) v).getChildAt(1).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The column count is cached because moveAnimation, deleteItemAnimation, movePositionAnimation
     * and the adapter all need it for column and row maths.
     */
    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mNumColumn = numColumns;
    }

    /**
     * Cached so initSize can derive marginLeft right after setting it.
     */
    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
        mColumnWidth = columnWidth;
    }

    /**
     * The parent must be a RelativeLayout, otherwise the casts throw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        gridViewWidth = ((RelativeLayout) this.getParent()).getWidth();
        gridViewHeight = ((RelativeLayout) this.getParent()).getHeight();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private static final int NO_COLUMN_WIDTH = -1;

    /**
     * Converts the base sizes from dp, then fits columns. The count is viewWidth / (bookWidth + 2
     * * paddingLeft), capped at 5; each column takes viewWidth / count, and marginLeft centres the
     * cover. With a 160 px cover, 12 px padding and width 720, a column needs 184, which gives 3
     * columns of 240 and a marginLeft of 40.
     */
    private void initSize() {
        float scale = this.context.getResources().getDisplayMetrics().density;
        bookWidth = Util.dip2px(getContext(), 80);
        bookHeight = Util.dip2px(getContext(), 100);
        paddingLeft = Util.dip2px(getContext(), 6);
        paddingRight = Util.dip2px(getContext(), 7);
        paddingBottom = Util.dip2px(getContext(), 6);
        marginTop = Util.dip2px(getContext(), 13);
        marginBotton = Util.dip2px(getContext(), 5);


        defaultRowHeight = bookHeight + paddingBottom + marginTop * 2;

        marginLeft = Util.dip2px(getContext(), 13);

        // 1.根据一行的宽度和封面的宽度来判断一行可以放几个封面,一行最多放5个
        // 2.判断每个封面的marginleft大小
        int columnWidth = bookWidth + paddingLeft * 2;
        int numColum = viewWidth / columnWidth;
        // When more than 5 would fit, covers grow to fill 5 columns. Width becomes viewWidth / 5
        // minus three paddings, height keeps a 5:4 ratio to width, and two paddings are rescaled
        // by 1.5 / density. Width 1280, 6 px padding and density 1 give a 238 by 297 cover.
        if (numColum > 5) {
            numColum = 5;
            bookWidth = viewWidth / numColum - paddingLeft*3 ;
            bookHeight = bookWidth * 150 / 120;
            paddingBottom = (int) (paddingBottom * 1.5 / scale) + 1;
            paddingRight = (int) (paddingRight * 1.5 / scale) + 1;
            defaultRowHeight = bookHeight + paddingBottom + marginTop * 2;
        }
        // viewWidth must cover at least one column; a count of 0 would make viewWidth / numColum
        // throw.
        setNumColumns(numColum);
        setColumnWidth(viewWidth / numColum);
        marginLeft = (mColumnWidth - bookWidth)/2;

    }
    /**
     * Scales a value designed for an 800 px long side to the current longer side: 75 on 720x1280
     * gives 1280 * 75 / 800 = 120. The division is integer, so the result is truncated before
     * ceil.
     */
    public int setViewHeight(int height){
        return (viewWidth<viewHeight)?(int) Math.ceil(viewHeight * height / 800):(int)Math.ceil(viewWidth * height / 800);
    }
    /**
     * Scales the same way against a 480 px short side: 100 on 720x1280 gives 150.
     */
    public int setViewWidth(int width){

        return (viewWidth<viewHeight)?(int) Math.ceil(viewWidth * width / 480):(int)Math.ceil(viewHeight * width / 480);
    }

	/**
	 * Returns the cover width computed by initSize, or 124 before it runs.
	 */
	public int getBookWidth() {

		return bookWidth;
	}

	public int getBookHeight() {

		return bookHeight;
	}
    /**
     * Handles the four menu actions; each dismisses the menu first and acts on current_book_index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Switches the shelf to state 2 and rebinds all cells so getView shows delete badges;
            // on an empty grid the state is left unchanged.
            case R.id.delete_more_book:
                delete_dialog.dismiss();
                if (getChildCount()>0){
                ShelfController.bookshelfState = 2;
                    invalidateViews();
                }
                break;
            case R.id.delete_select_book:
                delete_dialog.dismiss();
                //点击删除弹出对话框，确认后删除
                DialogMgr dialog = new DialogMgr();
                dialog.showSysDialog(context, -1, "删除", "确定要删除吗？", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 删除当前菜单选中的书
                        long bookId = Library.Instance().getBookItems().get(current_book_index).getBookId();
                        Library.Instance().deleteBook(database.loadBook(bookId));
                        shelfController.refreshBookShelf();
                    }
                    }, "取消", null, null, null, null);
                break;
            // Shares a plain-text message naming the book through the system chooser.
            case R.id.share_weibo:
                delete_dialog.dismiss();
                Intent intent =  new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
            	String weibo = "#书友好书分享#我正在用悦读看一本好书#《" + Library.Instance().getBookItems().get(current_book_index).getBookName() + "》#，觉得很不错，与大家分享！\n" + "\r" + "wap地址：wap.reader.example";
				intent.putExtra(android.content.Intent.EXTRA_TEXT, weibo);
				context.startActivity(Intent.createChooser(intent, "分享至"));
			   	break;
            // Opens CategoryListActivity with this book's id under the extra key bookId; the
            // context must be an Activity for the transition call.
            case R.id.sort:
                delete_dialog.dismiss();
                long bookId = Library.Instance().getBookItems().get(current_book_index).getBookId();
                Intent categoryIntent = new Intent(context,CategoryListActivity.class);
                categoryIntent.putExtra("bookId",bookId);
                context.startActivity(categoryIntent);
                ((Activity)context).overridePendingTransition(R.anim.reader_catalog_toptobottom, R.anim.reader_scanfile_translate_bottomtotop);
                break;

        }
    }
    public void setShelfController(ShelfController shelfController) {
        this.shelfController = shelfController;
    }

    /**
     * Runs auto-scroll ticks and the end of the lift animation on the view's message queue; while
     * a mode is active, each tick leads onTouchEvent to post the next.
     */
    class ShelfGridViewHandler extends Handler{

        public void handleMessage(Message im) {
            switch (im.what) {
            case MESSAGE_DRAGAUTOSCROLLDOWN:
                dragAutoScroll(DRAGAUTOSCROLLDOWN);
                break;
            case MESSAGE_DRAGAUTOSCROLLUP:
                dragAutoScroll(DRAGAUTOSCROLLUP);
                break;
            case MESSAGE_DRAGSTARTANIMATIONEND:
                startDrag(mStartPosition);
                break;
            }
        }
    }


    /**
     * Binds shelf cells. It applies the sizes from initSize, shows the cover image from coverPath
     * or the book name as text when there is none, and wires the delete badge. It also keeps cells
     * consistent with an ongoing drag when the grid rebinds them.
     */
    public class ShelfSimpleAdapter extends SimpleAdapter {
        List<Map<String, Object>> mList;

        public ShelfSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);
            // Unchecked cast; the values for the keys coverPath and bookname are read as Strings.
            mList = (List<Map<String, Object>>) data;
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            final View currentView = super.getView(position, convertView, parent);
            // Left padding centres the cover in its column, and top padding sets the shelf gap.
            currentView.setPadding(marginLeft, marginTop, 0, 0);
            View cover = currentView.findViewById(R.id.cover_layout);
            cover.setPadding(0, marginTop, 0, marginBotton);
            View decordCover = currentView.findViewById(R.id.decorated_cover);
            ViewGroup.LayoutParams lp = decordCover.getLayoutParams();

            // The frame is enlarged by the right and bottom paddings, and the cover is inset by
            // the same amounts.
            lp.height = bookHeight + paddingBottom;
            lp.width = bookWidth + paddingRight;
            decordCover.setPadding(0, 0, paddingRight, paddingBottom);
            ImageView mImageView = (ImageView) currentView.findViewById(R.id.img_0);
            TextView mTextView = (TextView) currentView.findViewById(R.id.bookname_0);
            mTextView.setPadding(paddingLeft * 2, 0, paddingLeft * 2, 0);
            String path = (String) mList.get(position).get("coverPath");
            // A null or empty path shows the book name as text instead of an image.
            if (path != null && !"".equals(path)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                mImageView.setImageBitmap(bitmap);
                mTextView.setVisibility(INVISIBLE);
            } else {
                mTextView.setText((String) mList.get(position).get("bookname"));
                mTextView.setVisibility(VISIBLE);
            }

            final ImageView deleteImg = (ImageView) currentView.findViewById(R.id.delete_0);
            deleteImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDeleteListener != null) {
                        mDeleteListener.onDelete(currentView, position);
                    }
                }
            });
            ViewGroup.LayoutParams layoutParams = deleteImg.getLayoutParams();
            // The badge is a square of 2/5 of the cover width, 64 px for a 160 px cover, and is
            // visible only in state 2.
            layoutParams.width = layoutParams.height = bookWidth * 2 / 5;

            if(ShelfController.bookshelfState == 2){
                deleteImg.setVisibility(VISIBLE);
                deleteImg.setImageResource(R.drawable.reader_shelf_delete);
            }else{
                deleteImg.setVisibility(INVISIBLE);
            }

            if(currentView != null){
                // Recycled views may still hold a fillAfter slide from an earlier bind, so the
                // animation is cleared first.
                currentView.setAnimation(null);
                // If the hidden book is bound to a new view, the old view is shown again and the
                // new one hidden, so the empty slot follows the book across recycling.
                if(mDragMode && mHidePosition == position){
                    showItemView(mHidedView);
                    mHidedView = currentView;
                    hideItemView(mHidedView);
                }else if(mDragMode && mDragScrollMode == DRAGAUTOSCROLLUP && position > mStartPosition){
                    if(position % mNumColumn == 0){
                        movePositionAnimation(currentView, 0, mNumColumn-1, 0, -1, 0);
                    }else{
                        movePositionAnimation(currentView, 0, -1, 0, 0, 0);
                    }
                }else if(mDragMode && mDragScrollMode == DRAGAUTOSCROLLDOWN && position < mStartPosition){
                    if(position % mNumColumn == mNumColumn-1){
                        movePositionAnimation(currentView, 0, -(mNumColumn-1), 0, 1, 0);
                    }else{
                        movePositionAnimation(currentView, 0, 1, 0, 0, 0);
                    }
                }
            }
            return currentView;
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec ){
        super.onMeasure( widthMeasureSpec ,  heightMeasureSpec);
    }
}
