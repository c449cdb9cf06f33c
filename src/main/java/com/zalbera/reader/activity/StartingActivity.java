/*
 * Shows a full-screen splash while InitialProcess loads the app's data, then opens the shelf.
 * onCreate measures the display, sizes parts of the layout from it and starts InitialProcess with
 * that size. Nothing in this class calls initAnimationImage, animationFirst, animationSecond or
 * loadingFinish, so they run only when other code invokes them; initAnimationImage must come
 * before the animation steps because it fills mListBackground. Back presses are swallowed, and
 * loadingFinish starts ShelfActivity and closes the splash.
 */
package com.zalbera.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbera.fbreader.logic.initialization.InitialProcess;
import com.zalbera.read.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StartingActivity extends Activity {

	private final String TAG = "StartingActivity";
	private int firstFrame = 0;
	private int secondFrame = 0;
	private int screenHeight = 0;
	private int screenWidth = 0;
	private RelativeLayout main_layout = null;
	private List<ImageView> mListBackground = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		setContentView(R.layout.reader_starting);
		InitialProcess in = new InitialProcess(this, screenWidth, screenHeight);
		in.startInitialData();
		initView();		
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置界面布局
	 */
	private void initView() {
		main_layout = (RelativeLayout) this.findViewById(R.id.main_layout);

		Configuration configuration = this.getResources().getConfiguration();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_bottom_layout);		
		ViewGroup.LayoutParams mainBottomParams = layout.getLayoutParams();
		// Portrait scales the bottom area by 340/800 of the height, landscape by 180/480. Integer
		// division truncates before Math.ceil sees the value: 1000 gives 1000*340/800 = 425, and
		// 1001 also gives 425.
		if (screenHeight > screenWidth) {
			mainBottomParams.height = (int) Math.ceil(screenHeight * 340 / 800);

		} else {
			mainBottomParams.height = (int) Math.ceil(screenHeight * 180 / 480);
		}
		mainBottomParams.width = screenWidth / 2;

		TextView startTips = (TextView) findViewById(R.id.start_tips);
		// Text is a fortieth of the screen height in pixels and the tips row a tenth, so a height
		// of 1280 gives 32 px text in a 128 px row; the progress area below gets three tenths, 384
		// px.
		startTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 40);
		startTips.setHeight(screenHeight / 10);
		RelativeLayout login_process = (RelativeLayout) findViewById(R.id.login_process);
		ViewGroup.LayoutParams mainViewParams = login_process
				.getLayoutParams();
		mainViewParams.height = 3 * (screenHeight) / 10;

	}

	/**
	 * Back key downs are consumed, so the splash cannot be left while loading; other keys and up
	 * events pass on.
	 */
	public boolean dispatchKeyEvent(KeyEvent ev) {
		if (ev.getAction() == KeyEvent.ACTION_DOWN) {
			switch (ev.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.dispatchKeyEvent(ev);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Detaches the background drawable's callback before dropping it, so the drawable no
		// longer refers to the destroyed view.
		main_layout.getBackground().setCallback(null);
		main_layout.setBackgroundDrawable(null);
		main_layout = null;
	}

	/**
	 * Collects the six dot images in order; animationFirst and animationSecond index into this
	 * list.
	 */
	public void initAnimationImage() {
		ImageView mImgView_bg1, mImgView_bg2, mImgView_bg3, mImgView_bg4, mImgView_bg5, mImgView_bg6;
		mImgView_bg1 = (ImageView) findViewById(R.id.login_image1);
		mImgView_bg2 = (ImageView) findViewById(R.id.login_image2);
		mImgView_bg3 = (ImageView) findViewById(R.id.login_image3);
		mImgView_bg4 = (ImageView) findViewById(R.id.login_image4);
		mImgView_bg5 = (ImageView) findViewById(R.id.login_image5);
		mImgView_bg6 = (ImageView) findViewById(R.id.login_image6);
		mListBackground = new ArrayList<ImageView>();
		mListBackground.add(mImgView_bg1);
		mListBackground.add(mImgView_bg2);
		mListBackground.add(mImgView_bg3);
		mListBackground.add(mImgView_bg4);
		mListBackground.add(mImgView_bg5);
		mListBackground.add(mImgView_bg6);
	}

	/**
	 * 加载动画：逐个点亮圆点，满 6 个后全部复位
	 */
	public void animationFirst() {

		// Each call lights the next dot with reader_point2; the call after all six are lit resets
		// every dot to reader_point3 and restarts at 0, so one full cycle takes seven calls.
		if (firstFrame >= 6) {
			for (int i = 0; i < mListBackground.size(); i++) {
				mListBackground.get(i).setImageResource(R.drawable.reader_point3);
			}
			firstFrame = 0;
			return;
		}
		if (firstFrame < mListBackground.size()) {
			mListBackground.get(firstFrame).setImageResource(
					R.drawable.reader_point2);
		}
		firstFrame++;
	}

	/**
	 * Same seven-call cycle as animationFirst with its own counter, lighting the dots with
	 * reader_point1.
	 */
	public void animationSecond() {
		if (secondFrame >= 6) {
			for (int i = 0; i < mListBackground.size(); i++) {
				mListBackground.get(i).setImageResource(R.drawable.reader_point3);
			}
			secondFrame = 0;
			return;
		}
		if (secondFrame < mListBackground.size()) {
			mListBackground.get(secondFrame).setImageResource(
					R.drawable.reader_point1);
		}
		secondFrame++;
	}

	/**
	 * Starts the shelf before clearing the dot list and finishing, so the splash closes once the
	 * shelf is launched.
	 */
	public void loadingFinish() {
		startBookShelfActivity(this);
		mListBackground.clear();
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A null activity launches nothing. The flags reuse a ShelfActivity already in the task, which
	 * then gets the intent in onNewIntent and refreshes.
	 */
	public void startBookShelfActivity(Activity act) {
		Intent launchAnIntent;
		if (act != null) {
			launchAnIntent = new Intent(act, ShelfActivity.class);
			launchAnIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(launchAnIntent);
		}
	}

}
