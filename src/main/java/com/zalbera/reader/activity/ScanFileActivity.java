/*
 * Scans external storage for .epub and .txt files on a background AsyncTask and turns each new
 * file into a row map. Each row goes to the main-thread Handler, which appends it to
 * listData_scanResult and refreshes FileListScanResultAdapter. The scan button moves between the
 * scan, upload and back-to-result states held in the static scanBtnState. exit() saves that state
 * and the adapter into FBReaderApplication, and init() restores them, so a returning screen shows
 * the earlier results. Row clicks add books to or delete them from the Library on worker threads,
 * which report back through the same Handler. After the walk, a posted Runnable either sorts the
 * rows and shows a result dialog, or switches to the no-book state.
 */
package com.zalbera.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.android.fbreader.FBReaderApplication;
import com.zalbera.fbreader.Paths;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.Book.BookType;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.FileInfoSet;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.reader.TWActivityManager;
import com.zalbera.reader.util.EpubUtils;
import com.zalbera.reader.util.StringUtil;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.reader.view.DialogMgr;
import com.zalbera.read.sns.common.ProgressDialogCloseListener;
import com.zalbera.reader.vo.SimpleBook;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ScanFileActivity extends Activity implements OnClickListener {

	/**
	 * Message codes for handler; the scan worker, the row listeners and the add/delete threads
	 * each send one of these, and handleMessage switches on them.
	 */
	public static final int MSG_WHAT_SHOW_SCANFILECOUNT = 1;
	private TextView showFilePath;
	private List<Map<String, Object>> listData_all;

	/**
	 * Scan rows; each map carries "fileTitle", "fileFormat", "bookItem" and "isCheck", plus
	 * "uploadEnabled" once its upload button was pressed. Rows are appended only by the Handler,
	 * while the add/delete threads rewrite "isCheck" in existing maps.
	 */
	private List<Map<String, Object>> listData_scanResult = new ArrayList<Map<String, Object>>();
	/**
	 * Titles already listed in the current scan, used by isExist to drop later files with the same
	 * title; onClick clears it together with the rows before each new scan.
	 */
	private final Set<String> scannedTitles = new HashSet<String>();

	private String mDir = Paths.BooksDirectoryOption().getValue();
	private Button scanFile_btn;
	/**
	 * Once true, every level of the GetFiles recursion stops at its next loop step; the progress
	 * dialog's close listener sets it when the user dismisses the dialog.
	 */
	public boolean flagFile = false;
	/**
	 * Order matters: GetFiles and getBookItem pick the epub branch by index 0 and the txt branch
	 * by index 1.
	 */
	public static final String[] SCAN_FORMAT = { ".epub", ".txt" };

	private AsyncTask<Integer, Integer, String[]> asyncTask;
	/**
	 * Rows received by the Handler in the current scan; reset in onClick and shown in both the
	 * progress and the result dialog.
	 */
	private int scanFileCount;
	private ListView fileList_listView;
	public static final int MSG_WHAT_CREATE_DEFAULT_COVER = 3;
	public static final int MSG_WHAT_CLOSE_SHOWRESULTDIALOG = 2;
	public static final int MSG_WHAT_SHOW_ADD_BOOK = 4;
	public static final int MSG_WHAT_SHOW_DELETE_BOOK = 5;
	private FileListScanResultAdapter adapter_scanResult;
	private DialogMgr gialogMgr_progress;
	private TextView scanResult_text_dialog;
	public static final int MSG_WHAT_SHOW_UPLOAD_SUCCESS = 6;
	public static final int MSG_WHAT_SHOW_RESULT_DIALOG = 7;
	/**
	 * Set to true just before the Handler closes the progress dialog, so the close listener does
	 * not treat that close as a user cancel.
	 */
	private boolean isNormalCloseProgressDialog;
	private DialogMgr showResultDialog;
	private RelativeLayout scan_image_layout;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Screen flags and reference sizes consumed only by returnScaleByScreenSize and
	 * getPercentByScreen.
	 */
	public static final int SCREEN_HORIZONTAL = 1;
	public static final int SCREEN_VERTICAL = 0;
	private int orientation;
	public static final int FINAL_VERTICAL_WIDTH = 800;
	public static final int FINAL_VERTICAL_HEIGHT = 480;
	public static final int FINAL_HORIZONTAL_WIDTH = 480;
	public static final int FINAL_HORIZONTAL_HEIGHT = 800;
	public static final int TOAST_TEXT_SIZE = 14;
	private Button back_btn;
	private TextView showText;
	private View showView;
	public static final int MSG_WHAT_SORT = 8;
	public static final int MSG_WHAT_SHOW_NO_BOOK = 9;
	public static final int SCANBTN_STATE_SCAN = 0;
	public static final int SCANBTN_STATE_UPLOAD = 1;
	public static final int SCANBTN_STATE_BACK_TO_SCANRESULT = 2;
	public static final int SCANBTN_STATE_SCAN0 = 3;
	/**
	 * Static so the adapter's getView can read it: in SCAN and BACK_TO_SCANRESULT rows show the
	 * upload button, in UPLOAD and SCAN0 they show the checkbox.
	 */
	public static int scanBtnState;
	/**
	 * While true, the back key plays the closing animation instead of finishing at once.
	 */
	private boolean notReAnimation = true;

	/**
	 * Binds scan rows to list items. Its list reference is pointed at the activity's
	 * listData_scanResult, so both work on the same maps. getItem and getItemId carry no data;
	 * listeners find their row through position tags set in getView.
	 */
	public class FileListScanResultAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Map<String, Object>> listData_scanResult_adapter = new ArrayList<Map<String, Object>>();
		private ItemOnClickListener itemOnCheckedChangeListener;
		private int selectItem = -1;

		public FileListScanResultAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return listData_scanResult_adapter.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses the holder kept on the recycled view. Every visible control is set on each bind
		 * from the row map and scanBtnState, so a recycled view never keeps another row's state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder_FileListScanResult holder = null;
			if (convertView == null) {
				holder = new ViewHolder_FileListScanResult();
				convertView = mInflater.inflate(
						R.layout.reader_scanfileresult_listview_item, null);
				holder.clicklayout = (RelativeLayout) convertView
						.findViewById(R.id.clicklayout);
				holder.check_checkBox = (CheckBox) convertView
						.findViewById(R.id.scanFile_check);
				holder.upload_btn = (Button) convertView
						.findViewById(R.id.scanFile_upload);
				// Keeps the button's layout text under a key, so it can be restored when a view
				// last used for an uploaded row is rebound to a row that is not uploaded.
				holder.upload_btn.setTag(R.id.scanfile_tag_view,
						holder.upload_btn.getText());
				holder.title_TextView = (TextView) convertView
						.findViewById(R.id.scanFile_title);
				holder.format_TextView = (TextView) convertView
						.findViewById(R.id.scanFile_format);
				holder.listContent = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				// The holder sits under a keyed tag; the child buttons' plain tags carry row
				// positions instead.
				convertView.setTag(R.id.scanfile_tag_view, holder);
			} else {
				holder = (ViewHolder_FileListScanResult) convertView
						.getTag(R.id.scanfile_tag_view);
			}

			holder.title_TextView.setText((String) listData_scanResult_adapter
					.get(position).get("fileTitle"));
			holder.format_TextView.setText((String) listData_scanResult_adapter
					.get(position).get("fileFormat"));

			// Fresh params on each bind, because the LEFT_OF anchor depends on whether the
			// checkbox or the upload button is visible.
			LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			if (scanBtnState != SCANBTN_STATE_SCAN
					&& scanBtnState != SCANBTN_STATE_BACK_TO_SCANRESULT) {
				holder.check_checkBox.setVisibility(View.VISIBLE);
				holder.upload_btn.setVisibility(View.GONE);
				// Safe to unbox because addListData_scanResult puts "isCheck" into every row it
				// sends.
				holder.check_checkBox
						.setChecked((Boolean) listData_scanResult_adapter.get(
								position).get("isCheck"));
				if (getItemOnCheckedChangeListener() != null) {
					holder.check_checkBox
							.setOnClickListener(getItemOnCheckedChangeListener()
									.getCheckBoxClickListener());
					// The checkbox listener in scanFile reads this position back with getTag().
					holder.check_checkBox.setTag(position);
				}
				params.addRule(RelativeLayout.LEFT_OF, R.id.scanFile_check);
			} else {
				holder.check_checkBox.setVisibility(View.GONE);
				holder.upload_btn.setVisibility(View.VISIBLE);
				// A missing "uploadEnabled" means the row was never uploaded, so the button is
				// enabled; the upload listener stores false.
				if (listData_scanResult_adapter.get(position).get(
						"uploadEnabled") != null)
					holder.upload_btn
							.setEnabled((Boolean) listData_scanResult_adapter
									.get(position).get("uploadEnabled"));
				else
					holder.upload_btn
							.setEnabled(true);
				// The label follows the enabled state: a disabled button shows alreadyUpload, an
				// enabled one gets its original text back from the keyed tag.
				if (!holder.upload_btn.isEnabled())
					holder.upload_btn.setText(R.string.alreadyUpload);
				else
					holder.upload_btn.setText((CharSequence) holder.upload_btn
							.getTag(R.id.scanfile_tag_view));
				if (getItemOnCheckedChangeListener() != null) {
					holder.upload_btn
							.setOnClickListener(getItemOnCheckedChangeListener()
									.getListener_uploadbtn());
					holder.upload_btn.setTag(position);
				}

				params.addRule(RelativeLayout.LEFT_OF, R.id.scanFile_upload);
			}
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

			params.setMargins(Util.dip2px(ScanFileActivity.this, 14f), Util.dip2px(ScanFileActivity.this, 11f), 0, Util.dip2px(ScanFileActivity.this, 11f));
			holder.clicklayout.setLayoutParams(params);

			// The item click listener reads the row position from the scanfile_tag_position key
			// set here.
			if (getItemOnCheckedChangeListener() != null) {
				holder.listContent
						.setOnClickListener(getItemOnCheckedChangeListener()
								.getListener_itemClick());
				holder.listContent.setTag(R.id.scanfile_tag_position, position);
			}
			return convertView;
		}

		public ItemOnClickListener getItemOnCheckedChangeListener() {
			return itemOnCheckedChangeListener;
		}

		public void setItemOnCheckedChangeListener(
				ItemOnClickListener itemOnCheckedChangeListener) {
			this.itemOnCheckedChangeListener = itemOnCheckedChangeListener;
		}

		public List<Map<String, Object>> getListData_scanResult() {
			return listData_scanResult_adapter;
		}

		public void setListData_scanResult(
				List<Map<String, Object>> listData_scanResult) {
			this.listData_scanResult_adapter = listData_scanResult;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}

	/**
	 * Bundles the listeners the adapter attaches to each row: one for the checkbox, one for the
	 * upload button and one for the whole item. getView never attaches the touch listener.
	 */
	class ItemOnClickListener {

		private OnClickListener listener;
		private OnClickListener listener_uploadbtn;
		private OnClickListener listener_itemClick;
		private OnTouchListener listener_itemTouch;

		public OnClickListener getCheckBoxClickListener() {
			return listener;
		}

		public void setCheckBoxClickListener(OnClickListener listener) {
			this.listener = listener;
		}

		public OnClickListener getListener_uploadbtn() {
			return listener_uploadbtn;
		}

		public void setListener_uploadbtn(OnClickListener listener_uploadbtn) {
			this.listener_uploadbtn = listener_uploadbtn;
		}

		public OnTouchListener getListener_itemTouch() {
			return listener_itemTouch;
		}

		public void setListener_itemTouch(OnTouchListener listener_itemTouch) {
			this.listener_itemTouch = listener_itemTouch;
		}

		public OnClickListener getListener_itemClick() {
			return listener_itemClick;
		}

		public void setListener_itemClick(OnClickListener listener_itemClick) {
			this.listener_itemClick = listener_itemClick;
		}

	}
	/**
	 * Order matters: setContentView triggers onContentChanged, which fills screenWidth before
	 * findViewById sizes the info text, and init needs the views found first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		TWActivityManager.getInstance().pushActivity(this);

		setContentView(R.layout.reader_scanfile_showfilelist);
		findViewById();
		init();

		Animation animation = AnimationUtils
				.loadAnimation(ScanFileActivity.this,
						R.anim.reader_scanfile_translate_bottomtotop);
		animation.setFillAfter(true);
		animation.setDuration(700L);
		// Slides the panel in; setFillAfter keeps the end position after the 700 ms run.
		showView.startAnimation(animation);
		getScreenPix();
		getScreenOrientation();
	}

	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Restores the button state and adapter saved by exit(). In the default SCAN state the field
	 * initializers stay in place and the empty-state layout remains visible.
	 */
	private void init() {
		scanFile_btn.setOnClickListener(this);
		scanBtnState = ((FBReaderApplication) getApplicationContext())
				.getScanBtnState();
		adapter_scanResult = ((FBReaderApplication) getApplicationContext())
				.getAdapter_scanResult();
		switch (scanBtnState) {
		case SCANBTN_STATE_UPLOAD:
			fileList_listView.setVisibility(View.VISIBLE);
			scan_image_layout.setVisibility(View.GONE);
			fileList_listView.setAdapter(adapter_scanResult);
			scanFile_btn.setText(getResources().getString(
					R.string.scanfile_uploadText));
			// Repoints the activity list at the adapter's list, so the Handler and the listeners
			// modify the rows being shown.
			listData_scanResult = adapter_scanResult.getListData_scanResult();
			break;
		case SCANBTN_STATE_BACK_TO_SCANRESULT:
			fileList_listView.setVisibility(View.VISIBLE);
			scan_image_layout.setVisibility(View.GONE);
			fileList_listView.setAdapter(adapter_scanResult);
			scanFile_btn.setText(getResources().getString(
					R.string.backToScanResult));
			listData_scanResult = adapter_scanResult.getListData_scanResult();
			break;
		// SCAN0 means a past scan found nothing: the no-book text appears and the button is
		// disabled.
		case SCANBTN_STATE_SCAN0:
			showFilePath.setText(R.string.scanfile_no_book);
			scanFile_btn.setEnabled(false);
			fileList_listView.setVisibility(View.VISIBLE);
			scan_image_layout.setVisibility(View.GONE);
			scanFile_btn.setText(getResources().getString(
					R.string.scanfile_uploadText));
			listData_scanResult = adapter_scanResult.getListData_scanResult();
			break;

		default:
			break;
		}
	}

	/**
	 * Lays out the empty-state text. If the text fits on one line within screenWidth minus a
	 * fifteenth, it is centered with no side margins; otherwise it gets side margins of
	 * screenWidth/15 each. For a 720 px screen, the test width is 672 and the margins are 48 px.
	 */
	private void findViewById() {
		showView = findViewById(R.id.showfilelistView);
		fileList_listView = (ListView) findViewById(R.id.filelistView);
		showFilePath = (TextView) findViewById(R.id.filepath);
		scanFile_btn = (Button) findViewById(R.id.scan_btn);
		scan_image_layout = (RelativeLayout) findViewById(R.id.list_nodata_layout);
		showText = (TextView)findViewById(R.id.list_nodata_Text);
		String text = getResources().getString(R.string.scanfile_scan_info);
		if(!Util.isSigleLine(screenWidth - screenWidth / 15, Util.dip2px(this, 12f), text)) {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			p.setMargins(screenWidth / 15, Util.dip2px(this, 28f), screenWidth / 15, 0);
			p.addRule(RelativeLayout.BELOW, R.id.list_nodata_Image);
			showText.setLayoutParams(p);
		} else {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			p.setMargins(0, Util.dip2px(this, 28f), 0, 0);
			p.addRule(RelativeLayout.BELOW, R.id.list_nodata_Image);
			p.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
			showText.setLayoutParams(p);
		}
		showText.setText(text);
	}

	/**
	 * Runs the storage walk on an AsyncTask. onPreExecute runs on the main thread: it opens the
	 * progress dialog, builds a new adapter sharing listData_scanResult and wires the row
	 * listeners before any row arrives.
	 */
	private void scanFile() {
		asyncTask = new AsyncTask<Integer, Integer, String[]>() {
			@Override
			protected void onPreExecute() {
				Activity ctx;
				// Climbs getParent() to the outermost activity, which hosts the progress dialog.
				for (ctx = ScanFileActivity.this; ctx.getParent() != null; ctx = ctx
						.getParent())
					;
				showProgressDialog(
						ctx,
						null,
						ScanFileActivity.this
								.getString(R.string.scaningBook)
								+ "\n0"
								+ getResources().getString(R.string.BookUnit),
						true, false);
				adapter_scanResult = new FileListScanResultAdapter(
						ScanFileActivity.this);
				adapter_scanResult.setListData_scanResult(listData_scanResult);
				ItemOnClickListener itemOnCheckedChangeListener = new ItemOnClickListener();// 设置选中事件监听.
				itemOnCheckedChangeListener
						.setCheckBoxClickListener(new OnClickListener() {

							// The checkbox has already toggled when onClick runs, so a checked box
							// means the book should be added.
							public void onClick(View v) {

								int positon = (Integer) v.getTag();
								boolean isCheck = ((CheckBox) v).isChecked();
								Book bookItem = (Book) listData_scanResult.get(
										positon).get("bookItem");
								if (isCheck) {
									addBook(bookItem, positon, false);
								} else {
									deleteBook(bookItem, positon);
								}
							}

						});
				itemOnCheckedChangeListener
						.setListener_uploadbtn(new OnClickListener() {

							public void onClick(View v) {

								// The flag is stored in the row map first, so later rebinds keep
								// the button disabled; the Handler then updates the clicked button
								// and shows the toast.
								int positon = (Integer) v.getTag();
								Button uploadBtn = (Button) v;
								listData_scanResult.get(positon).put(
										"uploadEnabled", false);
								Message msg = new Message();
								msg.what = MSG_WHAT_SHOW_UPLOAD_SUCCESS;
								msg.obj = uploadBtn;
								handler.sendMessage(msg);
							}

						});
				itemOnCheckedChangeListener
						.setListener_itemClick(new OnClickListener() {

							// Tapping an unchecked row adds the book and opens it once the add
							// finishes; tapping a checked row opens it directly.
							public void onClick(View v) {

								// Ignores clicks that come from the checkbox or the upload button
								// themselves, since those have their own listeners.
								if (v.getId() == R.id.scanFile_check
										|| v.getId() == R.id.scanFile_upload) {
									return;
								}
								int position = (Integer) v
										.getTag(R.id.scanfile_tag_position);
								boolean isChecked = (Boolean) listData_scanResult
										.get(position).get("isCheck");
								Book bookItem = (Book) listData_scanResult.get(
										position).get("bookItem");
								if (!isChecked) {
									addBook(bookItem, position, true);
								} else {
									openBook(bookItem);
								}
							}

						});

				adapter_scanResult
						.setItemOnCheckedChangeListener(itemOnCheckedChangeListener);
				fileList_listView.setVisibility(View.VISIBLE);
				scan_image_layout.setVisibility(View.GONE);
				fileList_listView.setAdapter(adapter_scanResult);
				super.onPreExecute();
			}

			// Nothing is walked or posted unless external storage is mounted. GetFiles runs here,
			// off the main thread, and sends each row to the Handler.
			@Override
			protected String[] doInBackground(Integer... params) {

				// 判断sd卡是否存在
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					// 获得SD卡的根目录
					File path = android.os.Environment
							.getExternalStorageDirectory();

					GetFiles(path);
					// decided on the main thread, after the rows sent before it have reached the list
					handler.post(new Runnable() {
						public void run() {
							if (listData_scanResult == null
									|| listData_scanResult.size() == 0) {
								handler.sendEmptyMessage(MSG_WHAT_SHOW_NO_BOOK);
							}else{
								handler.sendEmptyMessage(MSG_WHAT_SORT);
							}
						}
					});
				}
				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {
				super.onPostExecute(result);
			}
		};
		// The integer argument is not read by doInBackground.
		asyncTask.execute(0);
	}

	/**
	 * Deletes on a worker thread, then clears "isCheck" and resets the Book to id -1 and unsaved,
	 * the same id getBookItem gives new books, so a later add treats it as new.
	 */
	private void deleteBook(final Book bookItem, final int position) {
		new Thread() {
			public void run() {
				Library.Instance().deleteBook(bookItem);
				listData_scanResult.get(position).put("isCheck", false);
				Book book = (Book) listData_scanResult.get(position).get(
						"bookItem");
				book.setId(-1);
				book.setMyIsSaved(false);
				handler.sendEmptyMessage(MSG_WHAT_SHOW_DELETE_BOOK);
			}
		}.start();
	}

	/**
	 * Adds on a worker thread. isOpenBook travels in the message bundle so the Handler opens the
	 * book only after the library add has completed.
	 */
	private void addBook(final Book bookItem, final int position,
			final boolean isOpenBook) {
		new Thread() {
			public void run() {
				Library.Instance().addBook(bookItem);
				listData_scanResult.get(position).put("isCheck", true);
				Message msg = new Message();
				msg.what = MSG_WHAT_SHOW_ADD_BOOK;
				Bundle data = new Bundle();
				data.putBoolean("isOpenBook", isOpenBook);
				msg.setData(data);
				msg.obj = bookItem;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created as a field of the activity, so it is bound to the main thread; the list, the adapter
	 * and the dialogs are only touched in handleMessage.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case MSG_WHAT_SHOW_SCANFILECOUNT:
				// Counted before the text is set, so the first row found shows 1.
				scanFileCount++;
				try{
					// the progress dialog's content view may no longer be available
					scanResult_text_dialog = (TextView) gialogMgr_progress
							.getContentView().findViewById(R.id.scan_result_text);
					scanResult_text_dialog.setText(scanFileCount
							+ getResources().getString(R.string.BookUnit));
				}catch(Exception e){
				}
				// The only place scan rows are appended; the adapter refresh makes each row appear
				// as soon as it is found.
				listData_scanResult.add((Map<String, Object>) msg.obj);
				adapter_scanResult.setListData_scanResult(listData_scanResult);
				adapter_scanResult.notifyDataSetChanged();
				break;
			case MSG_WHAT_CLOSE_SHOWRESULTDIALOG:
				closeScanResultDialog();
				break;
			case MSG_WHAT_SHOW_ADD_BOOK:
				adapter_scanResult.setListData_scanResult(listData_scanResult);
				adapter_scanResult.notifyDataSetChanged();
				ToastTool.getInstance(ScanFileActivity.this).showTip(
						R.string.successAddToShelf,
						1000);
				// The bundle flag set in addBook decides whether the book opens after the add.
				if (msg.getData().getBoolean("isOpenBook")) {
					openBook((Book) msg.obj);
				}
				break;
			case MSG_WHAT_SHOW_DELETE_BOOK:
				ToastTool.getInstance(ScanFileActivity.this).showTip(
						R.string.successDeleteToShelf,
						1000);
				break;
			case MSG_WHAT_SHOW_UPLOAD_SUCCESS:
				ToastTool.getInstance(ScanFileActivity.this).showTip(
						R.string.uploadSuccess,
						1000);
				((Button) msg.obj).setText(R.string.alreadyUpload);
				((Button) msg.obj).setEnabled(false);
				break;
			case MSG_WHAT_SHOW_RESULT_DIALOG:
				adapter_scanResult.setListData_scanResult(listData_scanResult);
				adapter_scanResult.notifyDataSetChanged();
				// Marks this close as normal so the dialog's close listener neither cancels the
				// task nor sets flagFile; closeProgressDialog resets it afterwards.
				isNormalCloseProgressDialog = true;
				closeProgressDialog();
				showScanResultDialog();
				Message msgnew = new Message();
				msgnew.what = MSG_WHAT_CLOSE_SHOWRESULTDIALOG;
				// The result dialog closes on its own about one second later through
				// MSG_WHAT_CLOSE_SHOWRESULTDIALOG.
				handler.sendMessageDelayed(msgnew,
						1000L);
				break;

			case MSG_WHAT_SORT:
				// Sorting happens on the main thread after all rows have arrived; the next message
				// refreshes the adapter and shows the count.
				Collections.sort(listData_scanResult, comparator);
				handler.sendEmptyMessage(MSG_WHAT_SHOW_RESULT_DIALOG);
				break;
			case MSG_WHAT_SHOW_NO_BOOK:
				isNormalCloseProgressDialog = true;
				closeProgressDialog();
				showFilePath.setText(R.string.scanfile_no_book);
				scanFile_btn.setEnabled(false);
				// Stored so exit() saves SCAN0 and init() shows the no-book state on return.
				scanBtnState= SCANBTN_STATE_SCAN0;
				break;
			}
		}
	};

	public void setFlag(boolean flag) {
		this.flagFile = flag;
	}

	/**
	 * Depth-first walk that matches names case-insensitively, so "Novel.EPUB" is taken as epub.
	 * .epub is tested before .txt, and any other file is skipped.
	 */
	public void GetFiles(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (flagFile)
					break;
				if (files[i].isDirectory()) {
					GetFiles(files[i]);
				} else {
					if (files[i].getName().toLowerCase()
							.endsWith(SCAN_FORMAT[0])) {
						addListData_scanResult(files[i], SCAN_FORMAT[0]);
					} else if (files[i].getName().toLowerCase()
							.endsWith(SCAN_FORMAT[1])) {
						addListData_scanResult(files[i], SCAN_FORMAT[1]);
					}
				}

			}
		}
	}

	/**
	 * Runs on the scan thread. The title is the name before the last dot: "my.book.txt" gives
	 * "my.book". Files whose path starts with Util.BOOKS_PATH_SD, compared case-insensitively, are
	 * skipped. The Book comes from the database when one is stored, otherwise it is built from the
	 * file. Duplicate titles are dropped, and new rows are sent to the Handler.
	 */
	private void addListData_scanResult(File file, String scanFormat) {
		String allName = file.getName();
		int lastIndex = allName.lastIndexOf(".");
		// The name ends with a dotted format here, so lastIndexOf never returns -1.
		allName = allName.substring(0, lastIndex);
		String fileTitle = allName;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("fileTitle", fileTitle);
		map.put("fileFormat", scanFormat.substring(1));
		String ourAppPath = Util.BOOKS_PATH_SD.toLowerCase();
		if (!file.getPath().toLowerCase().startsWith(ourAppPath)) {
			ZLFile zlFile = ZLFile.createFileByPath(file.getPath());
			Book bookItem = isSavedByFile(zlFile);// 判断book是否已存于数据库
			if (bookItem == null) {
				bookItem = getBookItem(file, scanFormat);
			}
			if (bookItem != null) {
				if(!isExist(bookItem)){//去重工作
					map.put("bookItem", bookItem);
					// "isCheck" is true when checkBookItemByBookName accepts the title, so the
					// checkbox starts ticked for such books.
					if (!bookItem.checkBookItemByBookName(bookItem.getTitle())) {
						map.put("isCheck", false);
					} else {
						map.put("isCheck", true);
					}
					Message msg = new Message();
					msg.what = MSG_WHAT_SHOW_SCANFILECOUNT;
					msg.obj = map;
					handler.sendMessage(msg);
				}
			}
		}

	}
	/**
	 * Set.add returns false when the title is already present, so true means a duplicate; the
	 * first file with a title is kept, and the insertion happens as part of the check.
	 */
	private boolean isExist(Book bookItem) {
		return !scannedTitles.add(bookItem.getTitle());
	}

	/**
	 * For epub, metadata comes from EpubUtils; a missing path or name falls back to the file, e.g.
	 * "Novel.epub" minus 5 characters gives "Novel". Cover bytes are written under LOGOS_PATH_SD
	 * only when a cover exists and its path stays inside that directory. A txt file becomes a Book
	 * named by stripping its 4-character extension.
	 */
	private Book getBookItem(File file, String scanFormat) {
		Book bookItem = null;
		if (ScanFileActivity.SCAN_FORMAT[0].equalsIgnoreCase(scanFormat)) {
			SimpleBook sbook = EpubUtils.getBookItemFromEpubFile(file.getPath());
			if (sbook == null) {
				return null;
			}
			if (sbook.getFilePath() == null)
				sbook.setFilePath(file.getPath());
			if (sbook.getBookName() == null) {
				sbook.setBookName(file.getName().substring(0,
						file.getName().length() - scanFormat.length()));

			}
			byte[] data = (byte[]) null;
			try {
				// Any failure reading the cover is handled the same as having no cover.
				data = sbook.getCoverData();
			} catch (Exception e) {
			}
			if (data == null)
				sbook.setCoverPath(null);
			else {
				if (sbook.getCoverPath() == null) {
					String coverPath = Util.LOGOS_PATH_SD + sbook.getBookName();
					// A name such as "../x" resolves outside LOGOS_PATH_SD, so the cover path
					// becomes null and nothing is written.
					sbook.setCoverPath(isInsideDirectory(coverPath,
							Util.LOGOS_PATH_SD) ? coverPath : null);
				}
				if (sbook.getCoverPath() != null)
					writeFileToSD(sbook.getCoverPath(), data);
			}
			bookItem = new Book(-1, ZLFile.createFileByPath(file.getPath()),
					"", "", "", sbook.getBookName(), "", "", "", "",
					sbook.getCoverPath(), sbook.getPublisher(), 0,
					BookType.BOOK_LOCAL, "0");
		} else {
			String bookName = file.getName().substring(0,
					file.getName().length() - scanFormat.length());
			bookItem = new Book(-1, ZLFile.createFileByPath(file.getPath()),
					"", "", "", bookName, "", "", "", "", "", "", 0,
					BookType.BOOK_LOCAL, "0");
		}
		// Every Book built here gets the same series entry with index 1.
		bookItem.setSeriesInfo("\u5168\u90e8", Integer.valueOf("1"));
		return bookItem;
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first. Adding a trailing separator
	 * keeps "/sd/logos2/x" from passing for base "/sd/logos". Any IOException gives false.
	 */
	private static boolean isInsideDirectory(String path, String baseDir) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Resolves the file's id through FileInfoSet, then loads the Book stored for it; the caller
	 * treats null as not stored yet.
	 */
	private Book isSavedByFile(ZLFile zlFile) {
		// 判断该book是否已存于数据库
		FileInfoSet infoSet = new FileInfoSet(zlFile);
		long fileId = infoSet.getId(zlFile);
		Book b = BooksDatabase.Instance().loadBookByFile(fileId, zlFile);
		return b;
	}

	/**
	 * Orders rows by the first character of "fileTitle" only. An empty title sorts first. A title
	 * whose first character passes StringUtil.checkChinese sorts after others, and two such titles
	 * compare by pinyin initial. Otherwise raw char codes decide: 'B' (66) against 'a' (97) gives
	 * -31, so uppercase comes first. Titles with equal first letters keep their order, since
	 * Collections.sort is stable.
	 */
	Comparator<Map<String, Object>> comparator = new Comparator<Map<String, Object>>() {
		@Override
		public int compare(Map<String, Object> o1, Map<String, Object> o2) {
			String fileName1 = (String) o1.get("fileTitle");
			String fileName2 = (String) o2.get("fileTitle");
			int ascCode1, ascCode2, result;
			if (fileName1.length() == 0 || fileName2.length() == 0) {
				return fileName1.length() - fileName2.length();
			}
			if (StringUtil.checkChinese(fileName1.charAt(0)) && StringUtil.checkChinese(fileName2.charAt(0))) {
				ascCode1 = StringUtil.getPinYinHeadChar(
						fileName1.substring(0, 1)).charAt(0);
				ascCode2 = StringUtil.getPinYinHeadChar(
						fileName2.substring(0, 1)).charAt(0);
			} else if (StringUtil.checkChinese(fileName1.charAt(0))) {
				ascCode1 = StringUtil.getPinYinHeadChar(
						fileName1.substring(0, 1)).charAt(0);
				return 1;
			} else if (StringUtil.checkChinese(fileName2.charAt(0))) {
				ascCode2 = StringUtil.getPinYinHeadChar(
						fileName2.substring(0, 1)).charAt(0);
				return - 1;
			} else {
				ascCode1 = fileName1.charAt(0);
				ascCode2 = fileName2.charAt(0);
			}
			result = ascCode1 - ascCode2;
			return result;
		}
	};

	/**
	 * Scales srcNum by a screen percentage and rounds it. Vertical 480x854: height > width, so
	 * getPercent(480, 800) = 60.0, and srcNum 100 becomes 60. screenFlag must be SCREEN_VERTICAL
	 * or SCREEN_HORIZONTAL, or percent stays null.
	 */
	public static int returnScaleByScreenSize(int screenFlag, int screenW,
			int screenH, int srcNum) {
		double percent = getPercentByScreen(screenFlag, screenW, screenH);
		double scale = srcNum * percent / 100;

		return (int) Math.round(scale);
	}

	private static Double getPercentByScreen(int screenFlag, int screenW,
			int screenH) {
		Double percent = null;
		switch (screenFlag) {
		case SCREEN_VERTICAL:
			if (screenH <= screenW) {
				percent = getPercent(screenH, FINAL_VERTICAL_HEIGHT);
			} else if (screenH > screenW) {
				percent = getPercent(screenW, FINAL_VERTICAL_WIDTH);
			}
			break;
		case SCREEN_HORIZONTAL:
			if (screenH <= screenW) {
				percent = getPercent(screenH, FINAL_HORIZONTAL_HEIGHT);
			} else if (screenH > screenW) {
				percent = getPercent(screenW, FINAL_HORIZONTAL_WIDTH);
			}
			break;
		}
		return percent;
	}

	/**
	 * Returns num1 as a percentage of num2, rounded to two decimals by formatting and reparsing;
	 * Locale.US and no grouping keep the text parseable. 500 of 480 gives 104.1666…, which becomes
	 * "104.17".
	 */
	private static Double getPercent(int num1, int num2) {
		// 0-100%
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
		numberFormat.setGroupingUsed(false);
		numberFormat.setMaximumFractionDigits(2);
		String formatString = numberFormat
				.format((double) num1 * 100 / (double) num2);
		Double percent = Double.parseDouble(formatString);
		return percent;
	}

	/**
	 * Creates the parent directory, taken as everything up to the last '/', when it is missing.
	 * The stream is closed in finally, and any error is logged.
	 */
	private void writeFileToSD(String writePath, byte[] data) {
		// 写入sdcard
		// 判断sd卡是否存在
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			try {
				String pathName = writePath.substring(0,
						writePath.lastIndexOf("/") + 1);
				File path = new File(pathName);
				File file = new File(writePath);
				if (!path.exists()) {
					path.mkdirs();
				}

				// 打开文件输出流
				FileOutputStream stream = new FileOutputStream(file);
				try {
					stream.write(data);
				} finally {
					stream.close();
				}
			} catch (Exception e) {
				Log.e("TestFile", "Error on writeFilToSD.");
				e.printStackTrace();
			}
		}
	}

	/**
	 * When the dialog closes without isNormalCloseProgressDialog set, as on a user dismissal, the
	 * listener cancels the AsyncTask and sets flagFile so the running GetFiles recursion stops.
	 */
	public void showProgressDialog(Context context, String title,
			String strText, boolean isAllowClose, boolean isCloseApp) {
		gialogMgr_progress = new DialogMgr();
		gialogMgr_progress.showCustomProgressDialog(context,
				R.layout.reader_scanfile_progressdialog, isAllowClose);
		gialogMgr_progress
				.setDialogCloseListener(new ProgressDialogCloseListener() {

					public void closeDialogAction() {
						if (!isNormalCloseProgressDialog) {
							if (asyncTask != null) {
								asyncTask.cancel(true);
							}
							setFlag(true);
						}
					}
				});
	}

	/**
	 * The flag is reset after dismissDialog, so a close listener fired by that dismissal still
	 * reads true.
	 */
	public void closeProgressDialog() {
		if (gialogMgr_progress != null) {
			gialogMgr_progress.dismissDialog();
		}
		isNormalCloseProgressDialog = false;
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses an FBReader already on the stack instead of stacking
	 * another.
	 */
	private void openBook(Book book) {
		Intent intentLaunher = new Intent(ScanFileActivity.this,FBReader.class);
		intentLaunher.putExtra("BookPath", book.File.getPath());
        intentLaunher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intentLaunher);
	}

	private void showScanResultDialog() {
		Resources r = getResources();
		showResultDialog = new DialogMgr();
		showResultDialog.showCustomDialog(ScanFileActivity.this,
				R.layout.reader_scanfile_result_dialog, true);
		TextView text_showResult = (TextView) showResultDialog.getContentView()
				.findViewById(R.id.result_text);
		// The same found-count text goes into the dialog and the header.
		text_showResult.setText(r.getString(R.string.scanResult) + scanFileCount
				+ r.getString(R.string.bookcount));
		showFilePath.setText(r.getString(R.string.scanResult) + scanFileCount
				+ r.getString(R.string.bookcount));
	}

	private void closeScanResultDialog() {
		if (showResultDialog != null) {
			showResultDialog.dismissDialog();
		}
	}

	/**
	 * exit() runs only when the slide-out animation ends, so the panel leaves the screen before
	 * the activity changes.
	 */
	private void closeThisView() {
		Animation animation = AnimationUtils
				.loadAnimation(ScanFileActivity.this,
						R.anim.reader_scanfile_translate_toptobottom);
		animation.setFillAfter(true);
		animation.setDuration(700L);
		showView.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				Log.i("Futao", "ext");
				exit();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}
	/**
	 * Saves scanBtnState and the adapter into the application for init() to restore, then opens
	 * the shelf activity by class name. finish() runs only when that start succeeds; failures are
	 * logged.
	 */
	public void exit() {
		((FBReaderApplication) getApplicationContext()).setScanBtnState(scanBtnState);
		((FBReaderApplication) getApplicationContext()).setAdapter_scanResult(adapter_scanResult);
		String className = "com.zalbera.reader.activity.ShelfActivity";
		Bundle bundle = null;
		int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		if (className != null)
			try {
				showOtherActivity(Class.forName(className), bundle, flag);
			} catch (Exception e) {

				Log.i("Futao", "-------------");
			}
	}
	private void showOtherActivity(Class<?> cls, Bundle bundle, int flag) {
		Intent intent = new Intent(ScanFileActivity.this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setFlags(flag);
		startActivity(intent);
		finish();
	}

	/**
	 * Intercepts the back key so leaving goes through the closing animation and exit().
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && notReAnimation) {
			closeThisView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getScreenPix() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Any orientation other than landscape or portrait leaves the field unchanged.
	 */
	private void getScreenOrientation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = SCREEN_HORIZONTAL;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = SCREEN_VERTICAL;
		}
	}

	/**
	 * The scan button drives the state machine. SCAN clears the count, rows and titles, then
	 * starts a scan. UPLOAD and BACK_TO_SCANRESULT swap with each other, and notifyDataSetChanged
	 * rebinds the rows so getView switches between checkbox and upload button. SCAN0 has no case,
	 * and its button is disabled.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_btn:
			switch (scanBtnState) {
			case SCANBTN_STATE_SCAN:
				scanBtnState = SCANBTN_STATE_UPLOAD;
				scanFile_btn.setText(getResources().getString(
						R.string.scanfile_uploadText));
				scanFileCount = 0;
				listData_scanResult.clear();
				scannedTitles.clear();
				scanFile();
				break;
			case SCANBTN_STATE_UPLOAD:
				scanBtnState = SCANBTN_STATE_BACK_TO_SCANRESULT;
				scanFile_btn.setText(getResources().getString(
						R.string.backToScanResult));
				adapter_scanResult.setListData_scanResult(listData_scanResult);
				adapter_scanResult.notifyDataSetChanged();
				break;
			case SCANBTN_STATE_BACK_TO_SCANRESULT:
				scanBtnState = SCANBTN_STATE_UPLOAD;
				scanFile_btn.setText(getResources().getString(
						R.string.scanfile_uploadText));
				adapter_scanResult.setListData_scanResult(listData_scanResult);
				adapter_scanResult.notifyDataSetChanged();
				break;
			}
			break;
		}
	}

	/**
	 * Dismisses both dialogs so neither outlives the activity's window.
	 */
	protected void onDestroy() {
		if (gialogMgr_progress != null) {
			gialogMgr_progress.dismissDialog();
			gialogMgr_progress = null;
		}
		if (showResultDialog != null) {
			showResultDialog.dismissDialog();
			showResultDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onContentChanged() {
		// Called from setContentView, so screen size is known before findViewById in onCreate lays
		// out the text.
		getScreenPix();
		super.onContentChanged();
	}
	/**
	 * Views of one result row, created once in getView and kept on the row view under
	 * R.id.scanfile_tag_view.
	 */
	public final class ViewHolder_FileListScanResult {
		public RelativeLayout clicklayout;
		public CheckBox check_checkBox;
		public Button upload_btn;
		public TextView title_TextView;
		public TextView format_TextView;
		public TextView size_TextView;
		public RelativeLayout listContent;
	}
}
