package com.zalbera.fbreader.fbreader;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.iflytek.speech.SynthesizerPlayer;
import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.fbreader.bookmodel.BookModel;
import com.zalbera.fbreader.formats.FormatPlugin;
import com.zalbera.fbreader.formats.PluginCollection;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.Bookmark;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.read.R;
import com.zalbera.reader.dialog.LoadingBookDialog;
import com.zalbera.reader.dialog.LongClickDialog;
import com.zalbera.reader.drm.DrmOperation;
import com.zalbera.reader.model.SaleBookDownLoader;
import com.zalbera.reader.theme.ThemeMgr;
import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.core.library.ZLibrary;
import com.zalbera.zlibrary.core.options.ZLIntegerRangeOption;
import com.zalbera.zlibrary.core.options.ZLStringOption;
import com.zalbera.zlibrary.text.view.ZLTextFixedPosition;
import com.zalbera.zlibrary.text.view.ZLTextPosition;
import com.zalbera.zlibrary.text.view.ZLTextWordCursor;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidLibrary;

/**
 * The reader's application object: the open book, its model and text view, the reader's
 * settings and its core actions.
 */
public final class FBReaderApp extends ZLApplication {
	public final ZLIntegerRangeOption LeftMarginOption =
		new ZLIntegerRangeOption("Options", "LeftMargin", 10, 50, 20);
	public final ZLIntegerRangeOption RightMarginOption =
		new ZLIntegerRangeOption("Options", "RightMargin", 10, 50, 20);
	public final ZLStringOption TextSearchPatternOption =
		new ZLStringOption("TextSearch", "Pattern", "");

	public final FBView BookTextView;
	public volatile BookModel Model;
	public volatile Book currentBook;
	public final Context mContext;
	public final SynthesizerPlayer player;
	public LongClickDialog longClickDialog;

	private final List<Bookmark> myBookmarks = new ArrayList<Bookmark>();
	private final Handler myUiHandler = new Handler(Looper.getMainLooper());
	private LoadingBookDialog myLoadingDialog;
	private volatile boolean myAudioPlay;
	private boolean myFromShelf;

	public FBReaderApp(Context context) {
		mContext = context.getApplicationContext();
		player = new SynthesizerPlayer(mContext);

		addAction(ActionCode.NEXT_PAGE, new TurnPageAction(this));
		addAction(ActionCode.FIND_NEXT, new FindAction(this, FindAction.NEXT));
		addAction(ActionCode.FIND_PREVIOUS, new FindAction(this, FindAction.PREVIOUS));
		addAction(ActionCode.CLEAR_FIND_RESULTS, new FindAction(this, FindAction.CLEAR));
		addAction(ActionCode.SET_SCREEN_ORIENTATION_SYSTEM,
			new SetScreenOrientationAction(this, ZLibrary.SCREEN_ORIENTATION_SYSTEM));
		addAction(ActionCode.SET_SCREEN_ORIENTATION_PORTRAIT,
			new SetScreenOrientationAction(this, ZLibrary.SCREEN_ORIENTATION_PORTRAIT));
		addAction(ActionCode.SET_SCREEN_ORIENTATION_LANDSCAPE,
			new SetScreenOrientationAction(this, ZLibrary.SCREEN_ORIENTATION_LANDSCAPE));
		addAction(ActionCode.INCREASE_FONT, new ChangeFontSizeAction(this, 2));
		addAction(ActionCode.DECREASE_FONT, new ChangeFontSizeAction(this, -2));
		addAction(ActionCode.SELECTION_COPY_TO_CLIPBOARD, new SelectionCopyToClipboardAction(this));
		addAction(ActionCode.VOLUME_KEY_SCROLL_FORWARD, new VolumeKeyTurnPageAction(this, true));
		addAction(ActionCode.VOLUME_KEY_SCROLL_BACKWARD, new VolumeKeyTurnPageAction(this, false));
		bindKey(KeyEvent.KEYCODE_VOLUME_DOWN, false, ActionCode.VOLUME_KEY_SCROLL_FORWARD);
		bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, ActionCode.VOLUME_KEY_SCROLL_BACKWARD);

