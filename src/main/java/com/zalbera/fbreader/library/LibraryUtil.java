package com.zalbera.fbreader.library;

import com.zalbera.zlibrary.core.resources.ZLResource;

final class LibraryUtil {
	private LibraryUtil() {
	}

	static ZLResource resource() {
		return new ZLResource("Library");
	}
}
