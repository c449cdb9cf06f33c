package com.zalbera.fbreader.fbreader;

import com.zalbera.zlibrary.core.application.ZLApplication;

/**
 * An action of the reader, bound to its FBReaderApp.
 */
public abstract class FBAction extends ZLApplication.ZLAction {
	protected final FBReaderApp Reader;

	public FBAction(FBReaderApp fbreader) {
		Reader = fbreader;
	}
}
