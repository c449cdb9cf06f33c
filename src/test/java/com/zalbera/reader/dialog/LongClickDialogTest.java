/*
 * Tests the reader's LongClickDialog menu and provides helpers that ReaderSettingsActivityTest
 * reuses. app casts the global ZLApplication to FBReaderApp, and openEpub writes and opens a
 * two-chapter EPUB. opened polls until the book has loaded, draw paints the reader's main view
 * into a bitmap, and menu presses the menu key and finds the dialog among the window manager's
 * views. Because app() is global, openEpub clears currentBook first, so opened waits for this book
 * and not one left by an earlier test. Reading positions are checked as paragraph indexes from the
 * text view's start and end cursors.
 */
package com.zalbera.reader.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zalbera.android.fbreader.FBReader;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Library;
import com.zalbera.fbreader.library.Note;
import com.zalbera.read.R;
import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The reader's menu shows the contents, bookmarks and notes of the book and goes to the one tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongClickDialogTest {

	public static FBReaderApp app() {
		return (FBReaderApp) ZLApplication.Instance();
	}

	/** Writes a two-chapter EPUB, puts it on the shelf and opens it as the shelf does. */
	public static FBReader openEpub() throws Exception {
		// app() is null until an application exists, so it is checked before currentBook is
		// cleared. Clearing it makes opened wait until the new book is set.
		if (app() != null) {
			app().currentBook = null;
		}
		StringBuilder chapter = new StringBuilder();
		// Each chapter gets its heading and these 40 paragraphs, so chapter two begins at a
		// paragraph index above 0.
		for (int i = 0; i < 40; ++i) {
			chapter.append("<p>Line ").append(i).append(" of the chapter, in plain words.</p>");
		}
		// Name and content pairs. The container points to b.opf, whose spine orders c1 then c2,
		// and toc.ncx lists both chapters, which gives the contents list two rows.
		String[] entries = {
			"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"b.opf\"/></rootfiles></container>",
			"b.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
				+ "<dc:title>Two</dc:title></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
				+ "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"c2.xhtml\" "
				+ "media-type=\"application/xhtml+xml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>",
			"toc.ncx", "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
				+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>One</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
				+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Two</text></navLabel><content src=\"c2.xhtml\"/></navPoint></navMap></ncx>",
			"c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>One</h1>" + chapter + "</body></html>",
			"c2.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>Two</h1>" + chapter + "</body></html>",
		};
		File file = new File(Environment.getExternalStorageDirectory(), "two.epub");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		// Each pair becomes one zip entry, in order; close finishes the archive and closes the
		// file.
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		zip.close();
		// The book is added to the library before the reader opens its path, as the shelf does.
		Library.Instance().addBook(new Book(-1, "Two", null, ZLFile.createFileByPath(file.getPath()), Book.BookType.BOOK_LOCAL));
		Intent intent = new Intent().putExtra("BookPath", file.getPath());
		return opened(Robolectric.buildActivity(FBReader.class, intent).setup().get());
	}

	/** Waits until the book is open: the loading overlay goes once the opening has run its course. */
	public static FBReader opened(FBReader reader) throws InterruptedException {
		View loading = reader.findViewById(R.id.view_loading);
		// Up to 500 rounds of 10 ms, about 5 s, until both hold: the app has a currentBook and the
		// loading view is gone.
		for (int i = 0; i < 500 && (app().currentBook == null || loading.getVisibility() != View.GONE); ++i) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One paint lays the text out in pages, so the cursors are set when the reader is
		// returned.
		draw(reader);
		return reader;
	}

	/** Paints the page as the screen would, which lays the text out in pages. */
	public static Bitmap draw(FBReader reader) {
		View widget = reader.findViewById(R.id.main_view);
		// The widget must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
		widget.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static LongClickDialog menu(FBReader reader) {
		// The key goes straight to onKeyDown, and idling then lets the dialog be added as a
		// window.
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog is a view added to the window manager, so it is looked up among the views
		// Robolectric recorded. The method returns null if none is a LongClickDialog.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(reader.getWindowManager())).getViews()) {
			if (view instanceof LongClickDialog) {
				return (LongClickDialog) view;
			}
		}
		return null;
	}

	@Test
	public void showsContentsBookmarksAndNotesAndGoesThere() throws Exception {
		FBReader reader = openEpub();
		LongClickDialog menu = menu(reader);
		menu.findViewById(R.id.read_catalog).performClick();
		ListView contents = (ListView) menu.findViewById(R.id.catalog_list);
		assertEquals(2, contents.getAdapter().getCount());
		// Row 1 is chapter two; its position and id are both 1.
		contents.performItemClick(null, 1, 1);
		int chapterTwo = app().getTextView().getStartCursor().getParagraphIndex();
		assertTrue(chapterTwo > 0);

		// Bookmarks the current page, which is now in chapter two.
		app().getTextView().changeBookMark(reader);
		// A note for the current book, saved straight to the database. Going to it is later
		// expected to show paragraph 10.
		BooksDatabase.Instance().saveBookNoteInfo(new Note("1", (int) app().currentBook.getId(), "a note", "0",
				10, 10, 0, 3, 10, 0, "Line", "", "", 0));
		// Moves back to the start, so going to the bookmark has to move the view.
		app().getTextView().gotoPosition(0, 0, 0);
		menu.findViewById(R.id.bookmark_btn).performClick();
		ListView bookmarks = (ListView) menu.findViewById(R.id.bookmark_list);
		assertEquals(1, bookmarks.getAdapter().getCount());
		bookmarks.performItemClick(null, 0, 0);
		assertEquals(chapterTwo, app().getTextView().getStartCursor().getParagraphIndex());

		menu.findViewById(R.id.note_btn).performClick();
		ListView notes = (ListView) menu.findViewById(R.id.notelabel_list);
		assertEquals(1, notes.getAdapter().getCount());
		notes.performItemClick(null, 0, 0);
		// The page shown after going to the note spans paragraph 10.
		assertTrue(app().getTextView().getStartCursor().getParagraphIndex() <= 10);
		assertTrue(app().getTextView().getEndCursor().getParagraphIndex() >= 10);
	}

	@Test
	public void theFirstChapterInTheContentsGoesBackToTheStart() throws Exception {
		FBReader reader = openEpub();
		LongClickDialog menu = menu(reader);
		menu.findViewById(R.id.read_catalog).performClick();
		ListView contents = (ListView) menu.findViewById(R.id.catalog_list);
		// Goes to chapter two first, so the move back through row 0 can be seen.
		contents.performItemClick(null, 1, 1);
		contents.performItemClick(null, 0, 0);
		assertEquals(0, app().getTextView().getStartCursor().getParagraphIndex());
	}

	@Test
	public void aPressSlidAlongTheDeleteButtonKeepsTheBookmark() throws Exception {
		FBReader reader = openEpub();
		// Bookmarks the book's opening page, which becomes the only row in the list.
		app().getTextView().changeBookMark(reader);
		LongClickDialog menu = menu(reader);
		menu.findViewById(R.id.read_catalog).performClick();
		menu.findViewById(R.id.bookmark_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView bookmarks = (ListView) menu.findViewById(R.id.bookmark_list);
		View delete = bookmarks.getChildAt(0).findViewById(R.id.catalog_bookmark_item_deletebtn);
		// Down at x 10, a move to 40 and up at 40, all at y 10: a sideways slide of 30 pixels
		// across the delete button.
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_UP, 40}}) {
			MotionEvent event = MotionEvent.obtain(0, 0, step[0], step[1], 10, 0);
			// Each event goes straight to the button and is recycled after dispatch.
			delete.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The slide does not count as a click, so the bookmark stays.
		assertEquals(1, bookmarks.getAdapter().getCount());
	}
}
