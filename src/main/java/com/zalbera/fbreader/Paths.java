package com.zalbera.fbreader;

import android.os.Environment;

import com.zalbera.zlibrary.core.options.ZLStringOption;

public final class Paths {
	private Paths() {
	}

	/** The directory that the book scan starts from. */
	public static ZLStringOption BooksDirectoryOption() {
		return new ZLStringOption("Files", "BooksDirectory", Environment.getExternalStorageDirectory().getPath());
	}
}
