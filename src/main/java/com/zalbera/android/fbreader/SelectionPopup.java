/*
 * A selection panel that shows a TextToolMenuBar above the selected text and clears find results
 * when hidden. createControlPanel builds the bar from the current selection and stores the
 * activity; move does nothing until that has happened.
 */
package com.zalbera.android.fbreader;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalbera.android.api.common.Util;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.reader.view.TextToolMenuBar;

public class SelectionPopup extends ButtonsPopupPanel {
	public static final String ID = "SelectionPopup";
	private FBReader activity;

	SelectionPopup(FBReaderApp fbReader) {
		super(fbReader);
	}

	public String getId() {
		return ID;
	}

	public void createControlPanel(FBReader activity, ViewGroup root,
			 int popupY) {
		this.activity = activity;
		// The bar is 90% of the screen width and centred: on a 1080 px screen it is 972 wide at x
		// = 540 - 486 = 54.
		int barWidth = activity.getScreen_width() * 90 / 100;
		int window_x = activity.getScreen_width() / 2 - barWidth / 2;
		// The bar's y is popupY raised by 45dp plus 30 px; move applies the same offset.
		myWindow = new TextToolMenuBar(activity, activity,
				((FBReaderApp) Application)
						.getTextView().getSelectedText(//父类的getTextView()不同，类型是FBView
								((FBReaderApp) Application).getTextView().mySelection),
				barWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true, (RelativeLayout) root,
				window_x, popupY - Util.dip2px(activity, 45) - 30, Application);
	}

	public void move(int window_x, int selectionStartY, int selectionEndY) {
		if (activity == null || myWindow == null) {
			return;
		}
		((TextToolMenuBar) myWindow).showAtLocation(window_x,
				selectionStartY - Util.dip2px(activity, 45) - 30);
	}

	protected void hide_() {
		// Find highlights are removed before the base class hides the panel.
		getReader().getTextView().clearFindResults();
		super.hide_();
	}
}
