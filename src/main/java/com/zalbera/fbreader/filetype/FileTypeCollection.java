package com.zalbera.fbreader.filetype;

import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.util.MimeType;

import java.util.Arrays;
import java.util.List;

/**
 * The book file types the reader opens, told apart by extension. Each type's Id is the
 * supportedFileType() of the plugin that reads it.
 */
public class FileTypeCollection {
	private static final FileTypeCollection ourInstance = new FileTypeCollection();

	public static FileTypeCollection Instance() {
		return ourInstance;
	}

	private final List<FileType> myTypes = Arrays.<FileType>asList(
		new SimpleFileType("plain text", "txt", MimeType.get("text/plain")),
		new SimpleFileType("ePub", "epub", MimeType.get("application/epub+zip"))
	);

	/** The type of the file, or null when the reader can't open it. */
	public FileType typeForFile(ZLFile file) {
		for (FileType type : myTypes) {
			if (type.acceptsFile(file)) {
				return type;
			}
		}
		return null;
	}

	private static final class SimpleFileType extends FileType {
		private final String myExtension;
		private final MimeType myMimeType;

		SimpleFileType(String id, String extension, MimeType mimeType) {
			super(id);
			myExtension = extension;
			myMimeType = mimeType;
		}

		@Override
		public String extension() {
			return myExtension;
		}

		@Override
		public MimeType mimeType() {
			return myMimeType;
		}

		@Override
		public boolean acceptsFile(ZLFile file) {
			return myExtension.equalsIgnoreCase(file.getExtension());
		}
	}
}
