package com.zalbera.zlibrary.core.application;

import com.zalbera.zlibrary.core.view.ZLViewWidget;

/**
 * The screen that shows a ZLApplication: its view widget, and the way to close it.
 */
public abstract class ZLApplicationWindow {
	protected final ZLApplication Application;

	protected ZLApplicationWindow(ZLApplication application) {
		Application = application;
		application.setWindow(this);
	}

	protected abstract ZLViewWidget getViewWidget();

	protected abstract void close();
}
