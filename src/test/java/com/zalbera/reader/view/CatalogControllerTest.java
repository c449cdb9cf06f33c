/*
 * Opens the reader activity with a ContentInfo for a priced book and checks the path from trial to
 * store. The book opens as BOOK_TRIAL, and picking the last catalogue entry from the long-click
 * menu raises the purchase reminder. Accepting the reminder starts Read365Activity with the
 * content id as an int bookId extra. No sale .epub appears under Constants.BOOKS_PATH_SD.
 */
package com.zalbera.reader.view;

import static com.zalbera.reader.dialog.LongClickDialogTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.server.StandInTest;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.android.fbreader.FBReaderApplication;
import com.zalbera.fbreader.library.Book;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.reader.dialog.LongClickDialog;
import com.zalbera.reader.dialog.LongClickDialogTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * A sale book from the store opens as its trial; a chapter the trial lacks asks to buy the book,
 * which leads to its page in the store, and the unpaid sale copy is not fetched.
 */
@Config(application = FBReaderApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogControllerTest extends StandInTest {

	@Test
	public void aChapterBeyondTheTrialAsksToBuyTheBook() throws Exception {
		newUser("reader");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Constants.BOOKS_PATH_SD).mkdirs();
		ContentInfo info = new ContentInfo();
		info.contentId = "104";
		info.title = "\u5c71\u4e2d\u5341\u65e5";
		info.bookPrice = "3.00";
		// app() is null until a reader app exists; when one is left from earlier, its currentBook
		// is cleared so the BOOK_TRIAL check below sees the book this activity opens.
		if (app() != null) {
			app().currentBook = null;
		}
		FBReader reader = LongClickDialogTest.opened(
				Robolectric.buildActivity(FBReader.class, new Intent().putExtra("BookInfo", info)).setup().get());
		assertEquals(Book.BookType.BOOK_TRIAL, app().currentBook.getType());

		LongClickDialog menu = LongClickDialogTest.menu(reader);
		menu.findViewById(R.id.read_catalog).performClick();
		ListView contents = (ListView) menu.findViewById(R.id.catalog_list);
		// Clicks the adapter's last entry, passing count minus one as both position and id; with
		// 12 entries that is index 11.
		int last = contents.getAdapter().getCount() - 1;
		contents.performItemClick(null, last, last);
		AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(reader.getString(R.string.msg_dialog_no_content_remind_purchase), shadowOf(remind).getMessage().toString());

		remind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the positive button before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(reader).getNextStartedActivity();
		assertEquals(Read365Activity.class.getName(), store.getComponent().getClassName());
		// The string content id "104" reaches the store page as the int 104.
		assertEquals(104, store.getIntExtra("bookId", 0));
		assertFalse(new File(Constants.BOOKS_PATH_SD + "104.epub").exists());
	}
}
