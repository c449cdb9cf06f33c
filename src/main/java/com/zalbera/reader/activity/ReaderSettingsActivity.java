/*
 * Shows the reader's settings panel, which slides up over the reading screen and lets the user
 * pick full screen or status bar, a page-turn effect, a rest-reminder interval, a page margin and
 * a font. onCreate builds the font list, looks up the widgets, marks each switch group from the
 * stored options and starts the slide-in animation; onResume then sizes the switch buttons from
 * the screen width. Every switch tap goes through onClick, which writes the option and re-marks
 * its group, while the margin seek bar and the font rows have their own listeners. The back key
 * and the return button share closeThisView, which plays the slide-out animation and only then
 * finishes the activity, with isClosing keeping a second request from starting another close.
 */
package com.zalbera.reader.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.sns.DownloadFontTypeFileService;
import com.zalbera.android.api.vo.FontInfo;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.fbreader.ScrollingPreferences;
import com.zalbera.read.R;
import com.zalbera.reader.TWActivityManager;
import com.zalbera.reader.interfaces.SettingFontListener;
import com.zalbera.reader.vo.FontListViewItem;
import com.zalbera.zlibrary.core.config.ZLConfig;
import com.zalbera.zlibrary.core.options.ZLIntegerOption;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidLibrary;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements OnClickListener so one onClick handles every switch button and the return button,
 * dispatching on the view id.
 */
