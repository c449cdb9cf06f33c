package com.zalbera.zlibrary.ui.android.library;

import android.app.Activity;

import com.zalbera.read.R;
import com.zalbera.zlibrary.core.library.ZLibrary;
import com.zalbera.zlibrary.core.options.ZLBooleanOption;
import com.zalbera.zlibrary.core.options.ZLIntegerRangeOption;
import com.zalbera.zlibrary.ui.android.view.ZLAndroidWidget;

/**
 * The Android side of ZLibrary: the screen settings and the current reading activity with its
 * widget.
 */
public final class ZLAndroidLibrary extends ZLibrary {
	/** false: the reader is shown full screen. */
	public final ZLBooleanOption ShowStatusBarOption =
		new ZLBooleanOption("LookNFeel", "ShowStatusBar", false);
	/** The brightness the reader's menu sets, 10..100. */
	public final ZLIntegerRangeOption ScreenBrightnessLevelOption =
		new ZLIntegerRangeOption("LookNFeel", "ScreenBrightnessLevel", 10, 100, 100);

	private volatile Activity myActivity;

	public static ZLAndroidLibrary Instance() {
		return (ZLAndroidLibrary) ZLibrary.Instance();
	}

	ZLAndroidLibrary() {
	}

	void setActivity(Activity activity) {
		myActivity = activity;
	}

	/**
	 * The reading activity last created, or null before the first one.
	 */
	public Activity getActivity() {
		return myActivity;
	}

	/**
	 * The page widget of the reading activity.
	 */
	public ZLAndroidWidget getWidget() {
		final Activity activity = myActivity;
		return activity != null ? (ZLAndroidWidget) activity.findViewById(R.id.main_view) : null;
	}
}
