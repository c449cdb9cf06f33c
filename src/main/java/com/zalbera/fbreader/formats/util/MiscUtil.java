package com.zalbera.fbreader.formats.util;

import com.zalbera.zlibrary.core.filesystem.ZLFile;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class MiscUtil {
	/** The directory of the file, as a path prefix ending with '/' (or ':' at an archive's root). */
	public static String htmlDirectoryPrefix(ZLFile file) {
		final String path = file.getPath();
		return path.substring(0, Math.max(path.lastIndexOf('/'), path.lastIndexOf(':')) + 1);
	}

	/**
	 * Decodes the %xx escapes (UTF-8 bytes) of an href taken from XHTML; the XML parser has
	 * already decoded the entities. A '%' not followed by two hex digits stays as it is.
	 */
	public static String decodeHtmlReference(String name) {
		if (name.indexOf('%') < 0) {
			return name;
		}
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < name.length(); ) {
			final char c = name.charAt(i);
			if (c == '%' && i + 3 <= name.length()
					&& Character.digit(name.charAt(i + 1), 16) >= 0
					&& Character.digit(name.charAt(i + 2), 16) >= 0) {
				bytes.write(Integer.parseInt(name.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				final int end = i + Character.charCount(name.codePointAt(i));
				final byte[] utf8 = name.substring(i, end).getBytes(StandardCharsets.UTF_8);
				bytes.write(utf8, 0, utf8.length);
				i = end;
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
