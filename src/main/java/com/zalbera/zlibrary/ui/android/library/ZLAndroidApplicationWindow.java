/*
 * Connects the ZLApplication to the Android side. The page widget and the activity are looked up
 * through the ZLAndroidLibrary singleton on every call, so they always follow whichever reading
 * activity registered itself last.
 */
package com.zalbera.zlibrary.ui.android.library;

import android.app.Activity;

import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.core.application.ZLApplicationWindow;
import com.zalbera.zlibrary.core.view.ZLViewWidget;

/**
 * The reading activity as the window of the ZLApplication.
 */
public final class ZLAndroidApplicationWindow extends ZLApplicationWindow {
	public ZLAndroidApplicationWindow(ZLApplication application) {
		super(application);
	}

	/**
	 * Runs the font action "increaseFont" or "decreaseFont".
	 */
	public void setIncreaseFont(String actionId) {
		Application.doAction(actionId);
	}

	@Override
	protected ZLViewWidget getViewWidget() {
		return ZLAndroidLibrary.Instance().getWidget();
	}

	@Override
	protected void close() {
		// Finishes the registered activity if there is one. Before any activity has registered,
		// close() does nothing.
		final Activity activity = ZLAndroidLibrary.Instance().getActivity();
		if (activity != null) {
			activity.finish();
		}
	}
}
