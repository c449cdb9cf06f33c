package com.zalbera.zlibrary.text.view;

/** One laid out page: where it starts and ends in the text, and the areas of its elements. */
public final class ZLTextPage {
	public final ZLTextWordCursor StartCursor = new ZLTextWordCursor();
	/** The first position after the page: the start of the next page. */
	public final ZLTextWordCursor EndCursor = new ZLTextWordCursor();
	public final ZLTextElementAreaVector TextElementMap = new ZLTextElementAreaVector();
}
