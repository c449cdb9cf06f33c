package com.zalbera.reader.view.listener;

import android.widget.AbsListView;

/**
 * Told by the shelf grid after it has scrolled.
 */
public interface ScrollListener {
	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
