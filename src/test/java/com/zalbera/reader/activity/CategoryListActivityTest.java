/*
 * Drives CategoryListActivity under Robolectric. open builds the activity and returns its category
 * ListView, and popup fills in and confirms the PopupWindow a row opened. The first test adds a
 * category through the list's last row and moves a shelf book into it through the long-press
 * dialog. It then renames and deletes that category, checking BooksDatabase after each step and
 * carrying the category's Index and the row position last between steps. The second test checks
 * that a long press on row 1 opens no popup.
 */
package com.zalbera.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Library;
import com.zalbera.fbreader.library.SeriesInfo;
import com.zalbera.read.R;
import com.zalbera.reader.view.ShelfGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The category list adds, renames and deletes a category and moves a book into one. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListActivityTest {

	/**
	 * Builds and sets up the activity with the intent given, so a caller can pass either a plain
	 * intent or the one the shelf started.
	 */
	private static ListView open(Intent intent) {
		CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
		return (ListView) activity.findViewById(R.id.category);
	}

	/** Types the name into the popup the row opened and presses its button. */
	private static void popup(String name) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A null name leaves the edit field untouched, for the delete path where only the button
		// is pressed.
		if (name != null) {
			((EditText) popup.getContentView().findViewById(R.id.category_item_down_widget_edit)).setText(name);
		}
		popup.getContentView().findViewById(R.id.category_item_down_widget_btn).performClick();
		// Gives the click's posted work 300 ms of looper time before the caller checks the
		// database.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void addsRenamesAndDeletesACategoryAndMovesABook() throws Exception {
		BooksDatabase database = BooksDatabase.Instance();
		ListView list = open(new Intent());
		// The last row adds a category. With, say, 3 rows, last is 2, and the added category makes
		// 4 rows, which is last + 2.
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getChildAt(last), last, last);
		popup("poems");
		SeriesInfo poems = database.getSeriesInfoByName("poems");
		assertEquals(last + 2, list.getAdapter().getCount());

		// the shelf's long press on a book offers to sort it into a category
		ShelfActivityTest.addLocalBook("ode");
		Library.Instance().loadBooksByCategroyId(1);
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ShelfActivityTest.longPress((ShelfGridView) shelf.findViewById(R.id.gridview), 0).findViewById(R.id.sort).performClick();
		// Opened with the intent from the shelf's sort button, a row click sorts the held book
		// into that row's category instead of opening a popup.
		list = open(shadowOf(shelf).getNextStartedActivity());
		// The new category took position last and pushed the add row one down, so row last is
		// poems here and in the steps below.
		list.performItemClick(list.getChildAt(last), last, last);
		assertEquals("ode", Library.Instance().getBookItems().get(0).getBookName());
		// loadSimpleBooks takes the category's Index as a string; exactly one book means only ode
		// was moved.
		assertEquals(1, database.loadSimpleBooks(String.valueOf(poems.Index)).size());

		list = open(new Intent());
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(last), last, last);
		popup("verse");
		// Renaming keeps the Index, so the same category is found under its new name.
		assertNull(database.getSeriesInfoByName("poems"));
		assertEquals(poems.Index, database.getSeriesInfoByName("verse").Index);

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(last), last, last);
		// With null, only the popup's button is pressed; the confirm dialog it opens removes the
		// row, which leaves last + 1 rows as at the start.
		popup(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.category_delete_confirm).performClick();
		assertNull(database.getSeriesInfoByName("verse"));
		assertEquals(last + 1, list.getAdapter().getCount());
	}

	@Test
	public void theDownloadedCategoryCannotBeChanged() throws Exception {
		ListView list = open(new Intent());
		// A long press on row 1, the downloaded category, opens no popup, so the latest popup
		// stays null.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
