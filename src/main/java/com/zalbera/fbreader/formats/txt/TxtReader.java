package com.zalbera.fbreader.formats.txt;

import com.zalbera.fbreader.bookmodel.BookModel;
import com.zalbera.fbreader.bookmodel.BookReader;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a plain text file, in the encoding stored in the book (GBK when none), line by line:
 * each line that is not blank becomes a paragraph, without its leading and trailing spaces.
 */
public class TxtReader extends BookReader {
	public TxtReader(BookModel model) {
		super(model);
	}

	/** False when the file can't be read. */
	public boolean readBook(ZLFile file) {
		final String encoding = Model.Book.getEncoding();
		try {
			final BufferedReader reader = new BufferedReader(new InputStreamReader(
				file.getInputStream(), encoding != null ? encoding : SinoDetect.Encoding.GBK.getNicename()));
			try {
				for (String line; (line = reader.readLine()) != null; ) {
					final String text = trim(line);
					if (text.length() > 0) {
						beginParagraph();
						addData(text.toCharArray());
						endParagraph();
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/** Drops spaces, ideographic spaces and a byte order mark at both ends. */
	private static String trim(String line) {
		int start = 0;
		int end = line.length();
		while (start < end && isSpace(line.charAt(start))) {
			++start;
		}
		while (end > start && isSpace(line.charAt(end - 1))) {
			--end;
		}
		return line.substring(start, end);
	}

	private static boolean isSpace(char c) {
		return Character.isWhitespace(c) || Character.isSpaceChar(c) || c == '\uFEFF';
	}
}
