/*
 * Action that starts NetworkLibraryPrimaryActivity, handing the class to the RunActivityAction
 * base constructor when run.
 */
package com.zalbera.android.fbreader;

import com.zalbera.android.fbreader.network.NetworkLibraryPrimaryActivity;
import com.zalbera.fbreader.fbreader.FBReaderApp;

class ShowNetworkLibraryAction extends RunActivityAction {
	ShowNetworkLibraryAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader, NetworkLibraryPrimaryActivity.class);
	}
}
