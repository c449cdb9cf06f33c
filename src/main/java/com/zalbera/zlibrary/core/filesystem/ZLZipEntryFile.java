/*
 * Names one archive entry by its normalized path. Every query reopens the archive with ZipFile and
 * closes it before returning, so no handle stays open between calls. getInputStream copies the
 * whole entry into memory first, which lets the archive close at once. exists and size report
 * false and 0 when the archive can't be opened.
 */
package com.zalbera.zlibrary.core.filesystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** An entry inside a zip/EPUB archive, named by its path in the archive ("." and ".." resolved). */
public final class ZLZipEntryFile extends ZLFile {
	private final ZLPhysicalFile myArchive;
	private final String myName;

	public ZLZipEntryFile(ZLPhysicalFile archive, String name) {
		myArchive = archive;
		myName = normalize(name);
	}

	/**
	 * Turns \ into /, splits on /, drops empty and "." parts, and lets ".." remove the previous
	 * part without going above the root. The parts are then joined with /. For example,
	 * "OEBPS/./text/../images//c.jpg" becomes "OEBPS/images/c.jpg".
	 */
	private static String normalize(String name) {
		final List<String> parts = new ArrayList<String>();
		for (String part : name.replace('\\', '/').split("/")) {
			if (part.length() == 0 || part.equals(".")) {
				continue;
			}
			if (part.equals("..")) {
				if (!parts.isEmpty()) {
					parts.remove(parts.size() - 1);
				}
			} else {
				parts.add(part);
			}
		}
		final StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			if (builder.length() > 0) {
				builder.append('/');
			}
			builder.append(part);
		}
		return builder.toString();
	}

	public ZLPhysicalFile getArchive() {
		return myArchive;
	}

	@Override
	protected ZLFile createChild(String name) {
		// The constructor normalizes the combined name again, so a child name such as ../x climbs
		// out of this entry.
		return new ZLZipEntryFile(myArchive, myName + "/" + name);
	}

	private ZipEntry entry(ZipFile zip) {
		return zip.getEntry(myName);
	}

	@Override
	public boolean exists() {
		try {
			final ZipFile zip = new ZipFile(myArchive.javaFile());
			try {
				return entry(zip) != null;
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean isDirectory() {
		// An entry always reports itself as a file, and children() returns an empty list for it.
		return false;
	}

	@Override
	public String getPath() {
		return myArchive.getPath() + ":" + myName;
	}

	@Override
	public String getLongName() {
		return myName;
	}

	@Override
	public String getShortName() {
		return myName.substring(myName.lastIndexOf('/') + 1);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		final ZipFile zip = new ZipFile(myArchive.javaFile());
		try {
			final ZipEntry entry = entry(zip);
			if (entry == null) {
				// A missing entry raises FileNotFoundException carrying the full archive:entry
				// path.
				throw new FileNotFoundException(getPath());
			}
			final InputStream stream = zip.getInputStream(entry);
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			return new ByteArrayInputStream(bytes.toByteArray());
		} finally {
			zip.close();
		}
	}

	@Override
	public long size() {
		try {
			final ZipFile zip = new ZipFile(myArchive.javaFile());
			try {
				final ZipEntry entry = entry(zip);
				// getSize returns -1 when the archive does not record the entry's size.
				return entry != null ? entry.getSize() : 0;
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			return 0;
		}
	}

	@Override
	public List<ZLFile> children() {
		return new ArrayList<ZLFile>();
	}
}
