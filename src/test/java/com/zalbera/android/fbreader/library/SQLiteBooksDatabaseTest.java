/*
 * Robolectric tests of the SQLite books database, used through BooksDatabase.Instance() and
 * Library.Instance(). Before each test SQLiteBooksDatabase is constructed on the application
 * context. Some tests construct it again under another name and then read back what was written
 * earlier. addBook gives each book the author "Lu Xun" and the series "全部" with index 1, then adds
 * it to the Library, which gives it an id.
 */
package com.zalbera.android.fbreader.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.Bookmark;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.FileInfoSet;
import com.zalbera.fbreader.library.Library;
import com.zalbera.fbreader.library.Note;
import com.zalbera.fbreader.library.SeriesInfo;
import com.zalbera.reader.vo.SimpleBook;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SQLiteBooksDatabaseTest {
	private Application app;

	@Before
	public void openDatabase() {
		app = RuntimeEnvironment.getApplication();
		new SQLiteBooksDatabase(app, "Starting");
	}

	private Book addBook(String name, Book.BookType type) {
		final ZLFile file = ZLFile.createFileByPath(new File(app.getFilesDir(), name).getPath());
		// The title is the name, as the load by id confirms. The category id is "c-" plus the
		// name.
		final Book book = new Book(-1, file, "", "c-" + name, "", name, "", "", "", "", "", "", 0, type, "0");
		book.addAuthor("Lu Xun");
		// Series "全部" with index 1 is the category that later lists both books, and it cannot be
		// deleted.
		book.setSeriesInfo("全部", 1);
		Library.Instance().addBook(book);
		return book;
	}

	private static List<Long> ids(List<SimpleBook> books) {
		final List<Long> ids = new ArrayList<Long>();
		for (SimpleBook book : books) {
			ids.add(book.getBookId());
		}
		return ids;
	}

	@Test
	public void bookIsLoadedByFileAndById() {
		final Book book = addBook("a.epub", Book.BookType.BOOK_LOCAL);
		assertNotEquals(-1, book.getId());

		// A fresh instance must read the book stored through the previous one.
		new SQLiteBooksDatabase(app, "READER");
		final BooksDatabase database = BooksDatabase.Instance();
		final Book byId = database.loadBook(book.getId());
		assertEquals("a.epub", byId.getTitle());
		assertEquals(book.File.getPath(), byId.File.getPath());
		assertEquals("Lu Xun", database.getAuthorByBookId(book.getId()));

		final ZLFile file = ZLFile.createFileByPath(book.File.getPath());
		// loadBookByFile needs the file's id, which FileInfoSet supplies.
		final Book byFile = database.loadBookByFile(new FileInfoSet(file).getId(file), file);
		assertEquals(book.getId(), byFile.getId());
		assertEquals(Book.BookType.BOOK_LOCAL, byFile.getType());
	}

	@Test
	public void booksAreListedByCategory() {
		final Book local = addBook("local.txt", Book.BookType.BOOK_LOCAL);
		final Book free = addBook("free.epub", Book.BookType.BOOK_FREE);
		final BooksDatabase database = BooksDatabase.Instance();
		assertTrue(database.addSeriesInfo("小说"));
		final SeriesInfo novels = database.getSeriesInfoByName("小说");
		assertTrue(database.addBookSeriesInfo(free.getId(), novels));

		final Library library = Library.Instance();
		// The new series lists only the book added to it. Category 4 lists the BOOK_LOCAL book,
		// category 2 the BOOK_FREE book, and category 1 both.
		assertTrue(library.loadBooksByCategroyId(novels.Index));
		assertEquals(List.of(free.getId()), ids(library.getBookItems()));
		assertTrue(library.loadBooksByCategroyId(4));
		assertEquals(List.of(local.getId()), ids(library.getBookItems()));
		assertTrue(library.loadBooksByCategroyId(2));
		assertEquals(List.of(free.getId()), ids(library.getBookItems()));
		assertTrue(library.loadBooksByCategroyId(1));
		assertEquals(2, library.getBookItems().size());

		// Deleting "全部" (index 1) is refused. After novels is deleted, loading by its index
		// returns false.
		assertFalse(database.deleteSeriesInfo(new SeriesInfo("全部", 1)));
		assertTrue(database.deleteSeriesInfo(novels));
		assertFalse(library.loadBooksByCategroyId(novels.Index));
	}

	@Test
	public void bookmarkAndNoteAreSavedListedAndDeleted() {
		final Book book = addBook("b.epub", Book.BookType.BOOK_FREE);
		final BooksDatabase database = BooksDatabase.Instance();
		final Date now = new Date();
		// Paragraph index 12 and the creation time are read back below.
		final Bookmark bookmark = database.createBookmark(-1, book.getId(), book.getTitle(), "first words",
			now, null, null, 0, null, 12, 3, 0, true);
		bookmark.save();
		List<Bookmark> bookmarks = Bookmark.visiableBookmarks(book);
		assertEquals(1, bookmarks.size());
		assertEquals("first words", bookmarks.get(0).getText());
		// getTime(0) returns the creation time passed in.
		assertEquals(now, bookmarks.get(0).getTime(0));
		assertEquals(12, bookmarks.get(0).getParagraphIndex());
		bookmarks.get(0).delete();
		assertTrue(Bookmark.visiableBookmarks(book).isEmpty());

		final Note note = new Note(String.valueOf(database.generateNoteId()), (int)book.getId(), "nice",
			"0", 5, 6, 1, 2, 5, 0, "text", "title", "", 0);
		database.saveBookNoteInfo(note);
		// Saving the note advances the generator, so the next id is the saved note's id plus one.
		assertEquals(Integer.parseInt(note.getId()) + 1, database.generateNoteId());
		assertEquals("nice", database.loadNote(book.getId()).get(0).getNoteContent());
		assertEquals(note.getId(), database.getNote((int)book.getId(), 0, 0, 6).getId());
		// These four values match the note's own position fields 5, 6, 1 and 2, which is how the
		// note is found and removed.
		database.deleteNoteInfo(5, 6, 1, 2);
		assertTrue(database.loadNote(book.getId()).isEmpty());
	}

	@Test
	public void currentUserIsStoredAndLoaded() {
		final BooksDatabase database = BooksDatabase.Instance();
		final UserInfo user = database.loadUser();
		user.userId = "42";
		user.setUserAccount("reader@example.com");
		user.setPassword("hash");
		database.updateUserInfo(user);

		// A new instance under another name must return the same stored user, including the device
		// id it already had.
		new SQLiteBooksDatabase(app, "Read365Activity");
		final UserInfo loaded = BooksDatabase.Instance().loadUser();
		assertEquals("42", loaded.userId);
		assertEquals("reader@example.com", loaded.getUserAccount());
		assertEquals(user.deviceId, loaded.getDeviceId());
		// An id that was never stored gives null, not an empty user.
		assertNull(BooksDatabase.Instance().loadUserById("7"));
	}
}
