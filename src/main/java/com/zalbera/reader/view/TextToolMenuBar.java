/*
 * Shows a floating bar of five text-selection buttons inside a caller-supplied RelativeLayout and
 * turns each press into an application action. The constructor inflates the bar, styles and wires
 * the buttons, places it with margins, and registers for size changes on the activity, which it
 * casts to FBReader. Visibility is switched on the root view through the activity's UI thread.
 * show reveals the bar only when the reader's text selection is non-empty, and each of the five
 * buttons hides it again. The stored width and height are reused by showAtLocation and replaced by
 * onDialogSizeChanged.
 */
package com.zalbera.reader.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zalbera.android.fbreader.FBReader;
import com.zalbera.android.fbreader.PopupWindow;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.read.R;
import com.zalbera.reader.interfaces.DialogOnSizeChangedListener;
import com.zalbera.reader.theme.ReadTheme;
import com.zalbera.reader.theme.ThemeMgr;
import com.zalbera.zlibrary.core.application.ZLApplication;

public class TextToolMenuBar extends PopupWindow implements
		android.view.View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		DialogOnSizeChangedListener {
	/**
	 * Root of the inflated bar. show, hide, isShowing and the message handler all act on this
	 * view's visibility rather than on a separate window.
	 */
	private RelativeLayout menuBarView;
	private Button note_btn;
	private Button copy_btn;
	private Button dictionary_btn;
	private Button highLight_btn;
	private Button share_btn;
	public final static int MSG_WHAT_CLOSEDIALOG = 1;
	private Context context;
	private RelativeLayout parent;
	private LinearLayout r_layout;
	private ZLApplication myApp;

	private int width;
	private int height;

	public TextToolMenuBar(Activity activity, Context context, String title,
			int wh, int h, boolean hasHeader, RelativeLayout parent, int x,
			int y, ZLApplication ZLApp) {
		super(activity);

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuBarView = (RelativeLayout) inflater.inflate(
				R.layout.reader_copymenubar_dialog, null, false);

		// getViewById must run before initViewStatus, because the listeners are set on the buttons
		// it looks up. The menu is inflated with a null root, so it has no layout params until the
		// parent branch supplies them. With a null parent the bar is not attached anywhere.
		getViewById();
		initViewStatus();
		this.width = wh;
		this.height = h;
		if (parent != null) {
			this.parent = parent;

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					wh, h);
			param.leftMargin = x;
			// Negative y is clamped, so y = -30 gives a top margin of 0 and the bar does not start
			// above the parent's top edge; x is used as given.
			param.topMargin = Math.max(0, y);

			parent.addView(menuBarView, param);
		}
		myApp = ZLApp;

		((FBReader) myActivity).setDialogOnSizeChangedListener(this);
	}

	/**
	 * Moves the bar by replacing its layout params with fresh ones sized from the current width
	 * and height. Visibility is left unchanged, so show is still needed. For x = 120, y = -10 the
	 * margins become 120 and 0.
	 */
	public void showAtLocation(int x, int y) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				width, height);
		param.leftMargin = x;
		param.topMargin = Math.max(0, y);
		menuBarView.setLayoutParams(param);
	}

	@Override
	public void onClick(View v) {
		// Each branch paints the pressed button with the theme's focus background and sets the
		// other four to resource 0, which removes their selector backgrounds rather than restoring
		// them. Note, copy and highlight fire their action before closing; dictionary and share
		// close first and fire it afterwards.
		switch (v.getId()) {
		case R.id.note_btn:

			copy_btn.setBackgroundResource(0);
			highLight_btn.setBackgroundResource(0);
			note_btn.setBackgroundResource(ThemeMgr.getTheme()
					.textToolBar_btn_focus_backGround);
			dictionary_btn.setBackgroundResource(0);
			share_btn.setBackgroundResource(0);
			isRemoveHighLight = false;

			myApp.doAction("add_book_note");
			close();
			myApp.hideActivePopup();
			break;
		case R.id.copy_btn:
			copy_btn.setBackgroundResource(ThemeMgr.getTheme()
					.textToolBar_btn_focus_backGround);
			highLight_btn.setBackgroundResource(0);
			note_btn.setBackgroundResource(0);
			dictionary_btn.setBackgroundResource(0);
			share_btn.setBackgroundResource(0);
			myApp.doAction("selectionCopyToClipboard");
			close();
			myApp.hideActivePopup();
			break;
		case R.id.highlight_btn:
			copy_btn.setBackgroundResource(0);
			highLight_btn.setBackgroundResource(ThemeMgr.getTheme()
					.textToolBar_btn_focus_backGround);
			note_btn.setBackgroundResource(0);
			dictionary_btn.setBackgroundResource(0);
			share_btn.setBackgroundResource(0);

			isRemoveHighLight = false;

			myApp.doAction("add_highlight");
			close();
			myApp.hideActivePopup();
			break;
		case R.id.dictionary_btn:
			copy_btn.setBackgroundResource(0);
			highLight_btn.setBackgroundResource(0);
			note_btn.setBackgroundResource(0);
			share_btn.setBackgroundResource(0);
			dictionary_btn.setBackgroundResource(ThemeMgr.getTheme()
					.textToolBar_btn_focus_backGround);

			close();
			myApp.hideActivePopup();
			myApp.doAction("selectionTranslate");
			break;
		case R.id.share_btn:
			copy_btn.setBackgroundResource(0);
			highLight_btn.setBackgroundResource(0);
			note_btn.setBackgroundResource(0);
			dictionary_btn.setBackgroundResource(0);
			share_btn.setBackgroundResource(ThemeMgr.getTheme()
					.textToolBar_btn_focus_backGround);

			close();
			myApp.hideActivePopup();
			myApp.doAction("selectionShare");
			break;
		default:
			break;
		}
	}

	/**
	 * Theme values are read once here, so a theme switched after construction does not restyle the
	 * bar.
	 */
	private void getViewById() {
		copy_btn = (Button) menuBarView.findViewById(R.id.copy_btn);
		note_btn = (Button) menuBarView.findViewById(R.id.note_btn);
		dictionary_btn = (Button) menuBarView.findViewById(R.id.dictionary_btn);
		share_btn = (Button) menuBarView.findViewById(R.id.share_btn);
		highLight_btn = (Button) menuBarView.findViewById(R.id.highlight_btn);
		r_layout = (LinearLayout) menuBarView.findViewById(R.id.rlayout);
		ReadTheme theme = ThemeMgr.getTheme();
		copy_btn.setBackgroundResource(theme
				.reader_texttool_menubar_btn_selector);
		copy_btn.setTextColor(theme.textToolBar_btn_textColor);
		highLight_btn.setBackgroundResource(theme
				.reader_texttool_menubar_btn_selector);
		highLight_btn.setTextColor(theme.textToolBar_btn_textColor);
		note_btn.setBackgroundResource(theme
				.reader_texttool_menubar_btn_selector);
		note_btn.setTextColor(theme.textToolBar_btn_textColor);
		dictionary_btn.setBackgroundResource(theme
				.reader_texttool_menubar_btn_selector);
		dictionary_btn.setTextColor(theme.textToolBar_btn_textColor);
		share_btn.setBackgroundResource(theme
				.reader_texttool_menubar_btn_selector);
		share_btn.setTextColor(theme.textToolBar_btn_textColor);
		r_layout.setBackgroundResource(ThemeMgr.getTheme()
				.textToolBar_backGround);
	}

	/**
	 * Any key event reaching the root, down or up, closes the bar. Returning false lets the same
	 * event continue to other handlers.
	 */
	private void initViewStatus() {
		copy_btn.setOnClickListener(this);
		highLight_btn.setOnClickListener(this);
		note_btn.setOnClickListener(this);
		dictionary_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		menuBarView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				close();
				return false;
			}
		});
	};

	private boolean isRemoveHighLight = true;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the bar. A MSG_WHAT_CLOSEDIALOG message hides the root directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case MSG_WHAT_CLOSEDIALOG:
				menuBarView.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
	};

	public void close() {
		hide();
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Releasing the slider dismisses the bar; progress changes and touch start do nothing.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		close();
	}

	/**
	 * Only VISIBLE counts as showing. INVISIBLE, GONE and a null root all return false.
	 */
	public boolean isShowing() {

		if ((menuBarView != null) && (menuBarView.getVisibility() == View.VISIBLE))
			return true;

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Reads the selection from the global application instance, which must be an FBReaderApp. With
	 * an empty selection the call does nothing, so the bar stays hidden. runOnUiThread runs the
	 * body at once when already on the UI thread and otherwise posts it.
	 */
	@Override
	public void show() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!((FBReaderApp) ZLApplication.Instance()).getTextView().mySelection
						.isEmpty()) {
					TextToolMenuBar.this.menuBarView.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	@Override
	public void hide() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextToolMenuBar.this.menuBarView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void addView(View view) {
		super.addView(view);
	}

	/**
	 * Only records the new size. The visible bar keeps its current params until showAtLocation is
	 * called again.
	 */
	@Override
	public void onDialogSizeChanged(int width, int height) {
		this.width = width;
		this.height = height;

	}
}
