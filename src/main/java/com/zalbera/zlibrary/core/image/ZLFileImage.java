package com.zalbera.zlibrary.core.image;

import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.util.MimeType;

import java.io.IOException;
import java.io.InputStream;

/** An image kept in a file or an archive entry; the bytes are read when asked for. */
public class ZLFileImage implements ZLImage {
	private final ZLFile myFile;

	public ZLFileImage(MimeType mimeType, ZLFile file) {
		myFile = file;
	}

	public InputStream getInputStream() throws IOException {
		return myFile.getInputStream();
	}
}
