/*
 * Base for plugins that report Type.JAVA and whose language and encoding step always succeeds
 * without reading the book.
 */
package com.zalbera.fbreader.formats;

import com.zalbera.fbreader.library.Book;

public abstract class JavaFormatPlugin extends FormatPlugin {
	protected JavaFormatPlugin(String fileType) {
		super(fileType);
	}

	@Override
	public boolean readLanguageAndEncoding(Book book) {
		return true;
	}

	@Override
	public Type type() {
		return Type.JAVA;
	}

}
