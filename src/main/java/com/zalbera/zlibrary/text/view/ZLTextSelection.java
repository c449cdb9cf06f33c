package com.zalbera.zlibrary.text.view;

/**
 * A run of text from one element to another (both included): the reader's selection, or a saved
 * note or highlight drawn on the page (then getNoteContent() gives the note's text, empty for a
 * highlight).
 */
public final class ZLTextSelection {
	private final ZLTextView myView;
	private final String myNoteContent;
	private int myStartParagraph = -1;
	private int myStartElement;
	private int myEndParagraph;
	private int myEndElement;

	ZLTextSelection(ZLTextView view) {
		myView = view;
		myNoteContent = null;
	}

	/** A saved note or highlight on elements startElement of startParagraph to endElement of endParagraph. */
	public ZLTextSelection(ZLTextView view, int startParagraph, int startElement, int endParagraph,
			int endElement, String noteContent) {
		myView = view;
		myNoteContent = noteContent;
		set(startParagraph, startElement, endParagraph, endElement);
	}

	/** Sets the run; the two ends may come in either order. */
	void set(int paragraph0, int element0, int paragraph1, int element1) {
		if (paragraph0 > paragraph1 || (paragraph0 == paragraph1 && element0 > element1)) {
			set(paragraph1, element1, paragraph0, element0);
			return;
		}
		myStartParagraph = paragraph0;
		myStartElement = element0;
		myEndParagraph = paragraph1;
		myEndElement = element1;
	}

	void clear() {
		myStartParagraph = -1;
	}

	public boolean isEmpty() {
		return myStartParagraph < 0;
	}

	public String getNoteContent() {
		return myNoteContent;
	}

	public int getStartParagraphIndex() {
		return myStartParagraph;
	}

	public int getStartElementIndex() {
		return myStartElement;
	}

	public int getEndParagraphIndex() {
		return myEndParagraph;
	}

	public int getEndElementIndex() {
		return myEndElement;
	}

	/** Does the run hold element elementIndex of paragraph paragraphIndex? */
	public boolean contains(int paragraphIndex, int elementIndex) {
		if (isEmpty() || paragraphIndex < myStartParagraph || paragraphIndex > myEndParagraph) {
			return false;
		}
		return (paragraphIndex != myStartParagraph || elementIndex >= myStartElement)
			&& (paragraphIndex != myEndParagraph || elementIndex <= myEndElement);
	}

	/** The selected run of the first paragraph. */
	public ZLTextRegionSoul getMyLeftMostRegionSoul() {
		if (isEmpty()) {
			return null;
		}
		final int end = myStartParagraph == myEndParagraph
			? myEndElement : myView.getParagraphCursor(myStartParagraph).getParagraphLength() - 1;
		return new ZLTextRegionSoul(myStartParagraph, myStartElement, end);
	}

	/** The selected run of the last paragraph. */
	public ZLTextRegionSoul getMyRightMostRegionSoul() {
		if (isEmpty()) {
			return null;
		}
		final int start = myStartParagraph == myEndParagraph ? myStartElement : 0;
		return new ZLTextRegionSoul(myEndParagraph, start, myEndElement);
	}

	/** The top of the run on the current page, or -1 when none of it is there. */
	public int getTopY() {
		for (ZLTextElementArea area : myView.myCurrentPage.TextElementMap) {
			if (contains(area.ParagraphIndex, area.ElementIndex)) {
				return area.YStart;
			}
		}
		return -1;
	}

	/** The bottom of the run on the current page, or -1 when none of it is there. */
	public int getBottomY() {
		int bottom = -1;
		for (ZLTextElementArea area : myView.myCurrentPage.TextElementMap) {
			if (contains(area.ParagraphIndex, area.ElementIndex)) {
				bottom = Math.max(bottom, area.YEnd);
			}
		}
		return bottom;
	}
}
