package com.zalbera.zlibrary.text.view;

/**
 * A movable position in the text: a paragraph cursor, the element in it and the character in
 * that element. A cursor without a paragraph is null.
 */
public final class ZLTextWordCursor extends ZLTextPosition {
	private ZLTextParagraphCursor myParagraphCursor;
	private int myElementIndex;
	private int myCharIndex;

	public ZLTextWordCursor() {
	}

	public ZLTextWordCursor(ZLTextWordCursor cursor) {
		setCursor(cursor);
	}

	public ZLTextWordCursor(ZLTextParagraphCursor paragraphCursor, int elementIndex, int charIndex) {
		myParagraphCursor = paragraphCursor;
		myElementIndex = elementIndex;
		myCharIndex = charIndex;
	}

	public void setCursor(ZLTextWordCursor cursor) {
		myParagraphCursor = cursor.myParagraphCursor;
		myElementIndex = cursor.myElementIndex;
		myCharIndex = cursor.myCharIndex;
	}

	public boolean isNull() {
		return myParagraphCursor == null;
	}

	public boolean isEndOfParagraph() {
		return myElementIndex >= myParagraphCursor.getParagraphLength();
	}

	public boolean isEndOfText() {
		return isEndOfParagraph() && myParagraphCursor.isLast();
	}

	public ZLTextParagraphCursor getParagraphCursor() {
		return myParagraphCursor;
	}

	/** The element under the cursor; null at the end of the paragraph. */
	public ZLTextElement getElement() {
		return isEndOfParagraph() ? null : myParagraphCursor.getElement(myElementIndex);
	}

	@Override
	public int getParagraphIndex() {
		return myParagraphCursor == null ? 0 : myParagraphCursor.Index;
	}

	@Override
	public int getElementIndex() {
		return myElementIndex;
	}

	@Override
	public int getCharIndex() {
		return myCharIndex;
	}

	public void nextWord() {
		++myElementIndex;
		myCharIndex = 0;
	}

	/** Moves to the start of the next paragraph; false (and no move) in the last one. */
	public boolean nextParagraph() {
		if (isNull() || myParagraphCursor.isLast()) {
			return false;
		}
		myParagraphCursor = myParagraphCursor.next();
		moveToParagraphStart();
		return true;
	}

	public void moveToParagraphStart() {
		myElementIndex = 0;
		myCharIndex = 0;
	}
}
