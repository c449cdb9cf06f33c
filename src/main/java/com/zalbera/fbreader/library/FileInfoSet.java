package com.zalbera.fbreader.library;

import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.filesystem.ZLZipEntryFile;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The database rows of files: a plain file is a row under the row of its directory, an archive
 * entry a row under the row of its archive. Rows are made when first asked for.
 */
public final class FileInfoSet {
	private final BooksDatabase myDatabase = BooksDatabase.Instance();
	private final HashMap<String, FileInfo> myInfos = new HashMap<String, FileInfo>();
	private final Set<Long> myLoadedParents = new HashSet<Long>();

	public FileInfoSet(ZLFile file) {
		info(file);
	}

	/** The database id of the file's row. */
	public long getId(ZLFile file) {
		return info(file).Id;
	}

	private FileInfo info(ZLFile file) {
		if (file instanceof ZLZipEntryFile) {
			return info(info(((ZLZipEntryFile)file).getArchive()), file.getLongName());
		}
		final String directory = new File(file.getPath()).getParent();
		return info(directory != null ? info(null, directory) : null, file.getShortName());
	}

	private static String key(FileInfo parent, String name) {
		return (parent != null ? parent.Id : -1) + "/" + name;
	}

	private FileInfo info(FileInfo parent, String name) {
		final long parentId = parent != null ? parent.Id : -1;
		if (myLoadedParents.add(parentId)) {
			for (FileInfo stored : myDatabase.loadFileInfos(parentId)) {
				final FileInfo info = new FileInfo(stored.Name, parent, stored.Id);
				info.FileSize = stored.FileSize;
				myInfos.put(key(parent, stored.Name), info);
			}
		}
		FileInfo info = myInfos.get(key(parent, name));
		if (info == null) {
			info = new FileInfo(name, parent);
			myDatabase.saveFileInfo(info);
			myInfos.put(key(parent, name), info);
		}
		return info;
	}
}
