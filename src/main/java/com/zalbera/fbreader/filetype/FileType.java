/*
 * Abstract description of a file format that pairs a fixed id with an extension, a MIME type and a
 * per-file acceptance test.
 */
package com.zalbera.fbreader.filetype;

import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.util.MimeType;

public abstract class FileType {

	public final String Id;

	protected FileType(String id) {
		Id = id;
	}

	abstract public String extension();
	abstract public MimeType mimeType();
	abstract public boolean acceptsFile(ZLFile file);
}
