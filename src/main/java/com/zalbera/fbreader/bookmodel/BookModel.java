package com.zalbera.fbreader.bookmodel;

import com.zalbera.fbreader.formats.FormatPlugin;
import com.zalbera.fbreader.formats.PluginCollection;
import com.zalbera.fbreader.library.Book;
import com.zalbera.zlibrary.core.image.ZLImage;
import com.zalbera.zlibrary.text.model.ZLTextModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An opened book: its text (BookTextModel), its images by id, and its contents, both as a tree
 * (TOCTree) and as the flat list (bookToc) that the contents panel shows.
 */
public class BookModel {
	/**
	 * Reads the book with the plugin of its file; null when no plugin takes the file or the
	 * plugin fails to read it.
	 */
	public static BookModel createModel(Book book) {
		final FormatPlugin plugin = PluginCollection.Instance().getPlugin(book.File);
		if (plugin == null) {
			return null;
		}
		final BookModel model = new BookModel(book);
		return plugin.readModel(model) ? model : null;
	}

	/**
	 * A contents entry: its text and the index of the paragraph it points at. A part that is not
	 * in this file (a trial copy lacks it) gets 0, as does a first chapter that opens the book.
	 */
	public static class TocReference {
		public String tocName;
		public int parIndex;

		public TocReference(String tocName, int parIndex) {
			this.tocName = tocName;
			this.parIndex = parIndex;
		}
	}

	public final Book Book;
	public final ZLTextModel BookTextModel;
	public final TOCTree TOCTree = new TOCTree();
	public final List<TocReference> bookToc = new ArrayList<TocReference>();
	private final HashMap<String, ZLImage> myImageMap = new HashMap<String, ZLImage>();

	protected BookModel(Book book) {
		Book = book;
		BookTextModel = new ZLTextModel(myImageMap);
	}

	void addImage(String id, ZLImage image) {
		myImageMap.put(id, image);
	}

	/**
	 * Adds a contents entry under parent (the root is TOCTree): a tree node and an item of
	 * bookToc.
	 */
	public TOCTree addTocEntry(TOCTree parent, String text, int paragraphIndex) {
		bookToc.add(new TocReference(text, paragraphIndex));
		return new TOCTree(parent, text, paragraphIndex);
	}
}
