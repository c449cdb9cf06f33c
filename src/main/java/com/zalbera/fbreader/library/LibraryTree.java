package com.zalbera.fbreader.library;

import com.zalbera.zlibrary.core.tree.ZLTree;

public abstract class LibraryTree extends ZLTree<LibraryTree> {
	public enum Status {
		READY_TO_OPEN,
		CANNOT_OPEN
	}

	protected LibraryTree() {
	}

	protected LibraryTree(LibraryTree parent) {
		super(parent);
	}

	public abstract String getName();

	protected abstract String getStringId();

	public Status getOpeningStatus() {
		return Status.READY_TO_OPEN;
	}

	public String getOpeningStatusMessage() {
		return null;
	}
}
