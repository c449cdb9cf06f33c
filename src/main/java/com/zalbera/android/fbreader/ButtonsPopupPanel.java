package com.zalbera.android.fbreader;

import android.view.ViewGroup;

import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.text.view.ZLTextFixedPosition;
import com.zalbera.zlibrary.text.view.ZLTextPosition;
import com.zalbera.zlibrary.text.view.ZLTextWordCursor;

/**
 * A panel of buttons over the reading screen, held in a PopupWindow that the subclass builds in
 * createControlPanel(). StartPosition keeps the page where a search began.
 */
abstract class ButtonsPopupPanel extends ZLApplication.PopupPanel {
	protected PopupWindow myWindow;

	/** Where the reader was when the panel's search began; null when there is none. */
	public ZLTextPosition StartPosition;

	ButtonsPopupPanel(FBReaderApp fbReader) {
		super(fbReader);
	}

	protected FBReaderApp getReader() {
		return (FBReaderApp) Application;
	}

	public abstract void createControlPanel(FBReader activity, ViewGroup root, int y);

	/** Remembers the start of the current page, before a search moves the reader. */
	public void initPosition() {
		final ZLTextWordCursor cursor = getReader().getTextView().getStartCursor();
		StartPosition = cursor == null || cursor.isNull() ? null : new ZLTextFixedPosition(cursor);
	}

	/**
	 * Stores the page that the reader shows now as the book's position, when it differs from the
	 * one the search began at.
	 */
	public void storePosition() {
		if (StartPosition == null) {
			return;
		}
		final FBReaderApp reader = getReader();
		final ZLTextWordCursor cursor = reader.getTextView().getStartCursor();
		if (reader.currentBook == null || cursor == null || cursor.isNull()) {
			return;
		}
		final ZLTextPosition position = new ZLTextFixedPosition(cursor);
		if (!StartPosition.equals(position)) {
			BooksDatabase.Instance().storePosition(reader.currentBook.getId(), position);
		}
	}

	@Override
	protected void show_() {
		if (myWindow != null) {
			myWindow.show();
		}
	}

	@Override
	protected void hide_() {
		if (myWindow != null) {
			myWindow.hide();
		}
	}
}
