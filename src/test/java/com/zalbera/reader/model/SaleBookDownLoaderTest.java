/*
 * Runs SaleBookDownLoader for one content id, using the app and user set up through the base test
 * class. The sale request for an unpaid book must store no record and write no .epub. The trial
 * request must add one BOOK_TRIAL record, write a non-empty id_demo.epub under
 * Constants.BOOKS_PATH_SD and toast the trial-saved message. Both requests finish in the
 * background, so every check first goes through stored().
 */
package com.zalbera.reader.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.server.StandInTest;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.read.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A store book opens as a trial; the sale copy of a book that is not paid is refused. */
@Config(application = com.zalbera.android.fbreader.FBReaderApplication.class)
public class SaleBookDownLoaderTest extends StandInTest {

    /**
     * Builds the minimal ContentInfo that both requests share; only the id, title and person name
     * are set.
     */
    private ContentInfo book104() {
        ContentInfo info = new ContentInfo();
        info.contentId = "104";
        info.title = "山中十日";
        info.personName = "苏晴";
        return info;
    }

    /**
     * Waits by polling rather than on a signal: 300 rounds of idling the main looper and sleeping
     * 10 ms give about three seconds, and the database is then read whether or not the work
     * finished.
     */
    private List<Book> stored(String contentId) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return BooksDatabase.Instance().loadBookByContentId(contentId);
    }

    @Test
    public void aTrialIsFetchedFromTheStoreAndTheUnpaidSaleCopyRefused() throws Exception {
        newUser("sam");
        // The files are expected under Constants.BOOKS_PATH_SD, so external storage is marked
        // mounted and that folder is made before any loading.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Constants.BOOKS_PATH_SD).mkdirs();
        SaleBookDownLoader loader = new SaleBookDownLoader(app, new FBReaderApp(app), false);

        loader.getSaleBookInternal(book104());
        assertTrue(stored("104").isEmpty());
        assertFalse(new File(Constants.BOOKS_PATH_SD + "104.epub").exists());

        // The trial is requested after the refused sale, on the same loader, so the single record
        // found must come from the trial request.
        loader.getTrialBookInternal(book104());
        List<Book> books = stored("104");
        assertEquals(1, books.size());
        assertEquals(Book.BookType.BOOK_TRIAL, books.get(0).getType());
        assertTrue(new File(Constants.BOOKS_PATH_SD + "104_demo.epub").length() > 0);
        assertEquals(app.getString(R.string.tip_save_trial_success), ShadowToast.getTextOfLatestToast());
    }
}
