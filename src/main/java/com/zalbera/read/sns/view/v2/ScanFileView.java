/*
 * Lets the user scan external storage for EPUB and TXT files and tick which of them go on the
 * library shelf. Pressing the top-right button clears the previous results and starts an AsyncTask
 * whose background thread walks the storage tree, wrapping each new book in a row map and posting
 * it to the handler, which appends it to listData_scanResult and refreshes the adapter. After the
 * walk a posted runnable queues either the no-book message or a sort; the sort queues the result
 * dialog, and that dialog closes itself a second later. Ticking or clicking a row adds or removes
 * the book through the library on a worker thread and reports back through the same handler.
 * Closing the progress dialog sets flagFile, which stops the walk.
 */
package com.zalbera.read.sns.view.v2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.fbreader.Paths;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.FileInfoSet;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.reader.util.EpubUtils;
import com.zalbera.reader.util.StringUtil;
import com.zalbera.reader.view.DialogMgr;
import com.zalbera.read.sns.common.ProgressDialogCloseListener;
import com.zalbera.reader.vo.SimpleBook;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScanFileView extends SNSBaseView {
	public static final int MSG_WHAT_SHOW_SCANFILECOUNT = 1;// 显示扫描文件个数
	public static final int MSG_WHAT_CLOSE_SHOWRESULTDIALOG = 2;// 关闭 显示扫描成功
																// 的 对话框
	public static final int MSG_WHAT_CREATE_DEFAULT_COVER = 3;// 创建 默认 封面 提示框
																// 消息
	public static final int MSG_WHAT_SHOW_ADD_BOOK = 4;// 添加书籍 成功
	public static final int MSG_WHAT_SHOW_DELETE_BOOK = 5;// 删除书籍
	/**
	 * MSG_WHAT_SHOW_NO_BOOK and MSG_WHAT_SORT are the two ends a finished scan can reach; SORT in
	 * turn queues MSG_WHAT_SHOW_RESULT_DIALOG.
	 */
	public static final int MSG_WHAT_SHOW_NO_BOOK = 9;
	public static final int MSG_WHAT_SORT = 8;
	public static final int MSG_WHAT_SHOW_RESULT_DIALOG = 7;// 显示扫描对话框 消息

	public static final int SCANBTN_STATE_SCAN = 0;
	public static final int SCANBTN_STATE_SCAN0 = 3;

	/**
	 * Index 0 must stay the EPUB suffix: getBookItem compares against SCAN_FORMAT[0] to choose
	 * EPUB parsing, and any other match is read as plain text. The leading dot is dropped when the
	 * suffix is stored as a row's fileFormat.
	 */
	public static final String[] SCAN_FORMAT = {
			".epub",
			".txt"
	};

	public static final int TOAST_TEXT_SIZE = 14;

	private String mDir = Paths.BooksDirectoryOption().getValue();

	/**
	 * Row maps for the current scan, each with the keys fileTitle, fileFormat, bookItem and
	 * isCheck; rows are appended only by the handler, and the adapter holds this same list object.
	 */
	private List<Map<String, Object>> listData_scanResult = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listData_all;

	/**
	 * Titles found by the current scan, read and written only by the scanning thread once the
	 * scan has started.
	 */
	private Set<String> scannedTitles = new HashSet<String>();

	private Button back_btn;// 返回按钮
	private RelativeLayout scan_image_layout; // 初始没有扫描结果的时候显示 的 画面，点击扫描按钮
												// 时 隐藏
	private ListView fileList_listView;
	private AsyncTask<Integer, Integer, String[]> asyncTask;

	private DialogMgr gialogMgr_progress; // 进度条 对话框
	private TextView scanResult_text_dialog;// 在“进度条”对话框中显示的扫描结果
	/**
	 * Incremented once for each row the handler appends, and reset to 0 by the scan button.
	 */
	private int scanFileCount;// 扫描到的文件个数
	/**
	 * Set through setFlag by the progress dialog's close listener; GetFiles checks it before every
	 * entry and returns, ending the walk.
	 */
	public boolean flagFile = false;
	private DialogMgr showResultDialog;// 扫描结果对话框
	private View showView;
	private TextView showText;
	private TextView showFilePath; // 扫描的文件目录
	private FileListScanResultAdapter adapter_scanResult;
	/**
	 * Frame animation of the result dialog's image, kept in a field so the pre-draw listener can
	 * start it.
	 */
	AnimationDrawable drawable;

	public ScanFileView(Context context) {
		super(context, R.layout.sns_v2_scanfile_showfilelist);
		initView();
	}

	@Override
	public void initView() {
		super.initView();

		// Flags and resources read by the base view to build the top bar; the right-hand button is
		// what starts a scan.
		grade = 2;
		isShowTopChannel = false;
		isShowTopRightButton = true;
		isShowTopBackButton = true;
		if ("blue".equals(Constants.THEME)) {
			topRightButtonRes = R.drawable.sns_v2_scanfile_topbtn_blue_selector;
		} else {
			topRightButtonRes = R.drawable.sns_v2_scanfile_topbtn_selector;
		}
		topRightMenuListener = new ScanFileButtonClickListener();

		findViewById();
	}

	@Override
	public void loadData() {
		// Rows exist only after a scan has run, so adapter_scanResult is already built here. Each
		// row's tick is reset to whether its book title is in the bookList argument, e.g. a row
		// titled "Story" is ticked only if that list holds "Story".
		if (listData_scanResult != null && listData_scanResult.size() > 0) {
			ArrayList<String> bookNameList = args
					.getStringArrayList("bookList");
			for (int i = 0; i < listData_scanResult.size(); i++) {
				Book item = (Book) listData_scanResult.get(i).get("bookItem");
				if (!bookNameList.contains(item.getTitle())) {
					listData_scanResult.get(i).put("isCheck", false);
				} else {
					listData_scanResult.get(i).put("isCheck", true);
				}
			}

			adapter_scanResult.setListData_scanResult(listData_scanResult);
			adapter_scanResult.notifyDataSetChanged();
		}
	}

	@Override
	public void resetView() {
	}

	private void findViewById() {
		showView = contentView.findViewById(R.id.showfilelistView);
		fileList_listView = (ListView) contentView
				.findViewById(R.id.filelistView);
		showFilePath = (TextView) contentView.findViewById(R.id.filepath);
		scan_image_layout = (RelativeLayout) contentView
				.findViewById(R.id.list_nodata_layout);
	}

	/**
	 * 扫描文件进程处理
	 */
	private void scanFile() {

		// Each call builds and executes a fresh task; the field keeps the latest one so the
		// progress dialog's close listener can cancel it.
		asyncTask = new AsyncTask<Integer, Integer, String[]>() {

			@Override
			protected void onPreExecute() {
				// Without mounted storage nothing is set up and only a toast is shown;
				// doInBackground repeats the check, so no rows are posted in that case.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					// 获取父类
					Activity mActivity = activity;
					// An activity embedded in another reports a parent; climbing to the outermost
					// one shows the progress dialog on the top activity.
					while (mActivity.getParent() != null) {
						mActivity = mActivity.getParent();// 始终将 父类 asign进去
					}
					showProgressDialog(mActivity, null, activity
							.getString(R.string.scaningBook)
							+ "\n0"
							+ activity.getResources().getString(
									R.string.BookUnit), true, false);

					// A new adapter for each scan, bound to the shared row list that the scan
					// button has just cleared.
					adapter_scanResult = new FileListScanResultAdapter(activity);
					adapter_scanResult
							.setListData_scanResult(listData_scanResult);

					ItemOnClickListener itemOnClickListener = new ItemOnClickListener();

					itemOnClickListener
							.setCheckBoxClickListener(new View.OnClickListener() {
								// The click has already toggled the box, so isChecked is the new
								// state: checked adds the book to the shelf, unchecked deletes it.
								// The row index comes from the plain tag set in getView.
								@Override
								public void onClick(View v) {
									int positon = (Integer) v.getTag();
									boolean isCheck = ((CheckBox) v)
											.isChecked();

									Book bookItem = (Book) listData_scanResult
											.get(positon).get("bookItem");

									if (isCheck) {
										addBook(bookItem, positon, false);
									} else {
										deleteBook(bookItem, positon);
									}
								}
							});

					itemOnClickListener.setListener_itemClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Row clicks flip the box by hand and then add or delete to match its
							// new state; the index is read from a keyed tag so it does not clash
							// with the view holder tag.
							int positon = (Integer)v.getTag(R.id.scanfile_tag_position);
							
							CheckBox cb = (CheckBox) v.findViewById(R.id.scanFile_check);
							boolean isCheck = cb.isChecked();

							Book bookItem = (Book) listData_scanResult
									.get(positon).get("bookItem");
							if (isCheck) {
								cb.setChecked(false);
								deleteBook(bookItem, positon);
							} else {
								cb.setChecked(true);
								addBook(bookItem, positon, false);
							}
						}

					});
					adapter_scanResult
							.setItemOnCheckedChangeListener(itemOnClickListener);
					
					// Swap the empty-state picture for the list before any rows arrive.
					fileList_listView.setVisibility(View.VISIBLE);

					scan_image_layout.setVisibility(View.GONE);

					fileList_listView.setAdapter(adapter_scanResult);

					super.onPreExecute();
				} else {
					Toast.makeText(activity, "存储卡异常,请检查", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			protected String[] doInBackground(Integer... params) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					GetFiles(Environment.getExternalStorageDirectory());
					// GetFiles posts one MSG_WHAT_SHOW_SCANFILECOUNT per found book before this
					// point, and the handler runs messages in order, so the choice is made, and
					// the sort runs, only after every found row has been added to the list.
					handler.post(new Runnable() {
						public void run() {
							if (listData_scanResult == null
									|| listData_scanResult.size() == 0) {
								handler.sendEmptyMessage(MSG_WHAT_SHOW_NO_BOOK);
							} else {
								handler.sendEmptyMessage(MSG_WHAT_SORT);
							}
						}
					});
				}
				// Returns null; results reach the UI only through handler messages.
				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {
				super.onPostExecute(result);
			}

		}.execute(0);
	}

	/**
	 * 扫描进度对话框
	 * 
	 * @param context
	 * @param title
	 * @param strText
	 * @param isAllowClose
	 * @param isCloseApp
	 */
	public void showProgressDialog(Context context, String title,
			String strText, boolean isAllowClose, boolean isCloseApp) {
		// A new DialogMgr each time. Closing the dialog cancels the current task and sets
		// flagFile; the cancel alone would not end the walk, because GetFiles checks only
		// flagFile.
		gialogMgr_progress = new DialogMgr();
		gialogMgr_progress.showCustomDialog(context,
				R.layout.sns_v2_scanfile_progressdialog, isAllowClose);

		gialogMgr_progress
				.setDialogCloseListener(new ProgressDialogCloseListener() {
					@Override
					public void closeDialogAction() {
						if (asyncTask != null) {
							asyncTask.cancel(true);
						}
						setFlag(true);
					}
				});
	}

	/**
	 * 关闭进度提示框
	 */
	public void closeProgressDialog() {
		// Does nothing when no progress dialog has been created yet.
		if (gialogMgr_progress != null) {
			gialogMgr_progress.dismissDialog();
		}
	}

	/**
	 * 显示扫描结果对话框
	 */
	private void showScanResultDialog() {
		// Shows the final count in both the dialog and the path label, e.g. 12 found books give
		// "12" followed by the bookcount string.
		Resources res = activity.getResources();

		showResultDialog = new DialogMgr();
		showResultDialog.showCustomDialog(activity,
				R.layout.sns_v2_scanfile_result_dialog, true);
		ImageView progressView = (ImageView) showResultDialog.getContentView()
				.findViewById(R.id.sns_v2_progress_bt);

		TextView bfbTextView = ((TextView) showResultDialog.getContentView()
				.findViewById(R.id.result_text));
		bfbTextView.setText(scanFileCount + res.getString(R.string.bookcount));

		showFilePath.setText(res.getString(R.string.scanResult)
				+ scanFileCount + res.getString(R.string.bookcount));

		progressView.setBackgroundResource(R.drawable.sns_v2_progress_bottom);

		drawable = (AnimationDrawable) progressView.getBackground();

		// Starting the frame animation waits for the image's pre-draw pass; the listener stays
		// registered and returns true, so drawing goes on and start is called on each pass.
		progressView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						drawable.start();
						return true;
					}
				});
	}

	/**
	 * 关闭 扫描结果对话框
	 */
	private void closeScanResultDialog() {
		// Runs from the delayed MSG_WHAT_CLOSE_SHOWRESULTDIALOG, one second after the dialog
		// opens.
		if (showResultDialog != null) {
			showResultDialog.dismissDialog();
		}
	}

	/**
	 * 递归扫描指定路径下的文件,将epub和txt文件加入扫描结果
	 * 
	 * @param filePath
	 */
	public void GetFiles(File filePath) {
		// Depth-first walk: a subdirectory is fully scanned before the next entry of its parent. A
		// null from listFiles skips that path. Suffix checks use the lower-cased name, so "A.EPUB"
		// matches too; other files are ignored.
		File[] allFiles = filePath.listFiles();
		if (null != allFiles) {
			for (int i = 0; i < allFiles.length; i++) {
				// Checked for each entry, and every recursion level returns the same way, so a
				// closed dialog stops the walk at the next entry.
				if (flagFile) {
					return;
				}
				if (allFiles[i].isDirectory()) {
					GetFiles(allFiles[i]);
				} else if (allFiles[i].getName().toLowerCase()
						.endsWith(SCAN_FORMAT[0])) {
					addListData_scanResult(allFiles[i], SCAN_FORMAT[0]);
				} else if (allFiles[i].getName().toLowerCase()
						.endsWith(SCAN_FORMAT[1])) {
					addListData_scanResult(allFiles[i], SCAN_FORMAT[1]);
				}
			}
		}
	}

	/**
	 * 把获得到的Book添加到 扫描结果集中
	 * 
	 * @param file
	 * @param scanFormat
	 */
	private void addListData_scanResult(File file, String scanFormat) {

		// The name always holds a dot because a suffix matched, so lastIndex is never -1;
		// "my.book.epub" gives the title "my.book" and the format "epub".
		String allName = file.getName();
		int lastIndex = allName.lastIndexOf(".");
		allName = allName.substring(0, lastIndex);

		String fileTitle = allName;

		Map<String, Object> mapItem = new HashMap<String, Object>();
		mapItem.put("fileTitle", fileTitle);
		mapItem.put("fileFormat", scanFormat.substring(1));

		// Files under the app's own books folder are skipped; indexOf returning 0 means the
		// lower-cased path starts with that folder.
		String ourAppPath = Util.BOOKS_PATH_SD.toLowerCase();
		
		//若不是我们自己路径下的文件，才添加
		if (file.getPath().toLowerCase().indexOf(ourAppPath) != 0) {
			ZLFile zlFile = ZLFile.createFileByPath(file.getPath());

			// A book already in the database is reused; otherwise a new Book is built from the
			// file, which gives null when an EPUB cannot be read.
			Book bookItem = isSavedByFile(zlFile);
			if (bookItem == null) {
				bookItem = getBookItem(file, scanFormat);
			}
			if (bookItem != null && !isExist(bookItem)) {
				mapItem.put("bookItem", bookItem);
				// The row starts ticked when checkBookItemByBookName accepts the book's title.
				if (!bookItem.checkBookItemByBookName(bookItem.getTitle())) {
					mapItem.put("isCheck", false);
				} else {
					mapItem.put("isCheck", true);
				}

				// The row is handed to the handler rather than added here, so the list grows and
				// the adapter refreshes only on the handler's thread.
				Message msg = new Message();
				msg.what = MSG_WHAT_SHOW_SCANFILECOUNT;
				msg.obj = mapItem;
				handler.sendMessage(msg);
			}

		}
	}

	/**
	 * Set.add returns false for a title already present, so only the first book with a given title
	 * is kept and later files reporting that title are dropped, even from another folder or
	 * format.
	 */
	private boolean isExist(Book bookItem) {
		// Titles are recorded here as they are found, so rows still waiting for the handler count
		// too.
		return !scannedTitles.add(bookItem.getTitle());
	}

	/**
	 * Builds an unsaved local Book with id -1, either from EPUB metadata or from the file name
	 * alone.
	 */
	private Book getBookItem(File file, String scanFormat) {
		Book bookItem;
		if (SCAN_FORMAT[0].equalsIgnoreCase(scanFormat)) {
			SimpleBook sbook = EpubUtils.getBookItemFromEpubFile(file.getPath());
			if(sbook == null){
				return null;
			}
			if (sbook.getFilePath() == null) {
				sbook.setFilePath(file.getPath());
			}
			// Falls back to the file name minus the suffix length, e.g. "Story.EPUB" minus 5
			// characters gives "Story".
			if (sbook.getBookName() == null) {
				String n = file.getName();
				sbook.setBookName(n.substring(0, n.length()
						- scanFormat.length()));
			}

			// Any failure while reading the cover counts as no cover.
			byte[] data = null;
			try {
				data = sbook.getCoverData();
			} catch (Exception e) {
			}
			if (data == null) {
				sbook.setCoverPath(null);
			} else {
				// The default cover path is the logos folder plus the book name; because the name
				// comes from the EPUB or the file, the resolved path is checked before writing,
				// and a path outside the logos folder leaves the book with no cover.
				if (sbook.getCoverPath() == null) {
					sbook.setCoverPath(Util.LOGOS_PATH_SD
							+ sbook.getBookName());
				}
				if (isInsideDirectory(Util.LOGOS_PATH_SD, sbook.getCoverPath())) {
					writeFileToSD(sbook.getCoverPath(), data);
				} else {
					sbook.setCoverPath(null);
				}
			}

			bookItem = new Book(-1, ZLFile.createFileByPath(file.getPath()),
					"", "", "",
					sbook.getBookName(), "", "", "", "", sbook.getCoverPath(),
					sbook.getPublisher(), 0, Book.BookType.BOOK_LOCAL, "0");
		} else {
			// Plain text takes the file name minus the suffix as its title, with empty cover and
			// publisher strings.
			String n = file.getName();
			String bookName = n.substring(0, n.length() - scanFormat.length());
			bookItem = new Book(-1, ZLFile.createFileByPath(file.getPath()),
					"", "", "",
					bookName, "", "", "", "", "", "", 0,
					Book.BookType.BOOK_LOCAL, "0");
		}
		// Each book built here is put in the series "全部" at index 1.
		bookItem.setSeriesInfo("全部", Integer.valueOf("1"));

		return bookItem;
	}

	/**
	 * Canonical paths resolve ".", ".." and symbolic links before the prefix test, and the added
	 * separator rejects the folder itself and siblings sharing its prefix: base "/sd/logos"
	 * accepts "/sd/logos/a" but not "/sd/logos2/a" or "/sd/logos/../a". An IOException counts as
	 * outside.
	 */
	private static boolean isInsideDirectory(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 查看 目标位置是否有文件
	 * 
	 * @param zlFile
	 * @return
	 */
	private Book isSavedByFile(ZLFile zlFile) {
		// Looks the file up in the books database by its file id; a null result makes
		// addListData_scanResult build the Book from the file.
		FileInfoSet infoSet = new FileInfoSet(zlFile);
		long fileId = infoSet.getId(zlFile);
		Book book = BooksDatabase.Instance().loadBookByFile(fileId, zlFile);
		return book;
	}

	/**
	 * 将书籍封面写入SD卡
	 * 
	 * @param writePath
	 * @param data
	 */
	private void writeFileToSD(String writePath, byte[] data) {
		// Writes nothing when storage is not mounted.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			return;
		}
		FileOutputStream fos = null;
		try {
			// The parent folder is everything up to and including the last "/", e.g.
			// "/sd/logos/Story" gives "/sd/logos/", and it is created if missing. Errors are
			// logged, and the stream is closed again in finally.
			String pathName = writePath.substring(0,
					writePath.lastIndexOf("/") + 1);
			File path = new File(pathName);
			File file = new File(writePath);
			if (!path.exists()) {
				path.mkdirs();
			}
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		} catch (Exception e) {
			Log.e("TestFile", "Error on writeFilToSD.");
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 删除 文件
	 * 
	 * @param bookItem
	 */
	private void deleteBook(final Book bookItem, final int position) {
		// Runs off the UI thread; after the library delete the row is unticked and its Book gets
		// id -1 and unsaved state, like a freshly built book. Only a toast follows, since the box
		// already shows the new state.
		new Thread() {
			public void run() {
				Library.Instance().deleteBook(bookItem);
				listData_scanResult.get(position).put("isCheck", false);
				Book book_Item = (Book) listData_scanResult.get(position).get(
						"bookItem");
				book_Item.setId(-1);
				book_Item.setMyIsSaved(false);

				handler.sendEmptyMessage(MSG_WHAT_SHOW_DELETE_BOOK);

			}
		}.start();
	}

	/**
	 * 添加文件
	 * 
	 * @param bookItem
	 */
	private void addBook(final Book bookItem, final int position,
			final boolean isOpenBook) {
		// Clears id and saved state first so the book is stored like a freshly built one, stamps
		// the current time as last action, adds it, then inserts a series link with 4L for
		// getMyId() as it stands after the add.
		new Thread() {
			public void run() {

				bookItem.setMyIsSaved(false);
				bookItem.setId(-1);
				bookItem.setLastActionTime(System
						.currentTimeMillis());// 设置添加当前时间为最后访问时间

				Library.Instance().addBook(bookItem);
				BooksDatabase.Instance().insertBookSeries(bookItem.getMyId(),
						4L);

				listData_scanResult.get(position).put("isCheck", true);

				// The handler refreshes the list and shows a toast; isOpenBook travels in the
				// message data and the Book as its obj.
				Message msg = new Message();
				msg.what = MSG_WHAT_SHOW_ADD_BOOK;
				Bundle bundle = new Bundle();
				bundle.putBoolean("isOpenBook", isOpenBook);
				msg.setData(bundle);
				msg.obj = bookItem;
				handler.sendMessage(msg);
			}
		}.start();
	}

	// handle
	private Handler handler = new Handler() {
		// Built with no Looper argument, this Handler runs on the thread that constructed the
		// view, which is where rows are appended, sorted and the dialogs closed.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WHAT_SHOW_SCANFILECOUNT:// 显示扫描文件个数进程处理
				// The progress text shows the running count, e.g. the third row gives "3" plus the
				// book unit string.
				scanFileCount++;
				scanResult_text_dialog = (TextView) gialogMgr_progress
						.getContentView().findViewById(R.id.scan_result_text);
				scanResult_text_dialog.setText(scanFileCount
						+ activity.getResources().getString(
								R.string.BookUnit));
				listData_scanResult.add((Map<String, Object>) msg.obj);

				adapter_scanResult.setListData_scanResult(listData_scanResult);
				adapter_scanResult.notifyDataSetChanged();
				break;
			case MSG_WHAT_CLOSE_SHOWRESULTDIALOG:// 关闭扫描结果对话框
				closeScanResultDialog();
				break;
			case MSG_WHAT_SHOW_ADD_BOOK:
				adapter_scanResult.setListData_scanResult(listData_scanResult);
				adapter_scanResult.notifyDataSetChanged();

				Toast.makeText(activity, R.string.successAddToShelf,
						300).show();
				break;
			case MSG_WHAT_SHOW_DELETE_BOOK:
				Toast.makeText(activity, R.string.successDeleteToShelf,
						300).show();
				break;
			case MSG_WHAT_SORT:
				// Sorts the shared list in place, then queues the result dialog so it opens after
				// the sort.
				Collections.sort(listData_scanResult, comparator);
				handler.sendEmptyMessage(MSG_WHAT_SHOW_RESULT_DIALOG);

				break;
			case MSG_WHAT_SHOW_RESULT_DIALOG:
				closeProgressDialog();
				showScanResultDialog();

				adapter_scanResult.setListData_scanResult(listData_scanResult);
				adapter_scanResult.notifyDataSetChanged();
				Message msgnew = new Message();
				msgnew.what = MSG_WHAT_CLOSE_SHOWRESULTDIALOG;
				// The result dialog closes itself one second after it opens.
				handler.sendMessageDelayed(msgnew, 1 * 1000);

				break;
			case MSG_WHAT_SHOW_NO_BOOK:
				// With no rows the progress dialog closes and the path label reports that none
				// were found; no result dialog is shown.
				closeProgressDialog();
				showFilePath.setText(R.string.scanfile_no_book);
				break;
			default:
				break;
			}
		}
	};

	// 按首字母排序，中文取拼音首字母，中文标题排在非中文标题之后
	Comparator<Map<String, Object>> comparator = new Comparator<Map<String, Object>>() {

		// Compares first characters only: an empty title goes first ("" vs "a" gives 0 - 1 = -1),
		// two Chinese initials compare by pinyin initial, and otherwise raw char codes decide,
		// e.g. "apple" vs "Bee" gives 97 - 66 = 31, so "Bee" sorts first. Equal first characters
		// return 0, and Collections.sort is stable, so such rows keep scan order.
		@Override
		public int compare(Map<String, Object> object0,
				Map<String, Object> object1) {
			String o0 = (String) object0.get("fileTitle");
			String o1 = (String) object1.get("fileTitle");
			if (o0.length() == 0 || o1.length() == 0) {
				return o0.length() - o1.length();
			}
			if (StringUtil.checkChinese(o0.charAt(0))) {

				if (StringUtil.checkChinese(o1.charAt(0))) {
					return StringUtil
							.getPinYinHeadChar(o0.substring(0, 1))
							.charAt(0)
							- StringUtil.getPinYinHeadChar(
									o1.substring(0, 1)).charAt(0);
				} else {
					StringUtil.getPinYinHeadChar(o0.substring(0, 1))
							.charAt(0);
					return 1;
				}
			} else {
				if (StringUtil.checkChinese(o1.charAt(0))) {
					StringUtil.getPinYinHeadChar(
							o1.substring(0, 1)).charAt(0);
					return -1;
				} else {
					return o0.charAt(0) - o1.charAt(0);
				}
			}
		}
	};

	/**
	 * Resets the per-scan state before starting, so a second scan begins with an empty list, a
	 * zero count, no remembered titles and a cleared stop flag.
	 */
	class ScanFileButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			scanFileCount = 0;
			listData_scanResult.clear();
			scannedTitles.clear();
			flagFile = false;
			showFilePath.setText("/sdcard");
			scanFile();
		}
	}

	/**
	 * Holds the list passed to setListData_scanResult itself rather than a copy, so handler
	 * changes show after notifyDataSetChanged.
	 */
	public class FileListScanResultAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, Object>> listData_scanResult_adapter = new ArrayList<Map<String, Object>>();

		private ItemOnClickListener itemOnCheckedChangeListener;

		private int selectItem = -1;

		public FileListScanResultAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listData_scanResult_adapter.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_FileListScanResult holder = null;
			// Recycled rows carry their holder under the scanfile_tag_view key, leaving the other
			// tags free for positions.
			if (convertView == null) {
				holder = new ViewHolder_FileListScanResult();
				convertView = mInflater.inflate(
						R.layout.sns_v2_scanfileresult_listview_item, null);
				holder.clicklayout = (RelativeLayout) convertView
						.findViewById(R.id.clicklayout);
				holder.check_checkBox = (CheckBox) convertView
						.findViewById(R.id.scanFile_check);
				holder.title_TextView = (TextView) convertView
						.findViewById(R.id.scanFile_title);
				holder.format_TextView = (TextView) convertView
						.findViewById(R.id.scanFile_format);
				holder.listContent = (RelativeLayout) convertView
						.findViewById(R.id.layout);

				convertView.setTag(R.id.scanfile_tag_view, holder);
			} else {
				holder = (ViewHolder_FileListScanResult) convertView
						.getTag(R.id.scanfile_tag_view);
			}

			holder.title_TextView
					.setText((String) listData_scanResult_adapter.get(position)
							.get("fileTitle"));
			holder.format_TextView
					.setText((String) listData_scanResult_adapter.get(position)
							.get("fileFormat"));
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Each bind resets the box from the row's isCheck, so a recycled view never keeps an
			// old tick.
			holder.check_checkBox.setVisibility(View.VISIBLE);
			holder.check_checkBox.setChecked((Boolean) listData_scanResult_adapter.get(position)
					.get("isCheck"));
			if (null != getItemOnCheckedChangeListener()) {
				holder.check_checkBox
						.setOnClickListener(getItemOnCheckedChangeListener()
								.getCheckBoxClickListener());
				holder.check_checkBox.setTag(position);
			}
			// The text area sits left of the checkbox with margins of 14dp on the left and 11dp
			// above and below, converted to pixels.
			p.addRule(RelativeLayout.LEFT_OF, R.id.scanFile_check);
			p.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			p.setMargins(Util.dip2px(activity, 14),
					Util.dip2px(activity, 11), 0,
					Util.dip2px(activity, 11));
			holder.clicklayout
					.setLayoutParams(p);

			// The row layout carries its position under its own tag key for the row click
			// listener.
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
	 * Per-row view cache kept in the recycled view's tag.
	 */
	public final class ViewHolder_FileListScanResult {
		public TextView title_TextView;
		public TextView format_TextView;
		public TextView size_TextView;
		public CheckBox check_checkBox;
		public RelativeLayout clicklayout;
		public RelativeLayout listContent;
	}

	/**
	 * Bundles the checkbox and row click listeners that the adapter attaches to every row it
	 * binds.
	 */
	class ItemOnClickListener {
		private View.OnClickListener listener;
		private View.OnTouchListener listener_itemTouch;
		private View.OnClickListener listener_itemClick;

		public View.OnClickListener getCheckBoxClickListener() {
			return listener;
		}

		public void setCheckBoxClickListener(final View.OnClickListener listener) {
			this.listener = listener;
		}

		public View.OnTouchListener getListener_itemTouch() {
			return listener_itemTouch;
		}

		public void setListener_itemTouch(View.OnTouchListener listener_itemTouch) {
			this.listener_itemTouch = listener_itemTouch;
		}

		public View.OnClickListener getListener_itemClick() {
			return listener_itemClick;
		}

		public void setListener_itemClick(View.OnClickListener listener_itemClick) {
			this.listener_itemClick = listener_itemClick;
		}
	}

	/**
	 * Called with true by the progress dialog's close listener; the scan button sets the field
	 * back to false directly.
	 */
	public void setFlag(boolean flag) {
		flagFile = flag;
	}

}
