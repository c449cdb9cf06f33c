package com.zalbera.android.fbreader;

import android.view.ViewGroup;

import com.zalbera.fbreader.fbreader.FBReaderApp;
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
	 * Stores where the reader is now as the book's position, when a search has moved it from
	 * the page it began at.
	 */
	public void storePosition() {
		final ZLTextWordCursor cursor = getReader().getTextView().getStartCursor();
		if (cursor == null || cursor.isNull()) {
			return;
		}
		if (StartPosition == null || !StartPosition.equals(new ZLTextFixedPosition(cursor))) {
			getReader().storePosition();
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
