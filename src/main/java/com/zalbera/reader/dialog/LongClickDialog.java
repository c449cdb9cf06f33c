/*
 * Builds and runs the reading screen's overlay menu: a top toolbar with catalog, theme and
 * settings panels, a page-progress slider with hold-to-repeat step buttons, and a bottom menu. The
 * constructor inflates the layout, caches every view and wires the listeners. doShow then attaches
 * the overlay to the window manager and re-themes all parts from ThemeMgr's current theme. Clicks
 * and keys move between the sub-panels through toolAniViewGroup animations. Slider, font,
 * brightness, orientation and theme changes are written straight to the shared FBReaderApp
 * singleton, the library options and ZLConfig. close hides every panel and cancels the repeat
 * timers before the base class removes the overlay.
 */
package com.zalbera.reader.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.android.fbreader.FBReaderApplication;
import com.zalbera.android.fbreader.TextSearchPopup;
import com.zalbera.android.util.UIUtil;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.fbreader.FBView;
import com.zalbera.fbreader.library.Book;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.reader.theme.DefaultTheme;
import com.zalbera.reader.theme.NightTheme;
import com.zalbera.reader.theme.ReadTheme;
import com.zalbera.reader.theme.ThemeIndex;
import com.zalbera.reader.theme.ThemeMgr;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.reader.util.ViewUtils;
import com.zalbera.reader.view.CatalogController;
import com.zalbera.reader.view.MenuView;
import com.zalbera.reader.view.ToolAniViewGroup;
import com.zalbera.reader.view.listener.MenuOnClickListener;
import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.core.config.ZLConfig;
import com.zalbera.zlibrary.core.library.ZLibrary;
import com.zalbera.zlibrary.core.options.ZLIntegerRangeOption;
import com.zalbera.zlibrary.text.view.style.ZLTextStyleCollection;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidApplication;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidLibrary;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Overlay view that is added to the window manager rather than shown as a Dialog; it is its own
 * click listener for the toolbar and font buttons, and curTheme must be set (by doShow) before any
 * theme-dependent method runs.
 */
public class LongClickDialog extends DialogBaseLayout implements View.OnClickListener {
	private RelativeLayout dlg;
	
	/**
	 * Shared application singleton taken once in the constructor; the book view, current book,
	 * view widget and actions are all reached through it.
	 */
	final FBReaderApp mFBReaderApp;
	private LinearLayout mReadProgressLayoutHorizon;
	private ImageButton mBookshelfBtn;

	private FBReader activity;

	private ImageButton readprogress_pre_btn;
	private ImageButton readprogress_next_btn;
	/**
	 * Repeat timers for the previous/next step buttons; each is cancelled and set to null on stop
	 * and rebuilt on the next start, because a cancelled Timer cannot schedule again.
	 */
	private Timer timer_next = new Timer();
	private Timer timer_pre = new Timer();
	/**
	 * Pending repeat tasks; a cancelled TimerTask cannot be rescheduled, so stop also clears these
	 * and start builds fresh ones.
	 */
	private TimerTask task_read_next;
	private TimerTask task_read_pre;
	/**
	 * Message codes posted by the repeat tasks to handler, which turns them into a 10-page step
	 * back or forward.
	 */
	public final static int MESSAGE_WHAT_READ_PRE = 1;
	public final static int MESSAGE_WHAT_READ_NEXT = 2;
	
	/**
	 * Ids passed as the last doAction argument so the tool view group knows which toolbar button
	 * started the animation.
	 */
	private static final int CATALOG_ID = R.id.read_catalog; 
	private static final int POPUP_SETTING_ID = R.id.read_popsetting_entry;
	private static final int THEME_ID = R.id.read_mode_switch;
	private ToolAniViewGroup toolAniViewGroup;
	private LinearLayout catalogLinearLayout;
	private CatalogController catalog;
	private LinearLayout settingPopupLayout;

	private ImageView itemArrow;
	private ImageButton mCatalogImgView;
	private ImageButton mImagePopupSetting;
	private ImageButton mThemeSwitch;
	private Button setLandMode;
	private Button setVerticalMode;
	private Button setAutoMode;
	private Button mFontBigBtn;
	private Button mFontSmallBtn;

	/**
	 * Theme applied to every drawable and colour in the overlay; read fresh from ThemeMgr in
	 * doShow and replaced in doChangeTheme.
	 */
	ReadTheme curTheme;
	private ImageView topMenuBottomLine;

	private TextView pageNoTextView;
	private SeekBar mReadProgressSeekBarHorizonDay;
	private SeekBar mReadProgressSeekBarHorizonNight;
	private SeekBar mReadProgressSeekBarHorizonOther;
	/**
	 * Alias set by initReadProgressSeekBarTheme to whichever of the day, night or other slider
	 * suits curTheme; it is null until doShow has run, which changeProgress checks.
	 */
	private SeekBar mReadProgressSeekBarHorizon;
	/**
	 * Reference screen length in pixels; longer screens scale the menu bar height up by length/800
	 * in getMenuBarHeight.
	 */
	private final int HEIGHT_STANDARD = 800;
	//************百分比************
	private final int RANGE_READ_PROGRESS_SEEKBAR = 50;
	private LinearLayout seebarCommonLayout;
	private final int MARGIN_TOP_READ_PROGRESS_SEEKBAR = 32;
	private final int MARGIN_BOTTOM_READ_PROGRESS_SEEKBAR = 37; 
	private Bitmap itemArrowBitMap;
	private LinearLayout lightbook;
	private SeekBar lightSeekBarDay;
	/**
	 * Alias for the brightness slider matching curTheme, chosen in initBrightnessSeekBar before
	 * initPopSettingView reads it.
	 */
	private SeekBar lightSeekBar;
	private SeekBar lightSeekBarNight;
	private SeekBar lightSeekBarOther;
	private ImageView lightSmall;
	private ImageView lightBig;
	private RelativeLayout menuBoxLayout;
	public MenuView mCustomMenu;
	
	/**
	 * Pixel height of the top menu box, computed by getMenuBarHeight and then used both as the box
	 * height and as the tool panel's top margin.
	 */
	private int mMenuBarHeight = 0;
	
	int posX2;
	int posY2;
	
	public int brightness  = 0;
	/**
	 * Last brightness slider percent (1 to 100); saved back to the brightness option, scaled to 10
	 * to 100, when a drag ends.
	 */
	private int progressSeekbar ;
	/**
	 * Page last shown on the progress slider; -1 means nothing has been recorded, so the first
	 * change is never filtered out by sensitivity.
	 */
	private int mSeekbarProgress = -1;
	private int SEEK_SENSITIVITY = 2;
	/**
	 * When false, the next slider change only updates the label and sets this back to true, so the
	 * progress written during theme setup does not move the book.
	 */
	private boolean isNeedGotoPage = true;
	
	private TextView defaultBtn;
	private TextView parchmentBtn;
	private TextView paperBtn;
	private TextView nightBtn;
	private LinearLayout themeDialog;
	private LinearLayout themeItemLayout;
	
	private Animation topMenuShowAnimation = null;
	private Animation topMenuHideAnimation = null;
	public boolean isShowAnimation = true;
	private boolean isThemeGalleryShow = false;
	private RelativeLayout topMenu;
	private Animation mReadProgressLayoutHorizonShowAnimation;
	
	
	/**
	 * Order matters: the layout is inflated and added first, getViewById caches the views, and
	 * only then can initBottomMenu and initViewStatus attach listeners to them; an analytics event
	 * is logged on every construction.
	 */
	public LongClickDialog(FBReader activity) {
		super(activity);
		mFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
		this.activity = activity;
		// Inflated with attachToRoot false and then added by hand, so dlg is the layout's own root
		// RelativeLayout and can be returned by getLongClickDialogLayout.
		dlg = (RelativeLayout) mInflater.inflate(R.layout.reader_long_click_dialog,this,false);
		
		addView(dlg);
		getViewById();
		
		initBottomMenu();
		initViewStatus();
		
		
		//埋点统计
		MobclickAgent.onEvent(activity, "reader_popmenu");
	}

	public Activity getActivity() {
		return this.activity;
	}

	public RelativeLayout getLongClickDialogLayout() {
		return dlg;
	}

