/*
 * Saves the chosen orientation value in the library's orientation option and asks the current
 * activity, if there is one, to take the matching Android orientation.
 */
package com.zalbera.fbreader.fbreader;

import android.app.Activity;

import com.zalbera.zlibrary.core.library.ZLibrary;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidActivity;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidLibrary;

/**
 * Stores the screen orientation (a ZLibrary.SCREEN_ORIENTATION_* value) and applies it to the
 * reading activity.
 */
class SetScreenOrientationAction extends FBAction {
	private final String myOptionValue;

	SetScreenOrientationAction(FBReaderApp fbreader, String optionValue) {
		super(fbreader);
		myOptionValue = optionValue;
	}

	@Override
	protected void run(Object... params) {
		// The option is stored first, so the choice holds even when no activity is open to apply
		// it now.
		ZLibrary.Instance().OrientationOption.setValue(myOptionValue);
		final Activity activity = ZLAndroidLibrary.Instance().getActivity();
		if (activity != null) {
			activity.setRequestedOrientation(ZLAndroidActivity.requestedOrientation(myOptionValue));
		}
	}
}
