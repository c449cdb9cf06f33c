/*
 * Drives FBReaderApp on a plain-text book that each test writes afresh and adds to the Library.
 * open() waits for openBook's callback, then paints the current page onto a 320x480 bitmap through
 * ZLAndroidPaintContext, giving BookTextView a laid-out page. The tests then drive paging, search,
 * actions by id, selection, bookmarks, notes, taps, screen settings, the trial end and volume
 * keys. Tests that need an activity build FBReader before open(), and myReader is the state every
 * check reads.
 */
package com.zalbera.zlibrary.ui.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalbera.android.fbreader.FBReader;
import com.zalbera.android.fbreader.SelectionPopup;
import com.zalbera.fbreader.fbreader.FBAction;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.fbreader.FBView;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.Bookmark;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Note;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.reader.activity.ShelfActivity;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.library.ZLibrary;
import com.zalbera.zlibrary.core.options.ZLIntegerRangeOption;
import com.zalbera.zlibrary.core.view.ZLView;
import com.zalbera.zlibrary.text.view.ZLTextElementArea;
import com.zalbera.zlibrary.text.view.ZLTextFixedPosition;
import com.zalbera.zlibrary.text.view.ZLTextSelection;
import com.zalbera.zlibrary.text.view.style.ZLTextStyleCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The reader's application object (the manifest's FBReaderApplication builds the settings, the
 * library and the database), painting through the Android paint context as the page widget does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FBReaderAppTest {
	private Application myApplication;
	private Book myBook;
	private FBReaderApp myReader;
	/**
	 * One 320x480 bitmap is reused by every paint(), so page metrics stay the same within a test
	 * and across a reopen.
	 */
	private final Bitmap myBitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	private final ZLAndroidPaintContext myContext = new ZLAndroidPaintContext();

	@Before
	public void addBook() throws Exception {
		myApplication = RuntimeEnvironment.getApplication();
		final StringBuilder text = new StringBuilder();
		// i % 9 == 4 puts the word needle in paragraphs 4, 13, 22 and 31, giving the search test
		// several hits to step between.
		for (int i = 0; i < 40; ++i) {
			text.append("Paragraph ").append(i).append(i % 9 == 4 ? " needle" : "")
				.append(" tells of the river and the hills in many plain words to fill the lines.\n");
		}
		final File file = new File(myApplication.getFilesDir(), "story.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.toString().getBytes("UTF-8"));
		}
		// The book is built with id -1 and type BOOK_LOCAL; later tests change the type and price
		// on this same object.
		myBook = new Book(-1, ZLFile.createFileByPath(file.getPath()),
			"", "", "", "story", "", "", "", "", "", "", 0, Book.BookType.BOOK_LOCAL, "0");
		Library.Instance().addBook(myBook);
		myReader = new FBReaderApp(myApplication);
	}

	private void open() throws InterruptedException {
		// A one-element array lets the anonymous Runnable set the flag, since a captured local
		// must be effectively final.
		final boolean[] opened = { false };
		myReader.openBook(myBook, null, new Runnable() {
			public void run() {
				opened[0] = true;
			}
		});
		// Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
		// round so a posted callback can run; the assert fails the test if it never did.
		for (int i = 0; i < 500 && !opened[0]; ++i) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(opened[0]);
		// The later checks read page numbers, cursors and text element areas from this painted
		// page.
		paint();
	}

	private void paint() {
		myContext.setCanvas(new Canvas(myBitmap));
		myContext.setSize(myBitmap.getWidth(), myBitmap.getHeight(), 0);
		myReader.BookTextView.paint(myContext, ZLView.PageIndex.current, true, ZLView.PageIndex.current);
	}

	@Test
	public void bookOpensWhereItWasLeft() throws Exception {
		// The activity is created before open() so closeWindow has an activity to finish and a
		// started intent to record.
		final FBReader activity = Robolectric.buildActivity(FBReader.class).create().get();
		open();
		final FBView view = myReader.BookTextView;
		assertEquals(1, view.getPageCurrent());
		assertTrue(view.getPageTotle() > 3);
		view.gotoPage(3);
		// The start cursor is copied into a fixed position so it can still be compared after the
		// app is rebuilt.
		final ZLTextFixedPosition left = new ZLTextFixedPosition(view.getStartCursor());
		// the shelf button of the reader's menu
		myReader.setFromShelf(true);
		myReader.closeWindow();
		assertTrue(activity.isFinishing());
		assertEquals(ShelfActivity.class.getName(),
			shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A fresh FBReaderApp reopening the same Book must land on page 3 at the copied cursor, so
		// the position is not held only in the old app object.
		myReader = new FBReaderApp(myApplication);
		open();
		assertEquals(3, myReader.BookTextView.getPageCurrent());
		assertEquals(left, new ZLTextFixedPosition(myReader.BookTextView.getStartCursor()));
	}

	@Test
	public void eachCoreActionRunsUnderItsId() throws Exception {
		open();
		final FBView view = myReader.BookTextView;
		myReader.doAction("nextPage");
		assertEquals(2, view.getPageCurrent());

		// search must return more than 2, and it leaves the view on the page recorded as firstHit.
		assertTrue(view.search("needle", true, false, false, false) > 2);
		final int firstHit = view.getPageCurrent();
		myReader.doAction("findNext");
		assertTrue(view.getPageCurrent() > firstHit);
		myReader.doAction("findPrevious");
		assertEquals(firstHit, view.getPageCurrent());
		myReader.doAction("clearFindResults");
		// After clearFindResults, findNext stays at firstHit, so clearing drops the remembered
		// hits.
		myReader.doAction("findNext");
		assertEquals(firstHit, view.getPageCurrent());

		for (String orientation : new String[] { "landscape", "portrait", "system" }) {
			// Capitalising the first letter builds the ids screenOrientationLandscape,
			// screenOrientationPortrait and screenOrientationSystem, and each must store the
			// lower-case name in OrientationOption.
			myReader.doAction("screenOrientation" + Character.toUpperCase(orientation.charAt(0))
				+ orientation.substring(1));
			assertEquals(orientation, ZLibrary.Instance().OrientationOption.getValue());
		}

		final ZLIntegerRangeOption fontSize = ZLTextStyleCollection.Instance().getBaseStyle().FontSizeOption;
		final int size = fontSize.getValue();
		myReader.doAction("increaseFont");
		// Each font step is 2, so a base size of 18 becomes 20 and then 18 again.
		assertEquals(size + 2, fontSize.getValue());
		myReader.doAction("decreaseFont");
		assertEquals(size, fontSize.getValue());

		// Painting again after the font change lays out the page anew, so setSelection's
		// coordinates fall on the current text.
		paint();
		assertTrue(view.setSelection(0, 0, 300, 60));
		final String selected = view.getSelectedText(view.mySelection);
		assertTrue(selected.length() > 10);
		myReader.doAction("selectionCopyToClipboard");
		final ClipboardManager clipboard =
			(ClipboardManager) myApplication.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(selected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(view.mySelection.isEmpty());
	}

	@Test
	public void pulledBookmarkMarksThePageAndComesOffAgain() throws Exception {
		open();
		final FBView view = myReader.BookTextView;
		view.gotoPage(2);
		// changeBookMark toggles: on a page without a bookmark it adds one at the start cursor,
		// and a second call on the same page removes it.
		view.changeBookMark(myApplication);
		final List<Bookmark> bookmarks = Bookmark.visiableBookmarks(myBook);
		assertEquals(1, bookmarks.size());
		assertEquals(new ZLTextFixedPosition(view.getStartCursor()), new ZLTextFixedPosition(bookmarks.get(0)));
		assertTrue(bookmarks.get(0).getText().contains(". Paragraph"));
		// isBookMarkExist tests the range between the start and end cursors, so page 3 does not
		// see the bookmark on page 2.
		assertTrue(view.isBookMarkExist(view.getStartCursor(), view.getEndCursor()));
		view.gotoPage(3);
		assertFalse(view.isBookMarkExist(view.getStartCursor(), view.getEndCursor()));

		view.gotoPage(2);
		view.changeBookMark(myApplication);
		assertTrue(Bookmark.visiableBookmarks(myBook).isEmpty());
		assertFalse(view.isBookMarkExist(view.getStartCursor(), view.getEndCursor()));
	}

	@Test
	public void longPressSelectsUnderTheMagnifierAndATapDropsTheSelection() throws Exception {
		// The activity is built up to visible because the magnifier and popup checks below run
		// against it.
		Robolectric.buildActivity(FBReader.class).create().start().resume().visible();
		open();
		final FBView view = myReader.BookTextView;
		assertTrue(view.onFingerLongPress(100, 100));
		// While the press lasts, the magnifier exists and the cursor is moving; the release must
		// clear both and leave SelectionPopup active.
		assertTrue(view.magniferView != null && view.isCursorInMovement());
		view.onFingerMoveAfterLongPress(250, 160);
		view.onFingerReleaseAfterLongPress(250, 160);
		assertTrue(view.magniferView == null && !view.isCursorInMovement());
		assertTrue(view.getSelectedText(view.mySelection).length() > 10);
		assertEquals(SelectionPopup.ID, myReader.getActivePopup().getId());

		view.onFingerSingleTap(160, 240);
		assertTrue(view.mySelection.isEmpty());
		assertEquals(null, myReader.getActivePopup());
	}

	@Test
	public void tapOnANoteShowsItAndALongPressEditsIt() throws Exception {
		final BooksDatabase database = BooksDatabase.Instance();
		// The note is saved before open(), so it is already in the database when the page is
		// painted.
		database.saveBookNoteInfo(new Note(String.valueOf(database.generateNoteId()), (int) myBook.getId(),
			"my note", "0", 0, 0, 0, 4, 0, 0, "Paragraph 0", "title", "", 0));
		final Object[][] fired = new Object[2][];
		// addAction binds recorders to the two ids, so each gesture is checked by the params it
		// sends: a ZLTextSelection and the Note for a tap, and the Note at index 1 for a long
		// press.
		myReader.addAction("popBookNote", new FBAction(myReader) {
			protected void run(Object... params) {
				fired[0] = params;
			}
		});
		myReader.addAction("editBookNote", new FBAction(myReader) {
			protected void run(Object... params) {
				fired[1] = params;
			}
		});
		open();
		// The note is expected over the page's first text element area, and one pixel in from its
		// corner keeps the tap inside it.
		final ZLTextElementArea first = myReader.BookTextView.myCurrentPage.TextElementMap.getFirstArea();
		myReader.BookTextView.onFingerSingleTap(first.XStart + 1, first.YStart + 1);
		assertEquals("my note", ((ZLTextSelection) fired[0][0]).getNoteContent());
		assertEquals("my note", ((Note) fired[0][1]).getNoteContent());
		assertTrue(myReader.BookTextView.onFingerLongPress(first.XStart + 1, first.YStart + 1));
		assertEquals("my note", ((Note) fired[1][1]).getNoteContent());
		assertTrue(myReader.BookTextView.mySelection.isEmpty());

		// a new note over it takes its place
		assertTrue(myReader.BookTextView.setSelection(first.XEnd + 30, first.YStart + 1, 200, 60));
		// Only removal is checked: after the overlapping selection is handled, the book has no
		// notes left in the database.
		myReader.BookTextView.handleExistSelection(myReader.BookTextView.mySelection);
		assertTrue(database.loadNote(myBook.getId()).isEmpty());
	}

	/** Draws the widget's frames (the host draws none by itself) until the page effect ends. */
	private static void drawFrames(ZLAndroidWidget widget) {
		// Each round idles 20 ms of looper time and then draws; the 200-round cap, four seconds of
		// clock, ends the loop even if inProgress never clears.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 200 && widget.getAnimationProvider().inProgress(); ++i) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			widget.draw(canvas);
		}
	}

	@Test
	public void tapsOnTheRightAndLeftTurnThePage() throws Exception {
		Robolectric.buildActivity(FBReader.class).create().start().resume().visible();
		open();
		final FBView view = myReader.BookTextView;
		final ZLAndroidWidget widget = (ZLAndroidWidget) myReader.getViewWidget();
		// x 300 lies in the right part of the tap area and turns forward, while x 10 lies in the
		// left part and turns back.
		view.onFingerSingleTap(300, 240);
		drawFrames(widget);
		assertEquals(2, view.getPageCurrent());
		view.onFingerSingleTap(10, 240);
		drawFrames(widget);
		assertEquals(1, view.getPageCurrent());
	}

	@Test
	public void readingActivityFollowsTheScreenSettings() {
		final ActivityController<FBReader> controller =
			Robolectric.buildActivity(FBReader.class).create().start().resume();
		final FBReader activity = controller.get();
		final int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		activity.createWakeLock();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		myReader.doAction("screenOrientationLandscape");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		controller.pause();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A newly created FBReader starts in landscape, so the orientation chosen earlier is kept
		// in settings and applied when the activity is created.
		final FBReader next = Robolectric.buildActivity(FBReader.class).create().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next.getRequestedOrientation());
	}

	@Test
	public void trialEndsWithTheOfferOfTheWholeBook() throws Exception {
		Robolectric.buildActivity(FBReader.class).create().start().resume().visible();
		myBook.setType(Book.BookType.BOOK_TRIAL);
		// Price "0" makes isBookFree return 1, "3.00" gives 0, and a BOOK_LOCAL book gives -1
		// whatever its price.
		myBook.setPrice("0");
		open();
		assertEquals(1, myReader.isBookFree());
		final FBView view = myReader.BookTextView;
		// From the last page, a right-side tap has no page to turn to and raises the
		// trial-finished dialog with the free-trial message.
		view.gotoPage(view.getPageTotle());
		view.onFingerSingleTap(300, 240);
		final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(myApplication.getString(R.string.msg_dialog_trial_finish_free),
			shadowOf(dialog).getMessage().toString());

		myBook.setPrice("3.00");
		assertEquals(0, myReader.isBookFree());
		myBook.setType(Book.BookType.BOOK_LOCAL);
		assertEquals(-1, myReader.isBookFree());
	}

	@Test
	public void salonActionShowsTheBookInTheCommunity() throws Exception {
		final FBReader activity = Robolectric.buildActivity(FBReader.class).create().get();
		open();
		// The extra string "1024" reaches Read365Activity as the int bookId 1024, with type "1".
		myReader.doAction("show_salon_action", "1024");
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Read365Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1024, intent.getIntExtra("bookId", 0));
		assertEquals("1", intent.getStringExtra("type"));
	}

	@Test
	public void volumeKeysSetTheVolumeOfReadingAloudOnly() {
		final AudioManager audio = (AudioManager) myApplication.getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 5 so each step shows: with reading aloud off, the down key is consumed
		// yet leaves 5; after setAudioPlay(true), down gives 4 and two ups give 6.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(myReader.doActionByKey(KeyEvent.KEYCODE_VOLUME_DOWN, false));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		myReader.setAudioPlay(true);
		myReader.doActionByKey(KeyEvent.KEYCODE_VOLUME_DOWN, false);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		myReader.doActionByKey(KeyEvent.KEYCODE_VOLUME_UP, false);
		myReader.doActionByKey(KeyEvent.KEYCODE_VOLUME_UP, false);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