	/**
	 * Attaches and shows the overlay. The window is sized to the visible display frame, and its
	 * top is dropped to 0 when the status bar option is off. The catalog controller is created on
	 * the first call only. The menu bar height is then measured, because initReadTheme sizes the
	 * menu box from it. Last, the top menu and progress bar are shown and the bottom menu opens,
	 * animated or not as isShowAnimation says.
	 */
	public void doShow() {
		curTheme = ThemeMgr.getTheme();
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		
		boolean isShowSys = ZLAndroidLibrary.Instance().ShowStatusBarOption.getValue();
		// With the status bar hidden the frame's top is treated as 0, so the window starts at y 0
		// and its height becomes the full frame bottom.
		if(!isShowSys){
			r.top = 0;
		}

		int statusHeight = r.top;

		// Width and height come from the visible frame; for example a frame from top 50 to bottom
		// 1280 gives a 1230-pixel-tall window placed at y 50.
		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams(r.right
				- r.left, r.bottom - r.top, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, 0x00000100, PixelFormat.TRANSLUCENT);
		wlp.gravity = Gravity.TOP;
		wlp.y = statusHeight;
		wlp.dimAmount = 0.5f; //设置黑暗度		
		try {
			mWindowManager.addView(this, wlp);
		} catch (Exception e) {
			//重复添加windowManager 出错 
		}
		
		// Created once and reused on later shows; the tool view group gets the same controller so
		// its animations can drive the list.
		if (catalog == null) {
			catalog = new CatalogController(this.catalogLinearLayout,activity);
			catalog.init(this);
			toolAniViewGroup.setCatalog(catalog);
		}
		
		getMenuBarHeight();
		
		//这里初始化Theme
		initReadTheme();
		initMenuBoxMargin();
		topMenu.setVisibility(View.VISIBLE);
		showReadProgressSeekBarHorizon();
		
		
		// Hands the menu box's current height to the tool view group for its animations.
		toolAniViewGroup.menuHeight = menuBoxLayout.getHeight();
		
		hideItemArrow();
		mCustomMenu.showMenu(isShowAnimation);
		if (isShowAnimation) showTopMenu();
	}
	
	/**
	 * Loads the show animation once and caches it for later calls.
	 */
	private void showTopMenu() {
		if (topMenuShowAnimation == null) {
			topMenuShowAnimation = AnimationUtils.loadAnimation(activity,R.anim.reader_topmenu_show);
		}
		topMenu.startAnimation(topMenuShowAnimation);
	}
	
