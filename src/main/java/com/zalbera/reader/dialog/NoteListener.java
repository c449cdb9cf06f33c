/*
 * Callback the note dialog invokes when the back key cancels it.
 */
package com.zalbera.reader.dialog;

public interface NoteListener {
	void removeWordHeight();

}
