/*
 * The constructor registers each new library as the static instance, so Instance returns the most
 * recently made one, or null before any exists. OrientationOption stores the screen orientation
 * setting and defaults to system.
 */
package com.zalbera.zlibrary.core.library;

import com.zalbera.zlibrary.core.options.ZLStringOption;

/** The platform library: one per process, made by the platform's subclass. */
public abstract class ZLibrary {
	public static final String SCREEN_ORIENTATION_SYSTEM = "system";
	public static final String SCREEN_ORIENTATION_PORTRAIT = "portrait";
	public static final String SCREEN_ORIENTATION_LANDSCAPE = "landscape";

	private static ZLibrary ourImplementation;

	public static ZLibrary Instance() {
		return ourImplementation;
	}

	public final ZLStringOption OrientationOption =
		new ZLStringOption("LookNFeel", "Orientation", SCREEN_ORIENTATION_SYSTEM);

	protected ZLibrary() {
		ourImplementation = this;
	}
}
