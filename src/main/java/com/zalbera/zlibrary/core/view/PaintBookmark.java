/*
 * Draws the pull-down gesture that adds or removes a bookmark on the reading page. Each frame
 * paints a themed background and logo, a header row with an icon and tip text, and the current
 * page image pushed down by the drag distance with a shadow above it. startScrolling fixes the
 * start point and picks add or remove by whether a bookmark lies between the page's start and end
 * cursors, and scrollTo follows the finger. In AUTO state calculateStep moves endY back up each
 * step; when the offset returns to zero, drawBookMark applies any armed change and resets the
 * animation fields.
 */
package com.zalbera.zlibrary.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zalbera.android.api.common.Util;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.reader.theme.ReadTheme;
import com.zalbera.reader.theme.ThemeMgr;
import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.text.view.ZLTextWordCursor;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidLibrary;
import com.zalbera.zlibrary.ui.android.view.BitmapManager;
import com.zalbera.zlibrary.ui.android.view.ZLAndroidWidget;

/**
 * 添加书签移动界面
 * 
 */
public class PaintBookmark {
	/**
	 * AUTO lets calculateStep move the page back and the change be armed; MANUAL leaves the page
	 * where scrollTo put it.
	 */
	private enum State {
		AUTO, MANUAL
	}

	/**
	 * Records whether the gesture adds or removes a bookmark; NOT_SET is handled the same as null.
	 */
	private enum StateBitmap {
		ADD_BOOKMARK_TEXT, SUB_BOOKMARK_TEXT, NOT_SET
	}

	// 背景 logo 相对书签图标下沿的纵向偏移，单位 dp
	private final int POS_LOG_DP = 30;
	private ZLAndroidWidget zlAndroidWidget;
	/**
	 * 書籤被按下时的位置
	 */
	private int startX;
	private int startY;

	/**
	 * 手指当前位置
	 */
	private int endX;
	private int endY;

	/**
	 * 书签Bitmap当前状态
	 */
	private StateBitmap stateBitmap = null;
	private State state;
	/**
	 * Fetched lazily in startScrolling or drawAddBookMarkBg; dragFloatBookMark and drawBookMark
	 * use it without a null check.
	 */
	private FBReaderApp mFBReaderApp;

	private Bitmap bgNotMarket;
	private Bitmap pageShadowTop;
	private Bitmap logoInBg;
	private Bitmap bookMarkText;
	private Bitmap bookMarkAddText;
	private Bitmap bookMarkSubText;
	private Bitmap bookMarkAddDragText;
	private Bitmap bookMarkSubDragText;
	private Bitmap bookMarkDragText;
	private Bitmap bookMarkSHIcon;
	private Bitmap bookMarkASIcon;
	// 书签显示、隐藏按钮样式
	private Bitmap bookMarkShowIcon;
	private Bitmap bookMarkHideIcon;
	private Bitmap bookMarkAddIcon;
	private Bitmap bookMarkSubIcon;
	private Bitmap bookMarkDragIcon;

	/**
	 * Set while an executed AUTO return is drawn; the change is applied once the page is back at
	 * offset zero.
	 */
	private boolean isValid = false;
	public boolean isDragMove = false;
	private Rect src = new Rect();
	private Rect dst = new Rect();
	/**
	 * Makes the remove case hide the page's bookmark and repaint only once per gesture.
	 */
	private boolean isGone = false;
	/**
	 * True when the last scrollTo moved the finger down; gates the drag-down animation.
	 */
	private boolean isBack = false;
	/**
	 * Starts at -1, so the first scrollTo counts as moving down for any non-negative y;
	 * startScrolling does not reset it.
	 */
	private int preEndY = -1;
	/**
	 * Set once an AUTO step finds the drag longer than the header icon height.
	 */
	private boolean isExecute = false;
	/**
	 * The first frame drawn at offset zero only sets this; the next one at zero finishes the
	 * gesture.
	 */
	public boolean firstBack = false;
	private Bitmap[] bookMarkDragAnim = new Bitmap[2];
	/**
	 * Reset while the header slides in, so both drag frames play again once it is fully shown.
	 */
	private int animIndex = 0;
	private boolean isRefreshed = false;
	/**
	 * 回弹动画总帧数
	 */
	private int frame = 12;
	/**
	 * 当前刷新第几帧
	 */
	private int calculateFrame = 1;

