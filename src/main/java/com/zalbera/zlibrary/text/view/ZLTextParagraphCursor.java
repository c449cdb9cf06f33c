/*
 * Turns one model paragraph into a flat element list when constructed. Text entries are split into
 * words and single spaces, control entries become control elements whose indexes are recorded, and
 * image entries become image elements holding the model's image for the id. The view lays lines
 * out from these elements by index and reaches the following paragraph through its own cache of
 * cursors.
 */
package com.zalbera.zlibrary.text.view;

import com.zalbera.zlibrary.text.model.ZLTextModel;
import com.zalbera.zlibrary.text.model.ZLTextParagraph;

import java.util.ArrayList;

/**
 * One paragraph of the model split into elements: words, spaces (a run of white space is one
 * space), images and style controls. Each CJK character is a word of its own.
 */
public final class ZLTextParagraphCursor {
	public final int Index;
	final ZLTextView myView;
	private final ZLTextModel myModel;
	private final ArrayList<ZLTextElement> myElements = new ArrayList<ZLTextElement>();
	/** Indexes of the control elements, in order. */
	final ArrayList<Integer> myControlIndexes = new ArrayList<Integer>();
	/** Index of the first element that is not a control. */
	int myFirstContentIndex = -1;

	ZLTextParagraphCursor(ZLTextView view, ZLTextModel model, int index) {
		myView = view;
		myModel = model;
		Index = index;
		fill();
	}

	private void fill() {
		final ZLTextParagraph paragraph = myModel.getParagraph(Index);
		final ZLTextParagraph.EntryIterator it = paragraph.iterator();
		// Counts the characters of the text entries seen so far, so a word's stored offset matches
		// offsets in ZLTextParagraph.getText().
		int paragraphOffset = 0;
		while (it.hasNext()) {
			it.next();
			switch (it.getType()) {
				case ZLTextParagraph.Entry.TEXT:
					addWords(it.getTextData(), it.getTextOffset(), it.getTextLength(), paragraphOffset);
					paragraphOffset += it.getTextLength();
					break;
				case ZLTextParagraph.Entry.CONTROL:
					myControlIndexes.add(myElements.size());
					myElements.add(new ZLTextControlElement(it.getControlKind(), it.getControlIsStart()));
					break;
				case ZLTextParagraph.Entry.IMAGE:
					myElements.add(new ZLTextImageElement(myModel.getImage(it.getImageEntry().Id)));
					break;
			}
		}
		// Starts at the element count, so a paragraph of only controls, or with no elements, gets
		// an index just past its end.
		myFirstContentIndex = myElements.size();
		for (int i = 0; i < myElements.size(); ++i) {
			if (!(myElements.get(i) instanceof ZLTextControlElement)) {
				myFirstContentIndex = i;
				break;
			}
		}
	}

	private static boolean isCJK(char c) {
		// Any char at or above U+2E80 counts, including surrogate halves, so characters beyond the
		// BMP take this branch.
		return c >= 0x2E80;
	}

	private void addWords(char[] data, int offset, int length, int paragraphOffset) {
		final int end = offset + length;
		int wordStart = -1;
		for (int i = offset; i < end; ++i) {
			final char c = data[i];
			if (Character.isWhitespace(c)) {
				// shift is paragraphOffset - offset, so shift plus an index into data gives the
				// offset in the paragraph text: with offset 5 and paragraphOffset 100, data[7]
				// maps to 102.
				addWord(data, wordStart, i, paragraphOffset - offset);
				wordStart = -1;
				// HSpace is one shared instance compared by identity; a space is skipped when the
				// previous element is already HSpace, so a run of whitespace gives one element.
				if (myElements.isEmpty() || myElements.get(myElements.size() - 1) != ZLTextElement.HSpace) {
					myElements.add(ZLTextElement.HSpace);
				}
			} else if (isCJK(c)) {
				addWord(data, wordStart, i, paragraphOffset - offset);
				wordStart = -1;
				// A high surrogate followed by a low one makes a single two-char word, and i += n
				// - 1 then skips the low half.
				final int n = Character.isHighSurrogate(c) && i + 1 < end && Character.isLowSurrogate(data[i + 1]) ? 2 : 1;
				myElements.add(new ZLTextWord(data, i, n, paragraphOffset + i - offset));
				i += n - 1;
			} else if (wordStart == -1) {
				wordStart = i;
			}
		}
		// Flushes a word still open at the end of the entry; the next text entry starts afresh, so
		// a word split over two entries becomes two elements.
		addWord(data, wordStart, end, paragraphOffset - offset);
	}

	private void addWord(char[] data, int start, int end, int shift) {
		// start -1 means no word is open, so whitespace or a CJK character right after another
		// adds no empty word.
		if (start != -1 && end > start) {
			myElements.add(new ZLTextWord(data, start, end - start, shift + start));
		}
	}

	public boolean isLast() {
		return Index + 1 >= myModel.getParagraphsNumber();
	}

	/** A section break: the paragraph after it starts a new page. */
	public boolean isEndOfSection() {
		return myModel.getParagraph(Index).getKind() == ZLTextParagraph.Kind.END_OF_SECTION_PARAGRAPH;
	}

	public int getParagraphLength() {
		return myElements.size();
	}

	public ZLTextElement getElement(int index) {
		return myElements.get(index);
	}

	public ZLTextParagraphCursor next() {
		// Goes through the view so the following paragraph comes from its shared cursor cache;
		// gives null on the last paragraph.
		return isLast() ? null : myView.getParagraphCursor(Index + 1);
	}
}
