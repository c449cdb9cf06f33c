package com.zalbera.fbreader.fbreader;

/**
 * Steps to the next or previous search hit, or clears the hits.
 */
class FindAction extends FBAction {
	static final int NEXT = 0;
	static final int PREVIOUS = 1;
	static final int CLEAR = 2;

	private final int myCode;

	FindAction(FBReaderApp fbreader, int code) {
		super(fbreader);
		myCode = code;
	}

	@Override
	protected void run(Object... params) {
		final FBView view = Reader.getTextView();
		switch (myCode) {
			case NEXT:
				view.findNext();
				break;
			case PREVIOUS:
				view.findPrevious();
				break;
			default:
				view.clearFindResults();
				break;
		}
		Reader.resetAndRepaint();
	}
}
