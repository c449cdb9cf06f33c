/*
 * Wraps a java.io.File and passes most queries straight to it, using the absolute path as its
 * identity. createChild and children switch to ZLZipEntryFile when the file is an existing .epub
 * or .zip file. This lets an archive act as a folder of its entries.
 */
package com.zalbera.zlibrary.core.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A file or directory on disk; an .epub/.zip file lists its entries as children. */
public final class ZLPhysicalFile extends ZLFile {
	private final File myFile;

	public ZLPhysicalFile(File file) {
		myFile = file;
	}

	public File javaFile() {
		return myFile;
	}

	@Override
	protected ZLFile createChild(String name) {
		// The isFile test means a directory with an archive-like name, such as books.epub/, still
		// resolves its children on disk.
		if (isArchive() && myFile.isFile()) {
			return new ZLZipEntryFile(this, name);
		}
		return new ZLPhysicalFile(new File(myFile, name));
	}

	@Override
	public boolean exists() {
		return myFile.exists();
	}

	@Override
	public boolean isDirectory() {
		return myFile.isDirectory();
	}

	@Override
	public String getPath() {
		return myFile.getAbsolutePath();
	}

	@Override
	public String getLongName() {
		return getPath();
	}

	@Override
	public String getShortName() {
		return myFile.getName();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return new FileInputStream(myFile);
	}

	@Override
	public long size() {
		return myFile.length();
	}

	@Override
	public List<ZLFile> children() {
		final List<ZLFile> children = new ArrayList<ZLFile>();
		if (myFile.isDirectory()) {
			// listFiles returns null on an I/O error, and that case leaves the list empty.
			final File[] files = myFile.listFiles();
			if (files != null) {
				for (File f : files) {
					children.add(new ZLPhysicalFile(f));
				}
			}
		} else if (isArchive() && myFile.isFile()) {
			try {
				final ZipFile zip = new ZipFile(myFile);
				try {
					for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
						final ZipEntry entry = e.nextElement();
						// Directory entries are skipped. Each remaining entry keeps its full path
						// inside the archive, for example OEBPS/content.opf.
						if (!entry.isDirectory()) {
							children.add(new ZLZipEntryFile(this, entry.getName()));
						}
					}
				} finally {
					zip.close();
				}
			} catch (IOException e) {
				// An unreadable archive returns an empty list, not the entries collected before
				// the failure.
				return Collections.emptyList();
			}
		}
		return children;
	}
}