	/**
	 * 两点间距离
	 */
	float dragDistance;
	/**
	 * 初速度
	 */
	float velocity;
	/**
	 * 滑动位移
	 */
	float moveOffset;

	public PaintBookmark(ZLAndroidWidget zlAndroidWidget,
			ReadTheme curTheme) {
		this.zlAndroidWidget = zlAndroidWidget;
		newBitmap(curTheme, zlAndroidWidget.getContext());
	}

	/**
	 * Draws the show icon at the top edge, 26dp in from the text view's right margin; nothing is
	 * drawn when the paint context is null.
	 */
	public void dragFloatBookMark(Canvas canvas, ZLPaintContext context) {
		if(bookMarkShowIcon == null){
			bookMarkShowIcon = ImageManager
			.getInstance().loadBitmapByResourceId(
					zlAndroidWidget.getContext(),
					ThemeMgr.getTheme().bookMark_show_image);
		}
		if(context != null)
		canvas.drawBitmap(bookMarkShowIcon, context.getWidth()
				- mFBReaderApp.getTextView().getRightMargin()
				- Util.dip2px(
						ZLAndroidLibrary.Instance().getWidget().getContext(),
						26), 0, null);
	}

	public void drawBookMark(Canvas canvas,
			BitmapManager myBitmapManager,
			Context context, Paint myPaint) {
		try {
			// Reloaded when missing or recycled, then stretched over the whole widget.
			if (bgNotMarket == null || bgNotMarket.isRecycled()) {
				bgNotMarket = ImageManager.getInstance()
						.loadBitmapByResourceId(
								context,
								ThemeMgr.getTheme().addBookMark_move_backGround);
			}

			src.set(0, 0, bgNotMarket.getWidth(), bgNotMarket.getHeight());
			dst.set(0, 0, zlAndroidWidget.getWidth(),
					zlAndroidWidget.getHeight());
			canvas.drawBitmap(bgNotMarket, src, dst, null);// 最下面的大背景图

			// The logo needs a header icon; it is centred horizontally, 30dp below that icon's
			// height.
			if (this.bookMarkSHIcon != null
					&& !this.bookMarkSHIcon.isRecycled()) {				
				if(logoInBg == null)
				{
					logoInBg = ImageManager.getInstance()
							.loadBitmapByResourceId(context,
									ThemeMgr.getTheme().addBookMark_logo);
				}
					

				canvas.drawBitmap(logoInBg,
						(zlAndroidWidget.getWidth() - logoInBg.getWidth()) / 2,
						this.bookMarkSHIcon.getHeight() + Util.dip2px(context, POS_LOG_DP),
						null);
			}
			// The offset is capped at half the widget height, and in AUTO endY is pulled back to
			// the cap so the return starts there. E.g. height 1600, startY 100, endY 1200: dY
			// becomes 800 and endY 900.
			int dY = (endY - startY);
			if (dY >= zlAndroidWidget.getHeight() / 2) {
				if (State.AUTO == state) {
					if (endY > (zlAndroidWidget.getHeight()/2) + startY) {
						endY = (zlAndroidWidget.getHeight()/2) + startY;
					}
				}
				dY = zlAndroidWidget.getHeight() / 2;
			}
			if (dY < 0)
				dY = 0;
			drawAddBookMarkBg(canvas, dY);

			// Removing: once per gesture, tell the text view to draw no bookmark on this page and
			// repaint.
			if (stateBitmap == StateBitmap.SUB_BOOKMARK_TEXT && isGone == false) {
				mFBReaderApp.getTextView().setNoBookMarkOnPage(true);
				isGone = true;
				refresh();
			}
			// The current page image is drawn shifted down by dY, and the shadow is stretched
			// across the width with its bottom edge on the page's top.
			canvas.drawBitmap(myBitmapManager.getBitmap(
					ZLView.PageIndex.current, true,
					ZLView.PageIndex.current), 0, dY, null);
			src.set(0, 0, pageShadowTop.getWidth(), pageShadowTop.getHeight());
			dst.set(0, dY - pageShadowTop.getHeight(), zlAndroidWidget.getWidth(), dY);
			// 阴影
			canvas.drawBitmap(pageShadowTop, src, dst, null);

			// 如果是添加/删除书签，显示书签图标
			if (stateBitmap == StateBitmap.SUB_BOOKMARK_TEXT) {
				// Remove case: in AUTO the icon stays until the return is executed, then the
				// change is armed; in MANUAL it shows only while dY is within the header icon
				// height.
				if (State.AUTO == state) {
					if (!isExecute) {
						dragFloatBookMark(canvas, mFBReaderApp.getTextView()
								.getContext());
					} else {
						isValid = true;
					}
				} else {
					if (State.MANUAL == state && dY <= bookMarkSHIcon.getHeight()) {
						dragFloatBookMark(canvas, mFBReaderApp.getTextView()
								.getContext());
					}
				}
			}
			// Add case is the reverse: the icon appears with the change armed once executed in
			// AUTO, or in MANUAL once dY passes the header icon height.
			if (stateBitmap == StateBitmap.ADD_BOOKMARK_TEXT) {
				if (State.AUTO == state) {
					if (isExecute) {
						isValid = true;
						dragFloatBookMark(canvas, mFBReaderApp.getTextView()
								.getContext());
					}
				} else {
					if (State.MANUAL == state && dY > bookMarkSHIcon.getHeight()) {
						dragFloatBookMark(canvas, mFBReaderApp.getTextView()
								.getContext());
					}
				}
			}
			// The next zero-offset frame applies any armed change, clears stateBitmap so the next
			// gesture checks for a bookmark again, and resets the animation fields.
			if (dY == 0) {
				if (firstBack == false) {
					firstBack = true;
				} else {
					isDragMove = false;
					if (isValid) {
						mFBReaderApp.getTextView().changeBookMark(context);
						isValid = false;
						stateBitmap = null;
						isRefreshed = false;
					}
					// 动画结束，参数归零以便下次使用
					velocity = 0;
					moveOffset = 0;
					calculateFrame = 1;
					isGone = false;
					isExecute = false;
					if (!isRefreshed) {
						mFBReaderApp.getTextView()
								.setNoBookMarkOnPage(false);
						refresh();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawAddBookMarkBg(Canvas canvas, int dY) {
		// 如果是添加/删除书签，显示书签背景
		if (null == mFBReaderApp) {
			mFBReaderApp = (FBReaderApp) ZLApplication.Instance();
		}
		// The left-margin option value serves as the header's offset from the right edge.
		int leftMargin = mFBReaderApp.LeftMarginOption.getValue();
		// With stateBitmap null or NOT_SET the previous selection is kept; with none yet the
		// header is not drawn.
		if (stateBitmap == StateBitmap.ADD_BOOKMARK_TEXT) {
			bookMarkText = bookMarkAddText;
			bookMarkSHIcon = bookMarkShowIcon;
			bookMarkASIcon = bookMarkAddIcon;
			bookMarkDragText = bookMarkAddDragText;
		} else if (stateBitmap == StateBitmap.SUB_BOOKMARK_TEXT) {
			bookMarkText = bookMarkSubText;
			bookMarkSHIcon = bookMarkHideIcon;
			bookMarkASIcon = bookMarkSubIcon;
			bookMarkDragText = bookMarkSubDragText;
		}
		if (bookMarkSHIcon != null) {
			// Within the icon height the header slides down from above at y = |dY| − height, e.g.
			// icon 60px and dY 20 give y = −40, showing the drag tip until executed. Past it the
			// header sits at y = 0 with the animation enabled.
			if (Math.abs(dY) <= bookMarkSHIcon.getHeight()) {
				if (isExecute) {
					bookMarkBgHead(canvas, bookMarkASIcon, bookMarkText,
							bookMarkHideIcon, Math.abs(dY)
									- bookMarkSHIcon.getHeight(), leftMargin,
							false);
				} else {
					bookMarkBgHead(canvas, bookMarkDragIcon, bookMarkDragText,
							bookMarkHideIcon, Math.abs(dY)
									- bookMarkSHIcon.getHeight(), leftMargin,
							false);
				}
				animIndex = 0;
			} else {
				bookMarkBgHead(canvas, bookMarkASIcon, bookMarkText,
						bookMarkHideIcon, 0, leftMargin, true);
			}
		}
	}

	public void startScrolling(int pointerX, int pointerY) {
		endX = pointerX;
		startX = pointerX;
		startY = pointerY;
		// Starting endY one pixel past startY gives the first frame an offset of 1, so that frame
		// does not count as one at zero.
		endY = startY + 1;
		if (null == mFBReaderApp) {
			mFBReaderApp = (FBReaderApp) ZLApplication.Instance();
		}
		// Chosen only when unset; the choice holds until a finished gesture clears it.
		if (stateBitmap == null || StateBitmap.NOT_SET == stateBitmap) {
			ZLTextWordCursor start = mFBReaderApp.getTextView()
					.getStartCursor();
			ZLTextWordCursor end = mFBReaderApp.getTextView().getEndCursor();
			if (mFBReaderApp.getTextView().isBookMarkExist(start, end)) {
				stateBitmap = StateBitmap.SUB_BOOKMARK_TEXT;
			} else {
				stateBitmap = StateBitmap.ADD_BOOKMARK_TEXT;
			}
		}
		firstBack = false;
		isRefreshed = false;
	}

	public void scrollTo(int pointerX, int pointerY) {
		// Screen y grows downward, so a larger y than last time means the finger moved down.
		if (preEndY < pointerY) {
			isBack = true;
		} else {
			isBack = false;
		}
		endX = pointerX;
		preEndY = pointerY;
		endY = pointerY;

	}

	public void calculateStep() {
		if (bookMarkSHIcon != null && this.state == State.AUTO) {
			// Passing the header icon height marks the return as executed, which lets drawBookMark
			// arm the change.
			if ((endY - startY) > bookMarkSHIcon.getHeight()) {
				isExecute = true;
			}
			// Each step lifts endY by d/144 × (3.5 × (12 − calculateFrame) − 1), d being half the
			// height. For height 1600 the first step lifts about 208px; calculateFrame stops at 8,
			// so later steps lift about 72px.
			dragDistance = zlAndroidWidget.getHeight() / 2;
			velocity = 2 * dragDistance / (frame * frame);
			moveOffset = (float) (0.5 * velocity);

			endY -= (moveOffset * (3.5 * (frame - calculateFrame) - 1));
			if (calculateFrame < frame - 4) {
				calculateFrame += 1;
			}
		}
	}

	/**
	 * 绘制书签头部：隐藏图标、提示文字与提示图标
	 */
	public void bookMarkBgHead(Canvas canvas, Bitmap btIcon, Bitmap btText,
			Bitmap bookMarkHideIcon, int dynamicDistance, int leftMargin,
			boolean flag) {
		// The parameter shadows the field; a null one is filled from the theme in the parameter
		// only.
		if(bookMarkHideIcon == null)
		{
		    bookMarkHideIcon = ImageManager.getInstance()
				.loadBitmapByResourceId(
						zlAndroidWidget.getContext(),
						ThemeMgr.getTheme().bookMark_hide_image);
		}
		    
		// The hide icon's left edge is at canvas width − leftMargin − 26dp; the text moves a
		// further hide-icon plus text width left, and the tip icon a further icon width.
		canvas.drawBitmap(bookMarkHideIcon, canvas.getWidth()
				- leftMargin
				- Util.dip2px(
						ZLAndroidLibrary.Instance().getWidget().getContext(),
						26), dynamicDistance, null);
		canvas.drawBitmap(btText, canvas.getWidth()
				- leftMargin
				- bookMarkHideIcon.getWidth()
				- btText.getWidth()
				- Util.dip2px(
						ZLAndroidLibrary.Instance().getWidget().getContext(),
						26), dynamicDistance, null);
		// When fully shown and moving down, each call pauses 70 ms, draws the next of two drag
		// frames and asks for another draw; afterwards, or when not moving down, the tip icon is
		// drawn.
		if (flag) {
			if (animIndex < bookMarkDragAnim.length && isBack) {
				try {
					Thread.sleep(70);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				canvas.drawBitmap(
						bookMarkDragAnim[animIndex],
						canvas.getWidth()
								- leftMargin
								- bookMarkHideIcon.getWidth()
								- btText.getWidth()
								- btIcon.getWidth()
								- Util.dip2px(ZLAndroidLibrary.Instance()
										.getWidget().getContext(), 26),
						dynamicDistance, null);
				zlAndroidWidget.postInvalidate();
				animIndex++;
			} else {
				canvas.drawBitmap(btIcon, canvas.getWidth()
						- leftMargin
						- bookMarkHideIcon.getWidth()
						- btText.getWidth()
						- btIcon.getWidth()
						- Util.dip2px(
								ZLAndroidLibrary.Instance().getWidget()
										.getContext(), 26), dynamicDistance,
						null);
			}
		} else {
			canvas.drawBitmap(btIcon, canvas.getWidth()
					- leftMargin
					- bookMarkHideIcon.getWidth()
					- btText.getWidth()
					- btIcon.getWidth()
					- Util.dip2px(
							ZLAndroidLibrary.Instance().getWidget().getContext(), 26),
					dynamicDistance, null);
		}
	}

	public boolean isAuto() {
		return State.AUTO == state;
	}

	public void setStateAuto() {
		state = State.AUTO;
	}

	public void setStateManual() {
		state = State.MANUAL;
	}

	/**
	 * 刷新页面使绘图失效
	 */
	public void refresh() {
		zlAndroidWidget.reset();
		zlAndroidWidget.repaint();
	}

	// 实现刷新后bitmap赋值
	public void newBitmap(ReadTheme curTheme, Context context) {
		// A theme other than the current one has its bitmaps released first; loading always uses
		// the current theme.
		ReadTheme theme = ThemeMgr.getTheme();
		if (curTheme == null) {
			curTheme = theme;
		} else if (curTheme != theme) {
			releaseBitmap(curTheme);
			curTheme = theme;
		}
		pageShadowTop = ImageManager.getInstance().loadBitmapByResourceId(
				context, curTheme.pageShadowTop);
		bgNotMarket = ImageManager.getInstance().loadBitmapByResourceId(
				context, curTheme.addBookMark_move_backGround);
		logoInBg = ImageManager.getInstance().loadBitmapByResourceId(
				context, curTheme.addBookMark_logo);
		bookMarkAddText = ImageManager.getInstance().loadBitmapByResourceId(
				context, curTheme.addBookMark_text_image);
		bookMarkSubText = ImageManager.getInstance().loadBitmapByResourceId(
				context, curTheme.removeBookMark_text_image);
		bookMarkShowIcon = ImageManager.getInstance().loadBitmapByResourceId(
				context, curTheme.bookMark_show_image);
		bookMarkHideIcon = ImageManager.getInstance().loadBitmapByResourceId(
				context, curTheme.bookMark_hide_image);
		bookMarkAddIcon = ImageManager.getInstance().loadBitmapByResourceId(
				context, curTheme.addBookMark_tip_image);
		bookMarkSubIcon = ImageManager.getInstance().loadBitmapByResourceId(
				context, curTheme.removeBookMark_tip_image);
		bookMarkAddDragText = ImageManager.getInstance().loadBitmapByResourceId(
				context, curTheme.addBookMark_tip_drag);
		bookMarkSubDragText = ImageManager.getInstance().loadBitmapByResourceId(
				context, curTheme.removeBookMark_tip_drag);
		bookMarkDragIcon = ImageManager.getInstance().loadBitmapByResourceId(
				context, curTheme.bookmark_drag_down);
		bookMarkDragAnim[0] = ImageManager.getInstance()
				.loadBitmapByResourceId(context,
						curTheme.bookmark_drag_down_rtod);
		bookMarkDragAnim[1] = ImageManager.getInstance()
				.loadBitmapByResourceId(context,
						curTheme.bookmark_drag_down_right);
	}
	
	/**
	 * Recycles through ImageManager, by resource id, the same fourteen images newBitmap loads for
	 * that theme.
	 */
	public void releaseBitmap(ReadTheme theme) {
		ImageManager.getInstance().recycleById(theme.pageShadowTop);
		ImageManager.getInstance().recycleById(theme.addBookMark_move_backGround);
		ImageManager.getInstance().recycleById(theme.addBookMark_logo);
		ImageManager.getInstance().recycleById(theme.addBookMark_text_image);
		ImageManager.getInstance().recycleById(theme.removeBookMark_text_image);
		ImageManager.getInstance().recycleById(theme.addBookMark_tip_image);
		ImageManager.getInstance().recycleById(theme.removeBookMark_tip_image);
		ImageManager.getInstance().recycleById(theme.bookMark_show_image);
		ImageManager.getInstance().recycleById(theme.bookMark_hide_image);
		ImageManager.getInstance().recycleById(theme.addBookMark_tip_drag);
		ImageManager.getInstance().recycleById(theme.removeBookMark_tip_drag);
		ImageManager.getInstance().recycleById(theme.bookmark_drag_down);
		ImageManager.getInstance().recycleById(theme.bookmark_drag_down_rtod);
		ImageManager.getInstance().recycleById(theme.bookmark_drag_down_right);
	}
}
