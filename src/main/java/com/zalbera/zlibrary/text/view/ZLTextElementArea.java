package com.zalbera.zlibrary.text.view;

/** Where one element of a page is drawn, and in which font. */
public final class ZLTextElementArea {
	public final int ParagraphIndex;
	public final int ElementIndex;
	public final ZLTextElement Element;
	public final int XStart;
	public final int XEnd;
	public final int YStart;
	public final int YEnd;
	/** The base line of a word, the bottom of an image. */
	final int BaseLine;
	final int FontSize;
	final boolean Bold;
	final boolean Italic;

	ZLTextElementArea(int paragraphIndex, int elementIndex, ZLTextElement element, int xStart, int xEnd,
			int yStart, int yEnd, int baseLine, int fontSize, boolean bold, boolean italic) {
		ParagraphIndex = paragraphIndex;
		ElementIndex = elementIndex;
		Element = element;
		XStart = xStart;
		XEnd = xEnd;
		YStart = yStart;
		YEnd = yEnd;
		BaseLine = baseLine;
		FontSize = fontSize;
		Bold = bold;
		Italic = italic;
	}

	boolean contains(int x, int y) {
		return XStart <= x && x <= XEnd && YStart <= y && y <= YEnd;
	}

	/** Compares the area's element with the position (paragraph, element). */
	int compareTo(int paragraphIndex, int elementIndex) {
		if (ParagraphIndex != paragraphIndex) {
			return ParagraphIndex < paragraphIndex ? -1 : 1;
		}
		return ElementIndex == elementIndex ? 0 : (ElementIndex < elementIndex ? -1 : 1);
	}
}
