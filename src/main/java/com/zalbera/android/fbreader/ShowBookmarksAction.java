/*
 * Action that starts BookmarksActivity, handing the class to the RunActivityAction base
 * constructor.
 */
package com.zalbera.android.fbreader;

import com.zalbera.fbreader.fbreader.FBReaderApp;

class ShowBookmarksAction extends RunActivityAction {
	ShowBookmarksAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader, BookmarksActivity.class);
	}
}
