/*
 * Stores settings in one SQLite table keyed by group and name, through a single static connection
 * that every instance shares. The constructor creates the table. Each read, write and delete asks
 * database() for the connection first, so a closed handle is replaced before use.
 */
package com.zalbera.zlibrary.core.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The settings kept in the table "config" of the app's database file. */
public final class ZLSQLiteConfig extends ZLConfig {
	public static final String DATABASE_NAME = "reader.db";
	private static SQLiteDatabase ourDatabase;

	/** The one open connection to the app's database file, opened again when it was closed. */
	public static synchronized SQLiteDatabase database(Context context) {
		final String path = context.getDatabasePath(DATABASE_NAME).getPath();
		// A new connection is opened when none exists, when the old one was closed, or when it
		// points at a different file from this context's database path.
		if (ourDatabase == null || !ourDatabase.isOpen() || !path.equals(ourDatabase.getPath())) {
			ourDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		}
		return ourDatabase;
	}

	private final Context myContext;

	public ZLSQLiteConfig(Context context) {
		// The application context is preferred when the given context has one.
		myContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		database(myContext).execSQL(
			"CREATE TABLE IF NOT EXISTS config(groupName TEXT NOT NULL, name TEXT NOT NULL, value TEXT, "
			+ "PRIMARY KEY(groupName, name))");
	}

	@Override
	public synchronized String getValue(String group, String name, String defaultValue) {
		final Cursor cursor = database(myContext).rawQuery(
			"SELECT value FROM config WHERE groupName = ? AND name = ?", new String[] { group, name });
		try {
			// defaultValue is returned only when no row exists; a row whose value is NULL returns
			// null.
			return cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
		} finally {
			cursor.close();
		}
	}

	@Override
	public synchronized void setValue(String group, String name, String value) {
		// The (groupName, name) primary key makes this overwrite an existing row, so each pair
		// holds at most one value.
		database(myContext).execSQL(
			"INSERT OR REPLACE INTO config (groupName, name, value) VALUES (?, ?, ?)",
			new Object[] { group, name, value });
	}

	@Override
	public synchronized void unsetValue(String group, String name) {
		database(myContext).execSQL(
			"DELETE FROM config WHERE groupName = ? AND name = ?", new Object[] { group, name });
	}
}