	/**
	 * 初始化MenuView
	 */
	 private void initBottomMenu(){
		 
		 if(mCustomMenu == null ){
			 mCustomMenu = new MenuView(this);
		 }
		 mCustomMenu.setMenuOnClickListener(new MenuOnClickListener() {
			
			public void onClick_readProgress(View v) {					
					dissmissTopMenu();
					dissBottomMenu();
					showReadProgressSeekBarHorizon();
			}
			
			public void onClick_Search(View v) {					
					dissmissTopMenu();
					dissmissReadProgressSeekBarHorizon();
			}
			@Override
			public void onClick_listenBook(View v) {				
				dissmissTopMenu();
				dissmissReadProgressSeekBarHorizon();
			
		}
			public void onClick_Setting(View v) {				
			
				LongClickDialog.this.close();
			}
	
			@Override
			public void onClick_Comment(View v) {				
				// Comments are refused for local books and for books with a null or empty content
				// id; each branch closes the overlay before the toast or the salon action runs.
				String bookID = mFBReaderApp.currentBook.getContentId();
				if(mFBReaderApp.currentBook.isLocal() || bookID == null || "".equals(bookID)){
					close();//关闭长按弹出的对话框
					ToastTool.getInstance(activity.getApplicationContext()).showTip(R.string.reader_refuse_comment_tip, Toast.LENGTH_SHORT);
				}else{
					if(ViewUtils.CheckNetwork(activity)){
						close();//关闭长按弹出的对话框
						ZLApplication.Instance().doAction("show_salon_action",mFBReaderApp.currentBook.getContentId());
						// After the salon action is launched the reading window itself is closed
						// as well.
						mFBReaderApp.onWindowClosing();//关闭当前阅读界面
						MobclickAgent.onEvent(activity.getApplicationContext(), "reader_community");
					}else{
						close();//关闭长按弹出的对话框
						ToastTool.getInstance(activity.getApplicationContext()).showTip(R.string.menu_salon_no_network_tip, Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onClick_listenBookFinish(View v) {
				//听书界面点击状态栏返回进入阅读界面，关闭该sub dialog
				LongClickDialog.this.close();
			}
		});
		 mCustomMenu.setSearchbarOnClickListener(new MenuView.SearchbarOnClickListener() {
			
			public void onClick_Searchbar_Et(View v) {
				
			}
			
			public void onClick_Searchbar_Btn(View v) {
				startTextSearch();
				
			}
		});
		 
		// Published on the app singleton so other reader code can reach this overlay.
		mFBReaderApp.longClickDialog = this; 
		if(mFBReaderApp.isAudioPlay()){
			 mCustomMenu.showAudioPlayPanel();
		 }
	 }
	 
	 /**
	  * 开始搜索
	  */
	 private void startTextSearch() {
		 final Runnable runnable = new Runnable() {
			public void run() {
				final FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
				final TextSearchPopup popup = (TextSearchPopup)fbReader.getPopupById("TextSearchPopup");
				// Resets the popup's start position before searching, so each search begins from a
				// fresh anchor.
				popup.initPosition();
				final int count = fbReader.getTextView().search(fbReader.TextSearchPatternOption.getValue(), true, false, false, false);
				if(count != 0){
					LongClickDialog.this.activity.runOnUiThread(new Runnable() { 					  
						public void run() {
							// 更新UI的代码
							fbReader.showPopup(popup.getId());
							activity.mTextSearchPopup = popup;
							ToastTool.getInstance(LongClickDialog.this.activity.getApplicationContext()).showTip("共检索到"+count+"条信息", Toast.LENGTH_SHORT);
							
						}
					});
				}else{
					//提示对不起
					LongClickDialog.this.activity.runOnUiThread(new Runnable() { 					  
						public void run() {
							// 更新UI的代码
							ToastTool.getInstance(LongClickDialog.this.activity.getApplicationContext()).showTip("对不起，本书中找不到对应的内容", Toast.LENGTH_SHORT);
							
							//清空搜索内容
							popup.StartPosition = null;
						}
					});
				}				
			}
		};
		UIUtil.wait("search", runnable, activity);
	}

	/**
	 * Dispatches clicks from the toolbar buttons and the two font buttons registered in
	 * initViewStatus; ids not listed fall through with no effect.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.read_bookshelf:
			exeBookShelfButton();
			break;
		case R.id.read_catalog:
			exeCatalogButton();
			break;
		case R.id.read_popsetting_entry:
			exeSettingButton();
			break;
		case R.id.read_mode_switch:
			exeModeButton();
			break;
		// updateFont throws a RuntimeException once the size reaches a limit; catching it here
		// only skips the seek bar refresh in exeScaleFont.
		case R.id.smaill:
			//缩小
			try {
				exeScaleFont("decreaseFont");
			} catch (RuntimeException e) {
			
			}
			break;
		case R.id.big:
			try {
			//放大
				exeScaleFont("increaseFont");
			} catch (RuntimeException e) {
			
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Runs on the thread whose Looper the dialog was built on; it reloads the slider's max and
	 * position from the book view after a relayout such as a font change.
	 */
	Handler notifyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			mReadProgressSeekBarHorizon.setMax(mFBReaderApp.BookTextView.getPageTotle());			
			//设置已经阅读的页数
			mReadProgressSeekBarHorizon.setProgress(mFBReaderApp.BookTextView.getPageCurrent());
		}
	};
	/**
	 * Posts an empty message to notifyHandler from a short-lived thread, so the slider update
	 * itself happens on the handler's thread.
	 */
	public void notifySeekBar(){
		new Thread(){
			@Override
			public void run() {
				
				synchronized (this) {
					notifyHandler.sendEmptyMessage(0);
				}				
			}
		}.start();
	}
	
	private float mTouchX = 0;

	/**
	 * Closes the overlay, then leaves the book. Trial books check isBookFree first: 1 shows the
	 * free-trial reminder, 0 shows the purchase reminder, and any other value closes the window as
	 * a normal book does. Each close sets setFromShelf(true) first.
	 */
	private void exeBookShelfButton() {
		close();
		onClickButtonState(curTheme.tool_menu_catalog_selector,curTheme.tool_menu_modelight_selector,curTheme.tool_menu_setting_selector);
		if (mFBReaderApp.currentBook.getType() == Book.BookType.BOOK_TRIAL) {
			int freeFlag = mFBReaderApp.isBookFree();
			if (freeFlag == 1) {
				mFBReaderApp.showTrialRemindDialog(activity.getString(R.string.msg_dialog_trial_remind_free), true);
			} else if (freeFlag == 0) {
				mFBReaderApp.showTrialRemindDialog(activity.getString(R.string.msg_dialog_trial_remind_purchase), false);
			} else {
				mFBReaderApp.setFromShelf(true);
				mFBReaderApp.closeWindow();
			}
		} else {
			mFBReaderApp.setFromShelf(true);
			ZLApplication.Instance().closeWindow();
		}
	}

	/**
	 * Highlights the catalog button and loads the list, then picks a doAction call by the panel
	 * now open. With the settings or theme panel open it switches over to the catalog. With the
	 * catalog already open it resets the button and hides the catalog. Otherwise it opens it.
	 */
	private void exeCatalogButton() {
		onClickButtonState(curTheme.tool_menu_catalog_press,curTheme.tool_menu_modelight_selector,curTheme.tool_menu_setting_selector);
		catalog.showList();
		if(settingPopupLayout.getVisibility() == View.VISIBLE){
			toolAniViewGroup.doAction(0,5,500,CATALOG_ID);
		}else if(themeDialog.getVisibility() == View.VISIBLE){
			toolAniViewGroup.doAction(0,6,500,CATALOG_ID);
		}else{
			if(catalogLinearLayout.getVisibility() == View.VISIBLE){
				mCatalogImgView.setBackgroundResource(curTheme.tool_menu_catalog_selector);
				toolAniViewGroup.doAction(1,3,500,CATALOG_ID);
			}else{
				toolAniViewGroup.doAction(0,3,500,CATALOG_ID);
			}
		}
 	}

	/**
	 * Same pattern for the theme panel: the theme items are refreshed first, then the animation
	 * chosen depends on whether settings, the catalog or the theme panel itself is currently
	 * visible.
	 */
	private void exeModeButton() {
		onClickButtonState(curTheme.tool_menu_catalog_selector,curTheme.tool_menu_modelight_press,curTheme.tool_menu_setting_selector);
		initThemeItem();
		if(settingPopupLayout.getVisibility() == View.VISIBLE){
			toolAniViewGroup.doAction(0,7,500,CATALOG_ID);
		}else if(catalogLinearLayout.getVisibility() == View.VISIBLE){
			toolAniViewGroup.doAction(0,6,500,CATALOG_ID);
		}else{
			if(themeDialog.getVisibility() == View.VISIBLE){
				mThemeSwitch.setBackgroundResource(curTheme.tool_menu_modelight_selector);
				toolAniViewGroup.doAction(1,2,500,CATALOG_ID);
			}else{
				toolAniViewGroup.doAction(0,2,500,CATALOG_ID);
			}
		}
	}

	/**
	 * Same pattern for the settings panel; initPopSettingView re-reads brightness and wires the
	 * orientation buttons before the panel opens, and an analytics event is sent only when the
	 * panel is being opened.
	 */
	private void exeSettingButton() {
		onClickButtonState(curTheme.tool_menu_catalog_selector,curTheme.tool_menu_modelight_selector,curTheme.tool_menu_setting_press);
		initPopSettingView();
		if(catalogLinearLayout.getVisibility() == View.VISIBLE){
			toolAniViewGroup.doAction(0,5,500,POPUP_SETTING_ID);
			MobclickAgent.onEvent(activity, "reader_popmenusettings");
		}else if(themeDialog.getVisibility() == View.VISIBLE){
			toolAniViewGroup.doAction(0,7,500,CATALOG_ID);
		}else{
			if(settingPopupLayout.getVisibility() == View.VISIBLE){
				mImagePopupSetting.setBackgroundResource(curTheme.tool_menu_setting_selector);
				toolAniViewGroup.doAction(1,4,500,POPUP_SETTING_ID);
			}else{
				toolAniViewGroup.doAction(0,4,500,POPUP_SETTING_ID);
				MobclickAgent.onEvent(activity, "reader_popmenusettings");
			}
		}
	}
 
	/**
	 * The seek bar refresh runs only if updateFont returns normally, so it is skipped when the
	 * size sits at 16 or 60.
	 */
	private void exeScaleFont(String scaleStyle) {

		updateFont(scaleStyle);
		notifySeekBar();
	}

	/**
	 * Sets the three toolbar buttons' backgrounds in order catalog, theme switch, settings;
	 * callers pass one press drawable to mark the active button.
	 */
	private void onClickButtonState(int r1up, int r2up, int r3up){
		mCatalogImgView.setBackgroundResource(r1up);
		mThemeSwitch.setBackgroundResource(r2up);
		mImagePopupSetting.setBackgroundResource(r3up);
	}
	
	/**
	 * Marks the big-font button as pressed at size 60 and the small-font button at size 16, the
	 * two limits also enforced in updateFont; any other size shows both as normal.
	 */
	public void initTextSize() {
		ZLIntegerRangeOption fontSizeOption = ZLTextStyleCollection.Instance().getBaseStyle().FontSizeOption;
		if (fontSizeOption.getValue() == 60) {
			mFontBigBtn.setBackgroundResource(curTheme.setting_big_font_press);
			mFontSmallBtn.setBackgroundResource(curTheme.setting_small_font_selector);
		} else if (fontSizeOption.getValue() == 16) {
			mFontBigBtn.setBackgroundResource(curTheme.setting_big_font_selector);
			mFontSmallBtn.setBackgroundResource(curTheme.setting_small_font_press);
		} else {
			mFontBigBtn.setBackgroundResource(curTheme.setting_big_font_selector);
			mFontSmallBtn.setBackgroundResource(curTheme.setting_small_font_selector);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				if (exitAnimation()) {
					return true;
				}
				close();
			} else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				if(catalogLinearLayout.getVisibility() == View.VISIBLE){
					return true;
				}
				if(mCustomMenu == null || mCustomMenu.isSearchbarShowing()){
					if (exitAnimation())  return true;
					close();
				}else{
					if (exitAnimation()) return true;
					dissmissTopMenu();
					dissmissReadProgressSeekBarHorizon();
					mFBReaderApp.hideActivePopup();
					mCustomMenu.showSearchBar(false);
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * 退出动画
	 * @return 
	 *             是否已执行退出动画
	 */
	public boolean exitAnimation() {
		boolean flag = false;
		if (catalogLinearLayout.getVisibility() == View.VISIBLE) {
			toolAniViewGroup.doAction(1,3,500,CATALOG_ID);
			mCatalogImgView.setBackgroundResource(curTheme.tool_menu_catalog_selector);
			flag = true;
		} else if (settingPopupLayout.getVisibility() == View.VISIBLE) {
			toolAniViewGroup.doAction(1,4,500,POPUP_SETTING_ID);
			mImagePopupSetting.setBackgroundResource(curTheme.tool_menu_setting_selector);
			flag = true;
		} 
		
		//搜索动画
		else if(mCustomMenu!=null && mCustomMenu.isSearchbarShowing()){
			mCustomMenu.closeMenu();
		}
		
		else if (themeDialog.getVisibility() == View.VISIBLE) {
			toolAniViewGroup.doAction(1,2,500,THEME_ID);
			mThemeSwitch.setBackgroundResource(curTheme.tool_menu_modelight_selector);
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			break;

		case MotionEvent.ACTION_UP:
			float y = event.getY();

			if (toolAniViewGroup != null
					&& y < this.getHeight()-toolAniViewGroup.getHeight() 
					&& !isSeekBarRange) {
				if (!exitAnimation()) {
					close();
				}
			}
			mTouchX = 0;
			isSeekBarRange = false;
			break;
		}


		return super.onTouchEvent(event);
	}

	/**
	 * Asks the main window to step the font only while the size is inside 16 to 60, with a toast
	 * at a limit. It then resets both font buttons and, if the size now equals a limit, marks that
	 * button pressed and throws a RuntimeException. The caller catches it to skip the seek bar
	 * refresh. The check uses the option value after the step request, so reaching 60 by an
	 * increase already throws.
	 */
	private void updateFont(String scaleStyle) {
		ZLIntegerRangeOption fontSizeOption = ZLTextStyleCollection.Instance().getBaseStyle().FontSizeOption;
		if("increaseFont".equals(scaleStyle)){	// 字体放大
			if (fontSizeOption.getValue() < 60) {
				((ZLAndroidApplication) activity.getApplication()).myMainWindow.setIncreaseFont(scaleStyle);
			} else {
				ToastTool.getInstance(this.getContext()).showTip(R.string.tip_max_text_size, Toast.LENGTH_SHORT);
			}
		} else if ("decreaseFont".equals(scaleStyle)) {	// 字体缩小
			if (fontSizeOption.getValue() > 16) {
				((ZLAndroidApplication) activity.getApplication()).myMainWindow.setIncreaseFont(scaleStyle);
			} else {
				ToastTool.getInstance(this.getContext()).showTip(R.string.tip_min_text_size,Toast.LENGTH_SHORT);
			}
		}
		mFontBigBtn.setBackgroundResource(curTheme.setting_big_font_selector);
		mFontSmallBtn.setBackgroundResource(curTheme.setting_small_font_selector);
		if (fontSizeOption.getValue() == 60) {
			mFontBigBtn.setBackgroundResource(curTheme.setting_big_font_press);
			throw new RuntimeException();
		}
		if (fontSizeOption.getValue() == 16) {
			mFontSmallBtn.setBackgroundResource(curTheme.setting_small_font_press);
			throw new RuntimeException();
		}
	}

	/**
	 * Ignores the id and only hides the arrow and resets the catalog and settings buttons.
	 */
	public void showItemArrow(int id) {
		hideItemArrow();
	}

	public void hideItemArrow() {
		if (itemArrow != null) {
			itemArrow.setVisibility(View.GONE);
		}

		if (this.mCatalogImgView != null) {
			mCatalogImgView.setBackgroundResource(curTheme.tool_menu_catalog_selector);
		}
		if (this.mImagePopupSetting != null) {
			mImagePopupSetting.setBackgroundResource(curTheme.tool_menu_setting_selector);
		}
	}


	/**
	 * Themes other than DefaultTheme and NightTheme, matched by exact simple class name, get 23dp
	 * side margins and 16dp padding; those two get zero margins and 36dp padding. It then rewires
	 * the orientation buttons and loads the saved brightness into the slider.
	 */
	public void initPopSettingView() {
		if (!"DefaultTheme".equals(curTheme.getClass().getSimpleName()) && !"NightTheme".equals(curTheme.getClass().getSimpleName()) ) {
			int paddingSet = Util.dip2px(activity, 16);
			int leftRightMargin = Util.dip2px(activity, 23);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) settingPopupLayout.getLayoutParams();
			params.leftMargin = leftRightMargin;
			params.rightMargin = leftRightMargin;
			settingPopupLayout.setPadding(paddingSet, 0, paddingSet, 0);
		} else {
			int paddingSet = Util.dip2px(activity, 36);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) settingPopupLayout.getLayoutParams();
			params.leftMargin = 0;
			params.rightMargin = 0;
			settingPopupLayout.setPadding(paddingSet, 0, paddingSet, 0);
		}
		
		ReadModeChangeListener readModeChangeListener = new ReadModeChangeListener();
		setLandMode.setOnClickListener(readModeChangeListener);
		setVerticalMode.setOnClickListener(readModeChangeListener);
		setAutoMode.setOnClickListener(readModeChangeListener);
		//亮度调节
		lightSeekBar.setVisibility(View.VISIBLE);
		lightSeekBar.setMax(100);
		// The stored level lies between 10 and 100 while the slider runs 0 to 100: level 55 maps
		// to (55-10)*100/90 = 50, a level of 10 or less shows as 1, and 100 stays 100.
		progressSeekbar = getLibrary().ScreenBrightnessLevelOption.getValue();
		if(progressSeekbar <= BRIGHTNESS_DEFAULT_MIN){
			lightSeekBar.setProgress(1);
		} else if (progressSeekbar == BRIGHTNESS_DEFAULT_MAX) {
			lightSeekBar.setProgress(progressSeekbar);
		} else {
			lightSeekBar.setProgress((progressSeekbar - BRIGHTNESS_DEFAULT_MIN) * 100
					/ (BRIGHTNESS_DEFAULT_MAX - BRIGHTNESS_DEFAULT_MIN));
		}
		// Applies the slider's value to the window at once, so the screen matches the stored level
		// as soon as the panel opens.
		setBrightness(activity, lightSeekBar.getProgress());
		lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				// Saves only when the drag ends, mapping back to the 10 to 100 range: a slider
				// value of 50 saves 50*90/100+10 = 55.
				public void onStopTrackingTouch(SeekBar seekbar) {				
					getLibrary().ScreenBrightnessLevelOption.setValue(progressSeekbar 
							* (BRIGHTNESS_DEFAULT_MAX - BRIGHTNESS_DEFAULT_MIN) / 100 + BRIGHTNESS_DEFAULT_MIN);
				}
				
				public void onStartTrackingTouch(SeekBar seekbar) {				
					
				}
				
				public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
					//此时progress代表的是百分比:0-%100
					int tmpProgress = progress;
					// A percent of 0 is raised to 1 so brightness is never set from a zero slider
					// value.
					if(tmpProgress < 1){
						tmpProgress = 1;
					}
					
					setBrightness(activity, tmpProgress);
					progressSeekbar = tmpProgress;
					
				}
			});

	}
	
	public void changeSetDialogBtnTextColor() {
		setLandMode.setTextColor(curTheme.setting_dialog_textColor);
		setVerticalMode.setTextColor(curTheme.setting_dialog_textColor);
		setAutoMode.setTextColor(curTheme.setting_dialog_textColor);
		mFontBigBtn.setTextColor(curTheme.setting_dialog_textColor);
		mFontSmallBtn.setTextColor(curTheme.setting_dialog_textColor);
	}
	
	/**
	 * Returns the wallpaper option name up to its first ':'; a name without a colon makes indexOf
	 * return -1 and substring throw StringIndexOutOfBoundsException.
	 */
	public String IsModem(){
		String wallpaper = mFBReaderApp.getColorProfile().WallpaperOption.getMyOptionName();
		int index = wallpaper.indexOf(":");
		wallpaper = wallpaper.substring(0,index);
		return wallpaper;
	}
	
	/**
	 * 亮度
	 */
	private static final int BRIGHTNESS_DEFAULT_MAX = 100;
	private static final int BRIGHTNESS_DEFAULT_MIN = 10;
	/**
	 * Maps a 0 to 100 percent onto 10 to 100, clamps to 1 to 100, and sets the window's
	 * screenBrightness as a fraction: progress 50 gives 50*90/100+10 = 55, so 0.55; progress 0
	 * gives 0.10.
	 */
	public void setBrightness(Activity context, int progress){
		int brightValue = progress * (BRIGHTNESS_DEFAULT_MAX - BRIGHTNESS_DEFAULT_MIN) / 100 + BRIGHTNESS_DEFAULT_MIN;
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		if(brightValue < 1){
			brightValue = 1;
		}else if(brightValue > 100){
			brightValue = 100;
		}
		lp.screenBrightness = (float)brightValue / 100;	
		context.getWindow().setAttributes(lp);
	}
	
	private static ZLAndroidLibrary getLibrary() {
		return ZLAndroidLibrary.Instance();
	}
	/**
	 * Caches every view the dialog uses, starting from the top menu and the tool view group that
	 * holds the catalog, theme and settings panels. It also wires the theme items and the
	 * hold-to-repeat step buttons. It must run before initBottomMenu and initViewStatus, which
	 * rely on these fields.
	 */
	private void getViewById() {
		seebarCommonLayout = (LinearLayout) this.findViewById(R.id.seebar_common_Layout);    //百分比和亮度Layout
		pageNoTextView = (TextView) this.findViewById(R.id.page_no);           //显示当前的页码/总页数
		
		//初始化top_menu布局
		topMenu = (RelativeLayout) this.findViewById(R.id.topmenu);
		toolAniViewGroup = (ToolAniViewGroup) topMenu.findViewById(R.id.pop_view);
		// The tool view group gets a back reference to this dialog and builds its animations
		// before any panel is toggled.
		toolAniViewGroup.setDialog(this);
		toolAniViewGroup.newAnimationCreater();
		catalogLinearLayout = (LinearLayout) toolAniViewGroup.findViewById(R.id.catalogContent);
		//主题界面
		themeDialog = (LinearLayout) toolAniViewGroup.findViewById(R.id.reader_themedialog);	
		themeItemLayout = (LinearLayout) themeDialog.findViewById(R.id.reader_theme);	
		defaultBtn = (TextView) themeItemLayout.findViewById(R.id.reader_theme_default);
		parchmentBtn = (TextView) themeItemLayout.findViewById(R.id.reader_theme_parchment);
		paperBtn = (TextView) themeItemLayout.findViewById(R.id.reader_theme_paper);
		nightBtn = (TextView) themeItemLayout.findViewById(R.id.reader_theme_night);
		initThemeDialogEvents();

		menuBoxLayout = (RelativeLayout) topMenu.findViewById(R.id.menu_box);
		mBookshelfBtn = (ImageButton) topMenu.findViewById(R.id.read_bookshelf);
		
		//在中心的布局
		mCatalogImgView = (ImageButton) topMenu.findViewById(R.id.read_catalog);
		mImagePopupSetting = (ImageButton) topMenu.findViewById(R.id.read_popsetting_entry);
		mThemeSwitch = (ImageButton) topMenu.findViewById(R.id.read_mode_switch);
		
	
		settingPopupLayout = (LinearLayout) toolAniViewGroup.findViewById(R.id.view_pop_setting);
		setLandMode = (Button) settingPopupLayout.findViewById(R.id.setland);
		setVerticalMode = (Button) settingPopupLayout.findViewById(R.id.setvertical);
		setAutoMode = (Button) settingPopupLayout.findViewById(R.id.setauto);
		
		//设置界面调整字体大小
		mFontBigBtn = (Button) settingPopupLayout.findViewById(R.id.big);
		mFontSmallBtn = (Button) settingPopupLayout.findViewById(R.id.smaill);
		lightbook = (LinearLayout) settingPopupLayout.findViewById(R.id.lightbook);
		lightSmall = (ImageView) settingPopupLayout.findViewById(R.id.light_small);
		lightBig = (ImageView) settingPopupLayout.findViewById(R.id.light_big);
		lightSeekBarDay = (SeekBar) settingPopupLayout.findViewById(R.id.seek_bar_brightness);
		lightSeekBarNight = (SeekBar) settingPopupLayout.findViewById(R.id.seek_bar_brightness_nt);
		lightSeekBarOther = (SeekBar) settingPopupLayout.findViewById(R.id.seek_bar_brightness_other);
		
		mReadProgressLayoutHorizon = (LinearLayout) this.findViewById(R.id.readpregress_layout_horizon);
		mReadProgressSeekBarHorizonDay = (SeekBar) mReadProgressLayoutHorizon.findViewById(R.id.widget_seekbar_readprogress_day_horizon);
		mReadProgressSeekBarHorizonNight = (SeekBar) mReadProgressLayoutHorizon.findViewById(R.id.widget_seekbar_readprogress_nt_horizon);
		mReadProgressSeekBarHorizonOther = (SeekBar) mReadProgressLayoutHorizon.findViewById(R.id.widget_seekbar_readprogress_other_horizon);
		
		readprogress_pre_btn = (ImageButton) mReadProgressLayoutHorizon.findViewById(R.id.readprogress_pre_btn);
		readprogress_next_btn = (ImageButton) mReadProgressLayoutHorizon.findViewById(R.id.readprogress_next_btn);
		
		
		// Holding the previous button starts a repeating 10-page step back; release or cancel
		// stops it. Returning false lets the button still process the touch itself.
		readprogress_pre_btn.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					stopReadPreTimer();
				}
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					startReadPreTimer();
				}
				return false;
			}
		});
		
		// Same hold-to-repeat behaviour stepping forward.
		readprogress_next_btn.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					stopReadNextTimer();
				}
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					startReadNextTimer();
				}
				return false;
			}
		});
		topMenuBottomLine = (ImageView) this.findViewById(R.id.topMenuBottomLine);
	}


	
	//关闭顶部菜单
	public void dissmissTopMenu(){
		if(topMenu.getVisibility() == View.VISIBLE){
			topMenuSubDialogToGone();
			if (isShowAnimation) {
				if (topMenuHideAnimation == null) {
					topMenuHideAnimation = AnimationUtils.loadAnimation(activity,R.anim.reader_topmenu_hide);
				}
				topMenu.startAnimation(topMenuHideAnimation);
			}
			topMenu.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only the first visible panel, checked as settings, catalog, theme, is hidden.
	 */
	private void topMenuSubDialogToGone(){
		//关闭popup
		if(settingPopupLayout.getVisibility() == View.VISIBLE){
			settingPopupLayout.setVisibility(View.GONE);
		}else if(catalogLinearLayout.getVisibility() == View.VISIBLE){
			catalogLinearLayout.setVisibility(View.GONE);
		}else if(themeDialog.getVisibility() == View.VISIBLE){
			themeDialog.setVisibility(View.GONE);
		}
	}
	public void dissmissReadProgressSeekBarHorizon(){
		if(mReadProgressLayoutHorizon.getVisibility() == View.VISIBLE){
			mReadProgressLayoutHorizon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Closes the bottom menu when it exists; with no menu nothing happens.
	 */
	public void dissBottomMenu(){
		if(mCustomMenu!=null){
			mCustomMenu.closeMenu();
		}else{
			return;
		}
		
	}
	
	/**
	 * Makes the progress bar visible and writes "current/total" with a page suffix into the label
	 * from the book view.
	 */
	public void showReadProgressSeekBarHorizon() {
		if(mReadProgressLayoutHorizon.getVisibility() != View.VISIBLE){
			mReadProgressLayoutHorizon.setVisibility(View.VISIBLE);
		}
		pageNoTextView.setText(new StringBuilder()
		.append(mFBReaderApp.BookTextView.getPageCurrent()).append("/")
		.append(mFBReaderApp.BookTextView.getPageTotle()).append("页").toString());		
	}
	
	
	/**
	 * Registers this dialog as click handler for the toolbar and font buttons, the cases handled
	 * in onClick.
	 */
	private void initViewStatus(){
		settingPopupLayout.setOnClickListener(this);
		mBookshelfBtn.setOnClickListener(this);
		mImagePopupSetting.setOnClickListener(this);
		mCatalogImgView.setOnClickListener(this);
		mThemeSwitch.setOnClickListener(this);
		mFontBigBtn.setOnClickListener(this);
		mFontSmallBtn.setOnClickListener(this);
	}
	
	
	/**
	 * Uses the screen's longer side so the result is the same in both orientations. Above 800
	 * pixels the 37dp base is scaled: if dip2px(37) were 74 on a 1280-pixel side, the height is
	 * (int)(1.6*74) = 118.
	 */
	private void getMenuBarHeight(){
		
		int height = getRealHeight();
		if(height > HEIGHT_STANDARD){
			 mMenuBarHeight = (int)((height * 1.0f/HEIGHT_STANDARD) * Util.dip2px(activity,MARGIN_BOTTOM_READ_PROGRESS_SEEKBAR));
		}else{
			 mMenuBarHeight = Util.dip2px(activity,MARGIN_BOTTOM_READ_PROGRESS_SEEKBAR);
		}
	}
	
	/**
	 * Returns the larger of the display width and height in pixels.
	 */
	private int getRealHeight(){
		int height = -1;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		height = dm.widthPixels > dm.heightPixels ? dm.widthPixels: dm.heightPixels;
		return height;
		
	}
	
	

	/**
	 * Picks the day, night or other slider by theme class and hides the rest. The chosen one is
	 * sized to the screen width minus dip2px(82), which is three 24dp units plus 10dp.
	 * isNeedGotoPage is cleared so the initial value written by setReadProgressHorizon never moves
	 * the book. The change listener is attached only after that.
	 */
	private void initReadProgressSeekBarTheme(){		
		pageNoTextView.setTextColor(curTheme.jumpReadProgressTipColor);
		pageNoTextView.setPadding(5, 5, 5, 5);
		
		if (curTheme instanceof DefaultTheme) {
			mReadProgressSeekBarHorizon = mReadProgressSeekBarHorizonDay;
			mReadProgressSeekBarHorizonNight.setVisibility(View.GONE);
			mReadProgressSeekBarHorizonOther.setVisibility(View.GONE);
		}else if (curTheme instanceof NightTheme) {
			mReadProgressSeekBarHorizon = mReadProgressSeekBarHorizonNight;
			mReadProgressSeekBarHorizonDay.setVisibility(View.GONE);
			mReadProgressSeekBarHorizonOther.setVisibility(View.GONE);
		}else {
			mReadProgressSeekBarHorizon = mReadProgressSeekBarHorizonOther;
			if (mReadProgressSeekBarHorizonDay.getVisibility() == View.VISIBLE) {
				mReadProgressSeekBarHorizonDay.setVisibility(View.GONE);
			}
			if (mReadProgressSeekBarHorizonNight.getVisibility() == View.VISIBLE) {
				mReadProgressSeekBarHorizonNight.setVisibility(View.GONE);
			}
		}
		
		
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(activity.getScreen_width() - Util.dip2px(activity ,24 * 3 + 10), ViewGroup.LayoutParams.WRAP_CONTENT);
		mReadProgressSeekBarHorizon.setLayoutParams(p);
		
		readprogress_pre_btn.setBackgroundResource(curTheme.reader_readprogress_pre_btn_selector);
		readprogress_next_btn.setBackgroundResource(curTheme.reader_readprogress_next_btn_selector);
		
		mReadProgressSeekBarHorizon.setVisibility(View.VISIBLE);
		
		isNeedGotoPage = false;
		setReadProgressHorizon();
		//设置SeekBar的监听器
		mReadProgressSeekBarHorizon.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener(){

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			// On touch start the label is refreshed from the book view's real page, not from the
			// slider.
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				pageNoTextView.setText(new StringBuilder()
				.append(mFBReaderApp.BookTextView.getPageCurrent()).append("/")
				.append(mFBReaderApp.BookTextView.getPageTotle()).append("页").toString());
			}

			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {				
				doProgressChange(seekBar, progress, fromUser);
				
			}
			
		});
	}
	
	private boolean isSeekBarRange = false;

	/**
	 * Clamps progress to 0..max. On books over 50 pages a change under 2 pages from the last shown
	 * value is dropped, so max 300 at page 120 ignores 121 but takes 122. The label shows
	 * progress/max, with 0 shown as page 1. The value is stored and written back. The book moves
	 * only while the catalog is hidden and isNeedGotoPage is true; a false flag swallows one
	 * change and turns itself back on.
	 */
	private void doProgressChange(SeekBar seekBar, 
									int progress,
									boolean fromUser) {
		
		progress = Math.max(0, progress);
		progress = Math.min(mReadProgressSeekBarHorizon.getMax(), progress);
		
		if (mSeekbarProgress !=  - 1) {

			if (seekBar.getMax() > RANGE_READ_PROGRESS_SEEKBAR
					&& Math.abs(mSeekbarProgress - progress) < SEEK_SENSITIVITY) {
				return;
			}

		}
		//设置提示文字
		String text = "";
		if (progress > 0) {
			text = new StringBuilder().append(progress).append("/")
					.append(seekBar.getMax()).append("页").toString();
		} else {
			text = "1/" + seekBar.getMax() + "页";
		}
		pageNoTextView.setText(text);
		
		//当为水平的进度条,拖动进度条获得焦点后判断在转入新的一页
		mSeekbarProgress = progress;
		seekBar.setProgress(mSeekbarProgress);
		if (catalogLinearLayout.getVisibility() != View.VISIBLE) {
			if (isNeedGotoPage) {
				gotoPage(progress);
			} else {
				// Reached only when the flag is false, so this always sets it to true.
				isNeedGotoPage = (isNeedGotoPage) ? false : true;
			}
		}
		
	}
	

	/**
	 * Loads total and current page from the book view and seeds mSeekbarProgress with the slider's
	 * value, which becomes the reference for the sensitivity check.
	 */
	private void setReadProgressHorizon(){
		
		mReadProgressSeekBarHorizon.setMax(mFBReaderApp.BookTextView.getPageTotle());
		mReadProgressSeekBarHorizon.setProgress(mFBReaderApp.BookTextView.getPageCurrent());
		mSeekbarProgress = mReadProgressSeekBarHorizon.getProgress();
	}
	
	/**
	 * Picks the brightness slider that matches the theme class, hides the others, and gives the
	 * shared slider layout 5dp side margins.
	 */
	private void initBrightnessSeekBar(){
		
		if (curTheme instanceof DefaultTheme) {
			lightSeekBar = lightSeekBarDay;
			lightSeekBarNight.setVisibility(View.GONE);
		}else if (curTheme instanceof NightTheme) {
			lightSeekBar = lightSeekBarNight;
			lightSeekBarDay.setVisibility(View.GONE);
		}else {
			lightSeekBar = lightSeekBarOther;
			if (lightSeekBarDay.getVisibility() == View.VISIBLE) {
				lightSeekBarDay.setVisibility(View.GONE);
			}
			if (lightSeekBarNight.getVisibility() == View.VISIBLE) {
				lightSeekBarNight.setVisibility(View.GONE);
			}
		}
		
		lightSeekBar.setVisibility(View.VISIBLE);
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)seebarCommonLayout.getLayoutParams();
		
		int leftMargin =Util.dip2px(getContext(), 5);
		int rightMargin =Util.dip2px(getContext(), 5); 
		lp.leftMargin = leftMargin;
		lp.rightMargin = rightMargin;
	}
	
	/**
	 * Themes the settings panel. Font buttons follow the current size. The orientation buttons
	 * follow OrientationOption: "landscape" and "portrait" mark their own buttons, while "system"
	 * and "auto" both mark the auto button, and other values leave the buttons unchanged. The
	 * brightness slider is chosen before initPopSettingView reads lightSeekBar.
	 */
	private void initPopupSettingTheme() {
		
		settingPopupLayout.setBackgroundResource(curTheme.setting_bg);
		lightbook.setBackgroundResource(curTheme.setting_item_bg);
		lightSmall.setBackgroundResource(curTheme.setting_small_light);
		lightBig.setBackgroundResource(curTheme.setting_big_light);
		initTextSize();
		String landscape = ZLibrary.Instance().OrientationOption.getValue();
		if ("landscape".equals(landscape)) {
			initScreenBtnState(curTheme.setting_land_mode_press, 
					curTheme.setting_portrait_mode_selector, 
					curTheme.setting_auto_mode_selector);	
		} else if ("portrait".equals(landscape)) {
			initScreenBtnState(curTheme.setting_land_mode_selector, 
					curTheme.setting_portrait_mode_press, 
					curTheme.setting_auto_mode_selector);
			
		} else if ("system".equals(landscape)) {
			initScreenBtnState(curTheme.setting_land_mode_selector, 
					curTheme.setting_portrait_mode_selector, 
					curTheme.setting_auto_mode_press);
		}else if("auto".equals(landscape)){
			initScreenBtnState(curTheme.setting_land_mode_selector, 
					curTheme.setting_portrait_mode_selector, 
					curTheme.setting_auto_mode_press);
		}
		changeSetDialogBtnTextColor();
		initBrightnessSeekBar();
		initPopSettingView();
	}
	
	/**
	 * Sizes the menu box to mMenuBarHeight and pushes the tool panel down by the same amount so
	 * panels open just below the bar; the theme button stays pressed if its panel is still open.
	 */
	private void initMenuBoxTheme(){
		this.toolAniViewGroup.setBackgroundResource(R.color.transparent);
		this.menuBoxLayout.setBackgroundResource(curTheme.tool_menu_tool_bg);
		
		RelativeLayout.LayoutParams pMenuBoxLayout = (RelativeLayout.LayoutParams) menuBoxLayout.getLayoutParams();
		pMenuBoxLayout.height = mMenuBarHeight;
		
		RelativeLayout.LayoutParams pToolAniViewGroup = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		pToolAniViewGroup.setMargins(0, mMenuBarHeight, 0, 0);
		toolAniViewGroup.setLayoutParams(pToolAniViewGroup);
		
		mBookshelfBtn.setBackgroundResource(curTheme.tool_menu_bookshelf_selector);
		if(themeDialog.getVisibility() == View.VISIBLE){
			onClickButtonState(curTheme.tool_menu_catalog_selector,curTheme.tool_menu_modelight_press,
							curTheme.tool_menu_setting_selector);
		}else{
			onClickButtonState(curTheme.tool_menu_catalog_selector,curTheme.tool_menu_modelight_selector,
					curTheme.tool_menu_setting_selector);
		}
		
		if(itemArrow!=null){
			itemArrow.setBackgroundResource(curTheme.show_item_arrow);
		}
		
		topMenuBottomLine.setBackgroundResource(curTheme.reader_longClickDialog_topMenuBottomLine_res);
	}
	/**
	 * 初始化各个button状态
	 */
	private void initReadTheme() {
		
		initMenuBoxTheme();
		initReadProgressSeekBarTheme();
		initPopupSettingTheme();
	}

	@Override
	public void close() {
		if(this.isShown()){
			if (catalogLinearLayout != null && catalogLinearLayout.getVisibility() == View.VISIBLE) {
				catalogLinearLayout.setVisibility(View.GONE);
			}
			if(settingPopupLayout!=null && settingPopupLayout.getVisibility() == View.VISIBLE){
				settingPopupLayout.setVisibility(View.GONE);
			}
			if(themeDialog!=null && themeDialog.getVisibility() == View.VISIBLE){
				themeDialog.setVisibility(View.GONE);
			}
			if (toolAniViewGroup != null) {
				toolAniViewGroup.setIsAnim(false);
			}
			
			dissmissReadProgressSeekBarHorizon();
			dissBottomMenu();
			dissmissTopMenu();
			stopReadPreTimer();
			stopReadNextTimer();
			super.close();
		}
		
	}

	
	//回收主题箭头图片资源
	private void destoryBitmap(ReadTheme rt){
		
		// Runs after curTheme has been replaced, and frees the arrow of the theme passed in.
		ImageManager.getInstance().recycleById(rt.show_item_arrow);
		itemArrowBitMap = null;
	
		
	}
	
	/**
	 * Page 1 goes through gotoHome, every other value through gotoPage; the view widget is then
	 * reset and repainted so the new page appears.
	 */
	private void gotoPage(int page) {
		
		FBView view = ((FBReaderApp)FBReaderApp.Instance()).getTextView();
	
		if (page == 1) {
			view.gotoHome();
		}else{
			view.gotoPage(page);
		}
		
		mFBReaderApp.getViewWidget().reset();
		mFBReaderApp.getViewWidget().repaint();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.close();
	}

	
	/**
	 * Sets the landscape, portrait and auto button backgrounds in that order.
	 */
	private void initScreenBtnState(int r1Selected,int r2Selected,int r3Selected) {
		setLandMode.setBackgroundResource(r1Selected);
		setVerticalMode.setBackgroundResource(r2Selected);
		setAutoMode.setBackgroundResource(r3Selected);
	}
	
	/**
	 * Receives repeat-timer messages on the dialog's thread and steps the slider, since the
	 * TimerTasks run on the timer's own thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MESSAGE_WHAT_READ_PRE:
					changeProgress(false);
					break;
				case MESSAGE_WHAT_READ_NEXT:
					changeProgress(true);
					break;
				default:
					break;
			}
		};
	};
	private final int READ_PAGE_MIN = 50;
	/**
	 * Stops any earlier run first, then schedules a fresh task with no delay and a 1000 ms period,
	 * so one step happens on press and one more each second while held.
	 */
	private void startReadPreTimer(){
		stopReadPreTimer();
		if(timer_pre == null){
			timer_pre = new Timer();
		}
		if(task_read_pre == null){
			task_read_pre = new TimerTask() {
				
				@Override
				public void run() {
					Message m = new Message();
					m.what = MESSAGE_WHAT_READ_PRE;
					handler.sendMessage(m);
				}
			};
		}
		if(timer_pre!=null && task_read_pre!=null){
			timer_pre.schedule(task_read_pre, 0 , 1000);
		}
	}
	
	/**
	 * Cancels and nulls both timer and task; safe to call when nothing is running, which close
	 * relies on.
	 */
	private void stopReadPreTimer(){
		if(timer_pre!= null){
			timer_pre.cancel();
			timer_pre = null;
		}
		if(task_read_pre!=null){
			task_read_pre.cancel();
			task_read_pre = null;
		}
		
	}
	
	/**
	 * Forward twin of startReadPreTimer, posting MESSAGE_WHAT_READ_NEXT.
	 */
	private void startReadNextTimer(){
		stopReadNextTimer();
		if(timer_next == null){
			timer_next = new Timer();
		}
		if(task_read_next == null){
			task_read_next = new TimerTask() {
				
				@Override
				public void run() {
					Message m = new Message();
					m.what = MESSAGE_WHAT_READ_NEXT;
					handler.sendMessage(m);
				}
			};
		}
		if(timer_next!=null && task_read_next!=null){
			timer_next.schedule(task_read_next, 0 , 1000);
		}
	}
	
	private void stopReadNextTimer(){
		if(timer_next!= null){
			timer_next.cancel();
			timer_next = null;
		}
		if(task_read_next!=null){
			task_read_next.cancel();
			task_read_next = null;
		}
		
	}
	
	/**
	 * Steps 10 pages from the last shown value and passes through doProgressChange, which clamps
	 * and navigates: at page 5 a step back asks for -5, clamps to 0 and labels it page 1.
	 */
	protected void changeProgress(boolean isIncrement) {
		
		if(mReadProgressSeekBarHorizon!=null){
			int progress = 0;
			if(isIncrement){
				progress = mSeekbarProgress +10;
			}else{
				progress = mSeekbarProgress -10;
			}
			doProgressChange(mReadProgressSeekBarHorizon, progress, true);
		}
	}

	/*主布局条距上下边距*/
	private void initMenuBoxMargin(){
		
		RelativeLayout.LayoutParams pTopMenumBookshelfBtnMargin = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int leftMarginBookshelf = Util.dip2px(activity, 2);
		int screenTwelfth = (activity.getScreen_width() /12);
		pTopMenumBookshelfBtnMargin.setMargins(leftMarginBookshelf, 0, 0, 0);
		mBookshelfBtn.setLayoutParams(pTopMenumBookshelfBtnMargin);
		
		RelativeLayout.LayoutParams pTopMenumThemeSwitchMargin = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int screenTwelfthTheme = (activity.getScreen_width() /12 );
		pTopMenumThemeSwitchMargin.setMargins(0, 0, 0, 0);
		pTopMenumThemeSwitchMargin.addRule(RelativeLayout.LEFT_OF, R.id.read_popsetting_entry);
		mThemeSwitch.setLayoutParams(pTopMenumThemeSwitchMargin);
	}

	/**
	 * 阅读界面点击三角形弹出的theme 界面事件处理
	 */	
	private void initThemeDialogEvents() {
		ThemeDialogItemListener themeDialogItemListener = new ThemeDialogItemListener();
		defaultBtn.setOnClickListener(themeDialogItemListener);
		parchmentBtn.setOnClickListener(themeDialogItemListener);
		paperBtn.setOnClickListener(themeDialogItemListener);
		nightBtn.setOnClickListener(themeDialogItemListener);
	}
	
	/**
	 * 初始化主题模式
	 */
	public void initThemeItem(){
		int curThemeIndex = Integer.valueOf(ZLConfig.Instance().getValue("PREF_THEME_INDEX", "PREF_THEME_INDEX",String.valueOf(ThemeIndex.DEFAULT_THEME)));
		switch (curThemeIndex) {
		case ThemeIndex.DEFAULT_THEME:
			initThemeBtnState(R.drawable.sns_v2_read_tool_skin_01_press,R.xml.reader_themedialog_parchmentbtn_selector,R.xml.reader_themedialog_paperbtn_selector,R.xml.reader_themedialog_nightbtn_selector);
			break;
		case ThemeIndex.PARCHMENT_THEME:
			initThemeBtnState(R.xml.reader_themedialog_defaultbtn_selector,R.drawable.sns_v2_read_tool_skin_02_press,R.xml.reader_themedialog_paperbtn_selector,R.xml.reader_themedialog_nightbtn_selector);
			break;
		case ThemeIndex.PAPER_THEME:
			initThemeBtnState(R.xml.reader_themedialog_defaultbtn_selector,R.xml.reader_themedialog_parchmentbtn_selector,R.drawable.sns_v2_read_tool_skin_03_press,R.xml.reader_themedialog_nightbtn_selector);
			break;
		case ThemeIndex.NIGHT_THEME:
			initThemeBtnState(R.xml.reader_themedialog_defaultbtn_selector,R.xml.reader_themedialog_parchmentbtn_selector,R.xml.reader_themedialog_paperbtn_selector,R.drawable.sns_v2_read_tool_skin_04_press);
			break;

		default:
			break;
		}
		initThemeItemParams();
		changeThemeItemTextColor();
		themeItemLayout.setBackgroundResource(curTheme.theme_item_background);
	}
	
	/**
	 * 设置theme按钮
	 */
	private void initThemeBtnState(int defaultDrawableId, int parchmentDrawableId,
													int paperDrawableId,int nightDrawableId){
		defaultBtn.setCompoundDrawablesWithIntrinsicBounds(0, defaultDrawableId, 0, 0);
		parchmentBtn.setCompoundDrawablesWithIntrinsicBounds(0, parchmentDrawableId, 0, 0);
		paperBtn.setCompoundDrawablesWithIntrinsicBounds(0, paperDrawableId, 0, 0);
		nightBtn.setCompoundDrawablesWithIntrinsicBounds(0, nightDrawableId, 0, 0);
	}
	
	/**
	 * <p>设置theme按钮margin</p>
	 */
	private void initThemeItemParams(){
		LinearLayout.LayoutParams parchmentParams = (LinearLayout.LayoutParams) parchmentBtn.getLayoutParams();
		parchmentParams.rightMargin = Util.dip2px(activity, 10);
		parchmentParams.leftMargin = Util.dip2px(activity, 10);
		
		LinearLayout.LayoutParams paperParams = (LinearLayout.LayoutParams) paperBtn.getLayoutParams();
		paperParams.rightMargin = Util.dip2px(activity, 10);
		
		LinearLayout.LayoutParams defaultParams = (LinearLayout.LayoutParams) defaultBtn.getLayoutParams();
		defaultParams.leftMargin = Util.dip2px(activity, 23);

		LinearLayout.LayoutParams nightParams = (LinearLayout.LayoutParams) nightBtn.getLayoutParams();
		nightParams.rightMargin = Util.dip2px(activity, 23);
	}

	/**
	 * 横竖屏切换按钮事件处理
	 */
	private class ReadModeChangeListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setland:
				initScreenBtnState(curTheme.setting_land_mode_press, 
						curTheme.setting_portrait_mode_selector, 
						curTheme.setting_auto_mode_selector);
				FBReaderApp.Instance().doAction("screenOrientationLandscape");
				break;
			case R.id.setvertical:
				initScreenBtnState(curTheme.setting_land_mode_selector, 
						curTheme.setting_portrait_mode_press, 
						curTheme.setting_auto_mode_selector);
				FBReaderApp.Instance().doAction("screenOrientationPortrait");
				break;
			case R.id.setauto:
				initScreenBtnState(curTheme.setting_land_mode_selector, 
						curTheme.setting_portrait_mode_selector, 
						curTheme.setting_auto_mode_press);
				mFBReaderApp.doAction("screenOrientationSystem");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * theme 界面按钮事件处理
	 */
	private class ThemeDialogItemListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reader_theme_default:
				//变更按钮显示及切换主题方案：0：白日应民 1：仿羊皮纸 2：墨沉纸香 3：暖灯宁心；
				initThemeBtnState(R.drawable.sns_v2_read_tool_skin_01_press,R.xml.reader_themedialog_parchmentbtn_selector,R.xml.reader_themedialog_paperbtn_selector,R.xml.reader_themedialog_nightbtn_selector);
				doChangeTheme(ThemeIndex.DEFAULT_THEME);
				break;
			case R.id.reader_theme_parchment:
				initThemeBtnState(R.xml.reader_themedialog_defaultbtn_selector,R.drawable.sns_v2_read_tool_skin_02_press,R.xml.reader_themedialog_paperbtn_selector,R.xml.reader_themedialog_nightbtn_selector);
				doChangeTheme(ThemeIndex.PARCHMENT_THEME);
				break;
			case R.id.reader_theme_paper:
				initThemeBtnState(R.xml.reader_themedialog_defaultbtn_selector,R.xml.reader_themedialog_parchmentbtn_selector,R.drawable.sns_v2_read_tool_skin_03_press,R.xml.reader_themedialog_nightbtn_selector);
				doChangeTheme(ThemeIndex.PAPER_THEME);
				break;
			case R.id.reader_theme_night:
				initThemeBtnState(R.xml.reader_themedialog_defaultbtn_selector,R.xml.reader_themedialog_parchmentbtn_selector,R.xml.reader_themedialog_paperbtn_selector,R.drawable.sns_v2_read_tool_skin_04_press);
				doChangeTheme(ThemeIndex.NIGHT_THEME);
				break;
			}
			themeItemLayout.setBackgroundResource(curTheme.theme_item_background);
		}
	}
	
	/**
	 * Does nothing unless a theme-change listener exists and the index differs from the saved one.
	 * It saves the index to ZLConfig and the application and notifies the listener. The catalog
	 * re-themes before curTheme is swapped, then the overlay, bottom menu and page view are
	 * redrawn. The old theme object is kept so its arrow image can be recycled last.
	 */
	private void doChangeTheme(int curThemeIndex){
		
		int thisThemeIndex = Integer.valueOf(ZLConfig.Instance().getValue("PREF_THEME_INDEX","PREF_THEME_INDEX", String.valueOf(ThemeIndex.DEFAULT_THEME)));
		if (getSettingThemeChangeListener() != null && curThemeIndex != thisThemeIndex) {	
			ZLConfig.Instance().setValue("PREF_THEME_INDEX","PREF_THEME_INDEX",String.valueOf(curThemeIndex));
			((FBReaderApplication)activity.getApplicationContext()).setThemeIndex(curThemeIndex);
			getSettingThemeChangeListener().onThemeChange();
			ReadTheme tmpTheme = curTheme;
			
			catalog.onThemeChange();
			curTheme = ThemeMgr.getTheme();
			initReadTheme();
			if(mCustomMenu != null){
				mCustomMenu.initTheme();
			}	
			mFBReaderApp.getViewWidget().reset();
			mFBReaderApp.getViewWidget().repaint();
			
			MobclickAgent.onEvent(activity, "reader_changetheme");
			
			changeThemeItemTextColor();
			destoryBitmap(tmpTheme);
		}
	}
	
	/**
	 * Applies the current theme's tip colour to all four theme item labels.
	 */
	private void changeThemeItemTextColor(){
		defaultBtn.setTextColor(curTheme.themeTipColor);
		parchmentBtn.setTextColor(curTheme.themeTipColor);
		paperBtn.setTextColor(curTheme.themeTipColor);
		nightBtn.setTextColor(curTheme.themeTipColor);
	}
	
	/**
	 * Adapter with one item per entry in name; bitmaps must be at least that long, or getView
	 * throws for the extra positions.
	 */
	public class ThemeGalleryAdapter extends BaseAdapter{

		private int[] name;
		private int[] bitmaps;
		private Context mContext;
		
		public ThemeGalleryAdapter(int[] name,int[] bitmaps,Context context) {
			this.name = name;
			this.bitmaps = bitmaps;
			this.mContext = context;
		}
		
		public int getCount() {
			return this.name.length;
		}

		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		public long getItemId(int position) {
			return Long.valueOf(position);
		}

		/**
		 * Builds a new ImageView on every call without reusing convertView, with the item's
		 * resource as background.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setBackgroundResource(bitmaps[position]);
			return imageView;
		}
	}

}
