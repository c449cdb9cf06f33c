package com.zalbera.android.fbreader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.fbreader.fbreader.ActionCode;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.FileInfoSet;
import com.zalbera.read.R;
import com.zalbera.reader.dialog.LongClickDialog;
import com.zalbera.reader.interfaces.DialogOnSizeChangedListener;
import com.zalbera.reader.interfaces.ReaderPhotographListener;
import com.zalbera.reader.interfaces.SettingThemeChangeListener;
import com.zalbera.reader.model.SaleBookDownLoader;
import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidActivity;
import com.zalbera.zlibrary.ui.android.view.ZLAndroidPaintContext;
import com.zalbera.zlibrary.ui.android.view.ZLAndroidWidget;

/**
 * The reading activity. It is started with one of the extras "BookPath" (the file of a book on
 * the shelf), "BookInfo" (a store book, whose trial is fetched and opened) or none (back to the
 * book being read). It shows the page widget, makes and registers the actions and popups of the
 * reading screen, and gives the dialogs of the reader the fonts, the screen width, a progress
 * dialog, size-change reports and the photo picked for a note.
 */
public class FBReader extends ZLAndroidActivity implements SettingThemeChangeListener {
	/** The request codes of NoteDialog: a photo taken with the camera, one picked from the gallery. */
	private static final int REQUEST_CAMERA_PHOTO = 4;
	private static final int REQUEST_GALLERY_PHOTO = 6;

	/** The UI fonts of the popups and lists: the book font of the assets, and the one chosen in the settings. */
	public Typeface tf_kt;
	public Typeface tf_lth;
	public ShowRemarkPopAction popWindow_remark;
	public TextSearchPopup mTextSearchPopup;
	public ReaderPhotographListener photographListener;

	private FBReaderApp myFBReaderApp;
	private HideLoadingAction myHideLoadingAction;
	private ShowLoadingAction myShowLoadingAction;
	private Dialog myNetProgressDialog;
	private final List<DialogOnSizeChangedListener> mySizeListeners =
			new ArrayList<DialogOnSizeChangedListener>();

