/*
 * Hosts the bookshelf screen: it measures the display, lays out a ShelfGridView of books and wires
 * the bottom buttons to the store, the local file scanner and the category list. The
 * ShelfController that fills the grid is built lazily by an AsyncTask whose onPostExecute runs
 * after the first onResume. Each later resume loads the saved category from ZLConfig into the
 * Library and refreshes the shelf through that controller. ShelfController's static bookshelfState
 * is shared: pausing or pressing back leaves delete mode, and back outside delete mode asks before
 * finishing and killing the process.
 */
package com.zalbera.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.reader.view.ShelfGridView;
import com.zalbera.reader.view.ZalbeRaDialogForAlert;
import com.zalbera.fbreader.library.Library;
import com.zalbera.zlibrary.core.config.ZLConfig;
import com.umeng.analytics.MobclickAgent;

public class ShelfActivity extends Activity {

	private static final String TAG = "ShelfActivity";
	private SharedPreferences sharedPreferences;
	private ShelfController shelfController;
	/**
	 * Display size in pixels, captured once in onCreate and public static so other classes can
	 * read it; onConfigurationChanged reapplies these stored values rather than measuring the
	 * display again.
	 */
	public static int screenShelfWidth = 0;
	public static int screenShelfHeight;
	private String mCategory;
	private int mCategoryId;
	protected static final int REQUESTCODE = 20;
	private static final String SORT = "分类";
	private static final String ALL = "全部";
	private ShelfGridView mGridView;
	private Intent service;
	private ZLConfig config;
	
	private SpannableStringBuilder mDefaultKeySsb = null;
	private static final int LOGOUT_USER = 3;
	private static final int LAUNCHER_MENU_EDIT = 0; // 编辑书籍
	private static final int LAUNCHER_MENU_GALLERY = 1; // 商城连接
	private static final int LAUNCHER_MENU_PERSONAL = 2;// 个人中心
	private static final int LAUNCHER_MENU_EXIT = 4; // 退出应用
	/**
	 * Row backgrounds for the grid; onResume picks index 0, and both entries name the same
	 * drawable.
	 */
	private int[] shelfBackgroundResources = new int[]{
			R.drawable.reader_bookself_body_mid,
			R.drawable.reader_bookself_body_mid
	};
	RelativeLayout shelf_r ;
	private String topbtn = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenShelfWidth = dm.widthPixels;
		screenShelfHeight = dm.heightPixels;
		setContentView(R.layout.reader_shelf_main);
		// Clears the window's own background drawable so only the layout's background is drawn.
		getWindow().setBackgroundDrawable(null);
		shelf_r = (RelativeLayout)findViewById(R.id.LinearLayout01);
		mGridView = (ShelfGridView) findViewById(R.id.gridview);
		mGridView.setViewSize(screenShelfWidth, screenShelfHeight);
		config = ZLConfig.Instance();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		shelfController.refreshBookShelf();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A new task runs on every resume, but the controller is built only the first time, in
		// onPostExecute; until then shelfController is null, which is why the refresh below is
		// guarded.
		new onCreateTask().execute(getApplicationContext());
		
		int shelfBackgroundId = 0;
		mGridView.setRowBackgroundBitmap(shelfBackgroundResources[shelfBackgroundId]);
		
