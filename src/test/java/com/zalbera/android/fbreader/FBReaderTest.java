/*
 * Robolectric tests with native graphics that open generated TXT and EPUB files in the FBReader
 * activity. They drive the shared FBReaderApp through named actions, touch events and the main
 * looper. open() adds a file to the Library, starts the activity with its path and polls until the
 * app has a currentBook and the loading view is gone, then draws once. Rendering is checked by
 * drawing the main widget into a bitmap and counting pixels that differ from the top-left corner.
 * Animations are finished by drawing repeatedly until the provider reports they have stopped.
 */
package com.zalbera.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.options.ZLIntegerOption;
import com.zalbera.zlibrary.ui.android.view.ZLAndroidWidget;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The reading screen: books from the shelf open and show their first page, the page effects turn
 * pages, the contents and bookmark lists open and jump, reading aloud goes through the pages,
 * the rest reminder and the photo of a note; a long press selects text after each selection
 * action, and a book that its licence refuses does not open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FBReaderTest {
	/**
	 * Holds the generated book files and deletes them after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The application singleton, which stays null until an activity has created it; open() checks
	 * for that.
	 */
	private FBReaderApp app() {
		return (FBReaderApp) ZLApplication.Instance();
	}

	/** Puts the file on the shelf and opens it as the shelf does. */
	private FBReader open(File file) throws Exception {
		// The application object outlives a test; the book of an earlier test is forgotten.
		if (app() != null) {
			app().currentBook = null;
		}
		// An id of -1 marks a book not yet stored. The Library gives it a real id when it is
		// added.
		Library.Instance().addBook(new Book(-1, file.getName(), null,
				ZLFile.createFileByPath(file.getPath()), Book.BookType.BOOK_LOCAL));
		// These flags are the ones the shelf uses, so the activity is started the same way.
		final Intent intent = new Intent().putExtra("BookPath", file.getPath())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final FBReader activity = Robolectric.buildActivity(FBReader.class, intent).setup().get();
		// Loading runs asynchronously. The loop waits up to 200 rounds of 20 ms, about 4 s, for
		// the book to be set and the loading view to be hidden.
		for (int i = 0; i < 200 && (app().currentBook == null
				|| activity.findViewById(R.id.view_loading).getVisibility() != View.GONE); ++i) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs anything posted after the last check of the loop.
		shadowOf(Looper.getMainLooper()).idle();
		// Confirms that the opened book is this file and not one left over from an earlier test.
		assertEquals(file.getPath(), app().currentBook.File.getPath());
		// Draws once so the first page is rendered before the test inspects the page state.
		draw(widget(activity));
		return activity;
	}

	private File txt() throws Exception {
		final StringBuilder text = new StringBuilder();
		// 120 paragraphs give enough text for several pages, which the page-turn and drag tests
		// need.
		for (int i = 0; i < 120; ++i) {
			text.append("Paragraph ").append(i).append(" tells of the river and the hills. It goes on!\n");
		}
		return write("story.txt", text.toString().getBytes(StandardCharsets.UTF_8));
	}

	private File epub() throws Exception {
		final StringBuilder chapter = new StringBuilder();
		for (int i = 0; i < 40; ++i) {
			chapter.append("<p>Line ").append(i).append(" of the chapter, in plain words.</p>");
		}
		// A minimal EPUB: the container points to content.opf, and the spine and NCX each list
		// chapters c1 and c2. The contents test expects exactly these two entries, with "Two"
		// second.
		final String[][] entries = {
			{ "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>" },
			{ "content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Two</dc:title></metadata>"
				+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
				+ "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
				+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>" },
			{ "toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
				+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>One</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
				+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Two</text></navLabel><content src=\"c2.xhtml\"/></navPoint>"
				+ "</navMap></ncx>" },
			{ "c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>One</h1>" + chapter + "</body></html>" },
			{ "c2.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>Two</h1>" + chapter + "</body></html>" },
		};
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String[] entry : entries) {
				zip.putNextEntry(new ZipEntry(entry[0]));
				zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return write("two.epub", bytes.toByteArray());
	}

	private File write(String name, byte[] data) throws Exception {
		final File file = folder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	private static ZLAndroidWidget widget(Activity activity) {
		return (ZLAndroidWidget) activity.findViewById(R.id.main_view);
	}

	private static Bitmap draw(ZLAndroidWidget widget) {
		// The widget must already be laid out, because Bitmap.createBitmap rejects a width or
		// height of zero.
		final Bitmap bitmap = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
		widget.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The number of pixels (of every other row and column) that differ from the corner's. */
	private static int inked(Bitmap bitmap) {
		int count = 0;
		// Sampling every second row and column quarters the work. The corner pixel stands for the
		// background, so a count above 100 means that text was drawn.
		for (int y = 0; y < bitmap.getHeight(); y += 2) {
			for (int x = 0; x < bitmap.getWidth(); x += 2) {
				if (bitmap.getPixel(x, y) != bitmap.getPixel(0, 0)) {
					++count;
				}
			}
		}
		return count;
	}

	@Test
	public void txtAndEpubFromTheShelfShowTheirFirstPage() throws Exception {
		for (File file : new File[] { txt(), epub() }) {
			final FBReader activity = open(file);
			assertEquals(1, app().getTextView().getPageCurrent());
			assertTrue(file.getName(), inked(draw(widget(activity))) > 100);
			assertEquals(View.GONE, activity.findViewById(R.id.view_loading).getVisibility());
		}
	}

	@Test
	public void eachPageEffectTurnsAPage() throws Exception {
		final ZLAndroidWidget widget = widget(open(txt()));
		// For each effect the test selects it, turns one page, and draws frames until the
		// animation ends. It then expects the page number to be one higher and the last frame to
		// show text.
		for (String effect : new String[] { "none", "slide", "move", "real" }) {
			final int page = app().getTextView().getPageCurrent();
			app().doAction("animationmodel", effect);
			app().doAction("nextPage");
			assertTrue(effect, widget.getAnimationProvider().inProgress());
			// inProgress was just asserted, so the loop draws at least one frame and frame is
			// never null at the check below.
			Bitmap frame = null;
			for (int i = 0; i < 100 && widget.getAnimationProvider().inProgress(); ++i) {
				frame = draw(widget);
			}
			assertFalse(effect, widget.getAnimationProvider().inProgress());
			assertEquals(effect, page + 1, app().getTextView().getPageCurrent());
			assertTrue(effect, inked(frame) > 100);
		}
	}

	@Test
	public void contentsAndBookmarkListsOpenAndGoThere() throws Exception {
		final FBReader reader = open(epub());
		app().doAction("showToc");
		// Robolectric only records the started intent, so the TOC activity is built by hand from
		// it.
		final Intent toc = shadowOf(reader).getNextStartedActivity();
		assertEquals(TOCActivity.class.getName(), toc.getComponent().getClassName());
		final TOCActivity contents = Robolectric.buildActivity(TOCActivity.class, toc).setup().get();
		final ListView list = contents.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Two", list.getAdapter().getItem(1));
		// Clicking the second entry must close the list and show a page where chapter two's first
		// paragraph falls between the start and end cursors.
		shadowOf(list).performItemClick(1);
		assertTrue(contents.isFinishing());
		final int chapterTwo = app().Model.TOCTree.subTrees().get(1).ParagraphIndex;
		final int page = app().getTextView().getPageCurrent();
		assertTrue(page > 1);
		assertTrue(app().getTextView().getStartCursor().getParagraphIndex() <= chapterTwo);
		assertTrue(app().getTextView().getEndCursor().getParagraphIndex() >= chapterTwo);

		// Bookmarks the current page and goes back to the start. The bookmark list should then
		// hold one entry, and clicking it returns to the saved page.
		app().getTextView().changeBookMark(reader);
		app().getTextView().gotoPosition(0, 0, 0);
		assertEquals(1, app().getTextView().getPageCurrent());
		app().doAction("showBookmarks");
		final Intent marks = shadowOf(reader).getNextStartedActivity();
		assertEquals(BookmarksActivity.class.getName(), marks.getComponent().getClassName());
		final BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, marks).setup().get();
		assertEquals(1, bookmarks.getListView().getAdapter().getCount());
		shadowOf(bookmarks.getListView()).performItemClick(0);
		assertEquals(page, app().getTextView().getPageCurrent());
	}

	@Test
	public void readingAloudGoesThroughThePages() throws Exception {
		final ZLAndroidWidget widget = widget(open(txt()));
		// "none" is chosen so that page turns during reading do not wait on animation frames.
		app().doAction("animationmodel", "none");
		app().doAction("audio_play");
		assertTrue(app().isAudioPlay());
		// Advances virtual time by 100 ms per round, up to 40 s, drawing each time so the reading
		// can move to page 2.
		for (int i = 0; i < 400 && app().getTextView().getPageCurrent() == 1; ++i) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			draw(widget);
		}
		assertEquals(2, app().getTextView().getPageCurrent());
		app().doAction("audio_cancel");
		assertFalse(app().isAudioPlay());
	}

	@Test
	public void readingAloudReadsTheLastParagraphToo() throws Exception {
		// A one-paragraph book: reading is still on after 300 ms and has stopped after another 2
		// s.
		open(write("end.txt", "At last the river meets the sea.\n".getBytes(StandardCharsets.UTF_8)));
		app().doAction("audio_play");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue("the book's one paragraph is being read", app().isAudioPlay());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(app().isAudioPlay());
	}

	@Test
	public void restReminderShowsWhenTheTimeIsUp() throws Exception {
		open(txt());
		// After 29 minutes of looper time no dialog may be showing, and after 31 minutes one must
		// be. This brackets the value 30 set here.
		new ZLIntegerOption("RestReminder", "RestReminder", 0).setValue(30);
		app().doAction("rester");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		// Either no dialog was created yet or the last one is not shown.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null
				|| !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void photoPickedForANoteReachesItsListener() throws Exception {
		final FBReader reader = open(txt());
		final Bitmap[] received = new Bitmap[1];
		// A one-element array lets the lambda store the bitmap it receives.
		reader.photographListener = bitmap -> received[0] = bitmap;
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4×3 PNG is served under the content URI, and its size is checked after decoding.
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(reader.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		final Intent pick = new Intent(Intent.ACTION_PICK);
		// Request code 6 is the one whose result the activity turns into a photo for the listener.
		reader.startActivityForResult(pick, 6);
		shadowOf(reader).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(4, received[0].getWidth());
		assertEquals(3, received[0].getHeight());
	}

	@Test
	public void menuKeyOpensTheReadersMenu() throws Exception {
		final FBReader reader = open(txt());
		// Cleared first so that the assertion proves the menu key created the dialog.
		app().longClickDialog = null;
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app().longClickDialog.isAttachedToWindow());
		assertSame(reader, app().longClickDialog.getSettingThemeChangeListener());
	}

	private static void drag(ZLAndroidWidget widget, int fromX, int toX) {
		// Touches at two thirds of the height. Events are spaced 10 ms apart: down, two moves,
		// then up.
		final int y = widget.getHeight() * 2 / 3;
		widget.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
		widget.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		widget.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, toX, y, 0));
		widget.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, toX, y, 0));
		// Draws until the release animation finishes, up to 100 frames.
		for (int i = 0; i < 100 && widget.getAnimationProvider().inProgress(); ++i) {
			draw(widget);
		}
		assertFalse(widget.getAnimationProvider().inProgress());
	}

	@Test
	public void aLongDragTurnsThePageAndAShortOneBringsItBack() throws Exception {
		final ZLAndroidWidget widget = widget(open(txt()));
		final int width = widget.getWidth();
		for (String effect : new String[] { "slide", "real" }) {
			app().doAction("animationmodel", effect);
			final int page = app().getTextView().getPageCurrent();
			// With a width of 1000: 800→200 turns forward, a 500→550 drag of a twentieth of the
			// width stays on the page, and 200→800 turns back.
			drag(widget, width * 4 / 5, width / 5);
			assertEquals(effect, page + 1, app().getTextView().getPageCurrent());
			drag(widget, width / 2, width / 2 + width / 20);
			assertEquals(effect, page + 1, app().getTextView().getPageCurrent());
			drag(widget, width / 5, width * 4 / 5);
			assertEquals(effect, page, app().getTextView().getPageCurrent());
		}
	}

	private static void longPress(ZLAndroidWidget widget) {
		// Holding for one second of virtual time between down and up makes this a long press at a
		// quarter width and a third height.
		final int x = widget.getWidth() / 4, y = widget.getHeight() / 3;
		widget.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		widget.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLongPressSelectsAgainAfterCopying() throws Exception {
		final FBReader reader = open(txt());
		// Run twice, so the second long press must select again after copying cleared the first
		// selection. The page stays at 1 throughout.
		for (int i = 0; i < 2; ++i) {
			longPress(widget(reader));
			assertFalse("long press " + i, app().getTextView().mySelection.isEmpty());
			reader.findViewById(R.id.copy_btn).performClick();
			assertTrue(app().getTextView().mySelection.isEmpty());
		}
		assertEquals(1, app().getTextView().getPageCurrent());
	}

	@Test
	public void aBookWhoseLicenceRefusesDoesNotOpen() throws Exception {
		// Clears any book from an earlier test, so the null checked at the end comes from this
		// open.
		app().currentBook = null;
		final File file = txt();
		final UserInfo user = new UserInfo();
		user.userId = "u1";
		user.deviceId = "d1";
		Constants.CURRENTUSER = user;
		// A BOOK_FREE book tied to user "u1" with a ticket file. The expected outcome is the
		// licence-error toast and no open book.
		Library.Instance().addBook(new Book(-1, ZLFile.createFileByPath(file.getPath()), "u1", "c1", "p1", "sold",
				null, null, null, write("p1.ticket", new byte[32]).getPath(), null, null, 0, Book.BookType.BOOK_FREE, "3"));
		final FBReader activity = Robolectric.buildActivity(FBReader.class,
				new Intent().putExtra("BookPath", file.getPath())).setup().get();
		// Waits up to 200 rounds of 20 ms for any toast.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; ++i) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The user is reset before the asserts, so a failing assert does not leave it set for
		// later tests.
		Constants.CURRENTUSER = null;
		assertEquals(activity.getString(R.string.msg_licence_error), ShadowToast.getTextOfLatestToast());
		assertEquals(null, app().currentBook);
		assertTrue(activity.isFinishing());
	}
}
