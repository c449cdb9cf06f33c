package com.zalbera.zlibrary.text.model;

/**
 * An image in a paragraph: the id under which BookModel keeps the image (for an EPUB, the
 * image's path inside the archive), a vertical offset, and whether it is the book's cover.
 */
public final class ZLImageEntry {
	public final String Id;
	public final short VOffset;
	public final boolean IsCover;

	ZLImageEntry(String id, short vOffset, boolean isCover) {
		Id = id;
		VOffset = vOffset;
		IsCover = isCover;
	}
}
