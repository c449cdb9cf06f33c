/*
 * Lists the books of library category 3 in a grid and opens, deletes or shares them, refreshing
 * the grid as entries go. loadData fills the shared list from Library, and MyBookAdapter draws it.
 * A tap loads the Book from SQLite and hands it, with the cell's cover, to an
 * OpenBookAnimationDialog built with this view. openBook starts FBReader and keeps a per-contentId
 * open count in ZLConfig, reporting counts above 5 through BookShelfService. A long press removes
 * entries whose file is gone, or opens a dialog leading to share or a confirmed delete; list,
 * myBookAdapter, dialogMgr and openBook are shared across these paths.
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

public class MyBookDriftView extends SNSBaseView{

	/**
	 * Category id that loadData asks Library for; the grid only ever shows this category.
	 */
	static final int DRIFTBOOKINDEX = 3;
	/**
	 * Category read by the scan button only, to collect the names of books already imported.
	 */
	static final int LOCALBOOKINDEX = 4;
	RelativeLayout deleteBook;
	RelativeLayout shareBook;
	Button cancleBtn;
	TextView bookNameTV;
	TextView readProgressTV;
	GridView mybookgridView;
	/**
	 * Backing list handed to every MyBookAdapter built here; loadData refills it in place, and the
	 * delete paths remove from it before refreshing the grid.
	 */
	List<SimpleBook> list;
	MyBookAdapter myBookAdapter;
	DialogMgr dialogMgr;
	Library library;
	SQLiteBooksDatabase sqliteBookDateBase;
	ZLConfig zlConfig;
	BookShelfService bookShelfService;
	/**
	 * Book whose read count was last sent to the server; callBack reads it when the reply arrives,
	 * so it must be set before the request.
	 */
	Book openBook;
	LinearLayout background;

	public MyBookDriftView(Context context) {
		super(context,R.layout.sns_v2_mybook_view);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		background=(LinearLayout)contentView.findViewById(R.id.background);
		menuIndex=2;
		list = new ArrayList<SimpleBook>();
		isShowTopRightButton=true;
		// The top-right button opens the scan page for importing local files.
		topRightMenuListener=new ScanFileButtonClickListener();
		library = Library.Instance();
		zlConfig = ZLConfig.Instance();
		sqliteBookDateBase = (SQLiteBooksDatabase) SQLiteBooksDatabase.Instance();
		mybookgridView = (GridView) contentView
				.findViewById(R.id.sns_v2_mybook_gv);
		// A ColorDrawable of color 0 is fully transparent, so tapped cells show no selector
		// highlight.
		mybookgridView.setSelector(new ColorDrawable(0));
		mybookgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps are ignored while the activity's multipleContentView is mid-flip.
				if (!((Read365Activity) activity).multipleContentView
						.isFliping()) {

					if (myBookAdapter.getItem(position) != null) {
						SimpleBook simpleBook = (SimpleBook) myBookAdapter.getItem(position);
						Book book = sqliteBookDateBase.loadBook(simpleBook
								.getBookId());

						sqliteBookDateBase.updateBookLastActionTime(simpleBook.getBookId());
						// The cell's cover ImageView is stored as a view tag under this id and
						// given to the opening animation.
						ImageView bookCover=(ImageView)view.getTag(R.id.sns_v2_mybookCover);
						OpenBookAnimationDialog.Builder openBookAnimationDialog = new OpenBookAnimationDialog.Builder(
								activity, 
								bookCover,
								MyBookDriftView.this, book);
						openBookAnimationDialog.create().show();
					}
				}
			}
		});
		mybookgridView
				.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (!((Read365Activity) activity).multipleContentView
								.isFliping()) {
							SimpleBook simpleBook = (SimpleBook) myBookAdapter
									.getItem(position);
							Book book = sqliteBookDateBase.loadBook(simpleBook
									.getBookId());
							// With storage mounted, a book whose file no longer exists is dropped
							// from Library and the list and the grid is rebuilt; a book still on
							// disk gets the settings dialog instead.
							if (book != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
								if (!book.File.exists()) {
									library.deleteBook(book);
									list.remove(simpleBook);
									myBookAdapter = new MyBookAdapter(activity, list, mybookgridView);
									mybookgridView.setAdapter(myBookAdapter);
									Toast.makeText(activity, "您的图书已经被删除", Toast.LENGTH_SHORT).show();
									// Called after each removal, as the delete dialog also does.
									GeneralRecorder.getInstance().setMyBooksMap();
								}else {
									showSettingDialog(position);
								}
							} else {
								Toast.makeText(activity, "存储卡异常,请检查", Toast.LENGTH_SHORT).show();
								return true;
							}
						} else {
							return true;
						}
						// Reached after deleting or showing the dialog; the long press is consumed
						// so the item click does not also fire.
						return true;
					}
				});
	}

	public void openBook(Book book) {
		// Unmounted storage or a null book only shows the storage toast; nothing is opened.
		if (book != null&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (!book.File.exists()) {
				Library.Instance().deleteBook(book);
				// Removes the first entry with a matching id, then stops, since removing shifts
				// later indexes.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getBookId() == book.getId()) {
						list.remove(i);
						break;
					}
				}
				myBookAdapter = new MyBookAdapter(activity, list, mybookgridView);
				mybookgridView.setAdapter(myBookAdapter);
				Toast.makeText(activity, "您要打开的图书已经被删除", Toast.LENGTH_SHORT).show();
			} else {
				// Only books with a non-empty contentId are counted. Example: a stored "5" gives
				// readCount 5, which is not above 5, so "6" is stored; on the next open readCount
				// is 6, so online it is reported as 6, offline "7" is stored.
				if (null!=book.getContentId()&&!"".equals(book.getContentId())) {
					String openBookCount=zlConfig.getValue("readCount",book.getContentId()+"","0");
					int readCount=Integer.parseInt(openBookCount);
					if (readCount>5) {
						if (isConnectInternet()) {
							if (null==bookShelfService) {
								bookShelfService=BookShelfService.getInstance(activity);
							}
							// The count is only cleared once the server answers 200; an error
							// increments it instead, so opens are not lost while a report fails.
							// The callback settles the count of openBook, the book reported here.
							openBook=book;
							bookShelfService.SetReadBookCountActionRequest(callBack, Long.parseLong(book.getContentId()), readCount);
						} else {
							// Offline, the open is counted locally instead, to be reported on a
							// later connected open.
							zlConfig.unsetValue("readCount", book.getContentId()+"");
							zlConfig.setValue("readCount", book.getContentId()+"", (readCount+1)+"");
						}
					} else {
						zlConfig.unsetValue("readCount", book.getContentId()+"");
						zlConfig.setValue("readCount", book.getContentId()+"", (readCount+1)+"");
					}
				}
				// CLEAR_TOP with SINGLE_TOP makes Android reuse an FBReader already in the task,
				// clearing the activities above it, rather than stacking a new one.
				Intent intentLaunher = new Intent(activity, FBReader.class);
				intentLaunher.putExtra("BookPath", book.File.getPath());
				intentLaunher.putExtra("BookCategory", "driftbook");
				intentLaunher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intentLaunher);
			}
		} else {
			Toast.makeText(activity, "存储卡异常,请检查", Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void loadData() {

		// The list and grid change only when loading succeeds; on failure the previous contents
		// stay shown.
		if (library.loadBooksByCategroyId(DRIFTBOOKINDEX)) {
			if (null != list && list.size() > 0) {
				list.clear();

			}
			list.addAll(library.getBookItems());
			if (null != myBookAdapter) {
				// The adapter already wraps this list, so re-attaching it and notifying shows the
				// refilled data without building a new one.
				mybookgridView.setAdapter(myBookAdapter);
				myBookAdapter.notifyDataSetChanged();
			} else {
				myBookAdapter = new MyBookAdapter(activity, list,
						mybookgridView);
				mybookgridView.setAdapter(myBookAdapter);
			}
		}

	}

	class ScanFileButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			//跳转到扫描图书页面，获取已有的图书列表
			ArrayList<String> bookList = new ArrayList<String>();
			library.loadBooksByCategroyId(LOCALBOOKINDEX);
			List<SimpleBook> bookItem = library.getBookItems();
			for (SimpleBook simpleBook : bookItem) {
				bookList.add(simpleBook.getBookName());
			}
			Bundle extras = new Bundle();
			extras.putStringArrayList("bookList", bookList);
			((Read365Activity) activity).setMainContent(SNSViewIndex.SCANFILE_LOCAL, true, extras);
		}
	}

	/**
	 * Each call builds a new DialogMgr and rebinds the dialog fields, so the fields always refer
	 * to the dialog last shown.
	 */
	private void showSettingDialog(final int position) {
		dialogMgr = new DialogMgr();
		dialogMgr.showCustomDialog(activity,
				R.layout.sns_v2_mybook_longclick_dialog, true);
		deleteBook = (RelativeLayout) dialogMgr.getContentView()
				.findViewById(R.id.sns_v2_longClickDialog_delete);
		shareBook = (RelativeLayout) dialogMgr.getContentView().findViewById(
				R.id.sns_v2_longClickDialog_share);
		cancleBtn = (Button) dialogMgr.getContentView().findViewById(R.id.sns_v2_longClickDialog_cancle);
		bookNameTV = (TextView) dialogMgr.getContentView().findViewById(R.id.sns_v2_longClickDialog_bookName);
		readProgressTV = (TextView) dialogMgr.getContentView().findViewById(R.id.sns_v2_longClickDialog_readProgress);
		// Name and progress come from the adapter item at the long-pressed position.
		SimpleBook book = (SimpleBook) myBookAdapter.getItem(position);
		bookNameTV.setText(book.getBookName());
		readProgressTV.setText("已阅读"+book.getProgress());
		deleteBook.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN tints the row and returns true so the UP of the same gesture is delivered;
				// UP closes this dialog and opens the delete confirmation.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					deleteBook.setBackgroundColor(Color.parseColor("#e9e7e8"));
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					dialogMgr.dismissDialog();
					showDeleteDialog(position);
					return false;
				} else {
					return false;
				}
				return true;
			}
		});

		shareBook.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					shareBook.setBackgroundColor(Color.parseColor("#e9e7e8"));
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					SimpleBook simpleBook = (SimpleBook) myBookAdapter.getItem(position);
					String bookName = simpleBook.getBookName();
					// The share text joins the book name with the client address string resource
					// and goes to Util.shareWeiBo.
					String msg = "我在用#Read365#阅读#" + bookName + "#非常精彩！"
							+ activity.getString(R.string.sns_address_client);
					Util.shareWeiBo(activity, msg);
					dialogMgr.dismissDialog();
					return false;
				} else {
					return false;
				}
				return true;
			}
		});

		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
			}
		});
	}

	/**
	 * Confirmation dialog; only OK deletes, and it acts on the item at position when OK is
	 * pressed.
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

			@Override
			public void onClick(View v) {
				SimpleBook simpleBook = (SimpleBook) myBookAdapter.getItem(position);
				Book book = sqliteBookDateBase.loadBook(simpleBook.getBookId());
				// A download id of 0 is taken to mean the book has no download record to clear.
				long downloadId=sqliteBookDateBase.getDownloadIdByBookId(book.getId());
				if (downloadId!=0) {
					DownloadDbService.getInstance().deleteDownloadInfo((int)downloadId);
				}
				library.deleteBook(book);
				// The adapter wraps this same list, so notifying is enough here; no new adapter is
				// built.
				list.remove(simpleBook);
				myBookAdapter.notifyDataSetChanged();
				dialogMgr.dismissDialog();
				GeneralRecorder.getInstance().setMyBooksMap();
			}

		});

		cancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
			}

		});

	}

	/**
	 * Both replies read openBook at arrival time, so a second report sent before the first returns
	 * makes both replies settle the later book's count.
	 */
	IViewCallBack callBack=new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int reason, String eMsg) {
			if (null!=openBook) {
				String openBookCount=zlConfig.getValue("readCount",openBook.getContentId()+"","0");
				int readCount=Integer.parseInt(openBookCount);
				zlConfig.unsetValue("readCount", openBook.getContentId()+"");
				zlConfig.setValue("readCount", openBook.getContentId()+"", (readCount+1)+"");
			}
		}

		@Override
		public void loadDataCallBack(Object[] object) {
			// object[0] carries the reply's status code as an Integer; any value other than 200
			// leaves the count untouched.
			if ((Integer)object[0]==200) {
				if (null!=openBook) {
					zlConfig.unsetValue("readCount", openBook.getContentId()+"");
				}
			}

		}
	};


	/**
	 * Returns false when there is no active network, otherwise that network's availability.
	 */
	public boolean isConnectInternet(){
		ConnectivityManager conManager=(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo=conManager.getActiveNetworkInfo();
		if(networkInfo!=null){
			return networkInfo.isAvailable();
		}
		return false;
	}

	@Override
	public void resetView() {
	}

	@Override
	public void finishView() {
	}

	@Override
	public void setTheme()
	{
		// Constants.THEME "blue" picks the blue button and background drawables; any other value
		// uses the default ones.
		if("blue".equals(Constants.THEME))
		{
			topRightButtonRes=R.drawable.sns_v2_local_topbtn_blue_selector;
			background.setBackgroundResource(R.drawable.sns_v2_clothback_repeat_blue);
		}
		else
		{
			//导入本地图书按钮
			topRightButtonRes=R.drawable.sns_v2_local_topbtn_selector;
			background.setBackgroundResource(R.drawable.sns_v2_clothback_repeat);
		}
	}
}