public class ReaderSettingsActivity extends Activity implements
		OnClickListener {

	private final int DIP_MARGIN_LEFT_OUT = 16;
	private final int DIP_MARGIN_RIGHT_OUT = 16;
	private final int DIP_MARGIN_LEFT_IN = 13;
	private final int DIP_MARGIN_RIGHT_IN = 13;
	private final int DIP_WIDTH_SWITCH_COMMON = 58;

	/**
	 * Length in milliseconds of both the slide-in and slide-out animations; since finishing waits
	 * for the slide-out to end, this also delays when the activity actually closes.
	 */
	private final int ANIMATION_DURATION = 700;
	/**
	 * Screen width in pixels, read once in onCreate and used by initSwitchWidth, which runs from
	 * onResume after onCreate has set it.
	 */
	private int mScreenWidth = 0;
	private Button mExitBtn = null;
	/**
	 * Root panel that both slide animations move; set in findViews.
	 */
	private View showView;
	/**
	 * True while a close is under way, so a repeated back key or return tap does not start a
	 * second close; cleared in onResume and when the slide-out ends.
	 */
	private boolean isClosing = false;

	private Button switchFullScreenOnBTN = null;
	private Button switchFullScreenOffBTN = null;

	private Button switchPageEffectSlideBTN = null;
	private Button switchPageEffectMoveBTN = null;
	private Button switchPageEffectRealBTN = null;
	private Button switchPageEffectNoneBTN = null;

	private Button switchReadRest30MBTN = null;
	private Button switchReadRest45MBTN = null;
	private Button switchReadRest60MBTN = null;
	private Button switchReadRest90MBTN = null;
	private Button switchReadRest0MBTN = null;

	private TextView txtPageMarginValue = null;
	private SeekBar seekBarPageMargin = null;

	/**
	 * The order matters: findViews must run before initViews and setTheme, which use the buttons
	 * it looks up, including mExitBtn. The slide-in uses fillAfter so the panel stays where the
	 * animation leaves it.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		TWActivityManager.getInstance().pushActivity(this);
		setContentView(R.layout.reader_settings);
		// clear every window flag
		getWindow().clearFlags(-1);
		mScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
		initFontSettingView();
		findViews();
		initViews();

		Animation topIn = AnimationUtils.loadAnimation(this,
				R.anim.reader_scanfile_translate_bottomtotop);
		topIn.setFillAfter(true);
		topIn.setDuration(ANIMATION_DURATION);
		showView.startAnimation(topIn);
		setTheme();
	}

	//fontList
	private FontListViewItem[] fontListViewItems;
	private LinearLayout fontListLayout;
	private LinearLayout fontSettingLayout;
	/**
	 * Rows actually shown: the built-in default font first, then the listed fonts, in the same
	 * order as fontListViewItems.
	 */
	private ArrayList<FontInfo> showfontInfo;
	/**
	 * init font list view
	 */
	private void initFontSettingView() {
		fontSettingLayout = (LinearLayout) findViewById(R.id.fontSettingLayout);
		if(getIntent()!=null && getIntent().getParcelableArrayListExtra("fontList")!=null){
			fontSettingLayout.setVisibility(View.VISIBLE);
			showFontListView((ArrayList<FontInfo>)getIntent().getExtras().getSerializable("fontList"));
		}else
		{
			// A missing listCount reads as the default "0", which means there is nothing to show.
			if(Integer.parseInt(ZLConfig.Instance().getValue("downloadFontList", "listCount", "0")) > 0){
				int listCount = Integer.parseInt(ZLConfig.Instance().getValue("downloadFontList", "listCount", "0"));
				ArrayList<FontInfo> fontInfoList = new ArrayList<FontInfo>();
				for(int i=0;i<listCount;i++){
					FontInfo f = new FontInfo();
					f.fontName = ZLConfig.Instance().getValue("downloadFontList", "fontList"+i, "");
					fontInfoList.add(f);
				}
				fontSettingLayout.setVisibility(View.VISIBLE);
				showFontListView(fontInfoList);
			}else
			{
				fontSettingLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * set font type list view
	 * @param fontInfoList
	 */
	private void showFontListView(final ArrayList<FontInfo> fontInfoList){
		fontListLayout = (LinearLayout) this.findViewById(R.id.reader_settings_font_list);
		// Clearing first keeps repeated calls from stacking duplicate rows.
		fontListLayout.removeAllViews();
		if(fontInfoList.size()>0){
			//Add internal default font view
			showfontInfo = new ArrayList<FontInfo>();
			FontInfo defFontinfo = new FontInfo();
			defFontinfo.fontName = getResources().getString(R.string.default_font_name);
			showfontInfo.add(defFontinfo);
			for(int i=0;i<fontInfoList.size();i++){
				showfontInfo.add(fontInfoList.get(i));
			}
			fontListViewItems = new FontListViewItem[showfontInfo.size()];
			for (int i=0;i<fontListViewItems.length;i++) {
				final FontInfo font = showfontInfo.get(i);
				RelativeLayout fontLayout = new RelativeLayout(getApplicationContext());
				// Because the default entry is always added, a non-empty list gives at least two
				// rows, so the first and last branches never pick the same row.
				if (i == 0) {
					fontLayout.setBackgroundResource(R.drawable.sns_v2_set_font_top_bg);
				} else if (i == fontListViewItems.length-1) {
					fontLayout.setBackgroundResource(R.drawable.sns_v2_set_font_fot_bg);
				} else {
					fontLayout.setBackgroundResource(R.drawable.sns_v2_set_font_mid_bg);
				}
				
				
				TextView tv = new TextView(getApplicationContext());
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rl.addRule(RelativeLayout.CENTER_VERTICAL);
				rl.leftMargin = Util.dip2px(getApplicationContext(), 10);
				tv.setLayoutParams(rl);
				tv.setText(font.fontName);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setTextColor(0xff666666);
				
				ImageView iv = new ImageView(getApplicationContext());
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl1.addRule(RelativeLayout.CENTER_VERTICAL);
				rl1.rightMargin = Util.dip2px(getApplicationContext(), 10);
				iv.setLayoutParams(rl1);
				iv.setBackgroundResource(R.drawable.sns_v2_1_read_set_check);
				
				fontListViewItems[i] = new FontListViewItem(fontLayout,tv,iv);
				// The check mark shows on the row whose name matches the stored CURRENTFONTTYPE;
				// when nothing is stored yet, it falls on the row named like the default font.
				if(ZLConfig.Instance().getValue("CURRENTFONTTYPE", "", "").equals(font.fontName)){
					iv.setVisibility(View.VISIBLE);
				}else if("".equals(ZLConfig.Instance().getValue("CURRENTFONTTYPE", "", ""))&&getString(R.string.default_font_name).equals(font.fontName)){
					iv.setVisibility(View.VISIBLE);
				}else{
					iv.setVisibility(View.GONE);
				}

				// Row 0 is the built-in default and is always selectable; the other rows depend on
				// whether their font has been downloaded.
				if (i == 0) {
					fontLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ZLConfig.Instance().setValue("CURRENTFONTTYPE", "", font.fontName);
							showFontListView(fontInfoList);
							if(settingFontlistener!=null){
								settingFontlistener.fontTypeChanged();
							}
						}
					});
					tv.setTextColor(0xff666666);
				}else{
					// A font whose isDownFontType value is "0", which is also the default when
					// unset, is shown greyed out; tapping it closes this panel, returns to the
					// bookshelf and starts the download, but only when external storage is
					// mounted, otherwise a short toast is shown.
					if("0".equals(ZLConfig.Instance().getValue(font.fontName, "isDownFontType", "0"))){
						tv.setTextColor(0xffc1c1c1);
						fontLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Set before closing so the back key or return button cannot start
								// a second close during the slide-out.
								isClosing = true;
								ReaderSettingsActivity.this.closeThisView();
								Util.backToBookShelf(ReaderSettingsActivity.this);
								if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
									DownloadFontTypeFileService.getInstance(ReaderSettingsActivity.this).downloadFont(font);
								}else
								{
									Toast.makeText(getApplicationContext(), "存储卡异常,请检查", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}else
					{
						// Downloaded fonts behave like the default row: tapping stores the name as
						// the current font, redraws the list and tells the static listener if one
						// is set.
						tv.setTextColor(0xff666666);
						fontLayout.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ZLConfig.Instance().setValue("CURRENTFONTTYPE", "", font.fontName);
								showFontListView(fontInfoList);
								if(settingFontlistener!=null){
									settingFontlistener.fontTypeChanged();
								}
							}
						});
					}
					
				}
				
				// The text and check mark are added with the same params already set on them,
				// left- and right-aligned and vertically centred.
				fontLayout.addView(tv, rl);
				fontLayout.addView(iv, rl1);
				fontListLayout.addView(fontLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		
	}
	
	/**
	 * Clears isClosing so the panel can be closed again after returning to it, and recomputes the
	 * switch widths on every resume.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
		TWActivityManager.getInstance().moveActivityToLast(this);
		isClosing = false;
		initSwitchWidth();
	}
	
	/**
	 * Picks the header background, return-button selector and title colour by Constants.THEME: the
	 * blue set when it equals "blue", the default set for any other value. Needs findViews to have
	 * set mExitBtn first.
	 */
	public void setTheme(){
		View v = findViewById(R.id.settings_header);
		TextView txtLabel = (TextView) findViewById(R.id.settings_title);
		if("blue".equals(Constants.THEME)){
			v.setBackgroundResource(R.drawable.sns_v2_pub_top_bg_blue);
			mExitBtn.setBackgroundResource(R.drawable.sns_v2_pub_return_icon_selector_blue);
			txtLabel.setTextColor(Color.WHITE);
		}else{
			v.setBackgroundResource(R.drawable.sns_v2_pub_top_bg);
			mExitBtn.setBackgroundResource(R.xml.reader_setting_return_selector);
			txtLabel.setTextColor(Color.rgb(0xe6, 0xdf, 0xcf));
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Plays the slide-out with fillAfter so the panel stays off screen, and only when it ends
	 * finishes the activity, removes it from TWActivityManager and clears isClosing. Callers set
	 * isClosing themselves before calling.
	 */
	private void closeThisView() {
		Animation topOut = AnimationUtils.loadAnimation(this,
				R.anim.reader_scanfile_translate_toptobottom);
		topOut.setFillAfter(true);
		topOut.setDuration(ANIMATION_DURATION);
		showView.startAnimation(topOut);
		topOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				ReaderSettingsActivity.this.finish();
				TWActivityManager.getInstance().popActivity(ReaderSettingsActivity.this);
				isClosing = false;
			}
		});
	}

	/**
	 * Looks up every widget once; the other methods assume these fields are set afterwards.
	 */
	private void findViews() {
		showView = this.findViewById(R.id.view_reader_settings);

		switchFullScreenOnBTN = (Button) this.findViewById(R.id.switch_fullscreen_on);
		switchFullScreenOffBTN = (Button) this.findViewById(R.id.switch_fullscreen_off);

		switchPageEffectSlideBTN = (Button) this.findViewById(R.id.switch_page_effect_slide);
		switchPageEffectMoveBTN = (Button) this.findViewById(R.id.switch_page_effect_move);
		switchPageEffectRealBTN = (Button) this.findViewById(R.id.switch_page_effect_real);
		switchPageEffectNoneBTN = (Button) this.findViewById(R.id.switch_page_effect_none);

		switchReadRest30MBTN = (Button) this.findViewById(R.id.switch_set_rest_30m);
		switchReadRest45MBTN = (Button) this.findViewById(R.id.switch_set_rest_45m);
		switchReadRest60MBTN = (Button) this.findViewById(R.id.switch_set_rest_60m);
		switchReadRest90MBTN = (Button) this.findViewById(R.id.switch_set_rest_90m);
		switchReadRest0MBTN = (Button) this.findViewById(R.id.switch_set_rest_none);

		txtPageMarginValue = (TextView) this.findViewById(R.id.margin_value_current);
		seekBarPageMargin = (SeekBar) this.findViewById(R.id.widget_seekbar_margins);
		
		mExitBtn = (Button) this.findViewById(R.id.settings_return);

	}

	/**
	 * Marks each switch group from the stored options, leaving one selected button and the rest
	 * deselected. A stored animation name or rest value outside the handled cases leaves that
	 * group's buttons in their layout state.
	 */
	private void initViews() {

		// ShowStatusBarOption false means full screen, so the on button is selected.
		if (! ZLAndroidLibrary.Instance().ShowStatusBarOption
				.getValue()) {
			setSelected(switchFullScreenOnBTN);
			setDisSelected(switchFullScreenOffBTN);
		} else {
			setDisSelected(switchFullScreenOnBTN);
			setSelected(switchFullScreenOffBTN);
		}

		String animationName = ScrollingPreferences.Instance().AnimationOption
				.getValue().name();
		if (animationName.equals("none")) {
			setDisSelected(switchPageEffectSlideBTN);
			setDisSelected(switchPageEffectMoveBTN);
			setDisSelected(switchPageEffectRealBTN);
			setSelected(switchPageEffectNoneBTN);
		} else if (animationName.equals("slide")) {
			setSelected(switchPageEffectSlideBTN);
			setDisSelected(switchPageEffectMoveBTN);
			setDisSelected(switchPageEffectRealBTN);
			setDisSelected(switchPageEffectNoneBTN);
		} else if (animationName.equals("move")) {
			setDisSelected(switchPageEffectSlideBTN);
			setSelected(switchPageEffectMoveBTN);
			setDisSelected(switchPageEffectRealBTN);
			setDisSelected(switchPageEffectNoneBTN);
		} else if (animationName.equals("real")) {
			setDisSelected(switchPageEffectSlideBTN);
			setDisSelected(switchPageEffectMoveBTN);
			setSelected(switchPageEffectRealBTN);
			setDisSelected(switchPageEffectNoneBTN);
		}
		
		// RestReminder holds the interval in minutes, with 0 meaning no reminder; a fresh option
		// object with the same group, name and default is created for each read and write.
		final int restReminderVal= new ZLIntegerOption("RestReminder",
				"RestReminder", 0).getValue();
		switch (restReminderVal) {
		case 0:
			setDisSelected(switchReadRest30MBTN);
			setDisSelected(switchReadRest45MBTN);
			setDisSelected(switchReadRest60MBTN);
			setDisSelected(switchReadRest90MBTN);
			setSelected(switchReadRest0MBTN);
			break;
		case 30:
			setSelected(switchReadRest30MBTN);
			setDisSelected(switchReadRest45MBTN);
			setDisSelected(switchReadRest60MBTN);
			setDisSelected(switchReadRest90MBTN);
			setDisSelected(switchReadRest0MBTN);
			break;
		case 45:
			setDisSelected(switchReadRest30MBTN);
			setSelected(switchReadRest45MBTN);
			setDisSelected(switchReadRest60MBTN);
			setDisSelected(switchReadRest90MBTN);
			setDisSelected(switchReadRest0MBTN);
			break;
		case 60:
			setDisSelected(switchReadRest30MBTN);
			setDisSelected(switchReadRest45MBTN);
			setSelected(switchReadRest60MBTN);
			setDisSelected(switchReadRest90MBTN);
			setDisSelected(switchReadRest0MBTN);
			break;
		case 90:
			setDisSelected(switchReadRest30MBTN);
			setDisSelected(switchReadRest45MBTN);
			setDisSelected(switchReadRest60MBTN);
			setSelected(switchReadRest90MBTN);
			setDisSelected(switchReadRest0MBTN);
			break;
		}

		final FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
		// Only the left margin is read; the seek bar writes the same value to both margins.
		final int currentMargin = fbReader.LeftMarginOption.getValue();
		txtPageMarginValue.setText(new StringBuilder().append(currentMargin).toString());
		// page margin ranges from 10 to 50, mapped onto progress 0..100
		seekBarPageMargin.setProgress((currentMargin - 10) * 100 / 40);

		// Dragging only updates the label; the margin is saved and applied once the finger lifts.
		seekBarPageMargin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				// Inverse of the mapping above with integer division: progress 50 gives
				// 50*40/100+10 = 30, and progress 37 gives 1480/100 = 14, plus 10 = 24.
				int value = progress * 40 / 100 + 10;

				// The stored config value passes through Util.px2dip, while the margin options
				// below receive the unconverted value.
				ZLConfig.Instance().setValue(
						"readersettings",
						"pagemargins",
						String.valueOf(Util.px2dip(
								ReaderSettingsActivity.this, value)));

				fbReader.LeftMarginOption.setValue(value);
				fbReader.RightMarginOption.setValue(value);

				// Resetting the view widget makes the reading view lay out again with the new
				// margins.
				fbReader.getViewWidget().reset();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				int value = progress * 40 / 100 + 10;

				txtPageMarginValue
						.setText(new StringBuilder().append(value).toString());

			}

		});

		switchFullScreenOnBTN.setOnClickListener(this);
		switchFullScreenOffBTN.setOnClickListener(this);

		switchPageEffectSlideBTN.setOnClickListener(this);
		switchPageEffectMoveBTN.setOnClickListener(this);
		switchPageEffectRealBTN.setOnClickListener(this);
		switchPageEffectNoneBTN.setOnClickListener(this);

		switchReadRest30MBTN.setOnClickListener(this);
		switchReadRest45MBTN.setOnClickListener(this);
		switchReadRest60MBTN.setOnClickListener(this);
		switchReadRest90MBTN.setOnClickListener(this);
		switchReadRest0MBTN.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);

	}

	/**
	 * Static hook notified when the user picks a different font; it is assigned outside this class
	 * and may be null, so each use checks it first.
	 */
	public static SettingFontListener settingFontlistener;
	
	/**
	 * Selection state drives the buttons' look; these helpers only toggle it.
	 */
	private void setSelected(Button v) {
		v.setSelected(true);
	}

	private void setDisSelected(Button v) {
		v.setSelected(false);
	}

	/**
	 * Each switch case stores the new option first, then selects the tapped button and deselects
	 * the rest of its group. Page-effect choices go through FBReaderApp.doAction with the
	 * animationmodel action, and each rest choice, after storing its minutes, calls the rester
	 * action.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Ignored while a close is already running.
		case R.id.settings_return:
			if (!isClosing) {
				isClosing = true;
				closeThisView();
			}
			break;
	
		// Full screen on means the status bar option is set to false.
		case R.id.switch_fullscreen_on:
			ZLAndroidLibrary.Instance().ShowStatusBarOption
					.setValue(false);
			setSelected(switchFullScreenOnBTN);
			setDisSelected(switchFullScreenOffBTN);
			break;
		case R.id.switch_fullscreen_off:
			ZLAndroidLibrary.Instance().ShowStatusBarOption
					.setValue(true);
			setDisSelected(switchFullScreenOnBTN);
			setSelected(switchFullScreenOffBTN);
			break;

		case R.id.switch_page_effect_slide:
			((FBReaderApp) FBReaderApp.Instance())
					.doAction("animationmodel", "slide");
			setSelected(switchPageEffectSlideBTN);
			setDisSelected(switchPageEffectMoveBTN);
			setDisSelected(switchPageEffectRealBTN);
			setDisSelected(switchPageEffectNoneBTN);
			break;
		case R.id.switch_page_effect_move:
			((FBReaderApp) FBReaderApp.Instance())
					.doAction("animationmodel", "move");
			setDisSelected(switchPageEffectSlideBTN);
			setSelected(switchPageEffectMoveBTN);
			setDisSelected(switchPageEffectRealBTN);
			setDisSelected(switchPageEffectNoneBTN);
			break;

		case R.id.switch_page_effect_real:
			((FBReaderApp) FBReaderApp.Instance())
					.doAction("animationmodel", "real");
			setDisSelected(switchPageEffectSlideBTN);
			setDisSelected(switchPageEffectMoveBTN);
			setSelected(switchPageEffectRealBTN);
			setDisSelected(switchPageEffectNoneBTN);
			break;

		case R.id.switch_page_effect_none:
			((FBReaderApp) FBReaderApp.Instance())
					.doAction("animationmodel", "none");
			setDisSelected(switchPageEffectSlideBTN);
			setDisSelected(switchPageEffectMoveBTN);
			setDisSelected(switchPageEffectRealBTN);
			setSelected(switchPageEffectNoneBTN);
			break;

		
		
		case R.id.switch_set_rest_30m: 
			new ZLIntegerOption("RestReminder", "RestReminder", 0).setValue(30);
			setSelected(switchReadRest30MBTN);
			setDisSelected(switchReadRest45MBTN);
			setDisSelected(switchReadRest60MBTN);
			setDisSelected(switchReadRest90MBTN);
			setDisSelected(switchReadRest0MBTN);
			((FBReaderApp) FBReaderApp.Instance()).doAction("rester");

			break;

		case R.id.switch_set_rest_45m:
			new ZLIntegerOption("RestReminder", "RestReminder", 0).setValue(45);
			setDisSelected(switchReadRest30MBTN);
			setSelected(switchReadRest45MBTN);
			setDisSelected(switchReadRest60MBTN);
			setDisSelected(switchReadRest90MBTN);
			setDisSelected(switchReadRest0MBTN);
			((FBReaderApp) FBReaderApp.Instance()).doAction("rester");

			break;
		case R.id.switch_set_rest_60m:
			new ZLIntegerOption("RestReminder", "RestReminder", 0).setValue(60);
			setDisSelected(switchReadRest30MBTN);
			setDisSelected(switchReadRest45MBTN);
			setSelected(switchReadRest60MBTN);
			setDisSelected(switchReadRest90MBTN);
			setDisSelected(switchReadRest0MBTN);
			((FBReaderApp) FBReaderApp.Instance()).doAction("rester");
			break;
		case R.id.switch_set_rest_90m:
			new ZLIntegerOption("RestReminder", "RestReminder", 0).setValue(90);
			setDisSelected(switchReadRest30MBTN);
			setDisSelected(switchReadRest45MBTN);
			setDisSelected(switchReadRest60MBTN);
			setSelected(switchReadRest90MBTN);
			setDisSelected(switchReadRest0MBTN);
			((FBReaderApp) FBReaderApp.Instance()).doAction("rester");
			break;
		case R.id.switch_set_rest_none:
			new ZLIntegerOption("RestReminder", "RestReminder", 0).setValue(0);
			((FBReaderApp) FBReaderApp.Instance()).doAction("rester");
			setDisSelected(switchReadRest30MBTN);
			setDisSelected(switchReadRest45MBTN);
			setDisSelected(switchReadRest60MBTN);
			setDisSelected(switchReadRest90MBTN);
			setSelected(switchReadRest0MBTN);
			break;

		}
	}

	/**
	 * Consumes the back key even while a close is in progress, so the activity never finishes
	 * before the slide-out ends; other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isClosing) {
				isClosing = true;
				closeThisView();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Splits the usable width, screen width minus 58 dip, among each switch group: four effect
	 * buttons get a quarter each and five rest buttons a fifth. For example, on a 1080 px screen
	 * where 58 dip is 174 px and 13 dip is 39 px, showWidth is 906, so the screen-mode pair gets
	 * (906-39)/3 = 289, effects 226 and rest 181. On a screen no wider than 58 dip nothing is
	 * resized.
	 */
	public void initSwitchWidth() {
		int switchWidthCommmon = Util.dip2px(this, DIP_WIDTH_SWITCH_COMMON);
		int showWidth = mScreenWidth - Util.dip2px(this, DIP_WIDTH_SWITCH_COMMON);
		if (showWidth > 0) {

			int screenModeSwitchWidth = (showWidth - Util.dip2px(this,
					DIP_MARGIN_LEFT_IN)) / 3;

			// The screen-mode pair falls back to the full 58 dip width when its third of the space
			// is below half of that width.
			if (screenModeSwitchWidth < (switchWidthCommmon / 2)) {
				switchFullScreenOnBTN
						.setWidth((switchWidthCommmon));
				switchFullScreenOffBTN
						.setWidth((switchWidthCommmon));
			} else {
				switchFullScreenOnBTN
						.setWidth((screenModeSwitchWidth));
				switchFullScreenOffBTN
						.setWidth((screenModeSwitchWidth));
			}

			int effectSwitchWidth = showWidth / 4;
			switchPageEffectSlideBTN.setWidth((effectSwitchWidth));
			switchPageEffectMoveBTN.setWidth((effectSwitchWidth));
			switchPageEffectRealBTN.setWidth((effectSwitchWidth));
			switchPageEffectNoneBTN.setWidth((effectSwitchWidth));

			
			int restSwitchWidth = showWidth / 5;
			switchReadRest30MBTN.setWidth((restSwitchWidth));
			switchReadRest45MBTN.setWidth((restSwitchWidth));
			switchReadRest60MBTN.setWidth((restSwitchWidth));
			switchReadRest90MBTN.setWidth((restSwitchWidth));
			switchReadRest0MBTN.setWidth((restSwitchWidth));
			
			

		}
	}

	
	
	

}
