package com.zalbera.android.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zalbera.read.R;

/**
 * Runs a long job behind a progress dialog that cannot be cancelled.
 */
public final class UIUtil {
	private UIUtil() {
	}

	/**
	 * Shows the message of key ("search") in a progress dialog, runs action on a worker thread and
	 * closes the dialog on the UI thread when it is done.
	 */
	public static void wait(String key, final Runnable action, final Activity activity) {
		final ProgressDialog dialog = ProgressDialog.show(activity, null, message(key, activity), true, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					action.run();
				} finally {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
				}
			}
		}).start();
	}

	private static String message(String key, Activity activity) {
		if ("search".equals(key)) {
			return activity.getString(R.string.wait_search);
		}
		return key;
	}
}
