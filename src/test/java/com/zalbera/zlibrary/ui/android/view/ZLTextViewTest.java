/*
 * Builds a plain-text book of 30 UTF-8 paragraphs in a temporary folder and reads it into a text
 * model through the plugin collection. It shows that model in a ZLTextView painted into a 320x480
 * bitmap under Robolectric's native graphics. The tests turn pages both ways, jump to pages and
 * stored positions, search and select text. They check page counters, start and end cursors,
 * painted pixels and selected text.
 */
package com.zalbera.zlibrary.ui.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalbera.fbreader.bookmodel.BookModel;
import com.zalbera.fbreader.formats.PluginCollection;
import com.zalbera.fbreader.library.Book;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.view.ZLView;
import com.zalbera.zlibrary.text.model.ZLTextModel;
import com.zalbera.zlibrary.text.view.ZLTextElementArea;
import com.zalbera.zlibrary.text.view.ZLTextFixedPosition;
import com.zalbera.zlibrary.text.view.ZLTextPosition;
import com.zalbera.zlibrary.text.view.ZLTextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZLTextViewTest {
	/**
	 * Has to equal the paragraphs openBook writes, one heading and 29 loop lines, as the assertion
	 * after model creation checks.
	 */
	private static final int PARAGRAPHS = 30;

	/**
	 * The anonymous subclass only fixes the animation type to none; everything else is
	 * ZLTextView's own behaviour.
	 */
	private final ZLTextView myView = new ZLTextView() {
		@Override
		public Animation getAnimationType() {
			return Animation.none;
		}
	};
	private final Bitmap myBitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	private final ZLAndroidPaintContext myContext = new ZLAndroidPaintContext();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void openBook() throws Exception {
		// The heading is paragraph 0 and the loop adds paragraphs 1 to 29; i % 7 == 3 puts
		// "needle" in paragraphs 3, 10, 17 and 24, which the search test counts.
		final StringBuilder text = new StringBuilder("第一章 开始\n");
		for (int i = 1; i < PARAGRAPHS; ++i) {
			text.append("Paragraph ").append(i).append(" tells of the river and the hills ")
				.append(i % 7 == 3 ? "needle " : "")
				.append("in many plain words, 这是中文的句子，用来换行。 and more words to fill the lines.\n");
		}
		final File file = folder.newFile("story.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Encodes explicitly as UTF-8 so the Chinese text does not depend on the platform's
			// default charset.
			out.write(text.toString().getBytes("UTF-8"));
		}
		final Book book = new Book();
		book.File = ZLFile.createFileByPath(file.getPath());
		// Metadata has to be read successfully before the book is turned into a model; the
		// assertion fails setup if the plugin did not accept the file.
		assertTrue(PluginCollection.Instance().getPlugin(book.File).readMetaInfo(book));
		final ZLTextModel model = BookModel.createModel(book).BookTextModel;
		assertEquals(PARAGRAPHS, model.getParagraphsNumber());
		myView.setModel(model);
		paint(ZLView.PageIndex.current);
	}

	private void paint(ZLView.PageIndex index) {
		// Clears the bitmap before each paint so pixels from an earlier page cannot count in
		// darkPixels.
		myBitmap.eraseColor(0);
		myContext.setCanvas(new Canvas(myBitmap));
		myContext.setSize(myBitmap.getWidth(), myBitmap.getHeight(), 0);
		myView.paint(myContext, index, true, index);
	}

	/**
	 * Samples every second row and column, 160 by 240 points, and counts those whose low byte, the
	 * blue channel of an ARGB pixel, is below 0x80.
	 */
	private int darkPixels() {
		int count = 0;
		for (int y = 0; y < myBitmap.getHeight(); y += 2) {
			for (int x = 0; x < myBitmap.getWidth(); x += 2) {
				if ((myBitmap.getPixel(x, y) & 0xFF) < 0x80) {
					++count;
				}
			}
		}
		return count;
	}

	/** Paragraphs whose start lies on the current page. */
	private List<Integer> paragraphStartsOnPage() {
		final List<Integer> starts = new ArrayList<Integer>();
		final ZLTextPosition start = myView.getStartCursor();
		final ZLTextPosition end = myView.getEndCursor();
		for (int p = 0; p < PARAGRAPHS; ++p) {
			final ZLTextFixedPosition position = new ZLTextFixedPosition(p, 0, 0);
			// A paragraph counts when its start lies in the half-open range from the start cursor
			// to the end cursor. A start exactly at the end cursor is credited only to the next
			// page. On the last page there is no upper bound, so the final paragraphs are still
			// counted.
			if (start.compareTo(position) <= 0 && (position.compareTo(end) < 0 || myView.getPageCurrent() == myView.getPageTotle())) {
				starts.add(p);
			}
		}
		return starts;
	}

	@Test
	public void pagesPaintAndTurningToTheEndAndBackMeetsEveryParagraphOnceEachWay() {
		final int total = myView.getPageTotle();
		assertTrue(total > 3);
		final List<Integer> forward = new ArrayList<Integer>();
		for (int page = 1; page <= total; ++page) {
			assertEquals(page, myView.getPageCurrent());
			paint(ZLView.PageIndex.current);
			assertTrue(darkPixels() > 50);
			forward.addAll(paragraphStartsOnPage());
			// Scrolling forward is allowed on every page but the last; onScrollingFinished is what
			// moves the page counter checked at the top of the loop.
			assertEquals(page < total, myView.canScroll(ZLView.PageIndex.next));
			myView.onScrollingFinished(ZLView.PageIndex.next);
		}
		final List<Integer> backward = new ArrayList<Integer>();
		for (int page = total; page >= 1; --page) {
			assertEquals(page, myView.getPageCurrent());
			final List<Integer> starts = paragraphStartsOnPage();
			// Each page's starts are added in reverse, so after the backward walk the list should
			// run 29 down to 0.
			for (int i = starts.size() - 1; i >= 0; --i) {
				backward.add(starts.get(i));
			}
			myView.onScrollingFinished(ZLView.PageIndex.previous);
		}
		assertFalse(myView.canScroll(ZLView.PageIndex.previous));
		// Together with the size checks, this requires every paragraph start to appear on exactly
		// one page, in order, in both directions.
		for (int p = 0; p < PARAGRAPHS; ++p) {
			assertEquals(Integer.valueOf(p), forward.get(p));
			assertEquals(Integer.valueOf(p), backward.get(PARAGRAPHS - 1 - p));
		}
		assertEquals(PARAGRAPHS, forward.size());
		assertEquals(PARAGRAPHS, backward.size());
	}

	@Test
	public void gotoPageAndAStoredPositionLandOnThePageAskedFor() {
		final int total = myView.getPageTotle();
		myView.gotoPage(3);
		assertEquals(3, myView.getPageCurrent());
		final ZLTextFixedPosition stored = new ZLTextFixedPosition(myView.getStartCursor());
		// A page past the end is clamped: total + 5 lands on page total.
		myView.gotoPage(total + 5);
		assertEquals(total, myView.getPageCurrent());
		myView.gotoHome();
		assertEquals(1, myView.getPageCurrent());
		// Going back to page 3's stored start cursor has to restore both the page number and that
		// exact cursor, and must not change the page total.
		myView.gotoPosition(stored.getParagraphIndex(), stored.getElementIndex(), stored.getCharIndex());
		assertEquals(3, myView.getPageCurrent());
		assertEquals(stored, myView.getStartCursor());
		assertEquals(total, myView.getPageTotle());
	}

	@Test
	public void searchFindsEachMatchInOrderAndWrapsToTheFirst() {
		// The text holds lowercase "needle" and the query is uppercase, yet the count has to be 4
		// (paragraphs 3, 10, 17 and 24).
		final int count = myView.search("NEEDLE", true, false, false, false);
		final List<Integer> needles = new ArrayList<Integer>();
		for (int i = 1; i < PARAGRAPHS; ++i) {
			if (i % 7 == 3) {
				needles.add(i);
			}
		}
		assertEquals(needles.size(), count);
		final int firstPage = myView.getPageCurrent();
		// Each match has to lie within the page between the cursors before findNext moves on;
		// after the fourth findNext the view should wrap back to the first match's page.
		for (int i = 0; i < count; ++i) {
			final int paragraph = needles.get(i);
			assertTrue(myView.getStartCursor().getParagraphIndex() <= paragraph);
			assertTrue(paragraph <= myView.getEndCursor().getParagraphIndex());
			myView.findNext();
		}
		assertEquals(firstPage, myView.getPageCurrent());
		// From the first match, findPrevious has to wrap to the last match, paragraph 24.
		myView.findPrevious();
		assertTrue(myView.getStartCursor().getParagraphIndex() <= needles.get(count - 1));
		assertTrue(needles.get(count - 1) <= myView.getEndCursor().getParagraphIndex());
	}

	@Test
	public void selectionBetweenTwoPointsGivesTheTextBetweenThem() {
		myView.gotoPage(2);
		// Repaints after the jump so myCurrentPage's element map holds page 2's word areas.
		paint(ZLView.PageIndex.current);
		final List<ZLTextElementArea> words = new ArrayList<ZLTextElementArea>();
		for (ZLTextElementArea area : myView.myCurrentPage.TextElementMap) {
			if (area.Element.toString().equals("river") || area.Element.toString().equals("hills")) {
				words.add(area);
			}
		}
		// Takes the first "river" and "hills" found, which the test expects in map order from the
		// same paragraph, river first.
		final ZLTextElementArea from = words.get(0);
		final ZLTextElementArea to = words.get(1);
		// The points are passed end first and start second; the selection still has to read
		// forward from "river" to "hills".
		assertTrue(myView.setSelection(to.XStart + 1, to.YStart + 1, from.XStart + 1, from.YStart + 1));
		assertEquals("river and the hills", myView.getSelectedText(myView.mySelection));
		assertEquals(from.ParagraphIndex, myView.mySelection.getMyLeftMostRegionSoul().ParagraphIndex);
		myView.clearSelection();
		assertTrue(myView.mySelection.isEmpty());
	}
}
