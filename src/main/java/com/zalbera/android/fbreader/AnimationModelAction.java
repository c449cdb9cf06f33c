/*
 * Sets the page-turn animation from a string parameter, then resets and repaints the view.
 */
package com.zalbera.android.fbreader;

import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.fbreader.ScrollingPreferences;

/**
 * 翻页动画模式
 * 
 */
class AnimationModelAction extends FBAndroidAction {

	AnimationModelAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void run(Object... params) {
		// Enum.valueOf needs the exact constant name of the option's enum type, or it throws
		// IllegalArgumentException. "auto" or no parameter keeps the current value, and the view
		// is still redrawn.
		if (params != null && params.length > 0
				&& !"auto".equals(params[0].toString())) {
			ScrollingPreferences.Instance().AnimationOption.setValue(Enum.valueOf(
					ScrollingPreferences.Instance().AnimationOption.getValue().getDeclaringClass(),
					(String) params[0]));
		}

		Reader.getViewWidget().reset();
		Reader.getViewWidget().repaint();
	}
}
