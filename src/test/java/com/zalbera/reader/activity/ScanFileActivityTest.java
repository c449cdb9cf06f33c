/*
 * Tests ScanFileActivity on mounted external storage that holds a .txt file, an .epub two folders
 * down and a .pdf. write makes either a plain file or a zip, and waitFor polls the main looper
 * until the list has enough rows. The test runs AsyncTasks inline and scans. It checks the two
 * rows and the status line, then ticks the txt row and waits until BooksDatabase holds that book
 * alone. Finally it taps the epub row and checks that the reader is started with the file's path
 * and that both books are stored.
 */
package com.zalbera.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.fbreader.FBReader;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.read.R;
import com.zalbera.reader.vo.SimpleBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The scan lists the .epub and .txt files under the storage folder, adds the ticked one to the shelf and opens a tapped one. */
@RunWith(RobolectricTestRunner.class)
public class ScanFileActivityTest {

	/**
	 * A single argument becomes the file's UTF-8 text. More arguments are read in pairs, name then
	 * content, and each pair becomes one zip entry in order.
	 */
	private static void write(File file, String... entries) throws Exception {
		// Parent folders are created first, so nested paths such as deep/down/beta.epub can be
		// written.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		if (entries.length == 1) {
			out.write(entries[0].getBytes(StandardCharsets.UTF_8));
		} else {
			ZipOutputStream zip = new ZipOutputStream(out);
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
			// finish completes the zip without closing the stream; out.close below closes the
			// file.
			zip.finish();
		}
		out.close();
	}

	/**
	 * Up to 100 rounds of 50 ms, about 5 s. On timeout it returns quietly and leaves the caller's
	 * assertions to fail.
	 */
	private static void waitFor(ListView list, int rows) throws Exception {
		// The adapter stays null until the scan first fills the list.
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < rows); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void findsEpubAndTxtFilesAndAddsTheChosenOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		write(new File(root, "alpha.txt"), "Alpha text.\n");
		write(new File(root, "deep/down/beta.epub"),
				"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"b.opf\"/></rootfiles></container>",
				"b.opf", "<package xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><metadata><dc:title>beta</dc:title></metadata></package>");
		// The .pdf is a control: only .epub and .txt are listed, so two rows are expected, not
		// three.
		write(new File(root, "gamma.pdf"), "not a book");

		ScanFileActivity scan = Robolectric.buildActivity(ScanFileActivity.class).setup().get();
		// a quick scan: it ends before the main thread has handled any of the rows it sent
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		scan.findViewById(R.id.scan_btn).performClick();
		ListView list = (ListView) scan.findViewById(R.id.filelistView);
		waitFor(list, 2);
		// The extra 200 ms and idle let any rows still queued arrive, so the exact count of 2 also
		// shows that no row was added twice.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		// the line above the list tells the count, and the button stays enabled for another scan
		assertEquals("Scan result: 2 books found", ((TextView) scan.findViewById(R.id.filepath)).getText().toString());
		assertTrue(scan.findViewById(R.id.scan_btn).isEnabled());

		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			// getView with no recycled view builds a fresh row for position i from the adapter's
			// data.
			View row = list.getAdapter().getView(i, null, list);
			String title = ((TextView) row.findViewById(R.id.scanFile_title)).getText().toString();
			// Each row is recorded as title.format; alpha with txt gives alpha.txt. The check
			// below is therefore independent of row order.
			titles.add(title + "." + ((TextView) row.findViewById(R.id.scanFile_format)).getText());
			if (title.equals("alpha")) {
				((CheckBox) row.findViewById(R.id.scanFile_check)).performClick();
			}
		}
		assertTrue(titles.toString(), titles.contains("alpha.txt") && titles.contains("beta.epub"));

		List<String> shelf = new ArrayList<String>();
		// Ticking adds the book off the main thread. This polls until the database returns any
		// book, for up to about 5 s.
		for (int i = 0; i < 100 && shelf.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			for (SimpleBook book : BooksDatabase.Instance().getAllBooks()) {
				shelf.add(book.getBookName());
			}
		}
		// Only alpha: the unticked beta has not been added by this point.
		assertEquals("[alpha]", shelf.toString());

		// a tap on a row not yet ticked adds its book and opens it
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.scanFile_title)).getText().toString().equals("beta")) {
				row.findViewById(R.id.layout).performClick();
			}
		}
		Intent open = null;
		for (int i = 0; i < 100 && open == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			open = shadowOf(scan).getNextStartedActivity();
		}
		assertEquals(FBReader.class.getName(), open.getComponent().getClassName());
		// The reader receives the file's full path in the BookPath extra.
		assertEquals(new File(root, "deep/down/beta.epub").getPath(), open.getStringExtra("BookPath"));
		// beta has joined alpha, so two books are stored.
		assertEquals(2, BooksDatabase.Instance().getAllBooks().size());
	}
}
