/*
 * Runs the drift-book screen, where a DriftPlayView switches between sending the user's own books
 * out and taking in books drifted by others, with a list panel below it. onCreate posts two
 * messages to the main-thread handler. Those messages load the server drift list into
 * driftPlayView.bookList through callBack, and load server details of locally collected books into
 * collectListAdapter through shouCallBack. Sending a book either passes its store content ID to
 * the service, or reads a local file of up to 3 MB into bytes on a worker thread and uploads it. A
 * successful send marks the book as drifted in the database. Taking in a book starts a download;
 * status 6 records the share history ID and posts RECEIVEAROUND so the message dialog is shown
 * from handleMessage.
 */
package com.zalbera.read.sns.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.vo.DownloadInfo;
import com.zalbera.android.api.vo.DriftBook;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.read.R;
import com.zalbera.read.sns.adapter.v2.CollectListAdapter;
import com.zalbera.read.sns.adapter.v2.DriftListAdapter;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.common.WaitDialog;
import com.zalbera.read.sns.dialog.CustomMenu;
import com.zalbera.read.sns.dialog.DriftMessageDialog;
import com.zalbera.read.sns.dialog.ExitDialog;
import com.zalbera.read.sns.dialog.Menu;
import com.zalbera.read.sns.view.v2.DriftPlayView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;
import com.zalbera.reader.TWActivityManager;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.reader.view.DialogMgr;
import com.zalbera.reader.vo.SimpleBook;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漂流书
 */
public class DriftActivity extends Activity{
	
	// 漂流书的layout
	public LinearLayout driftMainView;
	// 漂流书内容的layout
	public LinearLayout contentList;
	// 收留界面的layout
	public LinearLayout shouView;
	
	// 获取漂流书列表
	public static final int GETBOOKLIST = 1;
	// 获取收留的收藏书列表
	public static final int GETCOLLECTBOOKLIST = 2;
	// 收留完成
	public static final int RECEIVEAROUND = 0;
	
	/**
	 * Shared with the listeners and onKeyDown: its flags isShou, isUp and isShowDriftPlayer decide
	 * what a list tap or a back press does.
	 */
	DriftPlayView driftPlayView;
	/**
	 * Screen size used to size shouView, the play view and the content list.
	 */
	Display display;
	// 漂流书的简介
	public TextView driftBookDescribe;
	// 漂流书列表
	public ListView driftBookListView;
	// 漂流书的封面
	public ImageView driftBookCover;
	// 漂流人的名称
	public TextView userName;
	// 漂流人的头像
	public ImageView userHead;
	// 漂流时间
	public TextView driftTime; 
	// 漂流书的All
	public LinearLayout driftAll;
	// 漂流书的服务
	public BookStoreService bookStoreService;
	// 漂流书为空时展示的页面
	public LinearLayout noDriftBook;
	// 数据库
	public BooksDatabase database;
	// 漂流书实体类
	public DriftBook driftBook;
	// 漂流书的adapter
	public DriftListAdapter driftListAdapter;
	// 漂流书收藏书的adapter
	public CollectListAdapter collectListAdapter;
	// 菜单
	private CustomMenu customMenu;
	// 菜单List
	List<Menu> menus;
	// 当前用户选中的图书
	private SimpleBook simpleBook;
	/**
	 * Inflated once in onCreate and reused as the content of every message dialog shown through
	 * dialogMgr; sendBtn, backBtn and conetenText are looked up inside it, not in the activity
	 * layout.
	 */
	private View sendSharemsgView;
	private Button sendBtn;
	private ImageView backBtn;
	private EditText conetenText;

	/**
	 * Status bar height in pixels, read by reflection in onCreate; stays 0 if that lookup throws.
	 */
	int y = 0;

	/**
	 * Shows and dismisses the message dialog built from sendSharemsgView.
	 */
	DialogMgr dialogMgr = new DialogMgr();
	
	public ScrollView driftScrollView;
	
