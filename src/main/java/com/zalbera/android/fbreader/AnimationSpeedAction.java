/*
 * Sets the page-turn animation speed from params[0], which must be a decimal string such as "5".
 * Anything else throws NumberFormatException. The view is then redrawn.
 */
package com.zalbera.android.fbreader;

import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.fbreader.ScrollingPreferences;

/**
 * 翻页动画速度
 * 
 */
class AnimationSpeedAction extends FBAndroidAction {

	AnimationSpeedAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	protected void run(Object... params) {
		ScrollingPreferences.Instance().AnimationSpeedOption
				.setValue(Integer.parseInt(((String) params[0])));
		Reader.getViewWidget().reset();
		Reader.getViewWidget().repaint();
	}
}
