/*
 * Holds a paragraph, element and character index in final fields, so copying any position through
 * the second constructor keeps a snapshot of its three indexes.
 */
package com.zalbera.zlibrary.text.view;

/** A position that does not change. */
public class ZLTextFixedPosition extends ZLTextPosition {
	public final int ParagraphIndex;
	public final int ElementIndex;
	public final int CharIndex;

	public ZLTextFixedPosition(int paragraphIndex, int elementIndex, int charIndex) {
		ParagraphIndex = paragraphIndex;
		ElementIndex = elementIndex;
		CharIndex = charIndex;
	}

	public ZLTextFixedPosition(ZLTextPosition position) {
		// Reads the source's three getters once, so later moves of that source are not seen here.
		this(position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex());
	}

	public int getParagraphIndex() {
		return ParagraphIndex;
	}

	public int getElementIndex() {
		return ElementIndex;
	}

	public int getCharIndex() {
		return CharIndex;
	}
}
