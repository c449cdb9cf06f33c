package com.zalbera.reader.view.listener;

/**
 * Told by the shelf grid when a dragged book is dropped: from and to are grid positions.
 */
public interface DropListener {
	void onDrop(int from, int to);
}