	/** Shows the rest reminder when RestReminderAction's time is up. */
	private final Handler myHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RestReminderAction.MSG_SHOULD_REST) {
				showRestReminder();
			}
		}
	};

	@Override
	protected ZLApplication createApplication() {
		return new FBReaderApp(this);
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.reader_main);
		myFBReaderApp = (FBReaderApp) ZLApplication.Instance();
		loadFont();

		final RelativeLayout root = (RelativeLayout) findViewById(R.id.root_view_book);
		mTextSearchPopup = new TextSearchPopup(myFBReaderApp);
		mTextSearchPopup.createControlPanel(this, root, 0);
		new SelectionPopup(myFBReaderApp);

		final FBReaderApp app = myFBReaderApp;
		app.addActivityActions(this);
		app.addAction(ActionCode.ADD_BOOK_NOTE, new AddBookNoteAction(this, app));
		app.addAction(ActionCode.ADD_HIGHLIGHT, new AddHighLightAction(this, app));
		app.addAction(ActionCode.SELECTION_TRANSLATE, new SelectionDictionaryAction(this, app));
		app.addAction(ActionCode.SELECTION_SHARE, new SelectionShareAction(this, app));
		app.addAction(ActionCode.AUDIO_PLAY, new AudioPlayAction(this, app, AudioPlayAction.PLAY));
		app.addAction(ActionCode.AUDIO_PAUSE, new AudioPlayAction(this, app, AudioPlayAction.PAUSE));
		app.addAction(ActionCode.AUDIO_RESUME, new AudioPlayAction(this, app, AudioPlayAction.RESUME));
		app.addAction(ActionCode.AUDIO_CANCEL, new AudioPlayAction(this, app, AudioPlayAction.CANCEL));
		app.addAction(ActionCode.ANIMATION_MODEL, new AnimationModelAction(this, app));
		app.addAction(ActionCode.REST_REMINDER, new RestReminderAction(this, app, myHandler));
		app.addAction(ActionCode.POP_BOOK_NOTE, new PopBookNoteAction(this, app));
		app.addAction(ActionCode.EDIT_BOOK_NOTE, new EditBookNoteAction(this, app));
		popWindow_remark = new ShowRemarkPopAction(this, app);
		app.addAction(ActionCode.SHOW_REMARK, popWindow_remark);
		myShowLoadingAction = new ShowLoadingAction(this, app);
		myHideLoadingAction = new HideLoadingAction(this, app);
		app.addAction("showLoading", myShowLoadingAction);
		app.addAction("hideLoading", myHideLoadingAction);
		app.addAction("animationSpeed", new AnimationSpeedAction(this, app));
		app.addAction("background", new FBreaderBackgroudAction(this, app));
		app.addAction("showLibrary", new ShowLibraryAction(this, app));
		app.addAction("showToc", new ShowTOCAction(this, app));
		app.addAction("showBookmarks", new ShowBookmarksAction(this, app));
		app.addAction("showNetworkLibrary", new ShowNetworkLibraryAction(this, app));

		getWidget().changeCurrentPageColor();
		app.doAction(ActionCode.REST_REMINDER);
		openBook(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openBook(intent);
	}

	/**
	 * Opens the book the intent names; without a book it goes on with the one being read.
	 */
	private void openBook(Intent intent) {
		final String path = intent.getStringExtra("BookPath");
		final ContentInfo info = intent.getParcelableExtra("BookInfo");
		if (path != null) {
			final Book book = bookByPath(path);
			if (book == null) {
				Toast.makeText(this, R.string.msg_cannot_open_book, Toast.LENGTH_SHORT).show();
				if (myFBReaderApp.currentBook == null) {
					finish();
				}
				return;
			}
			final Book current = myFBReaderApp.currentBook;
			if (current == null || current.File == null
					|| !current.File.getPath().equals(book.File.getPath())) {
				myShowLoadingAction.checkAndRun();
				myFBReaderApp.openBook(book, null, getInitAction());
				return;
			}
		} else if (info != null) {
			myShowLoadingAction.checkAndRun();
			myFBReaderApp.showLoadingDialog();
			new SaleBookDownLoader(this, myFBReaderApp, true).getTrialBookInternal(info);
			return;
		}
		myHideLoadingAction.checkAndRun();
		final ZLAndroidWidget widget = getWidget();
		widget.reset();
		widget.repaint();
	}

	private static Book bookByPath(String path) {
		final ZLFile file = ZLFile.createFileByPath(path);
		if (file == null || !file.exists()) {
			return null;
		}
		final long fileId = new FileInfoSet(file).getId(file);
		return BooksDatabase.Instance().loadBookByFile(fileId, file);
	}

	/**
	 * What runs once a book is open: the loading overlay goes.
	 */
	public Runnable getInitAction() {
		return new Runnable() {
			public void run() {
				myHideLoadingAction.checkAndRun();
			}
		};
	}

	private ZLAndroidWidget getWidget() {
		return (ZLAndroidWidget) findViewById(R.id.main_view);
	}

	public int getScreen_width() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Loads the UI fonts again: the book font of the assets, and the font chosen in the settings;
	 * then the pages are laid out again in the reading font.
	 */
	public void loadFont() {
		try {
			tf_kt = Typeface.createFromAsset(getAssets(), "fontType/FZXKTJW.ttf");
		} catch (RuntimeException e) {
			tf_kt = null;
		}
		tf_lth = null;
		final String fontFile = ZLAndroidPaintContext.settingsFontFile();
		if (fontFile != null && new File(fontFile).isFile()) {
			try {
				tf_lth = Typeface.createFromFile(fontFile);
			} catch (RuntimeException e) {
				tf_lth = null;
			}
		}
		if (myFBReaderApp != null && getWidget() != null) {
			myFBReaderApp.clearTextCaches();
			getWidget().reset();
			getWidget().repaint();
		}
	}

	public void showNetProgressDialog() {
		if (myNetProgressDialog == null) {
			myNetProgressDialog = new Dialog(this, R.style.waiting_dialog);
			myNetProgressDialog.setContentView(R.layout.sns_v2_progress_wait_view);
		}
		if (!isFinishing() && !myNetProgressDialog.isShowing()) {
			myNetProgressDialog.show();
		}
	}

	public void hideNetProgressDialog() {
		if (myNetProgressDialog != null && myNetProgressDialog.isShowing()) {
			myNetProgressDialog.dismiss();
		}
	}

	/**
	 * The listener hears the new size of the screen after each change of the configuration.
	 */
	public void setDialogOnSizeChangedListener(DialogOnSizeChangedListener listener) {
		if (listener != null && !mySizeListeners.contains(listener)) {
			mySizeListeners.add(listener);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final View decor = getWindow().getDecorView();
		decor.post(new Runnable() {
			public void run() {
				for (DialogOnSizeChangedListener listener :
						new ArrayList<DialogOnSizeChangedListener>(mySizeListeners)) {
					listener.onDialogSizeChanged(decor.getWidth(), decor.getHeight());
				}
			}
		});
	}

	public void onThemeChange() {
		final ZLAndroidWidget widget = getWidget();
		widget.doThemeChange();
		widget.reset();
		widget.repaint();
	}

	private void showRestReminder() {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this)
			.setMessage(R.string.msg_rest_reminder)
			.setPositiveButton(R.string.confirm, null)
			.show();
		myFBReaderApp.doAction(ActionCode.REST_REMINDER);
	}

	/**
	 * The photo for a note: the camera writes temp.jpg on the external storage, the gallery hands
	 * back its uri.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || photographListener == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_CAMERA_PHOTO) {
			bitmap = BitmapFactory.decodeFile(
					new File(Environment.getExternalStorageDirectory(), "temp.jpg").getPath());
		} else if (requestCode == REQUEST_GALLERY_PHOTO && data != null && data.getData() != null) {
			try {
				final InputStream stream = getContentResolver().openInputStream(data.getData());
				try {
					bitmap = BitmapFactory.decodeStream(stream);
				} finally {
					stream.close();
				}
			} catch (Exception e) {
				bitmap = null;
			}
		}
		if (bitmap != null) {
			photographListener.onPhotographListener(bitmap);
		}
	}

	/** Opens the reader's menu over the open book. */
	public void showMenu() {
		if (myFBReaderApp.currentBook != null) {
			final LongClickDialog dialog = new LongClickDialog(this);
			dialog.setSettingThemeChangeListener(this);
			dialog.doShow();
		}
	}

	/**
	 * While the search panel is shown, it takes the menu and back keys.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mTextSearchPopup != null && myFBReaderApp.getActivePopup() == mTextSearchPopup
				&& mTextSearchPopup.dispatchKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The menu key opens the reader's menu; back closes a popup, else the reader. Other keys go to
	 * the page widget's key bindings.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myFBReaderApp.getActivePopup() != null) {
				myFBReaderApp.hideActivePopup();
			} else {
				myFBReaderApp.closeWindow();
			}
			return true;
		}
		return getWidget().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return getWidget().onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		myHandler.removeCallbacksAndMessages(null);
		hideNetProgressDialog();
		super.onDestroy();
	}
}