		// Reads the saved category name, defaulting to ALL. The stored id is a string parsed as a
		// float and truncated to int, so "3.0" and "3" both load category 3, and "1" is used when
		// nothing is stored.
		mCategory = config.getValue("categoryGroup", "category", ALL);
		// the shelf's own category, which the network screens' 我的书 views may have replaced in the Library
		Library.Instance().loadBooksByCategroyId((int) Float.valueOf(config.getValue("categoryGroup", "category_id", "1")).floatValue());
		// btnCategory already exists here because onStart, which calls onInitButtomButton, runs
		// before onResume.
		nameCategory(mCategory);
		if (shelfController != null) {
			shelfController.refreshBookShelf();
		}
		
	}

	protected void onPause() {
		super.onPause();
		// Leaving the screen cancels delete mode; invalidateViews redraws the cells in the normal
		// state for when the shelf is shown again.
		if (ShelfController.bookshelfState==ShelfController.DELETING_BOOK_STATE) {
			ShelfController.bookshelfState = ShelfController.NORMAL_STATE;
			mGridView.invalidateViews();
		}
		MobclickAgent.onPause(this);
	}

	/**
	 * Only ACTION_DOWN is intercepted: HOME and BACK downs return true without calling super,
	 * while up events and other keys go to the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent ev) {
		if (ev.getAction() == KeyEvent.ACTION_DOWN) {
			switch (ev.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
				return true;
			case KeyEvent.KEYCODE_BACK:
				// Back first leaves delete mode; only a back press in any other state opens the
				// exit confirmation.
				if (ShelfController.bookshelfState==ShelfController.DELETING_BOOK_STATE) {
					ShelfController.bookshelfState = ShelfController.NORMAL_STATE;
					mGridView.invalidateViews();
				} else {
					showAskedExitDialog();
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(ev);
	}
	
	/**
	 * Called from every onStart, so the buttons are looked up and their listeners reattached each
	 * time the activity becomes visible, then the category label is set again.
	 */
	protected void onInitButtomButton(){
		
		btnBookShop = (Button) findViewById(R.id.btnBookShop);
        btnBookShop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoOdp(null);
			}
		});
        
        localButton = (Button) findViewById(R.id.btnLocal);
        localButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(ShelfActivity.this, ScanFileActivity.class);
				startActivity(i);
				
			}
		});
        btnCategory = (Button) findViewById(R.id.btnCategory);
        btnCategory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent();
				// The button's current text, either SORT or a shortened category name, is passed
				// to CategoryListActivity as the "category" extra.
				i.putExtra("category", btnCategory.getText().toString());
        		i.setClass(ShelfActivity.this, CategoryListActivity.class);
        		ShelfActivity.this.startActivity(i);
        		overridePendingTransition(R.anim.reader_catalog_toptobottom, R.anim.reader_scanfile_translate_bottomtotop);
			}
		});
		nameCategory(mCategory);
		
	}
	
	
	/**
	 * Shows SORT when the category is ALL. Any other name of three or more characters is cut to
	 * its first two, so a four-character name shows two, while one- and two-character names are
	 * shown as is. A null category leaves the label unchanged.
	 */
	public void nameCategory(String category){
		if(category != null){
			if(category.equals(ALL)){
				btnCategory.setText(SORT);
			}else{
				if (category.length() >= 3) {
					category = category.substring(0, 2);
				}			
				btnCategory.setText(category);
			}
		}
	}
	protected void onLeftButtonClick() {
		
	}

	protected void onRightButtonClick() {
		gotoOdp(null);
	}
	
	private void showAskedLoginDialog(final Activity activity) {
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {	
				default:
					return;	
				}
			}
		};

	}
	
	private void showAskedLogoutDialog(final Activity activity) {
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				default:
					return;
				}
			}
		};

	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	/**
	 * Ids are matched against the LAUNCHER_MENU_* and LOGOUT_USER constants; a matched id returns
	 * true, any other id goes to the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case LAUNCHER_MENU_GALLERY: {
			gotoOdp(null);
		}
			break;
		case LAUNCHER_MENU_EDIT: {
		}
			break;
		case LAUNCHER_MENU_PERSONAL: {
			gotoPersonalCenter();
		}
			break;
		case LOGOUT_USER:
			showAskedLogoutDialog(this);
			break;
		case LAUNCHER_MENU_EXIT:
			showAskedExitDialog();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	private void gotoPersonalCenter() {
		
		
	}
	private void gotoOdp(String url) {
		
		Intent intent = new Intent();
		intent.setClass(this, Read365Activity.class);
		startActivity(intent);
	}
	
	/**
	 * Builds a confirmation with the app's ZalbeRaDialogForAlert builder; confirming dismisses it
	 * and calls exitRead, while cancelling only dismisses it.
	 */
	public void showAskedExitDialog() {
		ZalbeRaDialogForAlert.Builder builder = new ZalbeRaDialogForAlert
			.Builder(this);
		builder.setTitle(getResources().getString(R.string.toast_title));
		builder.setMessage(getResources().getString(
				R.string.msg_exit_application));
		builder.setPositiveButton(getResources().getString(
				R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
						exitRead();
					}
				});
		
		builder.setNegativeButton(getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	

	protected void onStart() {
		super.onStart();
		onInitButtomButton();
	}
	/**  
	 *翻转屏幕  
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)  
	 */   
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mGridView.setViewSize(screenShelfWidth, screenShelfHeight);
	}
	
	protected void onStop() {
		super.onStop();
		
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if (midButton != null) {
			midButton.getDrawable().setCallback(null);
			midButton.setImageDrawable(null);
			midButton = null;
		}
	}
	
	/**
	 * Finishes the activity and then kills this app's process, ending everything running in it; an
	 * exception is only printed.
	 */
	public void exitRead() {

		try {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	protected transient Button btnCategory;
	protected Button btnBookShop;
	protected Button localButton;
	protected transient ImageButton midButton;
	
	
	
	/**
	 * doInBackground only prepares mDefaultKeySsb, an empty text buffer with its selection at 0.
	 * onPostExecute runs on the UI thread and builds the controller once, from the grid and layout
	 * found in onCreate.
	 */
	private class onCreateTask extends AsyncTask<Context, Object, Object> {

		@Override
		protected Object doInBackground(Context... params) {
			mDefaultKeySsb = new SpannableStringBuilder();
			Selection.setSelection(mDefaultKeySsb, 0);
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			if(shelfController==null)
				shelfController = new ShelfController(mGridView, ShelfActivity.this, shelf_r);
		}

	};
}
