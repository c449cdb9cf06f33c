/*
 * Tests StartingActivity, launched as a launcher would launch it, and the ShelfActivity it starts.
 * frame fingerprints the six loading dots by the identity hashes of their drawables, so a changed
 * string means a dot's image was swapped. The first test collects frames while it polls the main
 * looper for the started shelf. It then checks the dots, their layout, the loaded books and the
 * shelf grid. The second test holds the monitor of Library.Instance() on the test thread so the
 * book load cannot finish, and checks that the shelf waits for it.
 */
package com.zalbera.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.Library;
import com.zalbera.reader.vo.SimpleBook;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start screen animates its row of dots, loads the books of the saved category and opens the shelf, which shows them. */
@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {
    /**
     * Each test gets a fresh folder, deleted after the test, for its book file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The images of the six loading dots, as one value. */
    private static String frame(android.app.Activity start) {
        // identityHashCode tells Drawable objects apart, not their pixels, so two frames differ
        // only when a dot holds a different Drawable object.
        StringBuilder frame = new StringBuilder();
        for (int id : new int[] {com.zalbera.read.R.id.login_image1, com.zalbera.read.R.id.login_image2,
                com.zalbera.read.R.id.login_image3, com.zalbera.read.R.id.login_image4,
                com.zalbera.read.R.id.login_image5, com.zalbera.read.R.id.login_image6}) {
            android.widget.ImageView dot = (android.widget.ImageView) start.findViewById(id);
            frame.append(System.identityHashCode(dot.getDrawable())).append(' ');
        }
        return frame.toString();
    }

    @Test
    public void startLoadsTheBooksAndOpensTheShelf() throws Exception {
        File txt = folder.newFile("river.txt");
        FileOutputStream out = new FileOutputStream(txt);
        out.write("The river runs.\nThe hills stand.\n".getBytes("UTF-8"));
        out.close();
        // The book uses the no-argument constructor and gets only a file, a title and the local
        // type before Library adds it.
        Book book = new Book();
        book.File = ZLFile.createFileByPath(txt.getPath());
        book.setTitle("river");
        book.setType(Book.BookType.BOOK_LOCAL);
        Library.Instance().addBook(book);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<StartingActivity> start =
                Robolectric.buildActivity(StartingActivity.class, launcher).setup();
        java.util.Set<String> frames = new java.util.HashSet<String>();
        frames.add(frame(start.get()));
        Intent shelf = null;
        // Wall-clock limit of 10 s. Each round sleeps 50 ms and advances the looper 50 ms, so the
        // dot animation and the background load progress together.
        long until = System.currentTimeMillis() + 10000;
        while (shelf == null && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // A frame is taken every round and the HashSet keeps only distinct ones, so two or
            // more entries mean the images changed.
            frames.add(frame(start.get()));
            shelf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the shelf is opened", shelf);
        assertTrue("the dots animate: " + frames, frames.size() >= 2);
        assertEquals(ShelfActivity.class.getName(), shelf.getComponent().getClassName());
        // Starting the shelf also finishes the start screen.
        assertTrue(start.get().isFinishing());
        start.pause().stop().destroy(); // releases its background
        // The second dot must start at or past the first dot's right edge, at the same top, so the
        // two sit side by side.
        android.view.View dot1 = start.get().findViewById(com.zalbera.read.R.id.login_image1);
        android.view.View dot2 = start.get().findViewById(com.zalbera.read.R.id.login_image2);
        assertTrue("the dots stand in a row", dot2.getLeft() >= dot1.getRight() && dot2.getTop() == dot1.getTop());

        boolean found = false;
        for (SimpleBook b : Library.Instance().getBookItems()) {
            // |= keeps found true once any item is named river.
            found |= "river".equals(b.getBookName());
        }
        assertTrue("the books of the category are loaded", found);

        ShelfActivity shelfActivity = Robolectric.buildActivity(ShelfActivity.class, shelf).setup().get();
        android.widget.GridView grid = (android.widget.GridView) shelfActivity.findViewById(com.zalbera.read.R.id.gridview);
        until = System.currentTimeMillis() + 5000;
        // The grid's adapter appears once the shelf has its books; this waits for up to 5 s.
        while (grid.getAdapter() == null && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every loaded book gets exactly one cell.
        assertEquals(Library.Instance().getBookItems().size(), grid.getAdapter().getCount());
    }

    @Test
    public void theShelfWaitsForBooksThatLoadLongerThanTheAnimation() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<StartingActivity> start;
        synchronized (Library.Instance()) { // the books can load only after five seconds, past the 3.6 s animation
            start = Robolectric.buildActivity(StartingActivity.class, launcher).setup();
            // While this thread holds the Library monitor, the load cannot complete. null means no
            // activity was started during the five seconds of polling, which also keeps the block
            // open for that long.
            assertNull("the shelf is not opened while the books load", shelfWithin(5000));
        }
        // Once the block is left, the load finishes and the shelf follows within the next five
        // seconds.
        assertNotNull("the shelf is opened once they are loaded", shelfWithin(5000));
        start.pause().stop().destroy();
    }

    /** Runs the main looper for up to ms milliseconds, until an activity is started; its intent, or null. */
    private static Intent shelfWithin(long ms) throws InterruptedException {
        Intent shelf = null;
        long until = System.currentTimeMillis() + ms;
        while (shelf == null && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            // Each round moves the looper 50 ms of virtual time after 50 ms of wall time, which
            // keeps posted timers in step with real threads.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            shelf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return shelf;
    }
}
