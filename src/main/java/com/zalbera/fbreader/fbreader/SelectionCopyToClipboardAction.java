/*
 * Copies the text of the current selection to the Android clipboard as plain text, then repaints
 * the page.
 */
package com.zalbera.fbreader.fbreader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies the selected text to the clipboard and clears the selection.
 */
class SelectionCopyToClipboardAction extends FBAction {
	SelectionCopyToClipboardAction(FBReaderApp fbreader) {
		super(fbreader);
	}

	@Override
	protected void run(Object... params) {
		final FBView view = Reader.getTextView();
		// The text is read before clearSelection, because that call drops the selection and takes
		// the widget out of its select mode.
		final String text = view.getSelectedText(view.mySelection);
		view.clearSelection();
		final ClipboardManager clipboard =
			(ClipboardManager) Reader.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		Reader.resetAndRepaint();
	}
}