	private Button shelterBtn;
	private Button cancelBtn;
	
	/**
	 * filePath and bookFile are set on the UI thread just before the upload thread starts, and
	 * that thread then reads them.
	 */
	private String filePath = "";
    private File bookFile;
    /**
     * Built lazily by showDialog; it cannot be cancelled by the user.
     */
    protected Dialog waitDialog;

    /**
     * Fetched lazily on the first take-in click.
     */
    private DownloadService downloadService;
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The thread below only posts messages. Both requests therefore run later in handleMessage
		// on the main thread, after onCreate returns, so the list view and adapters set up below
		// already exist.
		super.onCreate(savedInstanceState);
		// 友盟统计
		MobclickAgent.onEvent(getApplicationContext(), "sns_piaoliushu");
		// Registers this activity with the analytics agent.
		MobclickAgent.onError(this);
		// Pushed onto the app's activity stack; onKeyDown pops it again before finishing.
		TWActivityManager.getInstance().pushActivity(this);
		if (bookStoreService == null){
			bookStoreService = BookStoreService.getInstance(getApplicationContext());
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(GETBOOKLIST);
				handler.sendEmptyMessage(GETCOLLECTBOOKLIST);
			}
		}).start();
		database = BooksDatabase.Instance();
		
		menus = new ArrayList<Menu>();
		
		// The menu keeps a reference to the menus list, which onPrepareOptionsMenu refills before
		// each showing.
		customMenu = new CustomMenu(this, menus);
		
		sendSharemsgView = LayoutInflater.from(this).inflate(R.layout.sns_sendsharemsg_view, null);
		
		// 去掉頂欄
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// The content view is set after requestWindowFeature, because window features have to be
		// requested before any content is attached.
		setContentView(R.layout.sns_drift_play);
		
		display = this.getWindowManager().getDefaultDisplay();
		
		driftMainView = (LinearLayout) findViewById(R.id.driftMainView);
		contentList = (LinearLayout) findViewById(R.id.contentList);
		shouView = (LinearLayout) findViewById(R.id.shouView);
		driftBookListView = (ListView) findViewById(R.id.drifbook_listview);
		driftBookDescribe = (TextView) findViewById(R.id.driftBookDescribe);
		sendBtn = (Button) sendSharemsgView.findViewById(R.id.drif_sharemsg_topCommonButton);
		backBtn = (ImageView) sendSharemsgView.findViewById(R.id.drif_sharemsg_topBackButton);
		conetenText = (EditText) sendSharemsgView.findViewById(R.id.drift_sendcontent);
		shelterBtn = (Button)findViewById(R.id.drift_shouLiu);
		cancelBtn = (Button)findViewById(R.id.drift_hulue);
		noDriftBook = (LinearLayout)findViewById(R.id.nodriftbook);
		// Stretches the take-in panel to the full screen width.
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)shouView.getLayoutParams();
		params.width = display.getWidth();
		
		shouView.setLayoutParams(params);;
		
		driftAll = (LinearLayout) findViewById(R.id.driftAll);
		driftBookCover = (ImageView) findViewById(R.id.driftBookCover);
		userHead = (ImageView) findViewById(R.id.usercover);
		userName = (TextView) findViewById(R.id.username);
		driftTime = (TextView) findViewById(R.id.driftTime);
		
		// 通过反射获取状态栏高度
		try {
			// Looks up the internal dimension resource ID for the status bar height and converts
			// it to pixels; any failure leaves y at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c
					.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj)
					.toString());
			y = getResources()
					.getDimensionPixelSize(x);
		 } catch (Exception e1) {
			 e1.printStackTrace();
		 }
		
		driftPlayView = (DriftPlayView)findViewById(R.id.driftView);
		driftPlayView.init(this,display.getWidth(), display.getHeight(), y);
		// The list fills the screen minus 85dp and the status bar. For example, if 85dp converts
		// to 128px and y is 38px, an 800px-high screen gives 634px.
		contentList.getLayoutParams().height = display.getHeight()-Util.dip2px(this, 85)-y;
		// 点击列表项
		driftBookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In send mode a tap opens the message dialog for the tapped book from
				// driftListAdapter. In take-in mode it opens the message dialog for the collected
				// book's share history instead.
				if (!driftPlayView.isShou) {
					// 進入留言頁面
					simpleBook = (SimpleBook) driftListAdapter.getItem(position);
					dialogMgr.showCustomDialog(DriftActivity.this, sendSharemsgView,true);
					// Clears the previous message so it is not carried into the next send.
					conetenText.setText("");
				}else{
					DriftBook b = collectListAdapter.driftBooks.get(position);
					DriftMessageDialog.Builder builder = new DriftMessageDialog.Builder(DriftActivity.this,b.shareHistoryId,b.bookName,driftPlayView);
					builder.create().show();
				}
			}
		});

		// 发送分享信息请求
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isConnectInternet()){
					Toast.makeText(DriftActivity.this, R.string.sns_get_error, Toast.LENGTH_SHORT).show();
				} else {
					// A value of 1 means this book was already sent, so the send is refused.
					if (database.selectIsAlreadyDrift(simpleBook.getBookId()) == 1) {
						Toast.makeText(DriftActivity.this, "该书已漂出，不能重复漂流",
								Toast.LENGTH_SHORT).show();
					} else {
						// 图书有内容ID，说明是从书城下载的
						if (simpleBook.getContentId() != null && !"".equals(simpleBook.getContentId())){
							bookStoreService.getSendDriftBookStoreRequest(sendShareMsgCallBack, 
									Integer.parseInt(simpleBook.getContentId()),
									simpleBook.getBookName(),
									conetenText.getText().toString(),
									null);
						}else{
							// 本地图书，上传文件
					    	Book book = database.loadBook(simpleBook.getBookId());
					        ZLFile file = book.File;
					        // Nothing is sent if the file is missing on disk.
					        if (file.exists()) {
					           filePath = file.getPath();
					           bookFile = new File(filePath);
					           if (bookFile != null) {
					              // 本地图书大小不能超过3M
					              if (bookFile.length() <=  3 * 1024 * 1024) {
					            	  // Reading the file and uploading it run off the UI thread.
					            	  // Only files of at most 3145728 bytes get here.
					            	  new Thread(new Runnable(){
											@Override
											public void run() {
												String bookName = simpleBook.getBookName();
												String bookId = "";
												String shareMsg = conetenText.getText().toString();
												
												Map<String, String> params = new HashMap<String, String>();
												params.put("bookName", bookName);
												params.put("bookId", bookId);
												params.put("shareMsg", shareMsg);
												//文件转为byte[]，上传
												final byte[] bookFileBytes = getBytesFromFile(bookFile);
												// The upload name is the text after the last slash,
												// so "/sdcard/books/a.epub" gives "a.epub"; with no
												// slash, lastIndexOf is -1 and the whole path is
												// used.
												int lastIndexOf = filePath.lastIndexOf("/");
												String fileName = filePath.substring(lastIndexOf+1);
												bookStoreService.getSendDriftBookRequest(sendShareMsgCallBack, 
														bookFileBytes, params, fileName);
											}
										}).start();
					            	  
					              }else{
					            	  Toast.makeText(DriftActivity.this, "上传的图书大小必须小于3M", Toast.LENGTH_LONG).show();
					              }
					           }
					        }
						}
						// These steps run right after the request is started, not after it
						// finishes. They also run when the file was missing or too large: the
						// dialog closes, the icons lose focus and the view returns to the content
						// list.
						dialogMgr.dismissDialog();
						Util.hideInputMethod(DriftActivity.this);
						driftPlayView.piaoIcon.isFocus = false;
						driftPlayView.shouIcon.isFocus = false;
						driftPlayView.isUp = false;
						driftPlayView.showContentList();
					}
				}
			}
		});
		
		// 返回内容列表
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same reset as after a send, except the icon focus flags are left as they are.
				dialogMgr.dismissDialog();
				Util.hideInputMethod(DriftActivity.this);
				driftPlayView.isUp = false;
				driftPlayView.showContentList();
			}
		});
		
		// 收留该图书
		shelterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks for a network connection and then for mounted external storage before any
				// download starts.
				if (!isConnectInternet()) {
					Toast.makeText(DriftActivity.this,"您的网络还没连接哦", Toast.LENGTH_SHORT).show();
				} else if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					Toast.makeText(DriftActivity.this, "存储卡异常,请检查", Toast.LENGTH_SHORT).show();
				}else{
					// Does nothing while no drift book is selected.
					if(driftBook != null){
						// The wait dialog stays up until status 5 or until RECEIVEAROUND is
						// handled.
						showDialog();
						if (downloadService == null){
					        downloadService = DownloadService.getInstance(getApplicationContext());
					    }
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.contentId = driftBook.bookId;
						downloadInfo.title = driftBook.bookName;
						downloadInfo.personName = driftBook.authorName;
						downloadInfo.summary = driftBook.description;
						downloadInfo.coverUrl = driftBook.imageUrl;
						downloadInfo.shareId = driftBook.shareId;//书的ShareId
						downloadInfo.price = "0";
						
						downloadService.startNewDownload(downloadInfo, new DownloadService.DownloadStatusCallback() {
				            @Override
				            public void excute(final DownloadInfo downloadInfo, int status) {
				            	switch (status) {
								// Status 5 hides the wait dialog. Status 6 stores the share
								// history ID and posts RECEIVEAROUND so the dialog is built in
								// handleMessage. Any other status is ignored and leaves the wait
								// dialog showing.
								case 5:
									hideDialog();
									break;
								case 6:
									// 记录收留图书的ShareHistory
									driftBook.shareHistoryId = downloadInfo.shareHistoryId;
									new Thread(new Runnable() {
										@Override
										public void run() {
											handler.sendEmptyMessage(RECEIVEAROUND);
										}
									}).start();
									break;
								default:
									break;
								}
				            }
				        });
					}
				}
			}
		});
		
		// 忽略该图书
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignoring a book returns the screen to the drift player.
				driftPlayView.isShowDriftPlayer = true;
				driftPlayView.showDriftPlayer();
			}
		});
		
		
		conetenText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			// 标记光标位置
			private int selectionStart;
			private int selectionEnd;

			private boolean isEdit = true;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void afterTextChanged(Editable s) {
				// 获取光标位置
				selectionStart = conetenText.getSelectionStart();
				selectionEnd = conetenText.getSelectionEnd();
				// When the text exceeds 100 characters, the character before the cursor is
				// removed, a tip is shown, and the text and cursor position are set again.
				if (temp.toString().length() > 100) {
					ToastTool.getInstance(DriftActivity.this).showTip("最多输入100个汉字", 0);
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					conetenText.setText(s);
					conetenText.setSelection(tempSelection);
				}
			}
		});
		// Registers this activity with the shared recorder.
		GeneralRecorder.getInstance().setDriftActivity(this);
		// Hides the shared wait dialog once the screen is built.
		WaitDialog.getInstance(this).hide();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps this activity last in the manager's stack order when it returns to the foreground.
		TWActivityManager.getInstance().moveActivityToLast(this);;
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Background music of the play view stops whenever the screen leaves the foreground.
		driftPlayView.mSoundManager.stopBackMusic();
		MobclickAgent.onPause(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉退出事件
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// A back press unwinds in three steps. An open panel closes to the list; otherwise a
			// hidden player is shown again. Otherwise the animation and music stop, and
			// Read365Activity opens with "to" set to "channel" before this activity is popped and
			// finished. Repeated back events go to the default handling.
			if (driftPlayView.isUp) {
				driftPlayView.piaoIcon.isFocus = false;
				driftPlayView.shouIcon.isFocus = false;
				driftPlayView.isUp = false;
				driftPlayView.showContentList();
			} else {
				if(!driftPlayView.isShowDriftPlayer){
					driftPlayView.isShowDriftPlayer = true;
					driftPlayView.showDriftPlayer();
				}else{
					driftPlayView.isRecyle = true;
					driftPlayView.mIsRunning = false;
					driftPlayView.mSoundManager.stopBackMusic();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("to", "channel");
					intent.putExtras(bundle);
					intent.setClass(DriftActivity.this, Read365Activity.class);
					startActivity(intent);
					TWActivityManager.getInstance().popActivity(this);
					finish();
				}
				
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	public boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}
	
	/**
	 * Reuses one dialog instance across calls, creating it on first use.
	 */
	public void showDialog(){
		if (waitDialog == null) {
			waitDialog = new Dialog(this, R.style.waiting_dialog);
			waitDialog.setContentView(R.layout.sns_v2_progress_wait_view);
			waitDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			waitDialog.setCancelable(false);
		}
		
		waitDialog.show();
	}
	
	public void hideDialog(){
		if (waitDialog != null){
			waitDialog.dismiss();
		}
	}
	
	/**
	 * Receives the drift list; result[1] is expected to hold an ArrayList of DriftBook, which
	 * becomes the play view's book list.
	 */
	IViewCallBack callBack = new IViewCallBack() {
		@Override
		public void loadDataErrorCallback(int code, String msg) {
			Toast.makeText(DriftActivity.this, R.string.sns_get_error, Toast.LENGTH_SHORT).show();
		}
		@SuppressWarnings("unchecked")
		@Override
		public void loadDataCallBack(Object[] result) {
			driftPlayView.bookList = (ArrayList<DriftBook>) result[1];
		}
	};
	
	/**
	 * Shared by both send paths. On success it marks simpleBook as drifted, so the check in the
	 * send click refuses it next time.
	 */
	IViewCallBack sendShareMsgCallBack = new IViewCallBack() {
		
		@Override
		public void loadDataErrorCallback(int code, String msg) {
			Toast.makeText(DriftActivity.this,R.string.sns_get_error, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void loadDataCallBack(Object[] result) {
			//记录图书，该书已漂流出
			if(simpleBook != null){
				database.updateIsAlreadyDrift(simpleBook.getBookId());
			}
			Toast.makeText(DriftActivity.this, "这本书已经漂流给有缘人", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Created as a field on the main thread, so handleMessage runs there even when messages are
	 * posted from other threads.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case RECEIVEAROUND:
				hideDialog();
				// Shows the message dialog for the just-collected book and marks it collected.
				DriftMessageDialog.Builder builder = new DriftMessageDialog.Builder(DriftActivity.this,	driftBook.shareHistoryId,driftBook.bookName,driftPlayView);	
				builder.create().show();
				driftBook.isCollected = true;
				break;

			case GETBOOKLIST:
				// The result arrives in callBack.
				bookStoreService.GetDriftBookListRequest(callBack, 1, 10);
				break;

			case GETCOLLECTBOOKLIST:
				List<DriftBook> list = database.getCollectBookAll();
				if (list != null && list.size() > 0){
					// Joins the stored share history IDs with pipes on both ends; IDs 5 and 9 give
					// "|5|9|".
					String shareHistoryIds = "|";
					for (int i = 0; i < list.size(); i++) {
						shareHistoryIds += list.get(i).shareHistoryId + "|";
					}
					bookStoreService.getCollectBookRequest(shouCallBack,shareHistoryIds);
				}else {
					// With no collected books, an empty adapter is installed once so list taps and
					// later updates have an adapter to use.
					ArrayList<DriftBook> bookList = new ArrayList<DriftBook>();
					if (collectListAdapter == null) {
						collectListAdapter = new CollectListAdapter(DriftActivity.this,bookList,driftBookListView);
						driftBookListView.setAdapter(collectListAdapter);
					}
				}
				break;
			
			default:
				break;
			}
		};
	};
	
	IViewCallBack shouCallBack = new IViewCallBack(){
		@Override
		public void loadDataErrorCallback(int code, String msg) {
			Toast.makeText(DriftActivity.this, R.string.sns_get_error, Toast.LENGTH_SHORT).show();
		}
		@SuppressWarnings("unchecked")
		@Override
		public void loadDataCallBack(Object[] data) {
			// Treats a null list as empty. The adapter is created the first time, and after that
			// its list is swapped and refreshed.
			ArrayList<DriftBook> bookList = (ArrayList<DriftBook>) data[1];
			if (bookList == null){
				bookList = new ArrayList<DriftBook>();
			}
			if (collectListAdapter == null){
				collectListAdapter = new CollectListAdapter(DriftActivity.this, bookList, driftBookListView);
				driftBookListView.setAdapter(collectListAdapter);
			}else {
				collectListAdapter.driftBooks = bookList;
				collectListAdapter.notifyDataSetChanged();
			}
		}
	};
		
	/**
	 * 读取文件中的byte
	 */
	public static byte[] getBytesFromFile(File file) {
		// Returns null for a null file or on an IOException; otherwise reads the file in 4096-byte
		// chunks into one array.
		byte[] ret = null;
		if (file == null) {
			return ret;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			in.close();
			out.close();
			ret = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		// Refills the shared menus list from entry 2 of the index tables before each showing, with
		// one grid column per item; the title resource IDs must line up with the picture IDs at
		// the same index.
		menus.clear();
		int[] menusStr = SNSViewIndex.menuIndex.get(2);
		int[] menus_pic = SNSViewIndex.menuIndexPic.get(2);
		customMenu.gvMenu.setNumColumns(menusStr.length);
		for (int i = 0 ; i < menusStr.length; i++){
			menus.add(new Menu(menusStr[i],menus_pic[i]));
		}
		customMenu.setMenuItemListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parents, View view,
					int position, long id) {
				customMenu.dismiss();
				// The tapped item's title resource ID chooses the action: share, open settings in
				// Read365Activity, or ask to exit.
				int resid = menus.get(position).getTitle();
				switch (resid) {
				case R.string.sns_v2_m_recommend:
					Util.shareWeiBo(DriftActivity.this, Constants.SHARE_STRING);
					break;
				case R.string.sns_v2_m_setting:
					Intent intent = new Intent();

					Bundle bundle = new Bundle();
					bundle.putString("to", "setting");
					bundle.putString("from", "drfit");
					intent.putExtras(bundle);
					intent.setClass(DriftActivity.this, Read365Activity.class);
					startActivity(intent);
					finish();

					break;
				case R.string.sns_v2_m_exit:
					exitApplication();
					break;

				default:
					break;
				}

				
			}
		});
		customMenu.dataUpdate();
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Adds a placeholder item so the system offers a menu at all; onMenuOpened then shows the
		// custom menu instead.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, android.view.Menu menu) {
		// Toggles the custom menu, then returns false so the system menu itself never opens.
		if (customMenu != null){
			if (customMenu.isShowing()){
				customMenu.dismiss();
			}else{
				customMenu.showAtLocation(driftMainView, Gravity.BOTTOM, 0, 0);
			}
		}
		return false;
	}
	
	/**
	 * On confirm, finishes all tracked activities, sets the notification-read flag, cancels
	 * notification 0, clears the image cache and then ends the app's own process through a shell
	 * command.
	 */
	public void exitApplication() {
		ExitDialog.Builder builder = new ExitDialog.Builder(this);
		builder.setTitle(R.string.sns_alert);
		builder.setMessage(R.string.sns_exit_info);
		builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				TWActivityManager.getInstance().popAndFinishAllActivities();
				try {
					Constants.isNotificationRead = true;
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(0);
					ImageManager.getInstance().clearImage();
		        	Runtime.getRuntime().exec("kill -9 " +  android.os.Process.myPid()); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
}
