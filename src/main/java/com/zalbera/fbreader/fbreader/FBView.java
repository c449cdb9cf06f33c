package com.zalbera.fbreader.fbreader;

import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookMarkService;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.android.fbreader.SelectionPopup;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.Bookmark;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Note;
import com.zalbera.read.R;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.reader.util.ViewUtils;
import com.zalbera.reader.view.MagniferViewRoundType;
import com.zalbera.reader.vo.Synchronization;
import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.core.util.ZLColor;
import com.zalbera.zlibrary.core.view.ZLPaintContext;
import com.zalbera.zlibrary.core.view.ZLViewWidget;
import com.zalbera.zlibrary.text.view.ZLTextElement;
import com.zalbera.zlibrary.text.view.ZLTextElementArea;
import com.zalbera.zlibrary.text.view.ZLTextPosition;
import com.zalbera.zlibrary.text.view.ZLTextSelection;
import com.zalbera.zlibrary.text.view.ZLTextView;
import com.zalbera.zlibrary.text.view.ZLTextWord;
import com.zalbera.zlibrary.text.view.ZLTextWordCursor;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidLibrary;

/**
 * The text view of the open book, with the reader's gestures: taps turn the page (left and right
 * thirds) or open the menu (middle), a drag turns the page by hand, a long press starts a
 * selection shown through the magnifier, and taps on saved notes show them. It also draws and
 * toggles the bookmark of the page and the notes of the book.
 */
public final class FBView extends ZLTextView {
	private static final String ADD_BOOKMARK = "users/AddBookMarkAction.do";
	private static final int BOOKMARK_EXCERPT_LENGTH = 100;

	private final FBReaderApp myReader;
	private final IdentityHashMap<ZLTextSelection, Note> myNotes = new IdentityHashMap<ZLTextSelection, Note>();
	private ColorProfile myColorProfile;
	private boolean myNoBookMarkOnPage;
	/** True while an end of the selection is dragged. */
	private boolean myCursorInMovement;
	/** The end of the selection that stays while the other is dragged. */
	private int myAnchorX, myAnchorY;
	private int myPressX;

	FBView(FBReaderApp reader) {
		myReader = reader;
	}

	@Override
	public Animation getAnimationType() {
		return ScrollingPreferences.Instance().AnimationOption.getValue();
	}

	@Override
	public int getLeftMargin() {
		return myReader.LeftMarginOption.getValue();
	}

	@Override
	public int getRightMargin() {
		return myReader.RightMarginOption.getValue();
	}

	/** The colours of the theme, taken again at each paint (the theme is read from the settings). */
	private ColorProfile colorProfile() {
		if (myColorProfile == null) {
			myColorProfile = myReader.getColorProfile();
		}
		return myColorProfile;
	}

	@Override
	public ZLColor getBackgroundColor() {
		return colorProfile().BackgroundColor;
	}

	@Override
	public ZLColor getTextColor() {
		return colorProfile().RegularTextColor;
	}

	/**
	 * The notes and highlights of the open book, read from the database.
	 */
	@Override
	protected synchronized List<ZLTextSelection> getNoteSelections() {
		myNotes.clear();
		final Book book = myReader.currentBook;
		final List<Note> notes = book != null ? BooksDatabase.Instance().loadNote(book.getId()) : null;
		final List<ZLTextSelection> selections = new ArrayList<ZLTextSelection>();
		if (notes != null) {
			for (Note note : notes) {
				final ZLTextSelection selection = new ZLTextSelection(this,
					note.getStart_paragraph_Index(), note.getStartOffset(),
					note.getEnd_paragraph_Index(), note.getEndOffset(), note.getNoteContent());
				myNotes.put(selection, note);
				selections.add(selection);
			}
		}
		return selections;
	}

	private void resetAndRepaint() {
		myReader.resetAndRepaint();
	}

