/*
 * Starts a fixed activity class, given at construction, from the reader activity each time the
 * action runs.
 */
package com.zalbera.android.fbreader;

import android.content.Intent;

import com.zalbera.fbreader.fbreader.FBReaderApp;

/**
 * Opens another activity over the reader.
 */
class RunActivityAction extends FBAndroidAction {
	private final Class<?> myActivityClass;

	RunActivityAction(FBReader baseActivity, FBReaderApp fbreader, Class<?> activityClass) {
		super(baseActivity, fbreader);
		myActivityClass = activityClass;
	}

	@Override
	protected void run(Object... params) {
		// The params passed to run are ignored; every run builds a fresh explicit intent.
		BaseActivity.startActivity(new Intent(BaseActivity, myActivityClass));
	}
}
