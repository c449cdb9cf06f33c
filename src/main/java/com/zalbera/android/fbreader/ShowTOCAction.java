/*
 * Launches TOCActivity, offered only when a book model is loaded and its contents tree has
 * children.
 */
package com.zalbera.android.fbreader;

import com.zalbera.fbreader.fbreader.FBReaderApp;

class ShowTOCAction extends RunActivityAction {

	ShowTOCAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader, TOCActivity.class);
	}

	@Override
	public boolean isVisible() {
		return (Reader.Model != null) && Reader.Model.TOCTree.hasChildren();
	}
}
