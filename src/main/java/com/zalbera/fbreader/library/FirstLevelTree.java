package com.zalbera.fbreader.library;

public class FirstLevelTree extends LibraryTree {
	private final String myId;

	FirstLevelTree(RootTree root, String id) {
		super(root);
		myId = id;
	}

	@Override
	public String getName() {
		return myId;
	}

	@Override
	protected String getStringId() {
		return myId;
	}
}
