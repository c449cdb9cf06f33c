package com.zalbera.fbreader.bookmodel;

import com.zalbera.zlibrary.core.image.ZLImage;
import com.zalbera.zlibrary.text.model.ZLTextModel;
import com.zalbera.zlibrary.text.model.ZLTextParagraph;

import java.util.ArrayList;
import java.util.List;

/**
 * The builder that format readers fill a BookModel with.
 * <p>
 * beginParagraph / endParagraph open and close a paragraph (beginParagraph closes an open one
 * first; endParagraph does nothing when none is open). The model paragraph is made when the
 * first text or image comes, so paragraphs with nothing in them are left out. Every paragraph
 * starts with start controls for the kinds pushed with pushKind, so a run of a kind (e.g. a
 * preface) covers every paragraph inside it; addControl adds a control inside the open paragraph
 * and is ignored when no paragraph is open.
 * <p>
 * Between enterTitle and exitTitle the text is also collected as a heading: titles() lists each
 * heading with the index of its first paragraph.
 */
public class BookReader {
	public final BookModel Model;
	private final ZLTextModel myTextModel;

	private boolean myParagraphIsOpen;
	/** True once the open paragraph's model paragraph is made. */
	private boolean myParagraphIsNonEmpty;
	/** Controls given while the open paragraph has no model paragraph yet. */
	private final List<Byte> myPendingKinds = new ArrayList<Byte>();
	private final StringBuilder myText = new StringBuilder();

	private byte[] myKindStack = new byte[20];
	private int myKindStackSize;

	private boolean myInsideTitle;
	private int myTitleParagraph = -1;
	private final StringBuilder myTitle = new StringBuilder();
	private final List<BookModel.TocReference> myTitles = new ArrayList<BookModel.TocReference>();

	public BookReader(BookModel model) {
		Model = model;
		myTextModel = model.BookTextModel;
	}

	public void pushKind(byte kind) {
		if (myKindStackSize == myKindStack.length) {
			final byte[] stack = new byte[myKindStackSize * 2];
			System.arraycopy(myKindStack, 0, stack, 0, myKindStackSize);
			myKindStack = stack;
		}
		myKindStack[myKindStackSize++] = kind;
	}

	public boolean popKind() {
		if (myKindStackSize == 0) {
			return false;
		}
		--myKindStackSize;
		return true;
	}

	public void beginParagraph() {
		endParagraph();
		myParagraphIsOpen = true;
		myParagraphIsNonEmpty = false;
		myPendingKinds.clear();
		for (int i = 0; i < myKindStackSize; ++i) {
			if (!myPendingKinds.contains(myKindStack[i])) {
				myPendingKinds.add(myKindStack[i]);
			}
		}
	}

	public void endParagraph() {
		if (myParagraphIsOpen) {
			flushText();
			myParagraphIsOpen = false;
		}
	}

	public boolean paragraphIsOpen() {
		return myParagraphIsOpen;
	}

	public boolean paragraphIsNonEmpty() {
		return myParagraphIsNonEmpty;
	}

	public void addControl(byte kind, boolean start) {
		if (!myParagraphIsOpen) {
			return;
		}
		if (!myParagraphIsNonEmpty) {
			if (start) {
				if (!myPendingKinds.contains(kind)) {
					myPendingKinds.add(kind);
				}
			} else {
				myPendingKinds.remove(Byte.valueOf(kind));
			}
			return;
		}
		flushText();
		myTextModel.addControl(kind, start);
	}

	/** Adds text to the open paragraph; ignored when no paragraph is open. */
	public void addData(char[] data) {
		addData(data, 0, data.length);
	}

	public void addData(char[] data, int offset, int length) {
		if (!myParagraphIsOpen || length <= 0) {
			return;
		}
		makeParagraph();
		myText.append(data, offset, length);
		if (myInsideTitle) {
			myTitle.append(data, offset, length);
		}
	}

	/**
	 * Puts the image with this id at the current place: into the open paragraph, or, with none
	 * open, as a paragraph of its own.
	 */
	public void addImageReference(String id, short vOffset, boolean isCover) {
		final boolean ownParagraph = !myParagraphIsOpen;
		if (ownParagraph) {
			beginParagraph();
		}
		makeParagraph();
		flushText();
		myTextModel.addImage(id);
		if (ownParagraph) {
			endParagraph();
		}
	}

	public void addImage(String id, ZLImage image) {
		Model.addImage(id, image);
	}

	/**
	 * Closes the open paragraph and adds a section break (the next paragraph starts a page),
	 * unless the model is empty or already ends with one.
	 */
	public void insertEndOfSectionParagraph() {
		endParagraph();
		final int count = myTextModel.getParagraphsNumber();
		if (count > 0 && myTextModel.getParagraph(count - 1).getKind()
				!= ZLTextParagraph.Kind.END_OF_SECTION_PARAGRAPH) {
			myTextModel.createParagraph(ZLTextParagraph.Kind.END_OF_SECTION_PARAGRAPH);
		}
	}

	public void enterTitle() {
		myInsideTitle = true;
		myTitle.setLength(0);
		myTitleParagraph = -1;
	}

	public void exitTitle() {
		if (myInsideTitle && myTitleParagraph >= 0) {
			final String title = myTitle.toString().trim();
			if (title.length() > 0) {
				myTitles.add(new BookModel.TocReference(title, myTitleParagraph));
			}
		}
		myInsideTitle = false;
	}

	/** The headings read between enterTitle and exitTitle, in reading order. */
	public List<BookModel.TocReference> titles() {
		return myTitles;
	}

	private void makeParagraph() {
		if (!myParagraphIsNonEmpty) {
			myParagraphIsNonEmpty = true;
			myTextModel.createParagraph(ZLTextParagraph.Kind.TEXT_PARAGRAPH);
			for (byte kind : myPendingKinds) {
				myTextModel.addControl(kind, true);
			}
			myPendingKinds.clear();
			if (myInsideTitle && myTitleParagraph < 0) {
				myTitleParagraph = myTextModel.getParagraphsNumber() - 1;
			}
		}
	}

	private void flushText() {
		if (myText.length() > 0) {
			final char[] text = new char[myText.length()];
			myText.getChars(0, text.length, text, 0);
			myTextModel.addText(text, 0, text.length);
			myText.setLength(0);
		}
	}
}
