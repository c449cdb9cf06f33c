package com.zalbera.zlibrary.core.filesystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A readable file: a plain file or directory on disk, or an entry inside a zip/EPUB archive.
 * An archive acts as a directory of its entries; an entry's path is "archivePath:entry/name".
 */
public abstract class ZLFile {
	public static ZLFile createFileByPath(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		for (int i = path.indexOf(':'); i > 0; i = path.indexOf(':', i + 1)) {
			final File archive = new File(path.substring(0, i));
			if (archive.isFile()) {
				return new ZLZipEntryFile(new ZLPhysicalFile(archive), path.substring(i + 1));
			}
		}
		return new ZLPhysicalFile(new File(path));
	}

	public static ZLFile createFile(ZLFile parent, String name) {
		if (parent == null) {
			return createFileByPath(name);
		}
		return parent.createChild(name);
	}

	protected abstract ZLFile createChild(String name);

	public abstract boolean exists();

	public abstract boolean isDirectory();

	public abstract String getPath();

	/** The name inside an archive (entry path), or the absolute path for a plain file. */
	public abstract String getLongName();

	/** The last path component, with its extension. */
	public abstract String getShortName();

	public abstract InputStream getInputStream() throws IOException;

	public abstract long size();

	public abstract List<ZLFile> children();

	public boolean isArchive() {
		final String extension = getExtension();
		return "epub".equals(extension) || "zip".equals(extension);
	}

	/** The lower-case extension, without the dot; empty when there is none. */
	public String getExtension() {
		final String name = getShortName();
		final int index = name.lastIndexOf('.');
		return index > 0 ? name.substring(index + 1).toLowerCase() : "";
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ZLFile && getPath().equals(((ZLFile)o).getPath());
	}

	@Override
	public int hashCode() {
		return getPath().hashCode();
	}

	@Override
	public String toString() {
		return getPath();
	}
}
