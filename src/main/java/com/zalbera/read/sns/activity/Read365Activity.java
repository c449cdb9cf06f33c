/*
 * Runs the social-reading home screen: a sliding content panel (flipContentView) that covers or
 * reveals a channel list, with its content shown either as swipeable pages in multipleContentView
 * or as one view in singleContentView. setMainContent is the central switch. It builds the view
 * for a view index through SNSViewIndex.getView and can push the previous index and arguments onto
 * the accessedViews back stack. It then sets the top bar from the view's flags and asks the
 * handler to load data. Channel clicks, the back button, the back key, the options menu and the
 * "to" extra read in onResume all route through it, and the back paths pop accessedViews.
 * onActivityResult chains camera or gallery results into a crop request and puts the cropped
 * bitmap into image views registered in GlobalMap.
 */
package com.zalbera.read.sns.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.GlobalMap;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.Operation;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.read.R;
import com.zalbera.read.sns.adapter.v2.LeftChannelAdapter;
import com.zalbera.read.sns.adapter.v2.SNSViewAdapter;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.common.WaitDialog;
import com.zalbera.read.sns.dialog.CustomMenu;
import com.zalbera.read.sns.dialog.ExitDialog;
import com.zalbera.read.sns.dialog.Menu;
import com.zalbera.read.sns.ui.FlipContentView;
import com.zalbera.read.sns.ui.TitleFlowIndicator;
import com.zalbera.read.sns.ui.ViewFlow;
import com.zalbera.read.sns.view.v2.MyBlogView;
import com.zalbera.read.sns.view.v2.MyProfileEditView;
import com.zalbera.read.sns.view.v2.SNSBaseView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;
import com.zalbera.read.sns.view.v2.WriteBlogView;
import com.zalbera.reader.TWActivityManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class Read365Activity extends SNSActivity {
	final String TAG = "Read365Activity";
	LeftChannelAdapter leftChannelAdatper;
	SNSViewAdapter viewAdapter;
	/**
	 * Compared with resultCode in onActivityResult; 0 is Activity.RESULT_CANCELED, so a cancelled
	 * capture, pick or crop returns early.
	 */
	public final static int NONE = 0;
	/**
	 * Request codes for the profile-image flow; startPhotoZoom sends crops started from 1 or 2
	 * back under 3.
	 */
	public final static int PERSON_PHOTOHRAPH = 1;// 发起相机请求
	public final static int PERSON_PHOTOZOOM = 2; // 从系统相册缩放截取图片请求
	public final static int PERSON_PHOTORESOULT = 3;// 结果

	/**
	 * Request codes for the blog-picture flow; crops started from 4 or 5 come back under 6 with a
	 * 2:1 shape.
	 */
	public final static int BLOG_PHOTOHRAPH = 4;// 发起相机请求
	public final static int BLOG_PHOTOZOOM = 5; // 从系统相册缩放截取图片请求
	public final static int BLOG_PHOTORESOULT = 6;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Handler message code, matched in handleMessage alongside LOAD_DATA and CHANNEL_FOCUS.
	 */
	public final static int SHOW_CHANNEL = 2;
	/**
	 * -1 means no view has been shown yet, so the first setMainContent call never takes the
	 * same-index branch and always builds a view.
	 */
	int curContentIndex = -1;
	/**
	 * Back stack of (view index, arguments). setMainContent pushes onto it only when isRecord is
	 * true and the target differs from the current view. The back button, the back key and goBack
	 * pop it. Changing channel and most onResume targets clear it.
	 */
	Stack<Operation> accessedViews = new Stack<Operation>();
	/**
	 * Maps a channel position to the view index last focused in that channel. It is filled on
	 * CHANNEL_FOCUS, and channel clicks reopen that view before falling back to the channel's
	 * default.
	 */
	HashMap<Integer, Integer> channelIndex2CurView = new HashMap<Integer, Integer>();

	public static final int LOAD_DATA = 0;
	public static final int CHANNEL_FOCUS = 1;

	public ViewFlow multipleContentView;
	public FlipContentView flipContentView;
	TitleFlowIndicator titlesView;
	LinearLayout singleContentView;
	LinearLayout channelListBackView;
	ImageView channelListTitle;
	View preView;
	Bundle contentBundle;
	float mLastMotionX;
	/**
	 * 0 when the current view index appears in view2MutilChannel (paged container), 1 otherwise
	 * (single container); this decides which container is visible and where dispatchTouchEvent
	 * sends touches.
	 */
	public int curViewType;
	int mTouchSlop = 200;
	LinearLayout allContentView;
	SNSBaseView mainView;
	LinearLayout topMenuView;
	ImageView topBackButton;
	TextView mainTitle;
	ImageView topCommonButton;
	List<Menu> menus;
	CustomMenu customMenu;
	ImageView channelButton;
	ListView channelListView;
	SharedPreferences sharePre;
	WaitDialog waitDialog;
	/**
	 * Defaults only; initParam replaces these three with density-scaled pixel values from
	 * Util.dip2px.
	 */
	int galleryMinY = 100;
	int galleryMaxY = 240;
	int channelWidth = 200;
	private PowerManager.WakeLock myWakeLock;

	/**
	 * Guards the wake-lock calls in onCreate and onResume; while false, neither switchWakeLock nor
	 * createWakeLock runs from them.
	 */
	private boolean isForZhanTing = false;
	/**
	 * Arms createWakeLock. It is cleared when a lock is acquired, and switchWakeLock(true) sets it
	 * again when no lock is held.
	 */
	private boolean myWakeLockToCreate = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "Create Read365Activity");
        MobclickAgent.onError(this);
		// Registers with TWActivityManager so exitApplication's popAndFinishAllActivities includes
		// this activity; onResume moves it to the end of that list.
		TWActivityManager.getInstance().pushActivity(this);
		setContentView(R.layout.sns_v2_main);

		initDirs();
		initView();
		initParam();
		initListener();

		setMainContent(SNSViewIndex.START, false, null);
		if (isForZhanTing) {
			switchWakeLock(true);
			createWakeLock();
		}
	}

	/**
	 * Double-checked on the flag: the unsynchronized test skips the lock in the common case, and
	 * the second test inside the lock means one arming yields one acquire. The screen-bright lock
	 * stays held until switchWakeLock(false) releases it.
	 */
	public final void createWakeLock() {
		if (myWakeLockToCreate) {
			synchronized (this) {
				if (myWakeLockToCreate) {
					myWakeLockToCreate = false;
					myWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
							.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
									"ZalbeRaReader");
					myWakeLock.acquire();
				}
			}
		}
	}

	/**
	 * on=true does not acquire anything. It only re-arms myWakeLockToCreate when no lock is held,
	 * so the next createWakeLock call acquires one. on=false releases and nulls the lock under the
	 * same monitor that createWakeLock uses.
	 */
	private final void switchWakeLock(boolean on) {
		if (on) {
			if (myWakeLock == null) {
				myWakeLockToCreate = true;
			}
		} else {
			if (myWakeLock != null) {
				synchronized (this) {
					if (myWakeLock != null) {
						myWakeLock.release();
						myWakeLock = null;
					}
				}
			}
		}
	}

	/**
	 * Creates the book, logo and cache folders under the SD-card paths from Constants when they do
	 * not exist yet.
	 */
	private void initDirs() {
		File bookFolder = new File(Constants.BOOKS_PATH_SD);
		if (!bookFolder.exists()) {
			bookFolder.mkdirs();
		}
		File logoFolder = new File(Constants.LOGOS_PATH_SD);
		if (!logoFolder.exists()) {
			logoFolder.mkdirs();
		}

		File cacheFolder = new File(Constants.CACHE_PATH_SD);
		if (!cacheFolder.exists()) {
			cacheFolder.mkdirs();
		}
	}

	/**
	 * Starts in paged mode with the single container hidden until setMainContent selects
	 * curViewType 1. Channel 0 is highlighted first, and the title strip is linked as the pager's
	 * indicator.
	 */
	private void initView() {
		multipleContentView = (ViewFlow) findViewById(R.id.multipleContentView);
		singleContentView = (LinearLayout) findViewById(R.id.singleContentView);
		channelListView = (ListView) findViewById(R.id.channelListView);
		titlesView = (TitleFlowIndicator) findViewById(R.id.titlesView);
		allContentView = (LinearLayout) findViewById(R.id.allContentView);
		channelListBackView = (LinearLayout) findViewById(R.id.channelListBackView);
		channelListTitle = (ImageView) findViewById(R.id.channelListTitle);
		topMenuView = (LinearLayout) findViewById(R.id.topMenuView);
		topBackButton = (ImageView) findViewById(R.id.topBackButton);
		topCommonButton = (ImageView) findViewById(R.id.topCommonButton);
		mainTitle = (TextView) findViewById(R.id.mainTitle);
		multipleContentView.setVisibility(View.VISIBLE);
		titlesView.setVisibility(View.VISIBLE);
		singleContentView.setVisibility(View.GONE);
		leftChannelAdatper = new LeftChannelAdapter(this, channelListView);
		leftChannelAdatper.currentSelected = 0;
		channelListView.setAdapter(leftChannelAdatper);
		flipContentView = (FlipContentView) findViewById(R.id.contentView);
		channelButton = (ImageView) findViewById(R.id.channelButton);
		multipleContentView.setFlowIndicator(titlesView);
	}

	/**
	 * Publishes screen size and version into static Constants fields. Notification switches from
	 * the "messageSetting" preferences default to 1 when absent.
	 */
	private void initParam() {
		menus = new ArrayList<Menu>();
		customMenu = new CustomMenu(this, menus);
		Display display = this.getWindowManager().getDefaultDisplay();
		Constants.screenWidth = display.getWidth();
		Constants.screenHeight = display.getHeight();
		Constants.VERSIONNAME = "" + Util.getCurrentVersion(this, 1);

		sharePre = getSharedPreferences("read365", Context.MODE_PRIVATE);
		SharedPreferences messageSharePre = getSharedPreferences(
				"messageSetting", Context.MODE_PRIVATE);
		Constants.commentSwitch = messageSharePre.getInt("commentSwitch", 1);
		Constants.attentionSwitch = messageSharePre.getInt("attentionSwitch", 1);
		Constants.replySwitch = messageSharePre.getInt("replySwitch", 1);
		Constants.systemSwitch = messageSharePre.getInt("systemSwitch", 1);

		// The content column is forced to the full display width.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(display.getWidth(),
				LinearLayout.LayoutParams.FILL_PARENT);
		allContentView.setLayoutParams(param);
		waitDialog = WaitDialog.getInstance(this);
		galleryMinY = Util.dip2px(this, 100);
		galleryMaxY = Util.dip2px(this, 240);
		channelWidth = Util.dip2px(this, 200);
		multipleContentView.init();
		flipContentView.init();
		// Creates the books database singleton if it does not exist yet, so the loadUser call
		// below has an instance; a null user leaves Constants.CURRENTUSER unchanged.
		if (SQLiteBooksDatabase.Instance() == null) {
			new SQLiteBooksDatabase(this, "Read365Activity");
		}
		UserInfo tempUser = SQLiteBooksDatabase.Instance().loadUser();
		if (tempUser != null) {
			Constants.CURRENTUSER = tempUser;
		}
		// The theme comes from the "read365" preferences and defaults to "blue"; it is applied to
		// views found in initView.
		Constants.THEME = this.getSharePreStr("theme", "blue");
		changeTheme(Constants.THEME);
	}

	private void initListener() {

		// Toggles the content panel: when it is hidden, snapToScreen(true) shows it and the
		// analytics event fires; when it is shown, snapToScreen(false) hides it. Every
		// programmatic snap in this class sets isManual first.
		channelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flipContentView.isManual = true;
				boolean b = flipContentView.isShow();
				if (!b) {
					MobclickAgent.onEvent(Read365Activity.this,
							"TransferToChinnelListRequest");
				}

				flipContentView.snapToScreen(!b ? true : false);
			}
		});

		// Runs once the panel settles. If the panel ended up shown on DRIFT, DriftActivity opens
		// with no transition animation. If it ended up hidden while SETTING was current, the
		// selected channel's remembered view (or its default from channelIndex2View) replaces the
		// settings view.
		flipContentView
				.setScrollFinishedListener(new FlipContentView.ScrollFinishedListener() {

					@Override
					public void excute() {
						Log.i("ScrollFinishedListener", "callback");
						if (flipContentView.isShow()
								&& curContentIndex == SNSViewIndex.DRIFT) {
							Intent intent = new Intent();
							intent.setClass(Read365Activity.this,
									DriftActivity.class);
							startActivity(intent);
							overridePendingTransition(0, 0);
						}

						else if (!flipContentView.isShow()
								&& curContentIndex == SNSViewIndex.SETTING) {
							if (channelIndex2CurView
									.get(leftChannelAdatper.currentSelected) != null) {
								setMainContent(channelIndex2CurView
										.get(leftChannelAdatper.currentSelected),
										false, null);
							} else {
								setMainContent(
										SNSViewIndex.channelIndex2View
												.get(leftChannelAdatper.currentSelected),
										false, null);
							}

						}
					}

				});
		// Ignored while the content panel covers the list. The target is the channel's remembered
		// view, else its default. A different channel moves the highlight and clears the back
		// stack, since that history belongs to the old channel. Re-clicking the same channel
		// passes changed=false, so channelSwitch only shows the panel again, except for position
		// 3.
		channelListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (!flipContentView.isShow()) {
							int index = 0;
							if (channelIndex2CurView.get(position) != null) {
								index = channelIndex2CurView.get(position);
							} else {
								index = SNSViewIndex.channelIndex2View.get(position);
							}
							boolean changed = false;
							if (leftChannelAdatper.currentSelected != position) {
								changed = true;
							}
							if (changed) {
								leftChannelAdatper.currentSelected = position;
								leftChannelAdatper.notifyDataSetChanged();
								accessedViews.clear();
								channelSwitch(position, index, changed);
							} else {
								channelSwitch(position, index, changed);
							}
						}

					}

				});

		// With history: on BOOK_BLOG opened with a "from" argument, FBReader is relaunched instead
		// of popping; otherwise the top entry is shown again without being recorded. Without
		// history: OTHER_PERSONAL_BLOG or SETTING with "from" go to DRIFT and open DriftActivity,
		// BOOK_BLOG with "from" returns to FBReader, and any other view toggles the panel.
		topBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accessedViews != null && accessedViews.size() > 0) {
					if (SNSViewIndex.BOOK_BLOG == curContentIndex
							&& contentBundle.getString("from") != null) {
						Intent intent = new Intent(
								Read365Activity.this,
								com.zalbera.android.fbreader.FBReader.class);
						startActivity(intent);

					} else {
						Operation pre = accessedViews.pop();
						if(pre != null){
							setMainContent(pre.getCode(), false, pre.getBundle());
						}
					}

				} else {

					if ((SNSViewIndex.OTHER_PERSONAL_BLOG == curContentIndex
							|| SNSViewIndex.SETTING == curContentIndex)
							&& contentBundle != null) {
						if (contentBundle.getString("from") != null) {
							setMainContent(SNSViewIndex.DRIFT, false, null);
							Intent intent = new Intent();
							intent.setClass(Read365Activity.this,
									DriftActivity.class);
							startActivity(intent);
						}
					} else if (SNSViewIndex.BOOK_BLOG == curContentIndex
							&& contentBundle != null) {
						if (contentBundle.getString("from") != null) {
							Intent intent = new Intent(
									Read365Activity.this,
									com.zalbera.android.fbreader.FBReader.class);
							startActivity(intent);
						}
					} else {
						flipContentView.isManual = true;
						flipContentView.snapToScreen(!flipContentView.isShow()
								? true
								: false);
					}

				}

			}
		});

		multipleContentView
				.setOnViewSwitchListener(commonSwitchListener);

	}

	/**
	 * Position 3 needs a network connection. When online it always rebuilds the target view, even
	 * for the same channel, and shows the panel. When offline it only shows a toast and leaves the
	 * list visible. Other positions rebuild only when the channel changed, then show the panel.
	 */
	private void channelSwitch(int position, int index, boolean changed) {
		if (position == 3) {
			if (NetUtil.checkNet(this)) {
				setMainContent(index, false, null);
				flipContentView.isManual = true;
				flipContentView.snapToScreen(true);
			} else {
				Toast.makeText(this, R.string.sns_v2_no_network,
						Toast.LENGTH_SHORT).show();
			}
		} else {

			if (changed) {

				setMainContent(index, false, null);
			}
			flipContentView.isManual = true;
			flipContentView.snapToScreen(true);
		}
	}

	/**
	 * Fires when the pager lands on a page and acts only while the current view is a paged one. It
	 * finishes the visible view, then maps the page position through the adapter's view-index
	 * array; with {a, b, c} and page 1 selected, curContentIndex becomes b. It then builds that
	 * view and schedules its data load and channel focus.
	 */
	ViewFlow.ViewSwitchListener commonSwitchListener = new ViewFlow.ViewSwitchListener() {

		@Override
		public void onSwitched(View view, int position) {
			if (SNSViewIndex.view2MutilChannel.get(curContentIndex) != null) {
				if (mainView != null) {
					if (mainView != null
							&& mainView.isShow == true) {
						mainView.finishView();
						mainView.isShow = false;
					}
					int[] array = viewAdapter.getViewIndex();
					curContentIndex = array[multipleContentView
							.getSelectedItemPosition()];
					mainView = SNSViewIndex.getView(curContentIndex,
							Read365Activity.this, true, null);
					mainView.setTheme();
					// One-shot Timer: the task posts LOAD_DATA 450 ms later through the handler,
					// and cancelling inside run ends the timer's own thread after that single
					// firing.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(LOAD_DATA);
							timer.cancel();
						}
					}, 450);

					// Posted through the handler, so the channel highlight update runs on the main
					// thread rather than on this worker thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(CHANNEL_FOCUS);
						}
					}).start();

				}
			}
		}
	};

	/**
	 * Created during activity construction on the main thread, so every message here is processed
	 * on the UI thread even when sent from Timer or worker threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				// isShow is set before loadData so that a later switch knows to call finishView on
				// this view.
				Read365Activity.this.mainView.isShow = true;
				Read365Activity.this.mainView.loadData();
				MobclickAgent.onEvent(Read365Activity.this,
						Read365Activity.this.mainView.getClass().getSimpleName());
				TW.log("loadData", Read365Activity.this.mainView.getClass()
						.getSimpleName());
				break;
			// It hides the content panel; snapToScreen(true) shows it
			// and false hides it, matching isShow().
			case SHOW_CHANNEL:
				flipContentView.snapToScreen(false);
				break;
			case CHANNEL_FOCUS:
				// Maps the current view back to its channel; views without a channel leave the
				// highlight and the memory untouched.
				Integer channelIndex = SNSViewIndex.view2ChannelIndex.get(curContentIndex);
				if (channelIndex != null) {
					// Views of channel 5 are never remembered, so clicking channel 5 always opens
					// its default view from channelIndex2View.
					if (channelIndex != 5) {
						channelIndex2CurView.put(channelIndex, curContentIndex);
					}
					// Integer compared with int unboxes, so this is a value comparison; the list
					// is redrawn only when the highlight actually moves.
					if (leftChannelAdatper.currentSelected != channelIndex) {
						leftChannelAdatper.currentSelected = channelIndex;
						leftChannelAdatper.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (isForZhanTing) {
			switchWakeLock(true);
		}
		TWActivityManager.getInstance().moveActivityToLast(this);
		if (getIntent() == null || getIntent().getExtras() == null) {
			// 这里需要判断阅读器里面显示的是什么书
			openPreViewBook();

		} else {
			String to = getIntent().getExtras().getString("to");
			if (to != null) {
				boolean isToFlip = true;
				if (to.equals("channel")) {
					isToFlip = false;
				} else if (to.equals("blog")) {
					String type = getIntent().getExtras().getString("type");
					String readfrom = getIntent().getExtras().getString(
							"readfrom");
					// Blog type "1" opened from "detail" records history so back returns to the
					// caller; any other source starts a fresh history. Other types always record.
					if (type.equals("1")) {
						if (readfrom != null && readfrom.equals("detail")) {
							setMainContent(SNSViewIndex.BOOK_BLOG, true,
									getIntent().getExtras());
						} else {
							if (accessedViews != null
									&& accessedViews.size() > 0) {
								accessedViews.clear();
							}
							setMainContent(SNSViewIndex.BOOK_BLOG, false,
									getIntent().getExtras());
						}
					} else {
						setMainContent(SNSViewIndex.BOOK_BLOG, true,
								getIntent().getExtras());
					}
				} else if (to.equals("message")) {
					// Clears notification id 0 before showing messages, and dismisses any drift
					// message dialog still open.
					NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
					nm.cancel(0);
					setMainContent(SNSViewIndex.MY_MESSAGE, true,
							null);
					if (GeneralRecorder.getInstance().getDriftMessageDialog() != null) {
						GeneralRecorder.getInstance().getDriftMessageDialog()
								.dismiss();
					}
				} else if (to.equals("download")) {
					NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
					nm.cancel(0);
					// Finishes a recorded DriftActivity and forgets it before showing downloads.
					if (GeneralRecorder.getInstance().getDriftActivity() != null) {
						GeneralRecorder.getInstance().getDriftActivity()
								.finish();
						GeneralRecorder.getInstance().setDriftActivity(null);
					}
					setMainContent(SNSViewIndex.DOWNLOAD, true, null);
				}

				else if (to.equals("otherPersonBlog")) {
					if (accessedViews != null && accessedViews.size() > 0) {
						accessedViews.clear();
					}
					setMainContent(SNSViewIndex.OTHER_PERSONAL_BLOG, false,
							getIntent().getExtras());
				} else if (to.equals("allbook")) {
					if (accessedViews != null && accessedViews.size() > 0) {
						accessedViews.clear();
					}
					setMainContent(SNSViewIndex.MYBOOK_ALL, false,
							getIntent().getExtras());
				} else if (to.equals("localbook")) {
					if (accessedViews != null && accessedViews.size() > 0) {
						accessedViews.clear();
					}
					setMainContent(SNSViewIndex.MYBOOK_LOCAL, false,
							getIntent().getExtras());
				} else if (to.equals("driftbook")) {
					if (accessedViews != null && accessedViews.size() > 0) {
						accessedViews.clear();
					}
					setMainContent(SNSViewIndex.MYBOOK_DRIFT, false,
							getIntent().getExtras());
				} else if (to.equals("downloadbook")) {
					if (accessedViews != null && accessedViews.size() > 0) {
						accessedViews.clear();
					}
					setMainContent(SNSViewIndex.MYBOOK_DOWNLOAD,
							false, getIntent().getExtras());
				} else if (to.equals("setting")) {
					if (accessedViews != null && accessedViews.size() > 0) {
						accessedViews.clear();
					}
					setMainContent(SNSViewIndex.SETTING,
							false, getIntent().getExtras());
				}else if(to.equals("detail")){
					// "detail" only pops back when the blog view is current; otherwise the view
					// stays as it is.
					if(SNSViewIndex.BOOK_BLOG == curContentIndex){
						goBack(null);
					}
					
				}

				// Runs for every non-null "to", including values matched by no branch above.
				flipContentView.isManual = true;
				flipContentView.snapToScreen(isToFlip);
				if (mainView != null) {
					mainView.hideDialog();
				}
				// Removing "to" stops a later resume with the same intent from replaying the
				// navigation; the recorded book path and preview book are also dropped so
				// openPreViewBook cannot fire from them afterwards.
				getIntent().removeExtra("to");
				GeneralRecorder.getInstance().setBookPath(null);
				GeneralRecorder.getInstance().setPreviewBook(null);
			} else {
				openPreViewBook();

			}
		}

	}

	/**
	 * Checks in priority order: a recorded book path, then a preview book, then a current DRIFT
	 * view, which reopens DriftActivity. Each book hand-off is one-shot, because the recorder
	 * value is cleared right after FBReader is started.
	 */
	protected void openPreViewBook() {
		// 这里需要根据正在阅读的书显示在阅读器里面
		if (GeneralRecorder.getInstance().getBookPath() != null) {
			Intent intent = new Intent(
					Read365Activity.this,
					FBReader.class);
			intent.putExtra("BookPath", GeneralRecorder.getInstance()
					.getBookPath());
			startActivity(intent);
			GeneralRecorder.getInstance().setBookPath(null);

		} else if (GeneralRecorder.getInstance().getPreviewBook() != null) {
			Intent intent = new Intent(
					Read365Activity.this,
					FBReader.class);
			intent.putExtra("BookInfo", GeneralRecorder
					.getInstance().getPreviewBook());
			startActivity(intent);
			GeneralRecorder.getInstance().setPreviewBook(null);
		} else if(curContentIndex == SNSViewIndex.DRIFT){
			Intent intent = new Intent();
			intent.setClass(this, DriftActivity.class);
			startActivity(intent);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mainView != null) {
			mainView.hideDialog();

		}
		if (waitDialog != null) {
			waitDialog.hide();
		}

	}

	/**
	 * If a view exists and launchIndex is already current, only indices listed in viewCallSelfMap
	 * react: they take the new arguments and reload, and others do nothing. Otherwise the old view
	 * may be recorded and is finished, a new view is built and the top bar configured. The view
	 * then goes into the paged or single container, and data loading and channel focus are posted.
	 * Loads run at once when the panel is shown and 450 ms later when it is hidden.
	 */
	public void setMainContent(int launchIndex, boolean isRecord,
			Bundle bundle) {

		if (mainView != null && launchIndex == curContentIndex) {
			if (SNSViewIndex.viewCallSelfMap.get(launchIndex) != null) {
				this.contentBundle = bundle;
				mainView.setArgs(contentBundle);
				mainView.setTheme();
				if (flipContentView.isShow()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(LOAD_DATA);
						}
					}).start();
				} else {
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(LOAD_DATA);
							timer.cancel();
						}

					}, 450);
				}
			}
		} else {
			// Records the outgoing index with the outgoing view's own arguments, so a later pop
			// restores it as it was.
			if (launchIndex != curContentIndex && isRecord) {
				Operation op = new Operation();
				op.setCode(curContentIndex);
				op.setBundle(mainView != null ? mainView
						.getArgs() : null);
				accessedViews.push(op);

			}
			if (mainView != null && mainView.isShow == true && curContentIndex != launchIndex) {
				mainView.finishView();
				mainView.isShow = false;
			}
			
			// A null view leaves everything else, including curContentIndex and the containers,
			// unchanged.
			mainView = SNSViewIndex.getView(launchIndex, this, true, null);
			
			if (mainView != null) {
				if (bundle != null) {
					mainView.setArgs(bundle);
				}
				mainView.setTheme();

				curViewType = SNSViewIndex.view2MutilChannel.get(launchIndex) != null ? 0
						: 1;
				multipleContentView.setVisibility(curViewType == 0 ? View.VISIBLE
						: View.GONE);
				titlesView.setVisibility(curViewType == 0 ? View.VISIBLE : View.GONE);
				singleContentView.setVisibility(curViewType == 0 ? View.GONE
						: View.VISIBLE);
				// For ERROR the back and channel buttons keep their previous visibility.
				if (SNSViewIndex.ERROR != launchIndex) {
					topBackButton
							.setVisibility(mainView.isShowTopBackButton ? View.VISIBLE
									: View.GONE);
					channelButton
							.setVisibility(mainView.isShowTopChannel ? View.VISIBLE
									: View.GONE);
				}
				topMenuView
						.setVisibility(mainView.isShowTopMenu ? View.VISIBLE
								: View.GONE);
				// INVISIBLE rather than GONE keeps the button's slot in the layout when it is
				// hidden.
				topCommonButton
						.setVisibility(mainView.isShowTopRightButton ? View.VISIBLE
								: View.INVISIBLE);
				if (mainView.isShowTopRightButton) {
					topCommonButton
							.setImageResource(mainView.topRightButtonRes);
				}

				// Reassigned on every switch; a view without a listener clears the previous view's
				// one.
				topCommonButton
						.setOnClickListener(mainView.topRightMenuListener != null ? mainView.topRightMenuListener
								: null);
				this.contentBundle = bundle;
				if (curViewType == 0) {
					Integer channelIndex = SNSViewIndex.view2MutilChannel.get(launchIndex);
					if (channelIndex != null) {
						// Read before curContentIndex is overwritten below, so it holds the
						// outgoing view's channel. The adapter's pages and titles are replaced
						// only when the channel differs; paging within one channel keeps the
						// adapter.
						Integer preChannelIndex = SNSViewIndex.view2MutilChannel
								.get(curContentIndex);
						int[] viewArray = SNSViewIndex.channel2ViewArray.get(channelIndex);
						if (preChannelIndex == null
								|| preChannelIndex.intValue() != channelIndex.intValue()) {
							Integer nameListKey = SNSViewIndex.channel2NameKey
									.get(channelIndex);
							String[] nameList = getResources()
									.getStringArray(nameListKey);
							viewAdapter = (SNSViewAdapter) multipleContentView
									.getAdapter();
							if (viewAdapter != null) {
								viewAdapter.setViewIndex(viewArray);
								viewAdapter.setTitles(nameList);
								multipleContentView.resetFlipingView();

							} else {
								viewAdapter = new SNSViewAdapter(this,
										viewArray, nameList);
								multipleContentView.setAdapter(viewAdapter);
								titlesView.setTitleProvider(viewAdapter);
							}
						}
						this.curContentIndex = launchIndex;

						// Finds the page holding the target: with view indexes {10, 11, 12} and
						// launchIndex 12, p is 2. An index not in the array falls back to page 0.
						int[] viewIndexs = viewAdapter.getViewIndex();
						int p = 0;
						for (int i = 0; i < viewIndexs.length; i++) {
							if (launchIndex == viewIndexs[i]) {
								p = i;
								break;
							}
						}
						multipleContentView.setSelection(p);

					}
				} else {
					// Single mode holds at most one child: the previous one is removed and the new
					// view's content is inserted at position 0.
					multipleContentView.resetFlipingView();
					this.curContentIndex = launchIndex;
					if (singleContentView.getChildCount() > 0) {
						View preView = singleContentView.getChildAt(0);
						singleContentView.removeView(preView);
					}
					View curView = mainView
							.getContentView(true);
					if (curView != null) {
						singleContentView.addView(curView, 0);
					}
					if (flipContentView.isShow()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(LOAD_DATA);
							}
						}).start();
					} else {
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								handler.sendEmptyMessage(LOAD_DATA);
								timer.cancel();
							}

						}, 450);
					}

				}

				// Posted after every successful rebuild so the channel highlight and
				// channelIndex2CurView follow the new view.
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(CHANNEL_FOCUS);
					}
				}).start();
			}
		}
	}

	public void setMainTitle(String title) {

		mainTitle.setText(title);
	}

	public void setMainTitle(int titleResourceId) {
		mainTitle.setText(titleResourceId);
	}

	public SNSBaseView getMainView() {
		return mainView;
	}

	/**
	 * Pops one entry without recording. A non-null bundle replaces the stored arguments, and an
	 * empty stack does nothing.
	 */
	public void goBack(Bundle bundle) {
		if (accessedViews != null && accessedViews.size() > 0) {
			Operation pre = accessedViews.pop();
			if(pre != null){
				if(bundle != null){
					setMainContent(pre.getCode(), false, bundle);
				}else{
					setMainContent(pre.getCode(), false, pre.getBundle());
				}
				
			}
		}
	}

	/**
	 * Feeds every touch to the custom scroll handlers before normal dispatch, and always calls
	 * super so child views still get it. A hidden panel drags the flip panel. A shown paged view
	 * feeds the pager, except inside the galleryMinY..galleryMaxY band on RECOMMENDED_BOOK. A
	 * single view drags the panel only when its grade is 1.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!flipContentView.isShow()) {
			flipContentView.onTouchEventExt(ev);
		} else {
			if (curViewType == 0) {
				multipleContentView.getSelectedItemPosition();
				if (flipContentView.isShow()) {
					// touches inside the gallery band of view 4 are left to the gallery
					if (SNSViewIndex.RECOMMENDED_BOOK != curContentIndex
							|| ev.getY() < galleryMinY || ev.getY() > galleryMaxY) {
						multipleContentView.onTouchEventExt(ev);
					}

				}
			} else {
				if (1 == curViewType) {
					if (mainView != null && mainView.grade == 1) {
						flipContentView.onTouchEventExt(ev);
					}
				}
			}

		}

		return super.dispatchTouchEvent(ev);

	}

	/**
	 * Only the first back press counts (repeat count 0). It is consumed but ignored while the
	 * panel is still moving or on START. A shown panel navigates back like the top back button,
	 * and a hidden panel asks to exit. Every back press returns true, so the default finish never
	 * runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (flipContentView.isFinished() && SNSViewIndex.START != curContentIndex) {
				if (flipContentView.isShow()) {
					if (accessedViews != null && accessedViews.size() > 0) {
						if (SNSViewIndex.BOOK_BLOG == curContentIndex
								&& contentBundle.getString("from") != null) {
							Intent intent = new Intent(
									Read365Activity.this,
									com.zalbera.android.fbreader.FBReader.class);
							startActivity(intent);

						} else {
							Operation pre = accessedViews.pop();
							// Popping onto DRIFT also reopens DriftActivity, matching the
							// scroll-finished callback.
							setMainContent(pre.getCode(), false, pre.getBundle());
							if (curContentIndex == SNSViewIndex.DRIFT
									) {
								Intent intent = new Intent();
								intent.setClass(this, DriftActivity.class);
								startActivity(intent);
							}
						}

					} else {

						if ((SNSViewIndex.OTHER_PERSONAL_BLOG == curContentIndex
								|| SNSViewIndex.SETTING == curContentIndex)
								&& contentBundle != null) {
							if (contentBundle.getString("from") != null) {
								setMainContent(SNSViewIndex.DRIFT,
										false, null);
								Intent intent = new Intent();
								intent.setClass(
										Read365Activity.this,
										DriftActivity.class);
								startActivity(intent);
							}
						} else if (SNSViewIndex.BOOK_BLOG == curContentIndex
								&& contentBundle != null) {
							if (contentBundle.getString("from") != null) {
								Intent intent = new Intent(Read365Activity.this,
										com.zalbera.android.fbreader.FBReader.class);
								startActivity(intent);
							}
						} else {
							flipContentView.isManual = true;
							// false hides the panel, revealing the channel list.
							flipContentView.snapToScreen(false);
						}

					}
				} else {
					exitApplication();

				}
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		if (mainView != null) {
			menus.clear();
			if (flipContentView.isShow()) {
				if (mainView.menuIndex != -1) {
					int[] menuIds = SNSViewIndex.menuIndex.get(mainView.menuIndex);
					int[] menuPics = SNSViewIndex.menuIndexPic.get(mainView.menuIndex);
					customMenu.gvMenu.setNumColumns(menuIds.length);
					customMenu.padingLeft = 0;
					for (int i = 0; i < menuIds.length; i++) {
						menus.add(new Menu(menuIds[i], menuPics[i]));
					}
				}
			} else {

				int[] menuIds = SNSViewIndex.menuIndex.get(2);
				int[] menuPics = SNSViewIndex.menuIndexPic
						.get(2);
				customMenu.gvMenu.setNumColumns(menuIds.length);
				customMenu.padingLeft = 10;
				for (int i = 0; i < menuIds.length; i++) {
					menus.add(new Menu(menuIds[i], menuPics[i]));
				}
			}
			customMenu.setMenuItemListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					customMenu.dismiss();
					switch (menus.get(position).getTitle()) {
					case R.string.sns_v2_m_search_sns:
						Bundle snsBundle = new Bundle();
						snsBundle.putInt("type", 0);
						setMainContent(SNSViewIndex.SEARCH,
								true, snsBundle);
						break;
					case R.string.sns_v2_m_search_book:
						Bundle bookBundle = new Bundle();
						bookBundle.putInt("type", 1);
						setMainContent(SNSViewIndex.SEARCH,
								true, bookBundle);
						break;
						
					case R.string.sns_v2_m_recommend:
						Util.shareWeiBo(Read365Activity.this,
							Constants.SHARE_STRING);
						break;
					case R.string.sns_v2_m_exit:
						exitApplication();
						break;
					// From the content panel the settings view is recorded for back. From the
					// channel list the history is cleared and the panel slides in.
					case R.string.sns_v2_m_setting:

						if (flipContentView.isShow()) {
							setMainContent(SNSViewIndex.SETTING,
									true, null);
						} else {
							accessedViews.clear();
							setMainContent(SNSViewIndex.SETTING,
									false, null);
							flipContentView.isManual = true;
							flipContentView.snapToScreen(true);
						}
						break;
					default:
						break;
					}
				}
			});
		}
		customMenu.dataUpdate();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// One item is added so the platform has a menu to open; onMenuOpened then shows customMenu
		// in its place.
		menu.add("menu");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, android.view.Menu menu) {

		if (mainView != null) {

			if (mainView.menuIndex == -1 && flipContentView.isShow()) {
				menu.close();
			}
		}
		if (customMenu != null) {
			if (mainView != null
					&& (!flipContentView.isFinished() || mainView.menuIndex == -1)) {
				customMenu.dismiss();
			} else {
				if (customMenu.isShowing()) {
					customMenu.dismiss();
				} else {
					customMenu.showAtLocation(flipContentView,
							Gravity.BOTTOM, 0, 0);
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (resultCode == NONE) {
			return;
		}

		if (requestCode == PERSON_PHOTOHRAPH || requestCode == BLOG_PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			startPhotoZoom(requestCode, Uri.fromFile(picture));
		} else if (requestCode == PERSON_PHOTOZOOM
				|| requestCode == BLOG_PHOTOZOOM) {

			if (intent == null) {
				return;
			}
			startPhotoZoom(requestCode, intent.getData());
		} else if (requestCode == PERSON_PHOTORESOULT) {

			if (intent == null) {
				return;
			}
			// 处理结果
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// The crop reply carries its bitmap under "data" because startPhotoZoom asks for
				// return-data.
				Bitmap photo = extras.getParcelable("data");
				// Radius 10 rounds the profile image; it is set on whichever of the two registered
				// head views exist.
				Bitmap photoRound = Util.toRoundCorner(photo, 10);
				ImageView mImageView1 = (ImageView) GlobalMap.getInst().getMap()
						.get("mImageView1");
				ImageView mImageView2 = (ImageView) GlobalMap.getInst().getMap()
						.get("mImageView2");

				if (mImageView1 != null) {
					mImageView1.setImageBitmap(photoRound);
				}
				if (mImageView2 != null) {
					mImageView2.setImageBitmap(photoRound);
				}
				MyProfileEditView.isModifiedHead = true;
				photo.recycle();

				// Both cached head sizes are replaced with the new image, keyed by the current
				// user id; for user 42 the keys are "head_big_42" and "head_small_42".
				ImageManager.getInstance().refreshCache(
						"head_big_" + Constants.CURRENTUSER.userId,
						new BitmapDrawable(photoRound));
				ImageManager.getInstance().refreshCache(
						"head_small_"
								+ Constants.CURRENTUSER.userId,
						new BitmapDrawable(photoRound));
				MyBlogView.getInstance().isNeedLoad = true;

			}

		} else if (requestCode == BLOG_PHOTORESOULT) {
			if (intent == null) {
				return;
			}
			// 处理结果
			Bundle extras = intent.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				// Radius 0 keeps square corners for the blog picture, which becomes the camera
				// button background while the delete control is shown.
				Bitmap photoRound = Util.toRoundCorner(photo, 0);
				if (photoRound != null) {
					ImageButton camera = (ImageButton) GlobalMap.getInst().getMap()
							.get("camera");
					RelativeLayout deletePic = (RelativeLayout) GlobalMap
							.getInst().getMap().get("delete_pic");
					deletePic.setVisibility(View.VISIBLE);
					camera.setBackgroundDrawable(new BitmapDrawable(photoRound));
					WriteBlogView.isTakePhoto = true;
					photo.recycle();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Derives crop parameters from the request. The profile codes give a 1:1 crop to 95x95
	 * answered under request 3. Every other code gives 20:10, i.e. 2:1, to 400x200 answered under
	 * 6. The initial values equal the profile case.
	 */
	protected void startPhotoZoom(int requestCode, Uri data) {
		int aspectX = 1;
		int aspectY = 1;
		int outputX = 95;
		int outputY = 95;
		int forwardCamera = 3;
		if (requestCode == PERSON_PHOTOHRAPH
				|| requestCode == PERSON_PHOTOZOOM) {
			aspectX = 1;
			aspectY = 1;
			outputX = 95;
			outputY = 95;
			forwardCamera = 3;
		} else {
			aspectX = 20;
			aspectY = 10;
			outputX = 400;
			outputY = 200;
			forwardCamera = 6;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// return-data asks the crop activity to return the bitmap in the result extras, which
		// onActivityResult reads under "data".
		intent.putExtra("return-data", true);
		startActivityForResult(intent, forwardCamera);
	}

	/**
	 * Confirming finishes every tracked activity, marks notifications read, and cancels
	 * notification 0. It then unregisters a recorded download receiver, clears images and ends the
	 * process with kill -9 on its own pid. Exceptions during this are only printed, and Cancel
	 * just closes the dialog.
	 */
	public void exitApplication() {
		ExitDialog.Builder builder = new ExitDialog.Builder(this);
		builder.setTitle(R.string.sns_alert);
		builder.setMessage(R.string.sns_exit_info);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				TWActivityManager.getInstance().popAndFinishAllActivities();
				try {
					// 清空所有通知栏上的消息
					Constants.isNotificationRead = true;
					((NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE))
							.cancel(0);
					if (GeneralRecorder.getInstance().getDownloadReceiver() != null) {
						unregisterReceiver(GeneralRecorder
								.getInstance().getDownloadReceiver());
					}
					ImageManager.getInstance().clearImage();
					Runtime.getRuntime().exec(
							"kill -9 " + android.os.Process.myPid());
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();

	}

	public ImageView getRightTopButton() {
		return topCommonButton;
	}

	/**
	 * Reads from the "read365" preferences opened in initParam, so it must not be called before
	 * initParam.
	 */
	public String getSharePreStr(String key, String defValue) {
		return sharePre.getString(key, defValue);
	}

	public void setSharePreStr(String key, String value) {
		// commit writes the value synchronously on the calling thread.
		sharePre.edit().putString(key, value).commit();
	}

	/**
	 * Only "blue" and "black" change the drawables; any other value leaves them as they are but
	 * still redraws the channel list. Running out of memory while loading drawables is caught and
	 * printed, followed by garbage-collection requests.
	 */
	public void changeTheme(String theme) {
		try {
			if ("blue".equals(theme)) {
				topMenuView.setBackgroundResource(R.drawable.sns_v2_pub_top_bg_blue);
				channelListBackView.setBackgroundResource(R.drawable.sns_v2_pub_channel_list_bg_blue);
				titlesView.setBackgroundResource(R.drawable.sns_v2_bookstore_nav_bg_blue);
				channelListTitle.setImageResource(R.drawable.sns_v2_channel_list_title_blue);
				channelButton.setImageResource(R.drawable.sns_v2_pub_list_icon_selector_blue);
				topBackButton.setImageResource(R.drawable.sns_v2_pub_return_icon_selector_blue);
			} else if ("black".equals(theme)) {
				topMenuView.setBackgroundResource(R.drawable.sns_v2_pub_top_bg);
				channelListBackView.setBackgroundResource(R.drawable.sns_v2_pub_channel_list_bg);
				titlesView.setBackgroundResource(R.drawable.sns_v2_bookstore_nav_bg);
				channelListTitle.setImageResource(R.drawable.sns_v2_channel_list_title);
				channelButton.setImageResource(R.drawable.sns_v2_pub_list_icon_selector);
				topBackButton.setImageResource(R.drawable.sns_v2_pub_return_icon_selector);
			}

			leftChannelAdatper.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			System.gc();
			System.gc();
			System.gc();
		}
	}

}
