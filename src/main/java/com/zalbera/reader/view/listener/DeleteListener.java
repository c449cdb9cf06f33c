package com.zalbera.reader.view.listener;

import android.view.View;

/**
 * Told by the shelf grid when the delete mark of the book at index is pressed.
 */
public interface DeleteListener {
	void onDelete(View view, int index);
}
