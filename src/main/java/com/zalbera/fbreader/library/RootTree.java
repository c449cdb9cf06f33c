/*
 * Root node of the library tree; its display name comes from LibraryUtil's resource and its string
 * id is fixed.
 */
package com.zalbera.fbreader.library;

class RootTree extends LibraryTree {
	RootTree() {
	}

	@Override
	public String getName() {
		return LibraryUtil.resource().getValue();
	}

	@Override
	protected String getStringId() {
		// A constant, so every RootTree instance reports the same id.
		return "@FBReaderLibraryRoot";
	}
}
