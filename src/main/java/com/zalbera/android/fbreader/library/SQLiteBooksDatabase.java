/*
 * Keeps the reader's library in one SQLite database reached through ZLSQLiteConfig: books with
 * their authors, tags and shelf categories, file entries, reading positions and page progress,
 * bookmarks, notes, users, downloads, queued sync requests, listening history and search words.
 * Each method fetches the connection again through db(), and the schema is built once, by the
 * first construction that finds the database version below 1. Reads go through query and private
 * loaders that take an SQL condition from the public methods and map each cursor row onto the
 * library's value objects. Changes that span several tables, such as deleting a book or switching
 * the current user, run inside executeAsATransaction so they apply fully or not at all.
 */
package com.zalbera.android.fbreader.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalbera.android.api.vo.DownloadRecord;
import com.zalbera.android.api.vo.DriftBook;
import com.zalbera.android.api.vo.HistoryInfo;
import com.zalbera.android.api.vo.HotwordInfo;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.fbreader.library.Author;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.Bookmark;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.FileInfo;
import com.zalbera.fbreader.library.FileInfoSet;
import com.zalbera.fbreader.library.Note;
import com.zalbera.fbreader.library.SeriesInfo;
import com.zalbera.fbreader.library.Tag;
import com.zalbera.reader.vo.SimpleBook;
import com.zalbera.reader.vo.Synchronization;
import com.zalbera.zlibrary.core.config.ZLSQLiteConfig;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.text.view.ZLTextFixedPosition;
import com.zalbera.zlibrary.text.view.ZLTextPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The books database, kept in the app's database file. Every instance works on the same file
 * and connection, whatever instance id its maker names.
 */
public final class SQLiteBooksDatabase extends BooksDatabase {
	/** The categories that always exist: all books, downloaded, drift, local. */
	private static final String[] FIXED_SERIES = { "全部", "已下载", "漂流", "本地" };
	/**
	 * The column order here is the index order that loadBookList reads: 0 is id, 1 path, 12
	 * last_action_time, 18 share_history_id. A new column has to be appended at the end, or every
	 * getter index after it has to shift.
	 */
	private static final String BOOK_COLUMNS = "id, path, user_id, content_id, product_id, title, encoding, "
		+ "language, content_license_path, product_license_path, cover_path, publisher, last_action_time, "
		+ "book_type, price, download_id, publish_date, summary, share_history_id";
	/**
	 * Yields nine columns per book. Column 6 is the authors joined by ", ", or NULL when the book
	 * has none. The LEFT JOIN keeps books that have no book_state row, and for them columns 7 and
	 * 8 are NULL. The trailing space lets callers append "WHERE ...".
	 */
	private static final String SIMPLE_BOOK_QUERY = "SELECT b.id, b.title, b.content_id, b.cover_path, b.path, "
		+ "b.publisher, (SELECT group_concat(a.name, ', ') FROM book_author ba JOIN authors a ON a.id = ba.author_id "
		+ "WHERE ba.book_id = b.id), s.pages_full, s.page_current FROM books b LEFT JOIN book_state s ON s.book_id = b.id ";
	/**
	 * The column is left unqualified so the same text works in books-only queries and in
	 * SIMPLE_BOOK_QUERY, where only books has a share_history_id column.
	 */
	private static final String DRIFT_CONDITION = "(share_history_id IS NOT NULL AND share_history_id <> '')";

	/**
	 * Holds the application context when one is available, so the instance does not keep a
	 * shorter-lived context such as an Activity alive.
	 */
	private final Context myContext;

	public SQLiteBooksDatabase(Context context, String instanceId) {
		// Prefers the application context and falls back to the context passed in when
		// getApplicationContext returns null.
		myContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Runs on every construction, but after the first successful run it returns at the version
		// check.
		createTables(db());
	}

	private SQLiteDatabase db() {
		return ZLSQLiteConfig.database(myContext);
	}

