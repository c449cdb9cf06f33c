/*
 * Starts ReaderSettingsActivity from the reader activity when run.
 */
package com.zalbera.android.fbreader;

import android.app.Activity;
import android.content.Intent;

import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.reader.activity.ReaderSettingsActivity;

class ShowLibraryAction extends FBAndroidAction {
	
	Activity activity;
	
	ShowLibraryAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
		activity = baseActivity;
	}

	@Override
	protected void run(Object... params) {
		Intent intent=new Intent();
		// If the activity is already in the task, the activities above it are cleared and the
		// existing instance receives the intent instead of a new one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(activity, ReaderSettingsActivity.class);
		activity.startActivity(intent);
	}
	
}
