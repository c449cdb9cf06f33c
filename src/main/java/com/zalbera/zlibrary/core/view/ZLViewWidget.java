package com.zalbera.zlibrary.core.view;

/** The screen widget a view is shown in; the Android one is ZLAndroidWidget. */
public interface ZLViewWidget {
	/** Drops the cached page images after the content changed. */
	void reset();
	void repaint();
	void reSetTouchMode();
	void startManualScrolling(int x, int y, ZLView.Direction direction);
	void scrollManuallyTo(int x, int y);
	void startAnimatedScrolling(ZLView.PageIndex pageIndex, int x, int y, ZLView.Direction direction, int speed);
	void startAnimatedScrolling(ZLView.PageIndex pageIndex, ZLView.Direction direction, int speed);
	void startAnimatedScrolling(int x, int y, int speed);
	void doThemeChange();
}
