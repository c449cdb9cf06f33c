package com.zalbera.android.fbreader;

import com.zalbera.fbreader.fbreader.FBAction;
import com.zalbera.fbreader.fbreader.FBReaderApp;

/**
 * An action of the reading activity: it runs against the FBReaderApp and the activity that
 * registered it.
 */
abstract class FBAndroidAction extends FBAction {
	protected final FBReader BaseActivity;

	FBAndroidAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(fbreader);
		BaseActivity = baseActivity;
	}
}
