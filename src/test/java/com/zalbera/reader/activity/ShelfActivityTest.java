/*
 * Tests ShelfActivity's grid, its long-press dialog and its exit dialog. addLocalBook writes a
 * one-line .txt to external storage, wraps it in a local Book in category 1 and adds it through
 * Library; CategoryListActivityTest reuses this helper. longPress holds a cell down for a second,
 * runs the cover's animation to its end and releases, then returns the latest dialog. The tests
 * read the shelf's mode from the static ShelfController.bookshelfState, and pass a chosen category
 * through the ZLConfig value categoryGroup/category_id.
 */
package com.zalbera.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.zalbera.android.fbreader.FBReader;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Library;
import com.zalbera.fbreader.library.SeriesInfo;
import com.zalbera.read.R;
import com.zalbera.reader.view.ShelfGridView;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import com.zalbera.zlibrary.core.config.ZLConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/** The shelf shows the books of the chosen category and opens a tapped one; a long press shares or deletes one; exit ends the app. */
@RunWith(RobolectricTestRunner.class)
public class ShelfActivityTest {

	/**
	 * The book starts with id -1 and category 1 under a fixed name. Once addBook has run, the
	 * tests use getId to link the book to another category.
	 */
	static Book addLocalBook(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name + ".txt");
		FileWriter writer = new FileWriter(file);
		writer.write("Once upon a time.\n");
		writer.close();
		Book book = new Book(-1, ZLFile.createFileByPath(file.getPath()), "", "", "", name, "", "", "", "", "", "", 0,
				Book.BookType.BOOK_LOCAL, "0");
		// Category 1 is the one loadBooksByCategroyId(1) loads in these tests.
		book.setSeriesInfo("\u5168\u90e8", 1);
		Library.Instance().addBook(book);
		return book;
	}

	@Test
	public void showsTheBooksOfACategoryAndOpensOne() throws Exception {
		addLocalBook("first");
		Book poem = addLocalBook("poem");
		BooksDatabase database = BooksDatabase.Instance();
		database.addSeriesInfo("poems");
		SeriesInfo poems = database.getSeriesInfoByName("poems");
		database.addBookSeriesInfo(poem.getId(), poems);
		// the category chosen on the category list, as it saves it
		ZLConfig.Instance().setValue("categoryGroup", "category_id", poems.Index + "");

		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The value is removed once the shelf has read it, so later tests start with no saved
		// category.
		ZLConfig.Instance().unsetValue("categoryGroup", "category_id");
		ShelfGridView grid = (ShelfGridView) shelf.findViewById(R.id.gridview);
		// Only poem belongs to the chosen category, so the grid has one cell although two books
		// exist.
		assertEquals(1, grid.getAdapter().getCount());

		// A null view is enough here, because the click reaches the grid's item listener by
		// position.
		grid.performItemClick(null, 0, 0);
		Intent started = shadowOf(shelf).getNextStartedActivity();
		assertEquals(FBReader.class.getName(), started.getComponent().getClassName());
		assertEquals(poem.File.getPath(), started.getStringExtra("BookPath"));

		// Once the book has opened, the shelf takes taps again.
		Thread.sleep(2100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShelfController.NORMAL_STATE, ShelfController.bookshelfState);
	}

	static Dialog longPress(ShelfGridView grid, int position) {
		View cell = grid.getChildAt(position);
		// Touches the cell's centre in the grid's coordinates; a cell at left 0 with width 200
		// gives x = 100.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// One second of looper time passes with the finger down, long enough to count as a long
		// press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Nothing draws under the host, so the cover's grow animation is run to its end here.
		Animation grow = cell.getAnimation();
		// The first call starts the animation at the current time, and the second lands 1000 ms
		// later, past its end, so the animation counts as finished before the release.
		grow.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		grow.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1000, new Transformation());
		shadowOf(Looper.getMainLooper()).idle();
		// The up event reuses the down time, so it belongs to the same gesture.
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the latest dialog Robolectric has seen, which callers use as the long-press
		// dialog.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aLongPressSharesOrDeletesABook() throws Exception {
		addLocalBook("kept");
		addLocalBook("gone");
		// Loads category 1, where addLocalBook put both books, so the grid shows two cells.
		Library.Instance().loadBooksByCategroyId(1);
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ShelfGridView grid = (ShelfGridView) shelf.findViewById(R.id.gridview);
		assertEquals(2, grid.getChildCount());
		// The first item's name is kept for two checks: the share text, and which book survives
		// the delete.
		String first = Library.Instance().getBookItems().get(0).getBookName();

		longPress(grid, 0).findViewById(R.id.share_weibo).performClick();
		Intent chooser = shadowOf(shelf).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent, whose text names the book between 《 and 》 title
		// marks.
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("《" + first + "》"));

		// Deleting the second cell's book goes through a confirm alert, whose positive button
		// performs the delete.
		longPress(grid, 1).findViewById(R.id.delete_select_book).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(first, Library.Instance().getBookItems().get(0).getBookName());

		// or it puts the shelf in delete mode, where a book's delete button takes it away
		longPress(grid, 0).findViewById(R.id.delete_more_book).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// delete_0 is the button inside the first cell, visible in delete mode.
		View delete = grid.getChildAt(0).findViewById(R.id.delete_0);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, grid.getAdapter().getCount());
		// Back leaves delete mode and restores NORMAL_STATE.
		shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShelfController.NORMAL_STATE, ShelfController.bookshelfState);
	}

	@Test
	public void exitAsksAndTheConfirmEndsTheApp() throws Exception {
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		// Back in the normal state opens the exit dialog, whose positive button is pressed next.
		shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(shelf.isFinishing());
		// ShadowProcess records the kill of the app's own process without ending the test run.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
