package com.zalbera.fbreader.fbreader;

import com.zalbera.zlibrary.core.options.ZLIntegerRangeOption;
import com.zalbera.zlibrary.text.view.style.ZLTextStyleCollection;

/**
 * Makes the base font one step larger or smaller, within 16..60, and lays the text out again.
 */
class ChangeFontSizeAction extends FBAction {
	static final int MIN_SIZE = 16;
	static final int MAX_SIZE = 60;

	private final int myDelta;

	ChangeFontSizeAction(FBReaderApp fbreader, int delta) {
		super(fbreader);
		myDelta = delta;
	}

	@Override
	protected void run(Object... params) {
		final ZLIntegerRangeOption option =
			ZLTextStyleCollection.Instance().getBaseStyle().FontSizeOption;
		option.setValue(Math.max(MIN_SIZE, Math.min(MAX_SIZE, option.getValue() + myDelta)));
		Reader.clearTextCaches();
		Reader.resetAndRepaint();
	}
}
