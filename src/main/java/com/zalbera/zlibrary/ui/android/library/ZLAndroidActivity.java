package com.zalbera.zlibrary.ui.android.library;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.core.library.ZLibrary;

/**
 * The base of the reading activity: it makes the application object once, shows the window
 * full screen as the settings say, in the orientation they say, and keeps the screen on while
 * the pages are drawn.
 */
public abstract class ZLAndroidActivity extends Activity {
	/** The orientation that a value of ZLibrary.OrientationOption asks for. */
	public static int requestedOrientation(String orientationOption) {
		if (ZLibrary.SCREEN_ORIENTATION_PORTRAIT.equals(orientationOption)) {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (ZLibrary.SCREEN_ORIENTATION_LANDSCAPE.equals(orientationOption)) {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	private boolean myScreenKeptOn;

	/**
	 * Makes the application object; called once per process, before the layout is made.
	 */
	protected abstract ZLApplication createApplication();

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		final ZLAndroidLibrary library = ZLAndroidLibrary.Instance();
		library.setActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!library.ShowStatusBarOption.getValue()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setRequestedOrientation(requestedOrientation(library.OrientationOption.getValue()));

		ZLApplication application = ZLApplication.Instance();
		if (application == null) {
			application = createApplication();
		}
		final ZLAndroidApplication androidApplication = (ZLAndroidApplication) getApplication();
		if (androidApplication.myMainWindow == null) {
			androidApplication.myMainWindow = new ZLAndroidApplicationWindow(application);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZLAndroidLibrary.Instance().setActivity(this);
	}

	@Override
	protected void onPause() {
		ZLApplication.Instance().onWindowClosing();
		if (myScreenKeptOn) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			myScreenKeptOn = false;
		}
		super.onPause();
	}

	/**
	 * Keeps the screen on while the reader is shown; the widget calls it on every frame.
	 */
	public void createWakeLock() {
		if (!myScreenKeptOn) {
			myScreenKeptOn = true;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
