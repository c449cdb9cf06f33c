package com.zalbera.zlibrary.text.view;

import com.zalbera.zlibrary.core.image.ZLImage;
import com.zalbera.zlibrary.core.util.ZLColor;
import com.zalbera.zlibrary.core.view.ZLPaintContext;
import com.zalbera.zlibrary.core.view.ZLView;
import com.zalbera.zlibrary.text.model.ZLTextModel;
import com.zalbera.zlibrary.text.view.style.ZLTextBaseStyle;
import com.zalbera.zlibrary.text.view.style.ZLTextKindStyle;
import com.zalbera.zlibrary.text.view.style.ZLTextStyleCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a text model page after page. The whole text is split into pages from its start, for the
 * size of the last paint context, the margins and the styles; the pages are numbered from 1, and
 * turning, gotoPage and gotoPosition move between them. The view also draws the selection, the
 * read-aloud highlight, the search hits and the notes that the subclass names.
 * <p>
 * The public methods may be called from a worker thread (search does); they hold the view's lock.
 */
public abstract class ZLTextView extends ZLView {
	/** The reader's selection. */
	public final ZLTextSelection mySelection = new ZLTextSelection(this);
	/** The page last shown as the current one. */
	public ZLTextPage myCurrentPage = new ZLTextPage();

