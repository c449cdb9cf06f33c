package com.zalbera.zlibrary.ui.android.library;

import android.app.Application;

import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.zlibrary.core.config.ZLSQLiteConfig;

/**
 * The application of the process: at start it makes the settings store, the library of the
 * screen settings and the books database.
 */
public class ZLAndroidApplication extends Application {
	/** The window of the reader, made by the first reading activity. */
	public ZLAndroidApplicationWindow myMainWindow;

	@Override
	public void onCreate() {
		super.onCreate();
		new ZLSQLiteConfig(this);
		new ZLAndroidLibrary();
		new SQLiteBooksDatabase(this, "READER");
	}
}
