package com.zalbera.zlibrary.core.application;

import java.util.HashMap;

import com.zalbera.zlibrary.core.view.ZLView;
import com.zalbera.zlibrary.core.view.ZLViewWidget;

/**
 * The process-wide application object of the reader: it holds the current view, the actions by
 * id, the key bindings and the popup panels, and reaches the screen through its window.
 */
public abstract class ZLApplication {
	private static ZLApplication ourInstance;

	public static ZLApplication Instance() {
		return ourInstance;
	}

	private ZLApplicationWindow myWindow;
	private ZLView myView;

	private final HashMap<String, ZLAction> myIdToActionMap = new HashMap<String, ZLAction>();
	private final HashMap<String, String> myKeyMap = new HashMap<String, String>();
	private final HashMap<String, PopupPanel> myPopups = new HashMap<String, PopupPanel>();
	private PopupPanel myActivePopup;

	protected ZLApplication() {
		ourInstance = this;
	}

	protected final void setView(ZLView view) {
		if (view != null) {
			myView = view;
			resetAndRepaint();
		}
	}

	public final void resetAndRepaint() {
		final ZLViewWidget widget = getViewWidget();
		if (widget != null) {
			widget.reset();
			widget.repaint();
		}
	}

	public ZLView getCurrentView() {
		return myView;
	}

	final void setWindow(ZLApplicationWindow window) {
		myWindow = window;
	}

	/**
	 * The widget that shows the current view, or null while no reading screen is open.
	 */
	public ZLViewWidget getViewWidget() {
		return myWindow != null ? myWindow.getViewWidget() : null;
	}

	/**
	 * Runs before the reading screen is left.
	 */
	public void onWindowClosing() {
	}

	/**
	 * Leaves the reading screen, after onWindowClosing.
	 */
	public void closeWindow() {
		onWindowClosing();
		if (myWindow != null) {
			myWindow.close();
		}
	}

	/**
	 * Called by the widget after each static frame.
	 */
	public void onRepaintFinished() {
	}

	public final void addAction(String actionId, ZLAction action) {
		myIdToActionMap.put(actionId, action);
	}

	/**
	 * Runs the action registered under the id when it is visible and enabled; an unknown id does
	 * nothing.
	 */
	public final void doAction(String actionId, Object... params) {
		final ZLAction action = myIdToActionMap.get(actionId);
		if (action != null) {
			action.checkAndRun(params);
		}
	}

	private static String keyName(int key, boolean longPress) {
		return key + (longPress ? ":long" : ":short");
	}

	public final void bindKey(int key, boolean longPress, String actionId) {
		myKeyMap.put(keyName(key, longPress), actionId);
	}

	public final boolean hasActionForKey(int key, boolean longPress) {
		final String actionId = myKeyMap.get(keyName(key, longPress));
		return actionId != null && myIdToActionMap.containsKey(actionId);
	}

	public final boolean doActionByKey(int key, boolean longPress) {
		final String actionId = myKeyMap.get(keyName(key, longPress));
		if (actionId == null) {
			return false;
		}
		final ZLAction action = myIdToActionMap.get(actionId);
		return action != null && action.checkAndRun();
	}

	public final PopupPanel getPopupById(String id) {
		return myPopups.get(id);
	}

	public final PopupPanel getActivePopup() {
		return myActivePopup;
	}

	public final void showPopup(String id) {
		hideActivePopup();
		myActivePopup = myPopups.get(id);
		if (myActivePopup != null) {
			myActivePopup.show_();
		}
	}

	public final void hideActivePopup() {
		if (myActivePopup != null) {
			final PopupPanel popup = myActivePopup;
			myActivePopup = null;
			popup.hide_();
		}
	}

	/**
	 * An action that callers fire by its id.
	 */
	public static abstract class ZLAction {
		public boolean isVisible() {
			return true;
		}

		public boolean isEnabled() {
			return isVisible();
		}

		public final boolean checkAndRun(Object... params) {
			if (isEnabled()) {
				run(params);
				return true;
			}
			return false;
		}

		protected abstract void run(Object... params);
	}

	/**
	 * A panel shown over the reading screen; it registers itself with the application under its
	 * id when it is made.
	 */
	public static abstract class PopupPanel {
		protected final ZLApplication Application;

		protected PopupPanel(ZLApplication application) {
			application.myPopups.put(getId(), this);
			Application = application;
		}

		public abstract String getId();

		protected abstract void show_();

		protected abstract void hide_();
	}
}
