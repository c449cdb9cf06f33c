/*
 * Shows the books of the download category as a grid and opens, deletes or shares them. loadData
 * fills the shared list from the library and binds it to a MyBookAdapter. A tap hands the loaded
 * Book to OpenBookAnimationDialog, and a long press either drops a record whose file is gone or
 * opens a delete/share menu. openBook counts opens per content id in ZLConfig under "readCount"
 * and, past five opens and when online, uploads the count. The callBack then clears the count or
 * adds one, using the openBook field to know which book was sent.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookShelfService;
import com.zalbera.android.api.service.sns.DownloadDbService;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.MyBookAdapter;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.dialog.OpenBookAnimationDialog;
import com.zalbera.reader.view.DialogMgr;
import com.zalbera.reader.vo.SimpleBook;
import com.zalbera.zlibrary.core.config.ZLConfig;

import java.util.ArrayList;
import java.util.List;

public class MyBookDownloadView extends SNSBaseView {

	public MyBookDownloadView(Context context) {
		super(context, R.layout.sns_v2_mybook_view);
		initView();
	}

	/**
	 * 背景，文件名，阅读进度
	 */
	LinearLayout background;
	TextView bookNameTV, readProgressTV;
	MyBookAdapter myBookAdapter;
	GridView mybookgridView;
	Library library;

	/**
	 * Used both as this view's menuIndex and as the category id passed to loadBooksByCategroyId in
	 * loadData.
	 */
	static final int DOWNLOADBOOKINDEX = 2;
	/**
	 * Category whose book names the scan button collects for the local scan screen.
	 */
	static final int LOCALBOOKINDEX = 4;

	/**
	 * Backs every MyBookAdapter built here; removing an entry from it is what takes a book off the
	 * grid.
	 */
	List<SimpleBook> list;
	DialogMgr dialogMgr;

	BookShelfService bookShelfService;
	ZLConfig zlConfig;

	RelativeLayout deleteBook, shareBook;
	Button cancleBtn;
	SQLiteBooksDatabase sqliteBookDateBase;
	/**
	 * Set just before an upload request so the callbacks know whose read count to clear or
	 * increment.
	 */
	Book openBook;

	@Override
	public void initView() {
		super.initView();
		background = (LinearLayout) contentView
				.findViewById(R.id.background);

		this.menuIndex = DOWNLOADBOOKINDEX;
		this.list = new ArrayList<SimpleBook>();

		this.isShowTopRightButton = true;
		// The top-right button opens the local file scan screen through
		// ScanFileButtonClickListener.
		this.topRightMenuListener = new ScanFileButtonClickListener();

		library = Library.Instance();
		zlConfig = ZLConfig.Instance();
		sqliteBookDateBase = (SQLiteBooksDatabase) SQLiteBooksDatabase.Instance();

		mybookgridView = (GridView) contentView
				.findViewById(R.id.sns_v2_mybook_gv);

		mybookgridView.setSelector(new ColorDrawable(0));
		mybookgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while the activity's content view is flipping, so no dialog
				// starts over the flip animation.
				if (((Read365Activity) activity).multipleContentView.isFliping()) {
					/*
					 * Be ready for the animation !
					 * If Activity is fliping, isFliping is true;
					 */
				} else {
					if (myBookAdapter.getItem(position) != null) {
						SimpleBook simpleBook = (SimpleBook) myBookAdapter.getItem(position);

						// The book is reloaded from the database by id, and its last action time
						// is touched before the opening dialog is shown.
						Book book = sqliteBookDateBase.loadBook(simpleBook.getBookId());
						/*
						 * To modify the book last action time !
						 */
						sqliteBookDateBase.updateBookLastActionTime(simpleBook.getBookId());
						// The cover ImageView is read from the cell's tag under
						// R.id.sns_v2_mybookCover and given to the dialog for its animation.
						ImageView bookCover = (ImageView) view.getTag(R.id.sns_v2_mybookCover);
						
						/*
						 * Use customize dialog-animation to show !
						 */
						OpenBookAnimationDialog.Builder builder = new OpenBookAnimationDialog.
								Builder(activity, bookCover,(SNSBaseView) MyBookDownloadView.this, book);
						builder.create().show();
					}
				}
			}
		});

		mybookgridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// A long press during a flip is consumed and does nothing.
						if (((Read365Activity) activity).multipleContentView.isFliping()) {
							/*
							 * Be ready for the animation ! If Activity is
							 * fliping, isFliping is true;
							 */
							return true;
						} else {
							SimpleBook simpleBook = (SimpleBook) myBookAdapter.getItem(position);

							Book book = sqliteBookDateBase.loadBook(simpleBook.getBookId());
							// A missing database record or unmounted external storage both end in
							// the storage error toast.
							if ( book != null && Environment.getExternalStorageState()
							.equals(android.os.Environment.MEDIA_MOUNTED)) {
								// The record points to a missing file, so it is removed from the
								// library and from list, and the grid is rebuilt over list.
								if (!book.File.exists()) {
									Library.Instance().deleteBook(book);
									list.remove(simpleBook);
									// A new adapter is built over the same list and set on the
									// grid, rather than notifying the old one.
									myBookAdapter = new MyBookAdapter(activity,
											list,
											mybookgridView);
									mybookgridView.setAdapter(myBookAdapter);
									Toast.makeText(activity, "您的图书已经被删除",
											Toast.LENGTH_SHORT).show();
									
									// setMyBooksMap is called after every removal path in this
									// view, here and in the delete dialog.
									GeneralRecorder.getInstance().setMyBooksMap();
								} else {
									// The file exists, so the delete/share menu is shown for this
									// position.
									showSettingDialog(position);
								}
							} else {
								Toast.makeText(activity, "存储卡异常,请检查",
										Toast.LENGTH_SHORT).show();
								return true;
							}
							// Every branch returns true, so the long press is consumed and no item
							// click follows it.
							return true;
						}
					}
				});
	}
	
	@Override
	public void resetView() {}

	@Override
	public void finishView() {}
	
	@Override
	public void loadData() {
		// When loading fails, the list and the grid are left as they were.
		if (library.loadBooksByCategroyId(DOWNLOADBOOKINDEX)) {
			// The same list instance is cleared and refilled so an adapter already bound to it
			// sees the new items.
			if (list.size() > 0)
				list.clear();
			list.addAll(library.getBookItems());
			// The first load creates the adapter; later loads reattach the existing one and notify
			// it.
			if (myBookAdapter == null) {
				myBookAdapter = new MyBookAdapter(activity, list, mybookgridView);
				mybookgridView.setAdapter(myBookAdapter);
			} else {
				mybookgridView.setAdapter(myBookAdapter);
				myBookAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void setTheme() {
		// Only the exact value "blue" selects the blue button and background; any other theme,
		// including null, gets the default ones.
		if ("blue".equals(Constants.THEME)) {
			topRightButtonRes = R.drawable.sns_v2_local_topbtn_blue_selector;
			background.setBackgroundResource(R.drawable.sns_v2_clothback_repeat_blue);
		} else {
			topRightButtonRes = R.drawable.sns_v2_local_topbtn_selector;
			background.setBackgroundResource(R.drawable.sns_v2_clothback_repeat);
		}
	}

	/**
	 * Reads library.getBookItems() right after loading category LOCALBOOKINDEX, as loadData does
	 * for its own category, and passes the names as "bookList" to the SCANFILE_LOCAL screen.
	 */
	class ScanFileButtonClickListener implements View.OnClickListener {
		public void onClick(View v) {
			ArrayList<String> bookNameList = new ArrayList<String>();

			library.loadBooksByCategroyId(LOCALBOOKINDEX);
			for (SimpleBook sb : library.getBookItems()) {
				bookNameList.add(sb.getBookName());
			}

			// Transform Data !
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("bookList", bookNameList);
			((Read365Activity) activity).setMainContent(
					SNSViewIndex.SCANFILE_LOCAL, true, bundle);
		}
	}

	/**
	 * Each call makes a new DialogMgr and stores it in dialogMgr, so the listeners below dismiss
	 * whichever dialog is current.
	 */
	private void showSettingDialog(final int position) {

		dialogMgr = new DialogMgr();
		dialogMgr.showCustomDialog(activity,
				R.layout.sns_v2_mybook_longclick_dialog, true);

		/*
		 * Initial the views !
		 */
		deleteBook = (RelativeLayout) dialogMgr.getContentView().findViewById(
				R.id.sns_v2_longClickDialog_delete);
		shareBook = (RelativeLayout) dialogMgr.getContentView().findViewById(
				R.id.sns_v2_longClickDialog_share);
		cancleBtn = (Button) dialogMgr.getContentView().findViewById(
				R.id.sns_v2_longClickDialog_cancle);
		bookNameTV = (TextView) dialogMgr.getContentView().findViewById(
				R.id.sns_v2_longClickDialog_bookName);
		readProgressTV = (TextView) dialogMgr.getContentView().findViewById(
				R.id.sns_v2_longClickDialog_readProgress);

		/*
		 * get current book object !
		 */
		SimpleBook book = (SimpleBook) myBookAdapter.getItem(position);

		/*
		 * set data into views !
		 */
		bookNameTV.setText(book.getBookName());
		// The progress value is shown directly after the label, without any formatting here.
		readProgressTV.setText("已阅读" + book.getProgress());

		/*
		 * Set click action !
		 */
		deleteBook.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN keeps the gesture with this listener so the
				// ACTION_UP arrives here; on up the menu closes and the delete confirmation opens
				// for the same position.
				if (MotionEvent.ACTION_DOWN == event.getAction()) {
					deleteBook.setBackgroundColor(Color.parseColor("#e9e7e8"));
					return true;
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					dialogMgr.dismissDialog();
					showDeleteDialog(position);
				}
				return false;
			}
		});

		shareBook.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Same press handling as delete: highlight on down, act on up.
				if (MotionEvent.ACTION_DOWN == event.getAction()) {
					shareBook.setBackgroundColor(Color.parseColor("#e9e7e8"));
					return true;
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					SimpleBook simpleBook = (SimpleBook) myBookAdapter
							.getItem(position);
					String bookName = simpleBook.getBookName();
					// The share text combines the book name with the client address string
					// resource and is passed to Util.shareWeiBo.
					String contentText = "我在用#Read365#阅读#" + bookName + "#非常精彩！"
							+ activity.getString(R.string.sns_address_client);
					Util.shareWeiBo(activity, contentText);
					dialogMgr.dismissDialog();
				}
				return false;
			}
		});

		cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogMgr.dismissDialog();
			}
		});

	}

	/**
	 * Confirmation step; the book is deleted only when OK is pressed.
	 */
	private void showDeleteDialog(final int position) {
		dialogMgr = new DialogMgr();
		dialogMgr.showCustomDialog(activity,
				R.layout.sns_v2_mybook_deletebook_dialog, true);

		Button okButton = (Button) dialogMgr.dialog
				.findViewById(R.id.sns_v2_deleteBook_ok);
		Button cancleButton = (Button) dialogMgr.dialog
				.findViewById(R.id.sns_v2_deleteBook_cancle);

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SimpleBook simpleBook = (SimpleBook) myBookAdapter.getItem(position);
				Book book = sqliteBookDateBase.loadBook(simpleBook.getBookId());
				
				// A download id of 0 is treated as no download record; otherwise that record is
				// removed through DownloadDbService.
				long id = sqliteBookDateBase.getDownloadIdByBookId(book.getId());
				if(id != 0){
					DownloadDbService.getInstance().deleteDownloadInfo((int) id);
				}
				
				// The book leaves the library and the list, and the bound adapter is notified,
				// since it holds the same list.
				library.deleteBook(book);
				list.remove(simpleBook);
				myBookAdapter.notifyDataSetChanged();
				dialogMgr.dismissDialog();
				GeneralRecorder.getInstance().setMyBooksMap();
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogMgr.dismissDialog();
			}
		});
	}

	/*
	 * open the book !
	 */
	public void openBook(Book book) {
		// As in the long press handler, a null book or unmounted storage only shows the storage
		// error toast.
		if (book != null
				&& Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
			if (!book.File.exists()) {
				Library.Instance().deleteBook(book);
				// Walks backwards so that removing an index does not skip the next entry; every
				// entry with the book's id is removed.
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).getBookId() == book.getId()) {
						list.remove(i);
					}
				}
				myBookAdapter = new MyBookAdapter(activity, list, mybookgridView);
				mybookgridView.setAdapter(myBookAdapter);
				Toast.makeText(activity, "您要打开的图书已经被删除",
						Toast.LENGTH_SHORT).show();
			} else {
				/*
				 * 每打开一次图书 记录一次阅读次数 阅读次数大于5次后 发送统计信息到服务器 上传成功后清空保存的阅读次数 重新记录
				 */
				if (book.getContentId() != null
						&& !"".equals(book.getContentId())) {
					// A book with no stored count starts at "0".
					String count = zlConfig.getValue("readCount", book.getContentId() + "","0");
					int readCount = Integer.parseInt(count);
					// Example: a stored count of 5 is not above 5, so it becomes 6; the next open
					// reads 6 and, if online, uploads 6.
					if (readCount > 5) {
						/*
						 * 图书阅读次数大于5 之后开始提交读书次数
						 */
						if (isConnectInternet()) {
							// 上传阅读次数 需要有网络状态下才能上传
							if (bookShelfService == null) {
								bookShelfService = BookShelfService.getInstance(activity);
							}
							// The count is cleared only in loadDataCallBack on code 200, and
							// loadDataErrorCallback adds one instead, so no opens are lost while
							// the upload is pending or fails.
							// The callbacks read the count through this field, so it names the
							// book whose upload was requested.
							openBook=book;
							// The stored count stays at 6 here; loadDataCallBack clears it on code
							// 200, and loadDataErrorCallback raises it to 7.
							bookShelfService.SetReadBookCountActionRequest(callBack, Long.parseLong(book.getContentId()), readCount);
							
						} else {
							/*
							 * 无网络情况下将阅读次数累加 同时不清除阅读次数
							 * */
							zlConfig.unsetValue("readCount", book.getContentId()
									+ "");
							// Offline, the count keeps growing, so the next online open uploads
							// the larger total.
							zlConfig.setValue("readCount", book.getContentId()
									+ "", (readCount + 1) + "");
						}

					} else {
						/*
						 * 图书阅读次数小于或者等于5 次时只累加阅读次数
						 */
						zlConfig.unsetValue("readCount", book.getContentId()
								+ "");
						zlConfig.setValue("readCount", book.getContentId() + "",
								(readCount + 1) + "");
					}
				}
				// Opens FBReader on the book file with the category "downloadbook"; CLEAR_TOP with
				// SINGLE_TOP reuses a reader already on the task's stack.
				Intent intentLaunher = new Intent(activity, FBReader.class);
				intentLaunher.putExtra("BookPath", book.File.getPath());
				intentLaunher.putExtra("BookCategory", "downloadbook");
				intentLaunher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intentLaunher);
			}
		} else {
			Toast.makeText(activity, "存储卡异常,请检查", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared by every upload request from openBook; both methods act on whatever book openBook
	 * last stored.
	 */
	IViewCallBack callBack = new IViewCallBack() {

		public void loadDataErrorCallback(int errorCode, String errorMessage) {
			if (openBook != null) {
				String count = zlConfig.getValue("readCount", openBook.getContentId() + "","0");
				int readCount = Integer.parseInt(count);
				zlConfig.unsetValue("readCount", openBook.getContentId() + "");
				zlConfig.setValue("readCount", openBook.getContentId() + "",(readCount + 1) + "");
			}

		}

		public void loadDataCallBack(Object[] objs) {
			// objs[0] holds the response code as an Integer; any code other than 200 leaves the
			// stored count unchanged.
			int code = (Integer) objs[0];
			if (code == 200) {
				if (openBook != null) {
					/*
					 * 在图书阅读次数上传成功的情况下清空图书阅读次数
					 */
					zlConfig.unsetValue("readCount", openBook.getContentId()
							+ "");
				}
			}
		}
	};

	/**
	 * 判断是否有网络连接
	 */
	public boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// offline.
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}
	

}