	@Override
	public synchronized void paint(ZLPaintContext context, PageIndex pageIndex, boolean isDrawEdge, PageIndex progress) {
		myColorProfile = myReader.getColorProfile();
		super.paint(context, pageIndex, isDrawEdge, progress);
		// the ribbon of a bookmarked page, at the place of the bookmark icon of the pull-down
		if (pageIndex == PageIndex.current && !myNoBookMarkOnPage
				&& isBookMarkExist(getStartCursor(), getEndCursor())) {
			final int right = context.getWidth() - getRightMargin() - 26;
			context.setFillColor(getNoteColor());
			context.fillRectangle(right - 16, 0, right, 40);
		}
	}

	/**
	 * After a page turn the pages are drawn again, because the bookmark ribbon is drawn on the
	 * current page only.
	 */
	@Override
	public synchronized void onScrollingFinished(PageIndex pageIndex) {
		super.onScrollingFinished(pageIndex);
		if (pageIndex != PageIndex.current && !myReader.bookmarks().isEmpty()) {
			resetAndRepaint();
		}
	}

	// ---- taps and page turning ----

	private int getWidth() {
		return getContext() != null ? getContext().getWidth() : 0;
	}

	private void showTip(int messageId) {
		final Activity activity = ZLAndroidLibrary.Instance().getActivity();
		if (activity != null) {
			ToastTool.getInstance(activity).showTip(messageId, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Says why the page can't be turned: at the end of a trial, the reminder to get the whole
	 * book; else the first or last page.
	 */
	private void onCannotTurn(PageIndex pageIndex) {
		final Book book = myReader.currentBook;
		if (pageIndex == PageIndex.next && book != null && book.getType() == Book.BookType.BOOK_TRIAL) {
			final Activity activity = ZLAndroidLibrary.Instance().getActivity();
			final int free = myReader.isBookFree();
			if (activity != null && free == 1) {
				myReader.showTrialRemindDialog(activity.getString(R.string.msg_dialog_trial_finish_free), true);
				return;
			} else if (activity != null && free == 0) {
				myReader.showTrialRemindDialog(activity.getString(R.string.msg_dialog_trial_finish_purchase), false);
				return;
			}
		}
		showTip(pageIndex == PageIndex.next ? R.string.msg_last_page : R.string.msg_first_page);
	}

	/** Runs the action on the note (not a highlight) drawn at (x, y); false when there is none. */
	private boolean doNoteAction(String actionId, int x, int y) {
		final ZLTextSelection noteSelection = getNoteSelectionAt(x, y);
		final Note note = noteSelection != null ? myNotes.get(noteSelection) : null;
		if (note == null || note.getNoteContent() == null || note.getNoteContent().length() == 0) {
			return false;
		}
		myReader.doAction(actionId, noteSelection, note);
		return true;
	}

	private void turnPage(PageIndex pageIndex, int x, int y) {
		if (!canScroll(pageIndex)) {
			onCannotTurn(pageIndex);
			return;
		}
		final ZLViewWidget widget = myReader.getViewWidget();
		if (widget != null) {
			widget.startAnimatedScrolling(pageIndex, x, y, Direction.rightToLeft,
				ScrollingPreferences.Instance().AnimationSpeedOption.getValue());
		}
	}

	@Override
	public boolean onFingerSingleTap(int x, int y) {
		if (!mySelection.isEmpty()) {
			clearTextSelection();
			return true;
		}
		if (doNoteAction(ActionCode.POP_BOOK_NOTE, x, y)) {
			return true;
		}
		final int width = getWidth();
		if (x < width / 3) {
			turnPage(PageIndex.previous, x, y);
		} else if (x > width * 2 / 3) {
			turnPage(PageIndex.next, x, y);
		} else {
			final Activity activity = ZLAndroidLibrary.Instance().getActivity();
			if (activity instanceof FBReader) {
				((FBReader) activity).showMenu();
			}
		}
		return true;
	}

	@Override
	public boolean onFingerPress(int x, int y) {
		if (!mySelection.isEmpty()) {
			startCursorMovement(x, y);
			return true;
		}
		myPressX = x;
		final ZLViewWidget widget = myReader.getViewWidget();
		if (widget != null) {
			widget.startManualScrolling(x, y, Direction.rightToLeft);
		}
		return true;
	}

	@Override
	public boolean onFingerMove(int x, int y) {
		if (myCursorInMovement) {
			moveSelectionCursor(x, y);
			return true;
		}
		final ZLViewWidget widget = myReader.getViewWidget();
		if (widget != null) {
			widget.scrollManuallyTo(x, y);
		}
		return true;
	}

	@Override
	public boolean onFingerRelease(int x, int y) {
		if (myCursorInMovement) {
			endCursorMovement();
			return true;
		}
		final PageIndex pageIndex = x < myPressX ? PageIndex.next : PageIndex.previous;
		if (x != myPressX && !canScroll(pageIndex)) {
			onCannotTurn(pageIndex);
		}
		final ZLViewWidget widget = myReader.getViewWidget();
		if (widget != null) {
			widget.startAnimatedScrolling(x, y, ScrollingPreferences.Instance().AnimationSpeedOption.getValue());
		}
		return true;
	}

	// ---- selection ----

	/**
	 * A long press on a note edits it; elsewhere it selects the word under the finger and shows
	 * the magnifier.
	 */
	@Override
	public boolean onFingerLongPress(int x, int y) {
		if (getModel() == null) {
			return false;
		}
		if (doNoteAction(ActionCode.EDIT_BOOK_NOTE, x, y)) {
			// taken, so that the release is no tap that would show the note as well
			return true;
		}
		myAnchorX = x;
		myAnchorY = y;
		if (!setSelection(x, y, x, y)) {
			return false;
		}
		myCursorInMovement = true;
		showMagnifier(x, y);
		return true;
	}

	@Override
	public boolean onFingerMoveAfterLongPress(int x, int y) {
		moveSelectionCursor(x, y);
		return true;
	}

	@Override
	public boolean onFingerReleaseAfterLongPress(int x, int y) {
		endCursorMovement();
		return true;
	}

	@Override
	public boolean isCursorInMovement() {
		return myCursorInMovement;
	}

	/**
	 * Selects the text between two fingers.
	 */
	public void doSelect(int x0, int y0, int x1, int y1) {
		if (setSelection(x0, y0, x1, y1)) {
			setDrawSelectCursor(true);
			showSelectionPopup();
			resetAndRepaint();
		}
	}

	/** Takes hold of the end of the selection nearer to (x, y); the other one stays. */
	private void startCursorMovement(int x, int y) {
		final ZLTextElementArea[] ends = selectionEnds(myCurrentPage);
		if (ends == null) {
			return;
		}
		final ZLTextElementArea first = ends[0];
		final ZLTextElementArea last = ends[1];
		final long toFirst = distance(x, y, first.XStart, (first.YStart + first.YEnd) / 2);
		final long toLast = distance(x, y, last.XEnd, (last.YStart + last.YEnd) / 2);
		final ZLTextElementArea anchor = toFirst <= toLast ? last : first;
		myAnchorX = (anchor.XStart + anchor.XEnd) / 2;
		myAnchorY = (anchor.YStart + anchor.YEnd) / 2;
		myCursorInMovement = true;
		myReader.hideActivePopup();
		showMagnifier(x, y);
	}

	private static long distance(int x0, int y0, int x1, int y1) {
		return (long) (x0 - x1) * (x0 - x1) + (long) (y0 - y1) * (y0 - y1);
	}

	private void moveSelectionCursor(int x, int y) {
		if (!myCursorInMovement) {
			return;
		}
		setSelection(myAnchorX, myAnchorY, x, y);
		if (magniferView != null) {
			magniferView.updateTouchPoint(x, y);
		}
		resetAndRepaint();
	}

	private void endCursorMovement() {
		myCursorInMovement = false;
		destroyMagnifer();
		if (!mySelection.isEmpty()) {
			setDrawSelectCursor(true);
			showSelectionPopup();
		}
		resetAndRepaint();
	}

	private void showMagnifier(int x, int y) {
		final Activity activity = ZLAndroidLibrary.Instance().getActivity();
		if (activity != null) {
			if (magniferView == null) {
				magniferView = new MagniferViewRoundType(activity);
			}
			magniferView.updateTouchPoint(x, y);
		}
		resetAndRepaint();
	}

	public void destroyMagnifer() {
		if (magniferView != null) {
			magniferView.destory();
			magniferView = null;
		}
	}

	/** Shows the tool bar of the selection (note, copy, highlight, translate, share) above it. */
	private void showSelectionPopup() {
		final Activity activity = ZLAndroidLibrary.Instance().getActivity();
		final SelectionPopup popup = (SelectionPopup) myReader.getPopupById(SelectionPopup.ID);
		if (!(activity instanceof FBReader) || popup == null) {
			return;
		}
		final ViewGroup root = (ViewGroup) activity.findViewById(R.id.root_view_book);
		popup.createControlPanel((FBReader) activity, root, mySelection.getTopY());
		myReader.showPopup(SelectionPopup.ID);
	}

	/** A note cleared by its dialog leaves the page at once. */
	@Override
	public synchronized void clearSelection(ZLTextSelection selection) {
		super.clearSelection(selection);
		resetAndRepaint();
	}

	/**
	 * A selection cleared after its action (copy, share, note, highlight, dictionary) leaves the
	 * page, and the widget leaves its select mode, so that the next long press selects again.
	 */
	@Override
	public synchronized void clearSelection() {
		super.clearSelection();
		final ZLViewWidget widget = myReader.getViewWidget();
		if (widget != null) {
			widget.reSetTouchMode();
		}
		resetAndRepaint();
	}

	/**
	 * Drops the selection and its tool bar.
	 */
	public void clearTextSelection() {
		super.clearSelection();
		myCursorInMovement = false;
		final ZLApplication.PopupPanel popup = myReader.getActivePopup();
		if (popup != null && SelectionPopup.ID.equals(popup.getId())) {
			myReader.hideActivePopup();
		}
		resetAndRepaint();
	}

	/**
	 * Before a note or highlight is made of the selection: the saved ones it overlaps go.
	 */
	public void handleExistSelection(ZLTextSelection selection) {
		if (selection == null || selection.isEmpty()) {
			return;
		}
		final BooksDatabase database = BooksDatabase.Instance();
		for (ZLTextSelection note : getNoteSelections()) {
			if (overlaps(note, selection)) {
				database.deleteNoteInfo(myNotes.get(note).getId());
			}
		}
	}

	/** Two runs overlap when one of them starts inside the other. */
	private static boolean overlaps(ZLTextSelection a, ZLTextSelection b) {
		return a.contains(b.getStartParagraphIndex(), b.getStartElementIndex())
			|| b.contains(a.getStartParagraphIndex(), a.getStartElementIndex());
	}

	// ---- bookmarks ----

	/** Hides the page's bookmark ribbon while the bookmark is pulled off. */
	public void setNoBookMarkOnPage(boolean noBookMarkOnPage) {
		myNoBookMarkOnPage = noBookMarkOnPage;
	}

	private List<Bookmark> bookmarksOnPage(ZLTextPosition start, ZLTextPosition end) {
		final List<Bookmark> onPage = new ArrayList<Bookmark>();
		if (start == null || (start instanceof ZLTextWordCursor && ((ZLTextWordCursor) start).isNull())) {
			return onPage;
		}
		final boolean toEnd = end == null
			|| (end instanceof ZLTextWordCursor && ((ZLTextWordCursor) end).isNull())
			|| end.compareTo(start) <= 0;
		for (Bookmark bookmark : myReader.bookmarks()) {
			if (bookmark.compareTo(start) >= 0 && (toEnd || bookmark.compareTo(end) < 0)) {
				onPage.add(bookmark);
			}
		}
		return onPage;
	}

	/** Is a bookmark of the open book between start (included) and end (excluded)? */
	public boolean isBookMarkExist(ZLTextWordCursor start, ZLTextWordCursor end) {
		return !bookmarksOnPage(start, end).isEmpty();
	}

	/**
	 * Removes the bookmarks of the current page, or, when it has none, marks its start; the
	 * server is told of a new bookmark of a store book.
	 */
	public void changeBookMark(Context context) {
		final Book book = myReader.currentBook;
		final ZLTextWordCursor start = getStartCursor();
		if (book == null || start.isNull()) {
			return;
		}
		final List<Bookmark> onPage = bookmarksOnPage(start, getEndCursor());
		if (!onPage.isEmpty()) {
			for (Bookmark bookmark : onPage) {
				bookmark.delete();
			}
		} else {
			final Date now = new Date();
			final Bookmark bookmark = BooksDatabase.Instance().createBookmark(-1, book.getId(),
				book.getTitle(), pageExcerpt(start), now, now, now, 0, null,
				start.getParagraphIndex(), start.getElementIndex(), start.getCharIndex(), true);
			bookmark.save();
			if (!book.isLocal()) {
				uploadBookMark(context, book, bookmark);
			}
		}
		myReader.getBookMarks(book);
	}

	/** The start of the page's text, for the bookmark list. */
	private String pageExcerpt(ZLTextWordCursor start) {
		final StringBuilder text = new StringBuilder();
		final ZLTextWordCursor cursor = new ZLTextWordCursor(start);
		final ZLTextWordCursor end = getEndCursor();
		while (text.length() < BOOKMARK_EXCERPT_LENGTH && !cursor.isEndOfText()
				&& (end.isNull() || cursor.compareTo(end) < 0)) {
			if (cursor.isEndOfParagraph()) {
				if (!cursor.nextParagraph()) {
					break;
				}
				text.append(' ');
				continue;
			}
			final ZLTextElement element = cursor.getElement();
			if (element instanceof ZLTextWord) {
				final ZLTextWord word = (ZLTextWord) element;
				text.append(word.Data, word.Offset, word.Length);
			} else if (element == ZLTextElement.HSpace) {
				text.append(' ');
			}
			cursor.nextWord();
		}
		return text.length() > BOOKMARK_EXCERPT_LENGTH
			? text.substring(0, BOOKMARK_EXCERPT_LENGTH) : text.toString();
	}

	/** Sends the bookmark to the server, or queues it for the next synchronisation when offline. */
	private void uploadBookMark(Context context, Book book, Bookmark bookmark) {
		final String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<AddBookMarkActionReq><userBookMarkList>"
			+ "<bookId>" + book.getContentId() + "</bookId>"
			+ "<position>" + bookmark.getParagraphIndex() + "|" + bookmark.getElementIndex()
			+ "|" + bookmark.getCharIndex() + "</position>"
			+ "<content><![CDATA[" + bookmark.getText() + "]]></content>"
			+ "</userBookMarkList></AddBookMarkActionReq>";
		if (ViewUtils.CheckNetwork(context)) {
			BookMarkService.getInstance(context.getApplicationContext()).uploadBookMark(new IViewCallBack() {
				public void loadDataCallBack(Object[] result) {
				}

				public void loadDataErrorCallback(int errorCode, String message) {
				}
			}, data);
		} else {
			final Synchronization sync = new Synchronization();
			sync.setActionUrl(ADD_BOOKMARK);
			sync.setData(data);
			BooksDatabase.Instance().addSynchronInfo(sync);
		}
	}
}
