package com.zalbera.zlibrary.text.model;

/**
 * An image in a paragraph: the id under which BookModel keeps the image (for an EPUB, the
 * image's path inside the archive).
 */
public final class ZLImageEntry {
	public final String Id;

	ZLImageEntry(String id) {
		Id = id;
	}
}
