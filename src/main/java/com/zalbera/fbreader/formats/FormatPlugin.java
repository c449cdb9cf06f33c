/*
 * Base for book-format readers bound to one file-type string; subclasses read metadata, the book
 * model, the cover, the annotation, and the language and encoding, and report their implementation
 * kind through type().
 */
package com.zalbera.fbreader.formats;

import com.zalbera.fbreader.bookmodel.BookModel;
import com.zalbera.fbreader.library.Book;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.image.ZLImage;

public abstract class FormatPlugin {
	public static enum Type {
		ANY,
		JAVA,
		NATIVE,
		TXT,
		EXTERNAL,
		NONE;
	}

	/**
	 * Set once in the constructor and returned unchanged by supportedFileType().
	 */
	private final String myFileType;

	protected FormatPlugin(String fileType) {
		myFileType = fileType;
	}

	abstract public Type type();

	public final String supportedFileType() {
		return myFileType;
	}

	abstract public boolean readMetaInfo(Book book);

	abstract public boolean readModel(BookModel model);

	abstract public ZLImage readCover(ZLFile file);

	abstract public String readAnnotation(ZLFile file);

	abstract public boolean readLanguageAndEncoding(Book book);
}
