/*
 * Each readCover call returns a new FB2CoverImage built from the given file.
 */
package com.zalbera.fbreader.formats.fb2;

import com.zalbera.zlibrary.core.filesystem.ZLFile;

public class FB2CoverReader {

	public FB2CoverReader() {

	}

	public FB2CoverImage readCover(ZLFile file) {
		FB2CoverImage img = new FB2CoverImage(file);
		return img;
	}

}