		BookTextView = new FBView(this);
		setView(BookTextView);
	}

	/**
	 * Registers the core actions that need the reading activity; FBReader calls it from each
	 * onCreate, so they always hold the live activity.
	 */
	public void addActivityActions(FBReader activity) {
		addAction(ActionCode.SHOW_SALON, new ShowSalonAction(activity, this));
	}

	public FBView getTextView() {
		return BookTextView;
	}

	public ColorProfile getColorProfile() {
		return ColorProfile.get(ThemeMgr.getTheme());
	}

	public void showBookTextView() {
		setView(BookTextView);
	}

	public void clearTextCaches() {
		BookTextView.clearCaches();
	}

	/**
	 * Opens the book off the UI thread at the bookmark, or else where it was left; then, on the
	 * UI thread, runs postAction, closes the loading dialog and shows the text. A book that its
	 * licence refuses or that can't be read does not open, and the user is told why; when no
	 * other book is open, the reader closes.
	 */
	public void openBook(final Book book, final Bookmark bookmark, final Runnable postAction) {
		if (book == null) {
			return;
		}
		showLoadingDialog();
		new Thread(new Runnable() {
			public void run() {
				final int refusal = licenceRefusal(book);
				final boolean opened = refusal == 0 && openBookInternal(book, bookmark);
				myUiHandler.post(new Runnable() {
					public void run() {
						if (postAction != null) {
							postAction.run();
						}
						closeLoadingDialog();
						if (!opened) {
							Toast.makeText(mContext, refusal != 0 ? refusal : R.string.msg_cannot_open_book,
								Toast.LENGTH_SHORT).show();
						}
						if (currentBook != null) {
							showBookTextView();
						} else {
							closeWindow();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The licence check of a book that carries a product licence, for the current user: 0 when
	 * it may open (OK or ONE_DAY_LEFT), else the message that tells why not.
	 */
	private static int licenceRefusal(Book book) {
		final String productLicense = book.getProductLicensePath();
		if (productLicense == null || productLicense.length() == 0) {
			return 0;
		}
		final UserInfo user = Constants.CURRENTUSER;
		switch (user == null ? DrmOperation.ERROR : new DrmOperation(book).checkProductAuth(book, user, null)) {
			case DrmOperation.OK:
			case DrmOperation.ONE_DAY_LEFT:
				return 0;
			case DrmOperation.OVER_TIME:
				return R.string.msg_licence_over_time;
			case DrmOperation.NO_PERMISSION:
				return R.string.msg_licence_no_permission;
			default:
				return R.string.msg_licence_error;
		}
	}

	synchronized boolean openBookInternal(Book book, Bookmark bookmark) {
		final FormatPlugin plugin = PluginCollection.Instance().getPlugin(book.File);
		final BookModel model =
			plugin != null && plugin.readMetaInfo(book) ? BookModel.createModel(book) : null;
		if (model == null) {
			return false;
		}
		storePosition();
		Model = model;
		currentBook = book;
		BookTextView.setModel(model.BookTextModel);
		final BooksDatabase database = BooksDatabase.Instance();
		BookTextView.gotoPosition(bookmark != null ? bookmark : database.getStoredPosition(book.getId()));
		getBookMarks(book);
		database.updateBookLastActionTime(book.getId());
		return true;
	}

	public void gotoBookmark(Bookmark bookmark) {
		BookTextView.gotoPosition(bookmark);
	}

	/**
	 * Reloads the visible bookmarks of the book from the database.
	 */
	public void getBookMarks(Book book) {
		final List<Bookmark> bookmarks = Bookmark.visiableBookmarks(book);
		synchronized (myBookmarks) {
			myBookmarks.clear();
			if (bookmarks != null) {
				myBookmarks.addAll(bookmarks);
			}
		}
	}

	/**
	 * The visible bookmarks of the open book, as last loaded by getBookMarks.
	 */
	List<Bookmark> bookmarks() {
		synchronized (myBookmarks) {
			return new ArrayList<Bookmark>(myBookmarks);
		}
	}

	/**
	 * For a trial book: 1 when the full book is free, 0 when it has to be bought, -1 when that
	 * is not known.
	 */
	public int isBookFree() {
		final Book book = currentBook;
		if (book == null || book.getType() != Book.BookType.BOOK_TRIAL || book.getPrice() == null) {
			return -1;
		}
		try {
			return Float.parseFloat(book.getPrice()) == 0 ? 1 : 0;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Offers the full copy of the open trial book: a free one is downloaded and opened, a paid
	 * one is shown in the store, where it can be bought.
	 */
	public void showTrialRemindDialog(String message, final boolean isFree) {
		final Activity activity = ZLAndroidLibrary.Instance().getActivity();
		final Book book = currentBook;
		if (activity == null || book == null) {
			return;
		}
		new AlertDialog.Builder(activity)
			.setTitle(R.string.title_dialog_trial_remind)
			.setMessage(message)
			.setPositiveButton(isFree ? R.string.confirm : R.string.label_purchase,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isFree) {
							final ContentInfo info = new ContentInfo();
							info.contentId = book.getContentId();
							info.title = book.getTitle();
							showLoadingDialog();
							new SaleBookDownLoader(activity, FBReaderApp.this, true).getSaleBookInternal(info);
						} else {
							doAction(ActionCode.SHOW_SALON, book.getContentId());
						}
					}
				})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}

	public void setFromShelf(boolean fromShelf) {
		myFromShelf = fromShelf;
	}

	@Override
	public void closeWindow() {
		final Activity activity = ZLAndroidLibrary.Instance().getActivity();
		if (myFromShelf && activity != null) {
			myFromShelf = false;
			Util.backToBookShelf(activity);
		}
		super.closeWindow();
	}

	public boolean isAudioPlay() {
		return myAudioPlay;
	}

	public void setAudioPlay(boolean audioPlay) {
		myAudioPlay = audioPlay;
	}

	/**
	 * Shows the loading dialog over the reading activity, unless it is showing already.
	 */
	public void showLoadingDialog() {
		myUiHandler.post(new Runnable() {
			public void run() {
				final Activity activity = ZLAndroidLibrary.Instance().getActivity();
				if (!(activity instanceof FBReader) || activity.isFinishing()) {
					return;
				}
				if (myLoadingDialog == null || myLoadingDialog.getContext() != activity) {
					myLoadingDialog = new LoadingBookDialog(activity, R.style.waiting_dialog,
						new LoadingBookDialog.LoadingDialogCancelCallBack() {
							public void onCancel() {
								closeLoadingDialog();
								closeWindow();
							}
						});
				}
				if (!myLoadingDialog.isShowing()) {
					myLoadingDialog.show();
				}
			}
		});
	}

	public void closeLoadingDialog() {
		myUiHandler.post(new Runnable() {
			public void run() {
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Stores where the open book is read: the position for the next open, and the page counts
	 * that the shelf shows as progress.
	 */
	public void storePosition() {
		final Book book = currentBook;
		final ZLTextWordCursor cursor = BookTextView.getStartCursor();
		if (book == null || cursor.isNull()) {
			return;
		}
		final ZLTextPosition start = new ZLTextFixedPosition(cursor);
		final BooksDatabase database = BooksDatabase.Instance();
		database.storePosition(book.getId(), start);
		// the shelf shows page_current / pages_full as the progress
		database.savePageSateONClose((int) book.getId(), BookTextView.getPageTotle(),
			BookTextView.getPageCurrent(), start.getElementIndex());
	}

	/**
	 * Before the reader is left: stops reading aloud and stores the position.
	 */
	@Override
	public void onWindowClosing() {
		doAction(ActionCode.AUDIO_CANCEL);
		storePosition();
	}
}
