package com.zalbera.zlibrary.text.model;

import com.zalbera.zlibrary.core.image.ZLImage;

import java.util.ArrayList;
import java.util.Map;

/**
 * The text of one book: a list of paragraphs, indexed from 0 to getParagraphsNumber() - 1.
 * <p>
 * A format reader fills it through BookReader (createParagraph, then addText / addControl /
 * addImage into the last paragraph); the view reads it back with getParagraph(index) and the
 * paragraph's EntryIterator. Paragraph indexes are the ones stored in positions, bookmarks,
 * notes and contents entries (BookModel.TocReference.parIndex).
 * <p>
 * Images are referenced by id (ZLImageEntry.Id); getImage(id) gives the image itself.
 */
public class ZLTextModel {
	private final Map<String, ZLImage> myImages;
	private final ArrayList<ZLTextParagraph> myParagraphs = new ArrayList<ZLTextParagraph>();

	/** images: the book's images by id, filled while the model is read. */
	public ZLTextModel(Map<String, ZLImage> images) {
		myImages = images;
	}

	/** The image of an image entry's id, or null. */
	public ZLImage getImage(String id) {
		return myImages.get(id);
	}

	public int getParagraphsNumber() {
		return myParagraphs.size();
	}

	public ZLTextParagraph getParagraph(int index) {
		return myParagraphs.get(index);
	}

	/**
	 * Appends a new (empty) paragraph of the given ZLTextParagraph.Kind; later entries go into it.
	 */
	public void createParagraph(byte kind) {
		myParagraphs.add(new ZLTextParagraph(kind));
	}

	/** Appends text (copied) to the last paragraph. */
	public void addText(char[] data, int offset, int length) {
		if (length <= 0) {
			return;
		}
		char[] text = new char[length];
		System.arraycopy(data, offset, text, 0, length);
		last().add(ZLTextParagraph.Entry.TEXT, text);
	}

	/**
	 * Appends a control entry to the last paragraph: the start (isStart) or the end of a run of
	 * the given ZLTextKind.
	 */
	public void addControl(byte kind, boolean isStart) {
		last().add(ZLTextParagraph.Entry.CONTROL, new ZLTextParagraph.Control(kind, isStart));
	}

	/** Appends a reference to the image with the given id to the last paragraph. */
	public void addImage(String id) {
		last().add(ZLTextParagraph.Entry.IMAGE, new ZLImageEntry(id));
	}

	private ZLTextParagraph last() {
		return myParagraphs.get(myParagraphs.size() - 1);
	}
}