	private ZLTextModel myModel;
	private final Map<Integer,ZLTextParagraphCursor> myParagraphCursors =
		new LinkedHashMap<Integer,ZLTextParagraphCursor>(64, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Integer,ZLTextParagraphCursor> eldest) {
				return size() > 200;
			}
		};

	/** Start (paragraph, element) of each page; the first page starts at (0, 0). */
	private final ArrayList<int[]> myPageStarts = new ArrayList<int[]>();
	private String myPaginationKey;
	private int myCurrentPageIndex;
	/** Where to go once the pages are known (set before the first paint). */
	private ZLTextPosition myPendingPosition;
	private final Map<Integer,ZLTextPage> myPages = new HashMap<Integer,ZLTextPage>();
	private final Map<Long,Integer> myCharWidths = new HashMap<Long,Integer>();
	/** The base font size (read from the settings when the pages are checked) and line spacing. */
	private int myFontSize;
	private int myLineSpace;

	private ZLTextPosition myHighlightingStart;
	private ZLTextPosition myHighlightingEnd;
	/** Search hits {paragraph, offset in the paragraph's text, length}, in text order. */
	private final ArrayList<int[]> myMarks = new ArrayList<int[]>();
	private int myCurrentMark = -1;
	private boolean myDrawSelectCursor;

	public synchronized void setModel(ZLTextModel model) {
		myModel = model;
		myCurrentPageIndex = 0;
		myPendingPosition = null;
		myHighlightingStart = null;
		myHighlightingEnd = null;
		clearFindResults();
		mySelection.clear();
		clearCaches();
	}

	public ZLTextModel getModel() {
		return myModel;
	}

	/** Drops the laid out paragraphs and pages (after a change of font or text); the position stays. */
	public synchronized void clearCaches() {
		keepCurrentPosition();
		myParagraphCursors.clear();
		myPageStarts.clear();
		myPages.clear();
		myCharWidths.clear();
		myPaginationKey = null;
		myCurrentPage = new ZLTextPage();
	}

	/** Once the pages are dropped, the page shown is found again from where it starts. */
	private void keepCurrentPosition() {
		if (myPendingPosition == null && myCurrentPageIndex < myPageStarts.size()) {
			final int[] start = myPageStarts.get(myCurrentPageIndex);
			myPendingPosition = new ZLTextFixedPosition(start[0], start[1], 0);
		}
	}

	/** The saved notes and highlights to draw (a note has content, a highlight an empty one). */
	protected List<ZLTextSelection> getNoteSelections() {
		return Collections.emptyList();
	}

	public int getLeftMargin() {
		return 20;
	}

	public int getRightMargin() {
		return 20;
	}

	public int getTopMargin() {
		return 30;
	}

	public int getBottomMargin() {
		return 30;
	}

	public ZLColor getBackgroundColor() {
		return new ZLColor(0xFFFFFF);
	}

	public ZLColor getTextColor() {
		return new ZLColor(0x000000);
	}

	public ZLColor getSelectedBackgroundColor() {
		return new ZLColor(0x82B4F0);
	}

	public ZLColor getHighlightingColor() {
		return new ZLColor(0xFFE080);
	}

	public ZLColor getSearchResultColor() {
		return new ZLColor(0xFFA040);
	}

	public ZLColor getNoteColor() {
		return new ZLColor(0xE05A00);
	}

	synchronized ZLTextParagraphCursor getParagraphCursor(int index) {
		ZLTextParagraphCursor cursor = myParagraphCursors.get(index);
		if (cursor == null) {
			cursor = new ZLTextParagraphCursor(this, myModel, index);
			myParagraphCursors.put(index, cursor);
		}
		return cursor;
	}

	// ---- pages ----

	/** Splits the text into pages if the size or the style changed; false while that can't be done. */
	private boolean ensurePages() {
		final ZLPaintContext context = getContext();
		if (myModel == null || context == null || myModel.getParagraphsNumber() == 0) {
			return false;
		}
		final ZLTextBaseStyle base = ZLTextStyleCollection.Instance().getBaseStyle();
		myFontSize = base.FontSizeOption.getValue();
		myLineSpace = base.LineSpacePercent;
		final String key = context.getWidth() + "x" + context.getHeight() + ":" + myFontSize
			+ ":" + getLeftMargin() + "," + getRightMargin()
			+ "," + getTopMargin() + "," + getBottomMargin();
		if (!key.equals(myPaginationKey)) {
			keepCurrentPosition();
			myPageStarts.clear();
			myPages.clear();
			int[] start = { 0, 0 };
			while (true) {
				myPageStarts.add(start);
				final int[] end = layoutPage(context, start[0], start[1], null);
				if (end[2] == 1) {
					break;
				}
				start = new int[] { end[0], end[1] };
			}
			myPaginationKey = key;
			myCurrentPageIndex = 0;
		}
		if (myPendingPosition != null) {
			myCurrentPageIndex = pageIndexOf(myPendingPosition.getParagraphIndex(), myPendingPosition.getElementIndex());
			myPendingPosition = null;
		}
		return true;
	}

	/** The index of the page that holds element elementIndex of paragraph paragraphIndex. */
	private int pageIndexOf(int paragraphIndex, int elementIndex) {
		int low = 0;
		int high = myPageStarts.size() - 1;
		while (low < high) {
			final int middle = (low + high + 1) / 2;
			final int[] start = myPageStarts.get(middle);
			if (start[0] < paragraphIndex || (start[0] == paragraphIndex && start[1] <= elementIndex)) {
				low = middle;
			} else {
				high = middle - 1;
			}
		}
		return low;
	}

	private ZLTextPage getPage(int index) {
		if (index < 0 || index >= myPageStarts.size()) {
			return null;
		}
		ZLTextPage page = myPages.get(index);
		if (page == null) {
			if (myPages.size() > 4) {
				myPages.clear();
			}
			page = new ZLTextPage();
			final int[] start = myPageStarts.get(index);
			layoutPage(getContext(), start[0], start[1], page);
			myPages.put(index, page);
		}
		return page;
	}

	private ZLTextPage currentPage() {
		final ZLTextPage page = ensurePages() ? getPage(myCurrentPageIndex) : null;
		if (page != null) {
			myCurrentPage = page;
		}
		return page;
	}

	public synchronized int getPageTotle() {
		return ensurePages() ? myPageStarts.size() : 0;
	}

	/** The number of the current page, from 1. */
	public synchronized int getPageCurrent() {
		return ensurePages() ? myCurrentPageIndex + 1 : 0;
	}

	/** Goes to page number pageNumber (from 1), kept within the pages there are. */
	public synchronized void gotoPage(int pageNumber) {
		if (ensurePages()) {
			myCurrentPageIndex = Math.max(0, Math.min(myPageStarts.size() - 1, pageNumber - 1));
			currentPage();
		}
	}

	public void gotoHome() {
		gotoPosition(0, 0, 0);
	}

	public void gotoPosition(ZLTextPosition position) {
		if (position != null) {
			gotoPosition(position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex());
		}
	}

	/** Goes to the page that holds the position. */
	public synchronized void gotoPosition(int paragraphIndex, int elementIndex, int charIndex) {
		if (myModel == null) {
			return;
		}
		myPendingPosition = new ZLTextFixedPosition(paragraphIndex, elementIndex, charIndex);
		currentPage();
	}

	/** The start of the current page (a null cursor before the text is laid out). */
	public synchronized ZLTextWordCursor getStartCursor() {
		final ZLTextPage page = currentPage();
		return page != null ? page.StartCursor : new ZLTextWordCursor();
	}

	/** The first position after the current page. */
	public synchronized ZLTextWordCursor getEndCursor() {
		final ZLTextPage page = currentPage();
		return page != null ? page.EndCursor : new ZLTextWordCursor();
	}

	@Override
	public synchronized boolean canScroll(PageIndex index) {
		switch (index) {
			case previous:
				return ensurePages() && myCurrentPageIndex > 0;
			case next:
				return ensurePages() && myCurrentPageIndex + 1 < myPageStarts.size();
			default:
				return true;
		}
	}

	@Override
	public synchronized void onScrollingFinished(PageIndex pageIndex) {
		if (pageIndex != PageIndex.current && canScroll(pageIndex)) {
			myCurrentPageIndex += pageIndex == PageIndex.next ? 1 : -1;
		}
		currentPage();
	}

	@Override
	public boolean isScrollbarShown() {
		return false;
	}

	@Override
	public synchronized int getScrollbarFullSize() {
		return Math.max(1, getPageTotle());
	}

	@Override
	public synchronized int getScrollbarThumbPosition(PageIndex pageIndex) {
		return Math.max(0, getPageCurrent() - 1);
	}

	@Override
	public int getScrollbarThumbLength(PageIndex pageIndex) {
		return 1;
	}

	// ---- layout ----

	/** One line of a paragraph: elements start..end-1 and where its words and images go. */
	private static final class Line {
		int start;
		int end;
		boolean isLast;
		int height;
		int descent;
		int width;
		int spaces;
		byte alignment;
		int spaceBefore;
		int spaceAfter;
		/** {element index, x, width, height, font size, bold | italic << 1, spaces before it} */
		final ArrayList<int[]> items = new ArrayList<int[]>();
	}

	private static void applyControl(ArrayList<Byte> kinds, ZLTextControlElement control) {
		if (control.IsStart) {
			kinds.add(control.Kind);
		} else {
			final int index = kinds.lastIndexOf(control.Kind);
			if (index >= 0) {
				kinds.remove(index);
			}
		}
	}

	/** The style that the innermost styled kind gives, or the base style. */
	private static ZLTextKindStyle style(ArrayList<Byte> kinds) {
		final ZLTextStyleCollection collection = ZLTextStyleCollection.Instance();
		for (int i = kinds.size() - 1; i >= 0; --i) {
			final ZLTextKindStyle style = collection.getStyle(kinds.get(i));
			if (style != null) {
				return style;
			}
		}
		return collection.getBaseStyle();
	}

	/** {font size, bold | italic << 1} of the text inside the kinds. */
	private int[] font(ArrayList<Byte> kinds) {
		final ZLTextStyleCollection collection = ZLTextStyleCollection.Instance();
		int flags = 0;
		for (byte kind : kinds) {
			final ZLTextKindStyle style = collection.getStyle(kind);
			if (style != null) {
				flags |= (style.Bold ? 1 : 0) | (style.Italic ? 2 : 0);
			}
		}
		final int size = myFontSize * style(kinds).FontSizePercent / 100;
		return new int[] { size, flags };
	}

	private static void setFont(ZLPaintContext context, int[] font) {
		context.setFont(null, font[0], (font[1] & 1) != 0, (font[1] & 2) != 0, false);
	}

	private int wordWidth(ZLPaintContext context, ZLTextWord word, int[] font) {
		if (word.Length != 1) {
			return context.getStringWidth(word.Data, word.Offset, word.Length);
		}
		final long key = ((long)font[0] << 18) | ((long)font[1] << 16) | word.Data[word.Offset];
		Integer width = myCharWidths.get(key);
		if (width == null) {
			width = context.getStringWidth(word.Data, word.Offset, 1);
			myCharWidths.put(key, width);
		}
		return width;
	}

	private Line layoutLine(ZLPaintContext context, ZLTextParagraphCursor paragraph, int start, int maxWidth, int maxHeight) {
		final int lineSpace = myLineSpace;
		final int length = paragraph.getParagraphLength();
		final int firstContent = paragraph.myFirstContentIndex;
		final ArrayList<Byte> kinds = new ArrayList<Byte>();
		final ArrayList<Byte> leadingKinds = new ArrayList<Byte>();
		for (int index : paragraph.myControlIndexes) {
			if (index >= start && index >= firstContent) {
				break;
			}
			final ZLTextControlElement control = (ZLTextControlElement)paragraph.getElement(index);
			if (index < start) {
				applyControl(kinds, control);
			}
			if (index < firstContent) {
				applyControl(leadingKinds, control);
			}
		}
		final ZLTextKindStyle paragraphStyle = style(leadingKinds);
		final boolean isFirst = start <= firstContent;

		final Line line = new Line();
		line.start = start;
		line.alignment = paragraphStyle.Alignment;
		int[] font = font(kinds);
		setFont(context, font);
		final int emptyLineHeight = context.getStringHeight() * lineSpace / 100;
		line.height = emptyLineHeight;
		line.descent = context.getDescent();
		if (isFirst) {
			line.spaceBefore = paragraphStyle.SpaceBefore * emptyLineHeight;
		}
		int x = isFirst ? paragraphStyle.FirstLineIndent * font[0] : 0;
		boolean space = false;
		int i = start;
		for (; i < length; ++i) {
			final ZLTextElement element = paragraph.getElement(i);
			if (element instanceof ZLTextControlElement) {
				applyControl(kinds, (ZLTextControlElement)element);
				font = font(kinds);
				setFont(context, font);
			} else if (element == ZLTextElement.HSpace) {
				space = !line.items.isEmpty();
			} else if (element instanceof ZLTextWord) {
				final int width = wordWidth(context, (ZLTextWord)element, font);
				final int spaceWidth = space ? context.getSpaceWidth() : 0;
				if (!line.items.isEmpty() && x + spaceWidth + width > maxWidth) {
					break;
				}
				if (space) {
					x += spaceWidth;
					++line.spaces;
					space = false;
				}
				final int height = context.getStringHeight();
				line.items.add(new int[] { i, x, width, height, font[0], font[1], line.spaces });
				x += width;
				line.height = Math.max(line.height, height * lineSpace / 100);
				line.descent = Math.max(line.descent, context.getDescent());
			} else if (element instanceof ZLTextImageElement) {
				if (!line.items.isEmpty()) {
					break;
				}
				final ZLImage image = ((ZLTextImageElement)element).Image;
				final int[] size = image != null ? context.imageSize(image, maxWidth, maxHeight) : null;
				if (size != null) {
					line.items.add(new int[] { i, 0, size[0], size[1], font[0], font[1], 0 });
					x = size[0];
					line.height = Math.max(line.height, size[1]);
					line.descent = 0;
					line.alignment = ZLTextKindStyle.ALIGN_CENTER;
				}
				++i;
				break;
			}
		}
		line.end = i;
		line.width = x;
		line.isLast = i >= length;
		if (line.isLast) {
			line.spaceAfter = paragraphStyle.SpaceAfter * emptyLineHeight;
		}
		return line;
	}

	/**
	 * Lays out the page that starts at element startElement of paragraph startParagraph, filling
	 * page when it is given. Returns {paragraph, element, 1 at the end of the text else 0} of the
	 * first position after the page.
	 */
	private int[] layoutPage(ZLPaintContext context, int startParagraph, int startElement, ZLTextPage page) {
		final int left = getLeftMargin();
		final int top = getTopMargin();
		final int width = context.getWidth() - left - getRightMargin();
		final int height = context.getHeight() - top - getBottomMargin();
		ZLTextParagraphCursor paragraph = getParagraphCursor(startParagraph);
		int element = startElement;
		int y = 0;
		boolean isEmpty = true;
		int[] end;
		while (true) {
			if (paragraph.isEndOfSection() && element == 0) {
				if (!isEmpty) {
					end = new int[] { paragraph.Index, 0, 0 };
					break;
				}
				if (paragraph.isLast()) {
					end = new int[] { paragraph.Index, 0, 1 };
					break;
				}
				paragraph = paragraph.next();
				continue;
			}
			final Line line = layoutLine(context, paragraph, element, width, height);
			final int before = isEmpty ? 0 : line.spaceBefore;
			if (!isEmpty && y + before + line.height > height) {
				end = new int[] { paragraph.Index, element, 0 };
				break;
			}
			if (page != null) {
				placeLine(page, paragraph, line, left, top + y + before, width);
			}
			y += before + line.height + line.spaceAfter;
			isEmpty = false;
			element = line.end;
			if (element >= paragraph.getParagraphLength()) {
				if (paragraph.isLast()) {
					end = new int[] { paragraph.Index, element, 1 };
					break;
				}
				paragraph = paragraph.next();
				element = 0;
			}
		}
		if (page != null) {
			page.StartCursor.setCursor(new ZLTextWordCursor(getParagraphCursor(startParagraph), startElement, 0));
			page.EndCursor.setCursor(new ZLTextWordCursor(getParagraphCursor(end[0]), end[1], 0));
		}
		return end;
	}

	private void placeLine(ZLTextPage page, ZLTextParagraphCursor paragraph, Line line, int left, int top, int width) {
		final int free = Math.max(0, width - line.width);
		int shift = 0;
		boolean justify = false;
		switch (line.alignment) {
			case ZLTextKindStyle.ALIGN_CENTER:
				shift = free / 2;
				break;
			case ZLTextKindStyle.ALIGN_RIGHT:
				shift = free;
				break;
			case ZLTextKindStyle.ALIGN_JUSTIFY:
				justify = !line.isLast && line.spaces > 0;
				break;
		}
		final int bottom = top + line.height;
		for (int[] item : line.items) {
			final int x = left + shift + item[1] + (justify ? free * item[6] / line.spaces : 0);
			final ZLTextElement element = paragraph.getElement(item[0]);
			final int yStart = element instanceof ZLTextImageElement ? bottom - item[3] : top;
			page.TextElementMap.add(new ZLTextElementArea(paragraph.Index, item[0], element,
				x, x + item[2] - 1, yStart, bottom - 1, bottom - line.descent, item[4],
				(item[5] & 1) != 0, (item[5] & 2) != 0));
		}
	}

	// ---- painting ----

	@Override
	public synchronized void paint(ZLPaintContext context, PageIndex pageIndex, boolean isDrawEdge, PageIndex progress) {
		setContext(context);
		context.clear(getBackgroundColor());
		if (!ensurePages()) {
			return;
		}
		int index = myCurrentPageIndex;
		if (pageIndex == PageIndex.previous) {
			--index;
		} else if (pageIndex == PageIndex.next) {
			++index;
		}
		final ZLTextPage page = getPage(index);
		if (page == null) {
			return;
		}
		if (pageIndex == PageIndex.current) {
			myCurrentPage = page;
		}
		final List<ZLTextSelection> notes = getNoteSelections();
		for (ZLTextElementArea area : page.TextElementMap) {
			ZLColor background = null;
			if (mySelection.contains(area.ParagraphIndex, area.ElementIndex)) {
				background = getSelectedBackgroundColor();
			} else if (isHighlighted(area)) {
				background = getHighlightingColor();
			} else if (isMarked(area)) {
				background = getSearchResultColor();
			}
			ZLTextSelection note = null;
			for (ZLTextSelection n : notes) {
				if (n.contains(area.ParagraphIndex, area.ElementIndex)) {
					note = n;
					break;
				}
			}
			if (background == null && note != null && isEmptyNote(note)) {
				background = getHighlightingColor();
			}
			if (background != null) {
				context.setFillColor(background);
				context.fillRectangle(area.XStart, area.YStart, area.XEnd, area.YEnd);
			}
			if (area.Element instanceof ZLTextWord) {
				final ZLTextWord word = (ZLTextWord)area.Element;
				context.setFont(null, area.FontSize, area.Bold, area.Italic, false);
				context.setTextColor(getTextColor());
				context.drawString(area.XStart, area.BaseLine, word.Data, word.Offset, word.Length);
			} else if (area.Element instanceof ZLTextImageElement) {
				context.drawImage(area.XStart, area.BaseLine, ((ZLTextImageElement)area.Element).Image,
					area.XEnd - area.XStart + 1, area.YEnd - area.YStart + 1);
			}
			if (note != null && !isEmptyNote(note)) {
				context.setLineColor(getNoteColor());
				context.drawLine(area.XStart, area.YEnd, area.XEnd, area.YEnd);
			}
		}
		if (myDrawSelectCursor && !mySelection.isEmpty()) {
			drawSelectionCursors(context, page);
		}
	}

	private static boolean isEmptyNote(ZLTextSelection note) {
		return note.getNoteContent() == null || note.getNoteContent().length() == 0;
	}

	/** The areas of the page where the selection starts and ends: {first, last}, or null. */
	protected final ZLTextElementArea[] selectionEnds(ZLTextPage page) {
		ZLTextElementArea first = null;
		ZLTextElementArea last = null;
		for (ZLTextElementArea area : page.TextElementMap) {
			if (mySelection.contains(area.ParagraphIndex, area.ElementIndex)) {
				if (first == null) {
					first = area;
				}
				last = area;
			}
		}
		return first != null ? new ZLTextElementArea[] { first, last } : null;
	}

	private void drawSelectionCursors(ZLPaintContext context, ZLTextPage page) {
		final ZLTextElementArea[] ends = selectionEnds(page);
		if (ends != null) {
			final ZLTextElementArea first = ends[0];
			final ZLTextElementArea last = ends[1];
			context.setLineColor(getSelectedBackgroundColor());
			context.setFillColor(getSelectedBackgroundColor());
			context.drawLine(first.XStart, first.YStart, first.XStart, first.YEnd);
			context.fillRectangle(first.XStart - 4, first.YStart - 8, first.XStart + 4, first.YStart);
			context.drawLine(last.XEnd, last.YStart, last.XEnd, last.YEnd);
			context.fillRectangle(last.XEnd - 4, last.YEnd, last.XEnd + 4, last.YEnd + 8);
		}
	}

	/** Shows or hides the handles at the ends of the selection. */
	public synchronized void setDrawSelectCursor(boolean draw) {
		myDrawSelectCursor = draw;
	}

	// ---- read-aloud highlighting ----

	/** Marks the text from start (included) to end (excluded). */
	public synchronized void highlight(ZLTextPosition start, ZLTextPosition end) {
		myHighlightingStart = new ZLTextFixedPosition(start);
		myHighlightingEnd = new ZLTextFixedPosition(end);
	}

	public synchronized void clearHighlighting() {
		myHighlightingStart = null;
		myHighlightingEnd = null;
	}

	private boolean isHighlighted(ZLTextElementArea area) {
		return myHighlightingStart != null
			&& area.compareTo(myHighlightingStart.getParagraphIndex(), myHighlightingStart.getElementIndex()) >= 0
			&& area.compareTo(myHighlightingEnd.getParagraphIndex(), myHighlightingEnd.getElementIndex()) < 0;
	}

	// ---- selection ----

	/** Selects the text of the current page from the word at (x0, y0) to the word at (x1, y1). */
	public synchronized boolean setSelection(int x0, int y0, int x1, int y1) {
		final ZLTextElementArea from = myCurrentPage.TextElementMap.findArea(x0, y0);
		final ZLTextElementArea to = myCurrentPage.TextElementMap.findArea(x1, y1);
		if (from == null || to == null) {
			return false;
		}
		mySelection.set(from.ParagraphIndex, from.ElementIndex, to.ParagraphIndex, to.ElementIndex);
		return true;
	}

	/** The note or highlight drawn at (x, y) on the current page, or null. */
	public synchronized ZLTextSelection getNoteSelectionAt(int x, int y) {
		for (ZLTextElementArea area : myCurrentPage.TextElementMap) {
			if (area.contains(x, y)) {
				for (ZLTextSelection note : getNoteSelections()) {
					if (note.contains(area.ParagraphIndex, area.ElementIndex)) {
						return note;
					}
				}
			}
		}
		return null;
	}

	/** The words of the selection, a space for each space, and a line break between paragraphs. */
	public synchronized String getSelectedText(ZLTextSelection selection) {
		final StringBuilder text = new StringBuilder();
		if (selection == null || selection.isEmpty()) {
			return text.toString();
		}
		for (int p = selection.getStartParagraphIndex(); p <= selection.getEndParagraphIndex(); ++p) {
			final ZLTextParagraphCursor paragraph = getParagraphCursor(p);
			if (p > selection.getStartParagraphIndex()) {
				text.append('\n');
			}
			final int from = p == selection.getStartParagraphIndex() ? selection.getStartElementIndex() : 0;
			final int to = p == selection.getEndParagraphIndex()
				? Math.min(selection.getEndElementIndex(), paragraph.getParagraphLength() - 1)
				: paragraph.getParagraphLength() - 1;
			for (int i = from; i <= to; ++i) {
				final ZLTextElement element = paragraph.getElement(i);
				if (element instanceof ZLTextWord) {
					final ZLTextWord word = (ZLTextWord)element;
					text.append(word.Data, word.Offset, word.Length);
				} else if (element == ZLTextElement.HSpace) {
					text.append(' ');
				}
			}
		}
		return text.toString();
	}

	public synchronized void clearSelection() {
		mySelection.clear();
	}

	/** Removes the run: the selection, or a note or highlight that is no more drawn. */
	public synchronized void clearSelection(ZLTextSelection selection) {
		if (selection != null) {
			selection.clear();
		}
	}

	// ---- search ----

	/**
	 * Finds every place of text in the book (ignoreCase compares letters without case), marks
	 * them, and goes to the first one at or after the start of the current page, or to the first
	 * of the book when none follows. Returns the number found.
	 */
	public synchronized int search(String text, boolean ignoreCase, boolean wholeText, boolean backward, boolean thisSectionOnly) {
		clearFindResults();
		if (myModel == null || text == null || text.length() == 0) {
			return 0;
		}
		final int length = text.length();
		for (int p = 0; p < myModel.getParagraphsNumber(); ++p) {
			final String paragraph = myModel.getParagraph(p).getText();
			for (int i = 0; i + length <= paragraph.length(); ++i) {
				if (paragraph.regionMatches(ignoreCase, i, text, 0, length)) {
					myMarks.add(new int[] { p, i, length });
					i += length - 1;
				}
			}
		}
		if (myMarks.isEmpty()) {
			return 0;
		}
		int first = 0;
		final ZLTextPage page = currentPage();
		if (page != null) {
			final int paragraph = page.StartCursor.getParagraphIndex();
			final int element = page.StartCursor.getElementIndex();
			for (int i = 0; i < myMarks.size(); ++i) {
				final int[] mark = myMarks.get(i);
				final int markElement = elementIndexOf(mark);
				if (mark[0] > paragraph || (mark[0] == paragraph && markElement >= element)) {
					first = i;
					break;
				}
			}
		}
		gotoMark(first);
		return myMarks.size();
	}

	/** The index of the word where the mark starts. */
	private int elementIndexOf(int[] mark) {
		final ZLTextParagraphCursor paragraph = getParagraphCursor(mark[0]);
		for (int i = 0; i < paragraph.getParagraphLength(); ++i) {
			final ZLTextElement element = paragraph.getElement(i);
			if (element instanceof ZLTextWord && ((ZLTextWord)element).ParagraphOffset + ((ZLTextWord)element).Length > mark[1]) {
				return i;
			}
		}
		return paragraph.getParagraphLength();
	}

	private void gotoMark(int index) {
		myCurrentMark = index;
		final int[] mark = myMarks.get(index);
		gotoPosition(mark[0], elementIndexOf(mark), 0);
	}

	/** Goes to the next search hit; after the last one, to the first. */
	public synchronized void findNext() {
		if (!myMarks.isEmpty()) {
			gotoMark((myCurrentMark + 1) % myMarks.size());
		}
	}

	/** Goes to the previous search hit; before the first one, to the last. */
	public synchronized void findPrevious() {
		if (!myMarks.isEmpty()) {
			gotoMark((myCurrentMark - 1 + myMarks.size()) % myMarks.size());
		}
	}

	public synchronized void clearFindResults() {
		myMarks.clear();
		myCurrentMark = -1;
	}

	private boolean isMarked(ZLTextElementArea area) {
		if (myMarks.isEmpty() || !(area.Element instanceof ZLTextWord)) {
			return false;
		}
		final ZLTextWord word = (ZLTextWord)area.Element;
		for (int[] mark : myMarks) {
			if (mark[0] == area.ParagraphIndex && mark[1] < word.ParagraphOffset + word.Length
					&& word.ParagraphOffset < mark[1] + mark[2]) {
				return true;
			}
		}
		return false;
	}
}
