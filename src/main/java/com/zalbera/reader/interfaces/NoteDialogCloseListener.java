/*
 * Declares one callback with no arguments or result for implementers.
 */
package com.zalbera.reader.interfaces;

public interface NoteDialogCloseListener {
	public void onCloseListener();
}
