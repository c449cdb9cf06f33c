/*
 * Turns to the next page, and is enabled only while the text view can scroll forward.
 */
package com.zalbera.fbreader.fbreader;

import com.zalbera.zlibrary.core.view.ZLView;
import com.zalbera.zlibrary.core.view.ZLViewWidget;

/**
 * Turns to the next page with the page effect of the settings.
 */
class TurnPageAction extends FBAction {
	TurnPageAction(FBReaderApp fbreader) {
		super(fbreader);
	}

	@Override
	public boolean isEnabled() {
		return Reader.getTextView().canScroll(ZLView.PageIndex.next);
	}

	@Override
	protected void run(Object... params) {
		final ZLViewWidget widget = Reader.getViewWidget();
		if (widget != null) {
			widget.startAnimatedScrolling(ZLView.PageIndex.next, ZLView.Direction.rightToLeft,
					ScrollingPreferences.Instance().AnimationSpeedOption.getValue());
		} else {
			// Without a widget there is no animation, so the view is told at once that the turn to
			// the next page has finished.
			Reader.getTextView().onScrollingFinished(ZLView.PageIndex.next);
		}
	}
}
