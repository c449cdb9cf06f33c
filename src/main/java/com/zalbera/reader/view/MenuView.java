/*
 * Runs the bottom menu inside the long-press reader dialog. It finds its views in the dialog's
 * layout, wires click handlers, and switches one container between three panels: the main menu
 * buttons, the search bar and the audio playback controls. Each show method leaves just one of
 * these panels visible. Theme resources are applied again on a show only when ThemeMgr returns a
 * theme of a different class. Clicks are handled locally first and then passed to an optional
 * MenuOnClickListener, while search and audio commands go to the reader application through named
 * actions.
 */
package com.zalbera.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBackExtra;
import com.zalbera.android.api.service.sns.GetFontListService;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.read.R;
import com.zalbera.reader.activity.ReaderSettingsActivity;
import com.zalbera.reader.dialog.LongClickDialog;
import com.zalbera.reader.interfaces.SettingFontListener;
import com.zalbera.reader.theme.ReadTheme;
import com.zalbera.reader.theme.ThemeMgr;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.reader.util.ViewUtils;
import com.zalbera.reader.view.listener.MenuOnClickListener;
import com.zalbera.zlibrary.core.application.ZLApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MenuView{
	protected static final String SEARCH_SERVICE = null;
	private Activity mActivity;
	private Context mContext;
	private LinearLayout menuLayout,menuView;
	private LinearLayout menu_main_panel;
	private TextView searchBtn,commentBtn,settingBtn;
	private MenuOnClickListener menuOnClickListener;
	private LongClickDialog longClickDialog;
	private RelativeLayout longClickDialogView;
	private GetFontListService getFontListService;
	private ImageView divideLine,bottomMenuTopLine;

	private Animation menuShowAnimation = null,	menuHideAnimation = null, searchbarShowAnimation = null;
	private RelativeLayout searchbarPanel,bottomMenuLayout,audioPlayPanel;
	private EditText searchInput;
	private TextView confirmSearchBtn,audioPauseBtn,audioResumeBtn,audioCancelBtn;
	private SearchbarOnClickListener searchbarOnClickListener;
	private ReadTheme curTheme;
	private LinearLayout bottomMenuBg;
	/**
	 * Receives the font-list request started by the settings button. It hides the progress dialog
	 * and then opens ReaderSettingsActivity whatever the outcome. The font list is attached only
	 * when exactly one result element arrives. That element must be an ArrayList of Parcelable
	 * items, or the cast fails. The FBReader casts require the dialog's activity to be an
	 * FBReader.
	 */
	private IViewCallBackExtra getFontTypeListCallback = new IViewCallBackExtra() {
		@Override
		public void loadDataCallBack(Object[] data) {
			((FBReader)mActivity).hideNetProgressDialog();
			 if(data != null && data.length == 1){
				 Intent i = new Intent();
	    		 i.putParcelableArrayListExtra("fontList", (ArrayList<? extends Parcelable>) data[0]);
	    		 i.setClass(mActivity, ReaderSettingsActivity.class);
	    		 mActivity.startActivity(i);
	    		 // The listener is stored in a static field, so each successful load replaces the
	    		 // one set by an earlier load. The no-list and error paths leave any earlier
	    		 // listener in place.
	    		 ReaderSettingsActivity.settingFontlistener = new SettingFontListener() {
	    				
	    				@Override
	    				public void fontTypeChanged() {
	    					((FBReader)mActivity).loadFont();
	    				}
	    			};
	    		 MobclickAgent.onEvent(mActivity, "reader_settings");
			 }else{
				 Intent i = new Intent();
	    		 i.setClass(mActivity, ReaderSettingsActivity.class);
	    		 mActivity.startActivity(i);
	    		 MobclickAgent.onEvent(mActivity, "reader_settings");
			 }
		}
		// On failure the user still reaches the settings screen, only without the font list.
		@Override
		public void loadDataErrorCallback(Object[] data, int errorId,String errorStr) {
			((FBReader)mActivity).hideNetProgressDialog();
			 Intent i = new Intent();
    		 i.setClass(mActivity, ReaderSettingsActivity.class);
    		 mActivity.startActivity(i);
    		 MobclickAgent.onEvent(mActivity, "reader_settings");	
		}
	};
	/**
	 * Public so that callers can reach the listen button directly, for example to change its
	 * state.
	 */
	public TextView listenBookBtn;

	/**
	 * The order of calls matters: findViews must run first, because initEvents and initTheme both
	 * use the view fields it fills.
	 */
	public MenuView(LongClickDialog mydialog) {
		this.mActivity = mydialog.getActivity();
		this.mContext = mydialog.getActivity();
		this.longClickDialog = mydialog;
		longClickDialogView = mydialog.getLongClickDialogLayout();
		findViews();
		initEvents();
		initTheme();
	}

	public SearchbarOnClickListener getSearchbarOnClickListener() {
		return searchbarOnClickListener;
	}

	public void setSearchbarOnClickListener(SearchbarOnClickListener searchbarOnClickListener) {
		this.searchbarOnClickListener = searchbarOnClickListener;
	}

	private void findViews(){
		menuLayout = (LinearLayout) longClickDialogView.findViewById(R.id.bottomMenu_layout);
		menuView = (LinearLayout) longClickDialogView.findViewById(R.id.bottomMenu_view);
		menu_main_panel = (LinearLayout) longClickDialogView.findViewById(R.id.bottomMenu_main_panel);
		
		searchBtn = (TextView) menuView.findViewById(R.id.menu_btn_search);
		commentBtn = (TextView) menuView.findViewById(R.id.menu_btn_comment);
		listenBookBtn = (TextView) menuView.findViewById(R.id.menu_btn_listenbook);
		settingBtn = (TextView) menuView.findViewById(R.id.menu_btn_setting);
		
		searchbarPanel = (RelativeLayout) longClickDialogView.findViewById(R.id.bottomMenu_searchbar_panel);
		searchInput = (EditText) searchbarPanel.findViewById(R.id.searchbar_et);
		confirmSearchBtn = (TextView) searchbarPanel.findViewById(R.id.searchbar_btn);
		
		audioPlayPanel = (RelativeLayout) longClickDialogView.findViewById(R.id.bottomMenu_audio_play_panel);
		audioPauseBtn = (TextView) audioPlayPanel.findViewById(R.id.audio_pause);
		audioResumeBtn = (TextView) audioPlayPanel.findViewById(R.id.audio_resume);
		audioCancelBtn = (TextView) audioPlayPanel.findViewById(R.id.audio_cancel);
		
		bottomMenuTopLine = (ImageView) longClickDialogView.findViewById(R.id.bottomMenuTopLine);
		bottomMenuLayout = (RelativeLayout) longClickDialogView.findViewById(R.id.bottomMenuLayout);
		bottomMenuBg = (LinearLayout) longClickDialogView.findViewById(R.id.bottomMenu_bg);
		divideLine = (ImageView) longClickDialogView.findViewById(R.id.divideLine);
	}

	/**
	 * The first call always applies the theme, since curTheme starts null. Later calls compare
	 * only the class simple names. So a theme object of the same class with different values
	 * counts as unchanged and is not applied again.
	 */
	public void initTheme() {
		ReadTheme theme = ThemeMgr.getTheme();
		if (curTheme == null) {
			curTheme = theme;
		} else {
			if (curTheme.getClass().getSimpleName().equals(theme.getClass().getSimpleName()))
				return;
			else
				curTheme = ThemeMgr.getTheme();
		}
		initMenuTheme();
		initSearchLayoutTheme();
		initListenBookTheme();
	}
	private void initMenuTheme() {
		searchBtn.setCompoundDrawablesWithIntrinsicBounds(0, curTheme.bottomMenu_searchBtnSelector, 0, 0);
        searchBtn.setTextColor(curTheme.bottomMenu_TextColor);
        
		commentBtn.setCompoundDrawablesWithIntrinsicBounds(0, curTheme.bottomMenu_commentBtnSelector, 0, 0);
		commentBtn.setTextColor(curTheme.bottomMenu_TextColor);
		listenBookBtn.setCompoundDrawablesWithIntrinsicBounds(0, curTheme.bottomMenu_listenBtnSelector, 0, 0);
		listenBookBtn.setTextColor(curTheme.bottomMenu_TextColor);
		settingBtn.setCompoundDrawablesWithIntrinsicBounds(0, curTheme.bottomMenu_settingBtnSelector, 0, 0);
		settingBtn.setTextColor(curTheme.bottomMenu_TextColor);
		// Top padding of 7 dp, converted to pixels for the current screen.
		int PADDING_MENUVIEW_TOP = Util.dip2px(mActivity.getApplicationContext(), 7);
		menu_main_panel.setPadding(0, PADDING_MENUVIEW_TOP, 0, 0);
		bottomMenuTopLine.setBackgroundResource(curTheme.reader_longClickDialog_bottomMenuTopLine_res);
		bottomMenuBg.setBackgroundResource(curTheme.tool_menu_bg_bottom);
		divideLine.setBackgroundResource(curTheme.divideLine);
	}
	private void initSearchLayoutTheme() {
		searchbarPanel.setBackgroundResource(curTheme.searchbarPanelBg);
		searchInput.setBackgroundResource(curTheme.searchInputBg);
		searchInput.setTextColor(curTheme.searchInputTextColor);
		confirmSearchBtn.setBackgroundResource(curTheme.confirmSearchBtnSelector);
	}
	private void initListenBookTheme() {
		audioPlayPanel.setBackgroundResource(curTheme.listenPanelBg);
		audioPauseBtn.setBackgroundResource(curTheme.listenBookBtnPauseSelector);
		audioResumeBtn.setBackgroundResource(curTheme.listenBookBtnStartSelector);
		audioCancelBtn.setBackgroundResource(curTheme.listenBookBtnStopSelector);
		audioCancelBtn.setTextColor(curTheme.listenBookBtnStopTextColor);
	}
	
	private void initEvents(){
		initMenuEvents();
		initSearchEvents();
		initListenBookEvents();
	}

	private void initMenuEvents(){
		searchBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// closeMenu hides every panel, including the search bar. It must run before
				// showSearchBar, or it would hide the bar that was just shown. The search bar then
				// appears without its own animation.
				closeMenu();
				showSearchBar(false);
				if (menuOnClickListener != null) {
					menuOnClickListener.onClick_Search(v);
				}
			}
			
		});
		
		commentBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				closeMenu();
				if (menuOnClickListener != null) {
					menuOnClickListener.onClick_Comment(v);
				}
			}
			
		});
		
		listenBookBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// With no network, only a tip is shown and the menu stays open. The
				// MenuOnClickListener below is called in both cases.
				if(!ViewUtils.CheckNetwork(mContext)){
					ToastTool.getInstance(mContext).showTip(R.string.menu_listen_book_no_network_tip, Toast.LENGTH_SHORT);
					
				}else{
					closeMenu();
					showAudioPlayPanel();
					ZLApplication.Instance().doAction("audio_play");
				}
				
				if (menuOnClickListener != null) {
					menuOnClickListener.onClick_listenBook(v);
				}
			}
			
		});
		
		settingBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// With a network, settings open later from getFontTypeListCallback. The service
				// instance is fetched once and then reused. onClick_Setting below runs at once,
				// before that asynchronous result arrives.
				closeMenu();
				if(ViewUtils.CheckNetwork(mActivity.getApplicationContext())){
					((FBReader) mActivity).showNetProgressDialog();
		    		if(getFontListService==null){
		    			getFontListService = GetFontListService.getInstance(mActivity.getApplicationContext());
		    		}
		    		getFontListService.getFontListRequest(getFontTypeListCallback);
				}else{
					Intent i = new Intent();
					i.setClass(mActivity, ReaderSettingsActivity.class);
					mActivity.startActivity(i);	
					MobclickAgent.onEvent(mActivity, "reader_settings");
				}
				if (menuOnClickListener != null) {
					menuOnClickListener.onClick_Setting(v);
				}
			}
			
		});
	}
	
	private void initSearchEvents(){
		searchInput.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (searchbarOnClickListener != null) {
					searchbarOnClickListener.onClick_Searchbar_Et(v);
				}
			}
			
		});
		
		confirmSearchBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the input is checked, so it also goes away when
				// the input is empty.
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				//隐藏软键盘
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				String inputStr = searchInput.getText().toString();
				// Empty input shows a tip and keeps the search bar open. Input made only of spaces
				// is not empty and is used as the pattern.
				if (TextUtils.isEmpty(inputStr)) {
					ToastTool.getInstance(mActivity).showTip(R.string.empty_search_input_tip, Toast.LENGTH_SHORT);
				} else {
					((FBReaderApp)(FBReaderApp.Instance())).TextSearchPatternOption.setValue(inputStr);
					searchbarOnClickListener.onClick_Searchbar_Btn(v);
					closeMenu();
				}
			}
			
		});
	}
	
	private void initListenBookEvents(){
		// Pause and resume share one slot. Each click hides the clicked button and shows the
		// other, so only one of them is visible at a time.
		audioPauseBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				audioResumeBtn.setVisibility(View.VISIBLE);
				ZLApplication.Instance().doAction("audio_pause");
			}
			
		});
		
		audioResumeBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				audioPauseBtn.setVisibility(View.VISIBLE);
				ZLApplication.Instance().doAction("audio_resume");
			}
			
		});
		
		// Cancel puts the pause button back in view, so the next time the panel opens it starts in
		// the playing state.
		audioCancelBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				hideAppMenu();
				audioResumeBtn.setVisibility(View.GONE);
				audioPauseBtn.setVisibility(View.VISIBLE);
				ZLApplication.Instance().doAction("audio_cancel");
				if (menuOnClickListener != null) {
					menuOnClickListener.onClick_listenBookFinish(v);
				}
			}
			
		});
	}
	
	public void showMenu(boolean isDoAnim) {
		showAppMenu(isDoAnim);
	}
	
	public void closeMenu() {
		hideAppMenu();
	}

	/**
	 * The show animation is loaded once and then cached.
	 */
	private void showAppMenu(boolean isDoAnim) {
		initTheme();
		menuLayout.setVisibility(View.VISIBLE);
		menuView.setVisibility(View.VISIBLE);
		
		divideLine.setVisibility(View.VISIBLE);
		bottomMenuTopLine.setVisibility(View.VISIBLE);
		searchbarPanel.setVisibility(View.GONE);
		audioPlayPanel.setVisibility(View.GONE);
		// Restores the menu background, because showSearchBar and showAudioPlayPanel set it to
		// transparent.
		bottomMenuBg.setBackgroundResource(curTheme.tool_menu_bg_bottom);

		if (isDoAnim) {
			if (menuShowAnimation == null) {
				menuShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.reader_menuhide);
			}
			bottomMenuLayout.startAnimation(menuShowAnimation);
		}

	}

	/**
	 * Hides the keyboard only while the search bar is visible. The hide animation and the seek-bar
	 * dismissal run on every call, even when the menu is already hidden.
	 */
	private void hideAppMenu() {
		if (searchbarPanel.getVisibility() == View.VISIBLE) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			//隐藏软键盘
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
		menuLayout.setVisibility(View.GONE);
		searchbarPanel.setVisibility(View.GONE);
		audioPlayPanel.setVisibility(View.GONE);
		menuView.setVisibility(View.GONE);
		if (menuHideAnimation == null) {
			menuHideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.reader_menushow);
		}
		// The animation runs on the outer layout after its children have already been set to GONE.
		bottomMenuLayout.startAnimation(menuHideAnimation);
		longClickDialog.dissmissReadProgressSeekBarHorizon();
	}
	
	/**
	 * Unlike the main menu, the search bar has no top line, no divider and a transparent
	 * background. An analytics event is logged on every call, whether or not it animates.
	 */
	public void showSearchBar(boolean isDoAnimation) {
		initTheme();
		menuLayout.setVisibility(View.VISIBLE);
		searchbarPanel.setVisibility(View.VISIBLE);
		menuView.setVisibility(View.GONE);
		
		divideLine.setVisibility(View.GONE);
		bottomMenuTopLine.setVisibility(View.GONE);
		longClickDialog.dissmissReadProgressSeekBarHorizon();
		audioPlayPanel.setVisibility(View.GONE);
		bottomMenuBg.setBackgroundResource(R.drawable.transparent_background);
		
		if (isDoAnimation) {
			if (searchbarShowAnimation == null) {
				searchbarShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.reader_menu_searchbar_show);
			}
			searchbarPanel.startAnimation(searchbarShowAnimation);
		}
		MobclickAgent.onEvent(mActivity, "reader_textsearch");
	}
	
	/**
	 * Shown without animation. An analytics event is logged each time the panel is shown.
	 */
	public void showAudioPlayPanel() {
		initTheme();
		bottomMenuTopLine.setVisibility(View.GONE);
		menuLayout.setVisibility(View.VISIBLE);
		audioPlayPanel.setVisibility(View.VISIBLE);
		menuView.setVisibility(View.GONE);
		
		divideLine.setVisibility(View.GONE);
		bottomMenuBg.setBackgroundResource(R.drawable.transparent_background);
		longClickDialog.dissmissReadProgressSeekBarHorizon();
		searchbarPanel.setVisibility(View.GONE);
		MobclickAgent.onEvent(mActivity, "reader_listeningbook");
	}

	/**
	 * The menu key toggles the menu on ACTION_DOWN only; its ACTION_UP falls through and returns
	 * false. The back key is handled on both its down and up events. For example, a back press
	 * while audio plays: on down the panel hides and audio_cancel is sent. On up both panels are
	 * already gone, so nothing happens and true is returned.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int code = event.getKeyCode();
		if (code == KeyEvent.KEYCODE_MENU) {
			if (action == KeyEvent.ACTION_DOWN) {
				if (menuLayout.getVisibility() == View.VISIBLE) {
					hideAppMenu();
				} else {
					showAppMenu(true);
				}
				return true;
			}
		} else if (code == KeyEvent.KEYCODE_BACK) {
			// menuLayout stays visible while the search bar or the audio panel is shown. The audio
			// panel is checked first so that closing it also cancels playback.
			if (audioPlayPanel.getVisibility() == View.VISIBLE) {
				hideAppMenu();
				ZLApplication.Instance().doAction("audio_cancel");
			} else if (menuLayout.getVisibility() == View.VISIBLE) {
				hideAppMenu();
				return true;
			}
			// the back key is always consumed here
			return true;
		}
		return false;
	}

	public MenuOnClickListener getMenuOnClickListener() {
		return menuOnClickListener;
	}

	public void setMenuOnClickListener(MenuOnClickListener menuOnClickListener) {
		this.menuOnClickListener = menuOnClickListener;
	}
	
	/**
	 * True while any of the three panels is shown, because they all sit inside menuLayout.
	 */
	public boolean isShowing() {
		return menuLayout.getVisibility() == View.VISIBLE;
	}
	
	public boolean isSearchbarShowing() {
		return searchbarPanel.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Indexes 0, 1, 3 and 4 map to the search, comment, listen and setting buttons. Any other
	 * value, 2 included, changes no text.
	 */
	public void setMenuItemText(int res, String title) {
		switch (res) {
		case 0:
			searchBtn.setText(title);
			break;
		case 1:
			commentBtn.setText(title);
			break;
		case 3:
			listenBookBtn.setText(title);
			break;
		case 4:
			settingBtn.setText(title);
			break;
		}
	}

	/**
	 * onClick_Searchbar_Et reports taps on the input field. onClick_Searchbar_Btn runs only after
	 * a non-empty pattern has been stored in TextSearchPatternOption.
	 */
	public interface SearchbarOnClickListener {
		void onClick_Searchbar_Et(View view);
		void onClick_Searchbar_Btn(View view);
	}
}
