package com.zalbera.zlibrary.ui.android.view;

import android.graphics.Bitmap;

import com.zalbera.zlibrary.core.view.ZLView;

/**
 * Keeps the rendered pages of the widget: two bitmaps of the widget's size, each holding the
 * previous, current or next page. A page is drawn through the widget on a miss; shift() moves the
 * pages along after a completed turn and reset() drops them when the content changes. The last
 * manager made is shared through Instance().
 */
public class BitmapManager {
	private static BitmapManager ourInstance;

	public static BitmapManager Instance() {
		return ourInstance;
	}

	private static final int SIZE = 2;
	private final Bitmap[] myBitmaps = new Bitmap[SIZE];
	private final ZLView.PageIndex[] myIndexes = new ZLView.PageIndex[SIZE];

	private int myWidth;
	private int myHeight;

	private final ZLAndroidWidget myWidget;

	public BitmapManager(ZLAndroidWidget widget) {
		myWidget = widget;
		ourInstance = this;
	}

	/**
	 * A new size drops every bitmap, so the pages are drawn again at that size.
	 */
	public void setSize(int w, int h) {
		if (myWidth != w || myHeight != h) {
			myWidth = w;
			myHeight = h;
			for (int i = 0; i < SIZE; ++i) {
				myBitmaps[i] = null;
				myIndexes[i] = null;
			}
		}
	}

	/**
	 * The bitmap of the page; a page not held yet is drawn into the slot that does not hold the
	 * current page.
	 */
	public Bitmap getBitmap(ZLView.PageIndex index, boolean isDrawEdge, ZLView.PageIndex progress) {
		for (int i = 0; i < SIZE; ++i) {
			if (index == myIndexes[i]) {
				return myBitmaps[i];
			}
		}
		final int i = getInternalIndex(index);
		myIndexes[i] = null;
		if (myBitmaps[i] == null) {
			myBitmaps[i] = Bitmap.createBitmap(Math.max(myWidth, 1), Math.max(myHeight, 1),
					Bitmap.Config.ARGB_8888);
		}
		myWidget.drawOnBitmap(myWidth, myHeight, myBitmaps[i], index, isDrawEdge, progress);
		myIndexes[i] = index;
		return myBitmaps[i];
	}

	private int getInternalIndex(ZLView.PageIndex index) {
		for (int i = 0; i < SIZE; ++i) {
			if (myIndexes[i] == null) {
				return i;
			}
		}
		for (int i = 0; i < SIZE; ++i) {
			if (myIndexes[i] != ZLView.PageIndex.current) {
				return i;
			}
		}
		return 0;
	}

	public void reset() {
		for (int i = 0; i < SIZE; ++i) {
			myIndexes[i] = null;
		}
	}

	/**
	 * After a turn forward the next page becomes the current one and the current one the previous;
	 * backward the other way round. The page that falls off is dropped.
	 */
	public void shift(boolean forward) {
		for (int i = 0; i < SIZE; ++i) {
			if (myIndexes[i] == null) {
				continue;
			}
			switch (myIndexes[i]) {
			case previous:
				myIndexes[i] = forward ? null : ZLView.PageIndex.current;
				break;
			case current:
				myIndexes[i] = forward ? ZLView.PageIndex.previous : ZLView.PageIndex.next;
				break;
			case next:
				myIndexes[i] = forward ? ZLView.PageIndex.current : null;
				break;
			}
		}
	}
}