	/**
	 * Static and synchronized so that two instances built on different threads cannot both pass
	 * the version check and create the tables twice. If any statement throws, the transaction
	 * rolls back and the version stays 0, so the next construction starts over from an empty
	 * schema.
	 */
	private static synchronized void createTables(SQLiteDatabase db) {
		if (db.getVersion() >= 1) {
			return;
		}
		db.beginTransaction();
		try {
			// book_type is NOT NULL, and bookValues always fills it. exist defaults to 1, which
			// loadBooks(…, true) matches. is_already_drift starts at 0 until updateIsAlreadyDrift
			// sets it.
			db.execSQL("CREATE TABLE books(id INTEGER PRIMARY KEY AUTOINCREMENT, file_id INTEGER, path TEXT, "
				+ "content_id TEXT, user_id TEXT, product_id TEXT, title TEXT, encoding TEXT, language TEXT, "
				+ "content_license_path TEXT, product_license_path TEXT, format TEXT, cover_path TEXT, "
				+ "publisher TEXT, last_action_time INTEGER, drm TEXT, book_type TEXT NOT NULL, remark TEXT, "
				+ "price TEXT, download_id INTEGER, publish_date TEXT, summary TEXT, share_history_id TEXT, "
				+ "is_already_drift INTEGER DEFAULT 0, exist INTEGER DEFAULT 1)");
			db.execSQL("CREATE TABLE files(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, "
				+ "parent_id INTEGER, size INTEGER)");
			db.execSQL("CREATE TABLE authors(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE, sort_key TEXT)");
			db.execSQL("CREATE TABLE book_author(book_id INTEGER, author_id INTEGER, author_index INTEGER, "
				+ "PRIMARY KEY(book_id, author_id))");
			db.execSQL("CREATE TABLE tags(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, parent_id INTEGER)");
			db.execSQL("CREATE TABLE book_tag(book_id INTEGER, tag_id INTEGER, PRIMARY KEY(book_id, tag_id))");
			db.execSQL("CREATE TABLE series(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
			// series_index holds a series.id, not a position. Because the key is the pair, one
			// book can belong to several categories at once, for example a fixed one and a user
			// one.
			db.execSQL("CREATE TABLE book_series(book_id INTEGER, series_index INTEGER, PRIMARY KEY(book_id, series_index))");
			db.execSQL("CREATE TABLE bookmarks(id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, book_title TEXT, "
				+ "text TEXT, creation_time INTEGER, modification_time INTEGER, access_time INTEGER, "
				+ "access_counter INTEGER, model_id TEXT, paragraph INTEGER, word INTEGER, char INTEGER, visible INTEGER)");
			db.execSQL("CREATE TABLE book_state(book_id INTEGER PRIMARY KEY, paragraph INTEGER, word INTEGER, "
				+ "char INTEGER, pages_full INTEGER, page_current INTEGER)");
			// The id is TEXT, yet generateNoteId casts it to INTEGER to find the next number, so
			// ids are expected to be numeric strings.
			db.execSQL("CREATE TABLE notes(id TEXT PRIMARY KEY, book_id INTEGER, note_content TEXT, add_time TEXT, "
				+ "start_paragraph INTEGER, end_paragraph INTEGER, start_offset INTEGER, end_offset INTEGER, "
				+ "first_paragraph INTEGER, first_offset INTEGER, select_text TEXT, note_title TEXT, "
				+ "note_label TEXT, is_sync_sns INTEGER)");
			// user_id is the key that saveUser replaces rows on. The device's own row uses the
			// empty string as its id.
			db.execSQL("CREATE TABLE users(user_id TEXT PRIMARY KEY, user_account TEXT, password TEXT, device_id TEXT, "
				+ "session_id TEXT, regist_code TEXT, nick_name TEXT, head_img_url TEXT, user_sina_account TEXT, "
				+ "is_current INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE downloads(id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, file_path TEXT, "
				+ "display_name TEXT, status INTEGER, total_len INTEGER, current_len INTEGER, finish_time INTEGER, "
				+ "start_time INTEGER, product_id TEXT, book_id TEXT, content_id TEXT, download_info_url TEXT, "
				+ "user_name TEXT, author TEXT, summary TEXT, progress TEXT, share_history_id TEXT, price TEXT)");
			db.execSQL("CREATE TABLE synchronization(id INTEGER PRIMARY KEY AUTOINCREMENT, action_url TEXT, data TEXT)");
			db.execSQL("CREATE TABLE visited_hyperlinks(book_id INTEGER, link TEXT, PRIMARY KEY(book_id, link))");
			// position is the index in the list handed to saveRecentBookIds, and it sets the order
			// that loadRecentBookIds returns.
			db.execSQL("CREATE TABLE recent_books(position INTEGER PRIMARY KEY, book_id INTEGER)");
			db.execSQL("CREATE TABLE favorites(book_id INTEGER PRIMARY KEY)");
			db.execSQL("CREATE TABLE book_list(book_id INTEGER PRIMARY KEY)");
			db.execSQL("CREATE TABLE listen_history(id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, "
				+ "title TEXT, author TEXT, update_time INTEGER)");
			db.execSQL("CREATE TABLE search_keywords(id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT UNIQUE)");
			// Fixes the ids at 1 to 4 in array order. loadSimpleBooks switches on these ids, and
			// deleteSeriesInfo and addBookSeriesInfo treat any id up to FIXED_SERIES.length as
			// fixed. AUTOINCREMENT then makes user categories start at 5.
			for (int i = 0; i < FIXED_SERIES.length; ++i) {
				db.execSQL("INSERT INTO series(id, name) VALUES (?, ?)", new Object[] { i + 1, FIXED_SERIES[i] });
			}
			// The device's own user, so that login and registration have a stored user to fill.
			db.execSQL("INSERT INTO users(user_id, device_id, is_current) VALUES ('', ?, 1)",
				new Object[] { UUID.randomUUID().toString() });
			// The version is set inside the same transaction, so it becomes 1 only when every
			// table and seed row above has been written.
			db.setVersion(1);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// Helpers

	private Cursor query(String sql, Object... args) {
		// Every argument is bound as text through String.valueOf, so a null argument becomes the
		// text "null" and matches no NULL column. Comparisons with INTEGER columns still work
		// numerically, because SQLite applies the column's affinity to the bound text.
		final String[] strings = new String[args.length];
		for (int i = 0; i < args.length; ++i) {
			strings[i] = String.valueOf(args[i]);
		}
		return db().rawQuery(sql, strings);
	}

	/**
	 * Unlike query, the arguments keep their Java types, and a null binds SQL NULL.
	 */
	private void exec(String sql, Object... args) {
		db().execSQL(sql, args);
	}

	/** The first column of the first row, or defaultValue when there is no row or it is null. */
	private long longValue(long defaultValue, String sql, Object... args) {
		final Cursor cursor = query(sql, args);
		try {
			// A NULL value is treated like a missing row. For example, max() over an empty table
			// returns one NULL row, and this gives defaultValue.
			return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : defaultValue;
		} finally {
			cursor.close();
		}
	}

	private String stringValue(String sql, Object... args) {
		final Cursor cursor = query(sql, args);
		try {
			// Returns null both when there is no row and when the value is NULL. An aggregate such
			// as group_concat over no matching rows gives the latter.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private boolean exists(String sql, Object... args) {
		final Cursor cursor = query(sql, args);
		try {
			// True when the query yields at least one row. The selected value is not read.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	private static Date date(Cursor cursor, int column) {
		// Dates are stored as epoch milliseconds, and a NULL column maps to a null Date.
		return cursor.isNull(column) ? null : new Date(cursor.getLong(column));
	}

	private static Long millis(Date date) {
		// Returns a boxed Long so that a null Date is stored as NULL, not as 0.
		return date != null ? date.getTime() : null;
	}

	// Book

	private List<Book> loadBookList(String condition, Object... args) {
		// The condition may carry ORDER BY and LIMIT clauses, as loadOneBook and loadDriftBooks
		// append them. Rows for which createBook returns null are skipped. Authors and tags are
		// loaded only after the book cursor is closed, with two further queries for each book.
		final List<Book> books = new ArrayList<Book>();
		final Cursor cursor = query("SELECT " + BOOK_COLUMNS + " FROM books WHERE " + condition, args);
		try {
			while (cursor.moveToNext()) {
				final String path = cursor.getString(1);
				// A NULL path gives a null file. A NULL last_action_time or download_id is read as
				// 0 by the Android cursor.
				final Book book = createBook(cursor.getLong(0), path != null ? ZLFile.createFileByPath(path) : null,
					cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
					cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9),
					cursor.getString(10), cursor.getString(11), cursor.getLong(12), cursor.getString(13),
					cursor.getString(14));
				if (book == null) {
					continue;
				}
				book.setDownloadId(cursor.getLong(15));
				book.setPublishDate(cursor.getString(16));
				book.setSummary(cursor.getString(17));
				book.setShareHistoryId(cursor.getString(18));
				books.add(book);
			}
		} finally {
			cursor.close();
		}
		for (Book book : books) {
			for (Author author : loadAuthors(book.getId())) {
				addAuthor(book, author);
			}
			for (Tag tag : loadTags(book.getId())) {
				addTag(book, tag);
			}
			// Marks each book as already stored once its authors and tags are attached.
			book.setMyIsSaved(true);
		}
		return books;
	}

	private Book loadOneBook(String condition, Object... args) {
		// Appends LIMIT 1, so the condition passed in must not already end in a LIMIT.
		final List<Book> books = loadBookList(condition + " LIMIT 1", args);
		return books.isEmpty() ? null : books.get(0);
	}

	@Override
	public void setExistingFlag(Collection<Book> books, boolean flag) {
		for (Book book : books) {
			// Runs one UPDATE per book. The updates are atomic together only if the caller wraps
			// them in executeAsATransaction.
			exec("UPDATE books SET exist = ? WHERE id = ?", flag ? 1 : 0, book.getId());
		}
	}

	@Override
	public Map<Long, Book> loadBooks(FileInfoSet infos, boolean existingFlag) {
		// The LinkedHashMap keeps the books in query order, keyed by row id. Only books whose
		// exist flag equals existingFlag are included.
		final Map<Long, Book> map = new LinkedHashMap<Long, Book>();
		for (Book book : loadBookList("exist = ?", existingFlag ? 1 : 0)) {
			map.put(book.getId(), book);
		}
		return map;
	}

	@Override
	public Book loadBook(long id) {
		return loadOneBook("id = ?", id);
	}

	@Override
	public Book loadBookByFile(long fileId, ZLFile bookFile) {
		// The book is looked up by file_id alone.
		return loadOneBook("file_id = ?", fileId);
	}

	@Override
	public void reloadBook(Book book) {
		// Copies only the title, cover, type and last action time from the stored row. If the row
		// no longer exists, the book is left unchanged.
		final Book stored = loadBook(book.getId());
		if (stored != null) {
			book.setTitle(stored.getTitle());
			book.setCoverPath(stored.getCoverPath());
			book.setType(stored.getType());
			book.setLastActionTime(stored.getLastActionTime());
		}
	}

	@Override
	public void updateBookLastActionTime(long bookId) {
		// Stored in milliseconds. The shelf lists sort newest first on this value.
		exec("UPDATE books SET last_action_time = ? WHERE id = ?", System.currentTimeMillis(), bookId);
	}

	@Override
	public List<Book> loadBookByContentId(String contentId) {
		return loadBookList("content_id = ?", contentId);
	}

	@Override
	public long insertBookInfo(ZLFile file, String path, String bookID, String title, String language,
			String encoding, String productLicense, String distrLicense, String format, String seriesName,
			long seriesIndex, String cover, String publisher, long lastOpen, String drm, Book.BookType bookType,
			String remark, String price) {
		// user_id, product_id and the other sale fields are not written here. saveBookSaleInfo
		// writes them in a separate call.
		final ContentValues values = bookValues(path, bookID, title, language, encoding, productLicense,
			distrLicense, format, cover, publisher, lastOpen, drm, bookType, remark, price);
		if (file != null) {
			// The file id is taken from a FileInfoSet built for this file. Without a file, file_id
			// stays NULL and loadBookByFile cannot find the book.
			values.put("file_id", new FileInfoSet(file).getId(file));
		}
		final long id = db().insert("books", null, values);
		// seriesName only decides whether a link is added. The link stores seriesIndex as a series
		// id, and the name itself is never stored.
		if (seriesName != null) {
			insertBookSeries(id, seriesIndex);
		}
		return id;
	}

	@Override
	public void updateBookInfo(long bookId, long fileId, String path, String bookID, String title,
			String language, String encoding, String productLicense, String distrLicense, String format,
			String seriesName, long seriesIndex, String cover, String publisher, long lastOpen, String drm,
			Book.BookType bookType, String remark, String price) {
		final ContentValues values = bookValues(path, bookID, title, language, encoding, productLicense,
			distrLicense, format, cover, publisher, lastOpen, drm, bookType, remark, price);
		// Every column from bookValues is overwritten, nulls included. The series step only adds a
		// link and never removes earlier ones.
		values.put("file_id", fileId);
		db().update("books", values, "id = ?", new String[] { String.valueOf(bookId) });
		if (seriesName != null) {
			insertBookSeries(bookId, seriesIndex);
		}
	}

	private static ContentValues bookValues(String path, String contentId, String title, String language,
			String encoding, String productLicense, String distrLicense, String format, String cover,
			String publisher, long lastOpen, String drm, Book.BookType bookType, String remark, String price) {
		final ContentValues values = new ContentValues();
		values.put("path", path);
		// The caller's bookID is stored as content_id, the column that checkBook and
		// loadBookByContentId search.
		values.put("content_id", contentId);
		values.put("title", title);
		values.put("language", language);
		values.put("encoding", encoding);
		// productLicense goes to product_license_path and distrLicense to content_license_path.
		values.put("product_license_path", productLicense);
		values.put("content_license_path", distrLicense);
		values.put("format", format);
		values.put("cover_path", cover);
		values.put("publisher", publisher);
		values.put("last_action_time", lastOpen);
		values.put("drm", drm);
		// The enum name is stored, and the shelf filters compare against names such as
		// 'BOOK_LOCAL'. bookType must therefore be non-null.
		values.put("book_type", bookType.name());
		values.put("remark", remark);
		values.put("price", price);
		return values;
	}

	@Override
	public void saveBookSaleInfo(Book book) {
		// Writes the fields that insertBookInfo and updateBookInfo leave out, identified by the
		// book's row id.
		exec("UPDATE books SET user_id = ?, product_id = ?, download_id = ?, publish_date = ?, summary = ?, "
			+ "share_history_id = ? WHERE id = ?", book.getUserId(), book.getProductId(), book.getDownloadId(),
			book.getPublishDate(), book.getSummary(), book.getShareHistoryId(), book.getId());
	}

	@Override
	public void deleteBookByBookId(final long bookID) {
		// Removes the book's rows from each dependent table and then the book itself, all in one
		// transaction, so a failure part way leaves everything in place. recent_books, downloads,
		// listen_history and files are not touched.
		executeAsATransaction(new Runnable() {
			public void run() {
				for (String table : new String[] { "book_author", "book_tag", "book_series", "book_state",
						"bookmarks", "notes", "favorites", "book_list", "visited_hyperlinks" }) {
					exec("DELETE FROM " + table + " WHERE book_id = ?", bookID);
				}
				exec("DELETE FROM books WHERE id = ?", bookID);
			}
		});
	}

	@Override
	public boolean checkBook(String contentID) {
		return exists("SELECT 1 FROM books WHERE content_id = ?", contentID);
	}

	@Override
	public boolean isBookExist(String path) {
		return exists("SELECT 1 FROM books WHERE path = ?", path);
	}

	@Override
	public int selectIsAlreadyDrift(long bookID) {
		// Returns 0 both for a book not marked and for a missing book.
		return (int)longValue(0, "SELECT is_already_drift FROM books WHERE id = ?", bookID);
	}

	@Override
	public void updateIsAlreadyDrift(long bookID) {
		exec("UPDATE books SET is_already_drift = 1 WHERE id = ?", bookID);
	}

	// Shelf lists

	private List<SimpleBook> loadSimpleBookList(String condition, String limit, Object... args) {
		final List<SimpleBook> books = new ArrayList<SimpleBook>();
		// Newest action first, with the higher id first on ties. limit is appended after ORDER BY
		// and must start with a space.
		final Cursor cursor = query(SIMPLE_BOOK_QUERY + "WHERE " + condition
			+ " ORDER BY b.last_action_time DESC, b.id DESC" + limit, args);
		try {
			while (cursor.moveToNext()) {
				final SimpleBook book = new SimpleBook();
				book.setBookId(cursor.getLong(0));
				book.setBookName(cursor.getString(1));
				book.setContentId(cursor.getString(2));
				book.setCoverPath(cursor.getString(3));
				book.setFilePath(cursor.getString(4));
				book.setPublisher(cursor.getString(5));
				book.setAuthor(cursor.getString(6));
				// Integer percentage of the current page over the total. For example, page 37 of
				// 250 gives 3700 / 250 = 14, so "14%". When there is no state row or the total is
				// 0, progress stays unset, which also avoids a division by zero.
				if (!cursor.isNull(7) && cursor.getLong(7) > 0) {
					book.setProgress(cursor.getLong(8) * 100 / cursor.getLong(7) + "%");
				}
				books.add(book);
			}
		} finally {
			cursor.close();
		}
		return books;
	}

	/** The books of a category: 1 all, 2 downloaded, 3 drift, 4 local, and those put in it. */
	@Override
	public List<SimpleBook> loadSimpleBooks(String seriesIndex) {
		final String condition;
		// A non-numeric index throws NumberFormatException. Any number other than 1 to 4 uses
		// condition "0", so only books explicitly linked to that category match.
		switch (Integer.parseInt(seriesIndex)) {
			case 1:
				condition = "1";
				break;
			case 2:
				condition = "b.book_type IN ('BOOK_FREE', 'BOOK_TRIAL')";
				break;
			case 3:
				condition = DRIFT_CONDITION;
				break;
			case 4:
				condition = "b.book_type = 'BOOK_LOCAL'";
				break;
			default:
				condition = "0";
				break;
		}
		// A book is listed if it meets the category's built-in rule or has a book_series link to
		// the category. For example, "4" gives local books plus any book linked to 4, and "7"
		// gives only books linked to 7. The single argument fills the subquery's placeholder.
		return loadSimpleBookList("(" + condition
			+ " OR b.id IN (SELECT book_id FROM book_series WHERE series_index = ?))", "", seriesIndex);
	}

	@Override
	public List<SimpleBook> getAllBooks() {
		// Category 1's condition "1" matches every book.
		return loadSimpleBooks("1");
	}

	@Override
	public List<SimpleBook> getAllFreeBook() {
		return loadSimpleBookList("b.book_type = 'BOOK_FREE'", "");
	}

	@Override
	public List<SimpleBook> getDriftBookAll() {
		return loadSimpleBooks("3");
	}

	@Override
	public List<SimpleBook> getLastThreeBooks() {
		// Condition "1" matches every book, and the limit keeps the three with the latest action
		// time.
		return loadSimpleBookList("1", " LIMIT 3");
	}

	private List<DriftBook> loadDriftBooks(String limit) {
		final List<DriftBook> books = new ArrayList<DriftBook>();
		// Builds full Book objects, with authors and tags, and then copies their fields into a
		// DriftBook. Each book costs one more query for its author string, which is null when the
		// book has no authors.
		for (Book book : loadBookList(DRIFT_CONDITION + " ORDER BY last_action_time DESC" + limit)) {
			final DriftBook drift = new DriftBook();
			drift.bookId = String.valueOf(book.getId());
			drift.bookName = book.getTitle();
			drift.contentId = book.getContentId();
			drift.imageUrl = book.getCoverPath();
			drift.description = book.getSummary();
			drift.addTime = book.getLastActionTime();
			drift.shareHistoryId = book.getShareHistoryId();
			drift.authorName = getAuthorByBookId(book.getId());
			books.add(drift);
		}
		return books;
	}

	@Override
	public List<DriftBook> getCollectBookAll() {
		return loadDriftBooks("");
	}

	@Override
	public List<DriftBook> getLastThreeDriftBooks() {
		return loadDriftBooks(" LIMIT 3");
	}

	@Override
	public boolean insertIntoBookList(long bookId) {
		// CONFLICT_IGNORE turns a repeated book id into a no-op instead of an exception. The
		// result is true when insert reports a row id rather than -1.
		return db().insertWithOnConflict("book_list", null, bookIdValues(bookId), SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	@Override
	public boolean checkBookList(long id) {
		return exists("SELECT 1 FROM book_list WHERE book_id = ?", id);
	}

	@Override
	public boolean deleteFromBookList(long bookID) {
		// True only when a row was actually removed.
		return db().delete("book_list", "book_id = ?", new String[] { String.valueOf(bookID) }) > 0;
	}

	private static ContentValues bookIdValues(long bookId) {
		final ContentValues values = new ContentValues();
		values.put("book_id", bookId);
		return values;
	}

	// FileInfo

	private Collection<FileInfo> loadFileInfoList(String condition, Object... args) {
		final List<FileInfo> infos = new ArrayList<FileInfo>();
		// parent_id is not read, so each FileInfo is created with a null parent.
		final Cursor cursor = query("SELECT id, name, size FROM files WHERE " + condition, args);
		try {
			while (cursor.moveToNext()) {
				final FileInfo info = createFileInfo(cursor.getLong(0), cursor.getString(1), null);
				// A NULL size leaves FileSize at whatever createFileInfo gave it. This mirrors
				// saveFileInfo, which stores a size of -1 as NULL.
				if (!cursor.isNull(2)) {
					info.FileSize = cursor.getLong(2);
				}
				infos.add(info);
			}
		} finally {
			cursor.close();
		}
		return infos;
	}

	@Override
	public Collection<FileInfo> loadFileInfos() {
		return loadFileInfoList("1");
	}

	@Override
	public Collection<FileInfo> loadFileInfos(ZLFile parent) {
		return loadFileInfos(new FileInfoSet(parent).getId(parent));
	}

	@Override
	public Collection<FileInfo> loadFileInfos(long parent) {
		// -1 stands for the top level and selects the entries that have no parent. The IS NULL
		// form is needed because "= NULL" never matches.
		return parent == -1 ? loadFileInfoList("parent_id IS NULL") : loadFileInfoList("parent_id = ?", parent);
	}

	@Override
	public void saveFileInfo(FileInfo info) {
		final ContentValues values = new ContentValues();
		values.put("name", info.Name);
		// A missing parent is stored as NULL, and a size of -1 is stored as NULL too.
		values.put("parent_id", info.Parent != null ? info.Parent.Id : null);
		values.put("size", info.FileSize != -1 ? info.FileSize : null);
		// An Id of -1 marks an entry that is not stored yet. The generated row id is written back
		// into info.Id, so the next save becomes an update.
		if (info.Id == -1) {
			info.Id = db().insert("files", null, values);
		} else {
			db().update("files", values, "id = ?", new String[] { String.valueOf(info.Id) });
		}
	}

	@Override
	public void removeFileInfo(long fileId) {
		exec("DELETE FROM files WHERE id = ?", fileId);
	}

	// VisitedHyperlinks, recent books, favorites

	@Override
	public void addVisitedHyperlink(long bookId, String link) {
		// The (book_id, link) key plus OR IGNORE makes recording the same link again a no-op.
		exec("INSERT OR IGNORE INTO visited_hyperlinks(book_id, link) VALUES (?, ?)", bookId, link);
	}

	@Override
	public Collection<String> loadVisitedHyperlinks(long bookId) {
		final List<String> links = new ArrayList<String>();
		final Cursor cursor = query("SELECT link FROM visited_hyperlinks WHERE book_id = ?", bookId);
		try {
			while (cursor.moveToNext()) {
				links.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return links;
	}

	private List<Long> loadIds(String sql, Object... args) {
		final List<Long> ids = new ArrayList<Long>();
		final Cursor cursor = query(sql, args);
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
			}
		} finally {
			cursor.close();
		}
		return ids;
	}

	@Override
	public void saveRecentBookIds(List<Long> ids) {
		// Replaces the whole list. Each id is stored under its list index as the position, so
		// loadRecentBookIds returns the same order.
		exec("DELETE FROM recent_books");
		for (int i = 0; i < ids.size(); ++i) {
			exec("INSERT INTO recent_books(position, book_id) VALUES (?, ?)", i, ids.get(i));
		}
	}

	@Override
	public List<Long> loadRecentBookIds() {
		return loadIds("SELECT book_id FROM recent_books ORDER BY position");
	}

	@Override
	public List<Long> loadFavoritesIds() {
		return loadIds("SELECT book_id FROM favorites");
	}

	@Override
	public void removeFromFavorites(long bookId) {
		exec("DELETE FROM favorites WHERE book_id = ?", bookId);
	}

	@Override
	public void addToFavorites(long bookId) {
		exec("INSERT OR IGNORE INTO favorites(book_id) VALUES (?)", bookId);
	}

	// Bookmark

	private List<Bookmark> loadBookmarkList(String condition, Object... args) {
		final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
		// Ordered by creation time, with id breaking ties. The column indexes read below follow
		// this select list.
		final Cursor cursor = query("SELECT id, book_id, book_title, text, creation_time, modification_time, "
			+ "access_time, access_counter, model_id, paragraph, word, char, visible FROM bookmarks WHERE "
			+ condition + " ORDER BY creation_time, id", args);
		try {
			while (cursor.moveToNext()) {
				bookmarks.add(createBookmark(cursor.getLong(0), cursor.getLong(1), cursor.getString(2),
					cursor.getString(3), date(cursor, 4), date(cursor, 5), date(cursor, 6), cursor.getInt(7),
					cursor.getString(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11),
					cursor.getInt(12) == 1));
			}
		} finally {
			cursor.close();
		}
		return bookmarks;
	}

	@Override
	public long saveBookmark(Bookmark bookmark) {
		final ContentValues values = new ContentValues();
		values.put("book_id", bookmark.getBookId());
		values.put("book_title", bookmark.getBookTitle());
		values.put("text", bookmark.getText());
		values.put("creation_time", millis(bookmark.getTime(Bookmark.CREATION)));
		values.put("modification_time", millis(bookmark.getTime(Bookmark.MODIFICATION)));
		values.put("access_time", millis(bookmark.getTime(Bookmark.ACCESS)));
		values.put("access_counter", bookmark.getAccessCount());
		values.put("model_id", bookmark.getModelId());
		values.put("paragraph", bookmark.getParagraphIndex());
		values.put("word", bookmark.getElementIndex());
		values.put("char", bookmark.getCharIndex());
		values.put("visible", bookmark.isVisible() ? 1 : 0);
		// An id of -1 means a new bookmark. The new row id, or -1 on failure, is returned and is
		// not set on the bookmark, so the caller must keep the return value.
		if (bookmark.getId() == -1) {
			return db().insert("bookmarks", null, values);
		}
		db().update("bookmarks", values, "id = ?", new String[] { String.valueOf(bookmark.getId()) });
		return bookmark.getId();
	}

	@Override
	public List<Bookmark> loadBookmarks(long bookId, boolean visibleOnly) {
		return visibleOnly ? loadBookmarkList("book_id = ? AND visible = 1", bookId) : loadBookmarkList("book_id = ?", bookId);
	}

	@Override
	public List<Bookmark> loadAllVisibleBookmarks() {
		return loadBookmarkList("visible = 1");
	}

	@Override
	public int getBookmarkCount(long bookId) {
		return (int)longValue(0, "SELECT count(*) FROM bookmarks WHERE book_id = ?", bookId);
	}

	@Override
	public void deleteBookmark(Bookmark bookmark) {
		exec("DELETE FROM bookmarks WHERE id = ?", bookmark.getId());
	}

	@Override
	public boolean isExist(Bookmark bookmark) {
		// Matches by book and text position only. A bookmark with other text at the same spot
		// counts as existing.
		return exists("SELECT 1 FROM bookmarks WHERE book_id = ? AND paragraph = ? AND word = ? AND char = ?",
			bookmark.getBookId(), bookmark.getParagraphIndex(), bookmark.getElementIndex(), bookmark.getCharIndex());
	}

	// BookState

	@Override
	public void storePosition(long bookId, ZLTextPosition position) {
		// INSERT OR IGNORE makes sure a row exists, creating it with only book_id, so the
		// following UPDATE always has a row to change. This two-step form leaves pages_full and
		// page_current untouched, which a REPLACE would reset.
		exec("INSERT OR IGNORE INTO book_state(book_id) VALUES (?)", bookId);
		exec("UPDATE book_state SET paragraph = ?, word = ?, char = ? WHERE book_id = ?",
			position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex(), bookId);
	}

	@Override
	public ZLTextPosition getStoredPosition(long bookId) {
		// Rows created only by savePageSateONClose have no position yet. The NULL check makes
		// those return null instead of position 0,0,0.
		final Cursor cursor = query("SELECT paragraph, word, char FROM book_state WHERE book_id = ? AND paragraph IS NOT NULL", bookId);
		try {
			return cursor.moveToFirst()
				? new ZLTextFixedPosition(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)) : null;
		} finally {
			cursor.close();
		}
	}

	/** Keeps the shelf progress: the current page is the third value, out of the total. */
	@Override
	public void savePageSateONClose(int bookCurrentID, long bookcurrentPaggeTotal, int bookcurrentParagraph, int wordIndex) {
		// Same two-step upsert as storePosition, so a stored reading position survives. The third
		// argument is what goes into page_current, and loadSimpleBookList reads it as the current
		// page.
		exec("INSERT OR IGNORE INTO book_state(book_id) VALUES (?)", bookCurrentID);
		exec("UPDATE book_state SET pages_full = ?, page_current = ? WHERE book_id = ?",
			bookcurrentPaggeTotal, bookcurrentParagraph, bookCurrentID);
	}

	@Override
	public Map<String, Integer> getPagetotalAndPagecurrent(long id) {
		final Map<String, Integer> map = new HashMap<String, Integer>();
		// The map stays empty when no total has been stored. Its keys are the column names
		// "pages_full" and "page_current".
		final Cursor cursor = query("SELECT pages_full, page_current FROM book_state WHERE book_id = ? AND pages_full IS NOT NULL", id);
		try {
			if (cursor.moveToFirst()) {
				map.put("pages_full", cursor.getInt(0));
				map.put("page_current", cursor.getInt(1));
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	@Override
	public void executeAsATransaction(Runnable actions) {
		final SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			actions.run();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// Author

	@Override
	public List<Author> loadAuthors(long bookId) {
		final List<Author> authors = new ArrayList<Author>();
		// The authors come back in the order of the author_index they were linked with.
		final Cursor cursor = query("SELECT a.name, a.sort_key FROM book_author ba JOIN authors a ON a.id = ba.author_id "
			+ "WHERE ba.book_id = ? ORDER BY ba.author_index", bookId);
		try {
			while (cursor.moveToNext()) {
				authors.add(new Author(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return authors;
	}

	/** Links the author, as the book's author number authorIndex. */
	@Override
	public void saveBookAuthorInfo(long bookID, long authorIndex, Author author) {
		// authors.name is UNIQUE, so an existing name keeps its first sort_key. The id lookup that
		// follows finds the row in either case.
		exec("INSERT OR IGNORE INTO authors(name, sort_key) VALUES (?, ?)", author.DisplayName, author.SortKey);
		final long authorId = longValue(-1, "SELECT id FROM authors WHERE name = ?", author.DisplayName);
		// The key is (book_id, author_id), so linking an author again replaces its index instead
		// of adding a row. Two different authors can share one index.
		exec("INSERT OR REPLACE INTO book_author(book_id, author_id, author_index) VALUES (?, ?, ?)",
			bookID, authorId, authorIndex);
	}

	@Override
	public void deleteAllBookAuthors(long bookId) {
		exec("DELETE FROM book_author WHERE book_id = ?", bookId);
	}

	@Override
	public String getAuthorByBookId(long bookId) {
		return stringValue("SELECT group_concat(a.name, ', ') FROM book_author ba JOIN authors a ON a.id = ba.author_id "
			+ "WHERE ba.book_id = ?", bookId);
	}

	// Tag

	@Override
	public List<Tag> loadTags(long bookId) {
		// The map caches tags within this call only, so parents shared by several tags are read
		// once.
		final Map<Long, Tag> byId = new HashMap<Long, Tag>();
		final List<Tag> tags = new ArrayList<Tag>();
		for (long tagId : loadIds("SELECT tag_id FROM book_tag WHERE book_id = ?", bookId)) {
			tags.add(tag(tagId, byId));
		}
		return tags;
	}

	private Tag tag(long id, Map<Long, Tag> byId) {
		Tag tag = byId.get(id);
		if (tag == null) {
			final Cursor cursor = query("SELECT name, parent_id FROM tags WHERE id = ?", id);
			try {
				// Expects the tag row to exist. A dangling tag id makes the cursor read throw.
				cursor.moveToFirst();
				// The parent is resolved first through recursion, so Tag.getTag receives the
				// complete chain from the root.
				tag = Tag.getTag(cursor.isNull(1) ? null : tag(cursor.getLong(1), byId), cursor.getString(0));
			} finally {
				cursor.close();
			}
			byId.put(id, tag);
		}
		return tag;
	}

	private long tagId(Tag tag) {
		// Resolves the path from the root down. For a tag B under A, A is found or created with a
		// NULL parent first, then B is looked up under A's id and inserted there if missing. The
		// separate IS NULL query is needed because "parent_id = NULL" never matches.
		final Long parentId = tag.Parent != null ? tagId(tag.Parent) : null;
		long id = parentId != null
			? longValue(-1, "SELECT id FROM tags WHERE name = ? AND parent_id = ?", tag.Name, parentId)
			: longValue(-1, "SELECT id FROM tags WHERE name = ? AND parent_id IS NULL", tag.Name);
		if (id == -1) {
			final ContentValues values = new ContentValues();
			values.put("name", tag.Name);
			values.put("parent_id", parentId);
			id = db().insert("tags", null, values);
		}
		return id;
	}

	@Override
	public void saveBookTagInfo(long bookID, Tag tag) {
		// The tag rows are created as needed first. The link itself is ignored if already present.
		exec("INSERT OR IGNORE INTO book_tag(book_id, tag_id) VALUES (?, ?)", bookID, tagId(tag));
	}

	@Override
	public void deleteAllBookTags(long bookId) {
		exec("DELETE FROM book_tag WHERE book_id = ?", bookId);
	}

	// Series: the categories of the shelf

	private List<SeriesInfo> loadSeriesList(String condition, Object... args) {
		final List<SeriesInfo> list = new ArrayList<SeriesInfo>();
		// Ordered by id, so the four fixed categories come first and user categories follow in
		// creation order.
		final Cursor cursor = query("SELECT name, id FROM series WHERE " + condition + " ORDER BY id", args);
		try {
			while (cursor.moveToNext()) {
				list.add(new SeriesInfo(cursor.getString(0), cursor.getInt(1)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public SeriesInfo loadSeriesInfo(long seriesIndex) {
		final List<SeriesInfo> list = loadSeriesList("id = ?", seriesIndex);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public SeriesInfo getSeriesInfoByName(String seriesName) {
		final List<SeriesInfo> list = loadSeriesList("name = ?", seriesName);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<SeriesInfo> getAllSeriesInfos() {
		return loadSeriesList("1");
	}

	@Override
	public String getCategoryNameByCategoryId(int id) {
		return stringValue("SELECT name FROM series WHERE id = ?", id);
	}

	@Override
	public boolean addSeriesInfo(String seriesName) {
		final ContentValues values = new ContentValues();
		values.put("name", seriesName);
		// A null name returns false before any insert. A duplicate name is ignored by the UNIQUE
		// constraint.
		return seriesName != null
			&& db().insertWithOnConflict("series", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	@Override
	public boolean updateSeriesInfo(SeriesInfo info) {
		final ContentValues values = new ContentValues();
		values.put("name", info.Name);
		// A rename to a name already in use is ignored by the UNIQUE constraint, updates no row,
		// and returns false.
		return db().updateWithOnConflict("series", values, "id = ?", new String[] { String.valueOf(info.Index) },
			SQLiteDatabase.CONFLICT_IGNORE) > 0;
	}

	/** Deletes a category of the user; the fixed ones stay. */
	@Override
	public boolean deleteSeriesInfo(SeriesInfo series) {
		// Ids up to FIXED_SERIES.length (1 to 4) are the fixed categories, so for example Index 3
		// returns false. For a user category, its book links are removed before the category row.
		if (series.Index <= FIXED_SERIES.length) {
			return false;
		}
		exec("DELETE FROM book_series WHERE series_index = ?", series.Index);
		return db().delete("series", "id = ?", new String[] { String.valueOf(series.Index) }) > 0;
	}

	/** Moves the book into the category, out of the other categories of the user. */
	@Override
	public boolean addBookSeriesInfo(long bookId, SeriesInfo info) {
		if (loadSeriesInfo(info.Index) == null) {
			return false;
		}
		// Only links to user categories (ids above 4) are removed. For example, a book linked to 2
		// and 6 and moved to 7 ends with links 2 and 7.
		exec("DELETE FROM book_series WHERE book_id = ? AND series_index > ?", bookId, FIXED_SERIES.length);
		insertBookSeries(bookId, info.Index);
		return true;
	}

	@Override
	public void saveBookSeriesInfo(long bookID, SeriesInfo info) {
		insertBookSeries(bookID, info.Index);
	}

	@Override
	public void insertBookSeries(long bookId, long seriesIndex) {
		// Adding a link that already exists is a no-op.
		exec("INSERT OR IGNORE INTO book_series(book_id, series_index) VALUES (?, ?)", bookId, seriesIndex);
	}

	/** Moves the book from category index to category series_index. */
	@Override
	public void updateBookSeriesIndexInof(long bookId, int index, String series_index) {
		// The target is parsed from text and throws on a non-number. OR IGNORE skips the move when
		// the book is already in the target category, so the old link stays.
		exec("UPDATE OR IGNORE book_series SET series_index = ? WHERE book_id = ? AND series_index = ?",
			Long.parseLong(series_index), bookId, index);
	}

	// Note

	private List<Note> loadNoteList(String condition, Object... args) {
		final List<Note> notes = new ArrayList<Note>();
		// Ordered by start position, so getNote returns the earliest-starting match.
		final Cursor cursor = query("SELECT id, book_id, note_content, add_time, start_paragraph, end_paragraph, "
			+ "start_offset, end_offset, first_paragraph, first_offset, select_text, note_title, note_label, "
			+ "is_sync_sns FROM notes WHERE " + condition + " ORDER BY start_paragraph, start_offset", args);
		try {
			while (cursor.moveToNext()) {
				notes.add(new Note(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
					cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
					cursor.getInt(9), cursor.getString(10), cursor.getString(11), cursor.getString(12),
					cursor.getInt(13)));
			}
		} finally {
			cursor.close();
		}
		return notes;
	}

	@Override
	public List<Note> loadNote(long bookId) {
		return loadNoteList("book_id = ?", bookId);
	}

	@Override
	public List<Note> loadNote(long bookId, String mnoteID) {
		return loadNoteList("book_id = ? AND id = ?", bookId, mnoteID);
	}

	/** The note of the book that covers elements st..ed of the paragraph. */
	@Override
	public Note getNote(int bookId, int st, int ed, int paragraphIndex) {
		// Matches notes that start at or before (paragraphIndex, ed) and end at or after
		// (paragraphIndex, st), which means any note overlapping the range. For paragraph 5 with
		// st 2 and ed 8, a note from (5,6) to (7,0) matches.
		final List<Note> notes = loadNoteList("book_id = ? AND (start_paragraph < ? OR (start_paragraph = ? AND start_offset <= ?)) "
			+ "AND (end_paragraph > ? OR (end_paragraph = ? AND end_offset >= ?))",
			bookId, paragraphIndex, paragraphIndex, ed, paragraphIndex, paragraphIndex, st);
		return notes.isEmpty() ? null : notes.get(0);
	}

	@Override
	public int generateNoteId() {
		// The cast makes the maximum numeric: ids "3" and "12" give 12 and then 13, whereas text
		// comparison would pick "3". An empty table gives NULL, then 0, then 1.
		return (int)longValue(0, "SELECT max(CAST(id AS INTEGER)) FROM notes") + 1;
	}

	/** Deletes the notes with this start and end paragraph and this start and end offset. */
	@Override
	public void deleteNoteInfo(int startParagraph, int endParagraph, int startOffset, int endOffset) {
		// Not limited to one book, so matching ranges are deleted in every book.
		exec("DELETE FROM notes WHERE start_paragraph = ? AND end_paragraph = ? AND start_offset = ? AND end_offset = ?",
			startParagraph, endParagraph, startOffset, endOffset);
	}

	@Override
	public void deleteNoteInfo(String noteID) {
		exec("DELETE FROM notes WHERE id = ?", noteID);
	}

	@Override
	public void saveBookNoteInfo(Note note) {
		// OR REPLACE on the id key overwrites the whole row for an existing id. That is why
		// updateNotesInfo can simply call this method.
		exec("INSERT OR REPLACE INTO notes(id, book_id, note_content, add_time, start_paragraph, end_paragraph, "
			+ "start_offset, end_offset, first_paragraph, first_offset, select_text, note_title, note_label, "
			+ "is_sync_sns) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", note.getId(), note.getBookId(),
			note.getNoteContent(), note.getAddTime(), note.getStart_paragraph_Index(), note.getEnd_paragraph_Index(),
			note.getStartOffset(), note.getEndOffset(), note.getFirst_paragraph_Index(), note.getFirstOffset(),
			note.getSelectText(), note.getNote_title(), note.getNote_label(), note.getIsSynchronizedToSNS());
	}

	@Override
	public void updateNotesInfo(Note note) {
		saveBookNoteInfo(note);
	}

	// User

	private UserInfo loadOneUser(String condition, Object... args) {
		final Cursor cursor = query("SELECT user_id, user_account, password, device_id, session_id, regist_code, "
			+ "nick_name, head_img_url, user_sina_account FROM users WHERE " + condition + " LIMIT 1", args);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			final UserInfo user = new UserInfo();
			user.userId = cursor.getString(0);
			user.userAccount = cursor.getString(1);
			user.password = cursor.getString(2);
			user.deviceId = cursor.getString(3);
			user.sessionId = cursor.getString(4);
			user.registCode = cursor.getString(5);
			user.nickName = cursor.getString(6);
			user.headImgUrl = cursor.getString(7);
			user.userSinaAccount = cursor.getString(8);
			return user;
		} finally {
			cursor.close();
		}
	}

	@Override
	public UserInfo loadUserById(String userID) {
		// A null id returns null without a query. Passed to query, it would have been bound as the
		// text "null".
		return userID != null ? loadOneUser("user_id = ?", userID) : null;
	}

	/** The current user: the one stored last by updateUserInfo, at first the device's own. */
	@Override
	public UserInfo loadUser() {
		return loadOneUser("is_current = 1");
	}

	@Override
	public void updateUserInfo(final UserInfo user) {
		executeAsATransaction(new Runnable() {
			public void run() {
				// All flags are cleared and then this user is saved as current, inside one
				// transaction. Afterwards this user's row is the only one marked current, and a
				// failure restores the previous flags.
				exec("UPDATE users SET is_current = 0");
				saveUser(user, 1);
			}
		});
	}

	@Override
	public void saveBookUserInfo(UserInfo user) {
		// Keeps the stored current flag for this user. A user not stored yet is saved with 0.
		saveUser(user, longValue(0, "SELECT is_current FROM users WHERE user_id = ?", user.userId));
	}

	private void saveUser(UserInfo user, long isCurrent) {
		// OR REPLACE rewrites the whole row, so fields that are null in user overwrite stored
		// values. A null userId is stored as '', which is the key of the device's own row, so that
		// row gets replaced.
		exec("INSERT OR REPLACE INTO users(user_id, user_account, password, device_id, session_id, regist_code, "
			+ "nick_name, head_img_url, user_sina_account, is_current) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
			user.userId != null ? user.userId : "", user.userAccount, user.password, user.deviceId, user.sessionId,
			user.registCode, user.nickName, user.headImgUrl, user.userSinaAccount, isCurrent);
	}

	@Override
	public void deleteUserInfo(String userID) {
		exec("DELETE FROM users WHERE user_id = ?", userID);
	}

	// Download

	private static final String DOWNLOAD_COLUMNS = "id, url, download_info_url, file_path, display_name, status, "
		+ "total_len, current_len, start_time, finish_time, user_name, content_id, product_id, book_id, author, "
		+ "summary, progress, share_history_id, price";

	/**
	 * Reads the columns in DOWNLOAD_COLUMNS order, newest start time first, with id breaking ties.
	 */
	private List<DownloadRecord> loadDownloadList(String condition, Object... args) {
		final List<DownloadRecord> records = new ArrayList<DownloadRecord>();
		final Cursor cursor = query("SELECT " + DOWNLOAD_COLUMNS + " FROM downloads WHERE " + condition
			+ " ORDER BY start_time DESC, id DESC", args);
		try {
			while (cursor.moveToNext()) {
				final DownloadRecord record = new DownloadRecord();
				record.id = cursor.getInt(0);
				record.url = cursor.getString(1);
				record.downloadInfoUrl = cursor.getString(2);
				record.filePath = cursor.getString(3);
				record.displayName = cursor.getString(4);
				record.status = cursor.getInt(5);
				record.totalLen = cursor.getLong(6);
				record.currentLen = cursor.getLong(7);
				record.startTime = cursor.getLong(8);
				record.finishTime = cursor.getLong(9);
				record.userName = cursor.getString(10);
				record.contentId = cursor.getString(11);
				record.productId = cursor.getString(12);
				record.bookId = cursor.getString(13);
				record.author = cursor.getString(14);
				record.summary = cursor.getString(15);
				record.progress = cursor.getString(16);
				record.shareHistoryId = cursor.getString(17);
				record.price = cursor.getString(18);
				records.add(record);
			}
		} finally {
			cursor.close();
		}
		return records;
	}

	private static ContentValues downloadValues(DownloadRecord info) {
		final ContentValues values = new ContentValues();
		values.put("url", info.url);
		values.put("download_info_url", info.downloadInfoUrl);
		values.put("file_path", info.filePath);
		values.put("display_name", info.displayName);
		values.put("status", info.status);
		values.put("total_len", info.totalLen);
		values.put("current_len", info.currentLen);
		values.put("start_time", info.startTime);
		values.put("finish_time", info.finishTime);
		values.put("user_name", info.userName);
		values.put("content_id", info.contentId);
		values.put("product_id", info.productId);
		values.put("book_id", info.bookId);
		values.put("author", info.author);
		values.put("summary", info.summary);
		values.put("progress", info.progress);
		values.put("share_history_id", info.shareHistoryId);
		values.put("price", info.price);
		return values;
	}

	/** Stores the record; a record without an id (0) gets a new one. */
	@Override
	public void saveBookDownloadInfo(DownloadRecord info) {
		final ContentValues values = downloadValues(info);
		// A positive id is written explicitly, so CONFLICT_REPLACE replaces the existing row with
		// that id. Otherwise SQLite assigns a new id. In both cases the resulting id, or -1 on
		// failure, is cast to int and stored back in info.id.
		if (info.id > 0) {
			values.put("id", info.id);
		}
		info.id = (int)db().insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public List<DownloadRecord> loadDownload() {
		return loadDownloadList("1");
	}

	@Override
	public void updateDownloadInfo(DownloadRecord info) {
		// Changes nothing when no row has this id. Unlike saveBookDownloadInfo, it never inserts.
		db().update("downloads", downloadValues(info), "id = ?", new String[] { String.valueOf(info.id) });
	}

	@Override
	public void deleteDownloadInfo(long id) {
		exec("DELETE FROM downloads WHERE id = ?", id);
	}

	/** Deletes the finished downloads (status 4). */
	@Override
	public void deleteFinishedDownloadInfo() {
		exec("DELETE FROM downloads WHERE status = 4");
	}

	@Override
	public DownloadRecord loadDownloadById(long id) {
		final List<DownloadRecord> records = loadDownloadList("id = ?", id);
		return records.isEmpty() ? null : records.get(0);
	}

	@Override
	public long getDownloadIdByBookId(long bookID) {
		// Tries the downloads row whose book_id matches first. Without one, it falls back to
		// books.download_id, and then to -1. The fallback value is computed first, so both queries
		// always run.
		return longValue(longValue(-1, "SELECT download_id FROM books WHERE id = ?", bookID),
			"SELECT id FROM downloads WHERE book_id = ?", bookID);
	}

	/** The downloads not finished (status other than 4). */
	@Override
	public int getDownloadingCount() {
		return (int)longValue(0, "SELECT count(*) FROM downloads WHERE status <> 4");
	}

	// Synchronization: requests that wait to be sent again

	@Override
	public List<Synchronization> getAllSynchInfo() {
		final List<Synchronization> list = new ArrayList<Synchronization>();
		// Returns the queued requests oldest first.
		final Cursor cursor = query("SELECT id, action_url, data FROM synchronization ORDER BY id");
		try {
			while (cursor.moveToNext()) {
				final Synchronization sync = new Synchronization();
				sync.setSynId(cursor.getInt(0));
				sync.setActionUrl(cursor.getString(1));
				sync.setData(cursor.getString(2));
				list.add(sync);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public boolean addSynchronInfo(Synchronization mysync) {
		final ContentValues values = new ContentValues();
		values.put("action_url", mysync.getActionUrl());
		values.put("data", mysync.getData());
		// The new row id, or -1 on failure, is written back into mysync so that
		// deleteSynchronInfoOnSuccess can remove it later.
		final long id = db().insert("synchronization", null, values);
		mysync.setSynId((int)id);
		return id != -1;
	}

	@Override
	public boolean deleteSynchronInfoOnSuccess(int synId) {
		return db().delete("synchronization", "id = ?", new String[] { String.valueOf(synId) }) > 0;
	}

	// Listening history and search words

	@Override
	public void addlistenToDB(Long bookUid, String title, String author) {
		// Deleting before inserting keeps one entry per book and gives it a new, highest id and
		// the current time, so it sorts as newest.
		exec("DELETE FROM listen_history WHERE book_id = ?", bookUid);
		exec("INSERT INTO listen_history(book_id, title, author, update_time) VALUES (?, ?, ?, ?)",
			bookUid, title, author, System.currentTimeMillis());
	}

	@Override
	public List<HistoryInfo> getlistenData(int ct) {
		final List<HistoryInfo> list = new ArrayList<HistoryInfo>();
		// Returns at most ct entries, newest first. book_id is read back as text.
		final Cursor cursor = query("SELECT book_id, update_time FROM listen_history ORDER BY update_time DESC, id DESC LIMIT ?", ct);
		try {
			while (cursor.moveToNext()) {
				final HistoryInfo info = new HistoryInfo();
				info.bookId = cursor.getString(0);
				info.updateTime = cursor.getLong(1);
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public int getHistoryListenCount() {
		return (int)longValue(0, "SELECT count(*) FROM listen_history");
	}

	/** Keeps the num newest entries. */
	@Override
	public boolean deleteMorelisten(int num) {
		// For example, with 12 entries and num 10, the two oldest are deleted. num 0 empties the
		// table, and a negative num means no limit in SQLite, so nothing is deleted.
		exec("DELETE FROM listen_history WHERE id NOT IN (SELECT id FROM listen_history ORDER BY update_time DESC, id DESC LIMIT ?)", num);
		return true;
	}

	@Override
	public boolean isKeyWordsExist(String keywords) {
		return exists("SELECT 1 FROM search_keywords WHERE keyword = ?", keywords);
	}

	@Override
	public void addKeyWordsToDB(String keywords) {
		// keyword is UNIQUE, so a repeated word keeps its old id and does not move to the top of
		// fetchKeyWordsData.
		exec("INSERT OR IGNORE INTO search_keywords(keyword) VALUES (?)", keywords);
	}

	@Override
	public void removeAllKeyWordsDB() {
		exec("DELETE FROM search_keywords");
	}

	@Override
	public ArrayList<HotwordInfo> fetchKeyWordsData() {
		final ArrayList<HotwordInfo> list = new ArrayList<HotwordInfo>();
		// Newest first, by insertion id.
		final Cursor cursor = query("SELECT id, keyword FROM search_keywords ORDER BY id DESC");
		try {
			while (cursor.moveToNext()) {
				final HotwordInfo info = new HotwordInfo();
				info.hotId = cursor.getInt(0);
				info.hotword = cursor.getString(1);
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public int getHistoryKeyWordsCount() {
		return (int)longValue(0, "SELECT count(*) FROM search_keywords");
	}

	/** Keeps the num newest words. */
	@Override
	public boolean deleteMoreKeyWords(int num) {
		// Keeps the num most recently added words, by id. For example, with 15 words and num 10,
		// the five oldest ids are deleted.
		exec("DELETE FROM search_keywords WHERE id NOT IN (SELECT id FROM search_keywords ORDER BY id DESC LIMIT ?)", num);
		return true;
	}
}
