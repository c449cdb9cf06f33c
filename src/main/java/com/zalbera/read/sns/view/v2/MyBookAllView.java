/*
 * Shows every book in the "all books" category as a grid backed by the shared list, which the
 * adapter displays and every delete path edits in place. A tap opens an opening animation dialog,
 * and a long press offers share and delete. openBook checks the card and the file, keeps a
 * per-book open count in ZLConfig, reports counts above five to BookShelfService when a network is
 * available, and then launches FBReader. callBack then clears or increments that stored count. The
 * top-right button gathers local book names and switches to the scan-file view.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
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

public class MyBookAllView extends SNSBaseView {

	/**
	 * Adapter over list; it is replaced with a new instance, not just notified, when a book whose
	 * file is missing gets dropped.
	 */
	MyBookAdapter myBookAdapter;
	GridView mybookgridView;
	Library library;
	/**
	 * Filled by copying Library's items in loadData, so later Library loads for other categories
	 * do not change it until loadData runs again.
	 */
	List<SimpleBook> list;
	/**
	 * Category ids passed to loadBooksByCategroyId: ALLBOOKINDEX fills the grid, LOCALBOOKINDEX
	 * feeds the scan button's name list.
	 */
	static final int ALLBOOKINDEX = 1;
	static final int LOCALBOOKINDEX = 4;
	SQLiteBooksDatabase sqliteBookDateBase;

	LinearLayout background;
	DialogMgr dialogMgr;
	RelativeLayout deleteBook;
	RelativeLayout shareBook;
	Button cancleBtn;
	TextView bookNameTV;
	TextView readProgressTV;
	ZLConfig zlConfig;

	BookShelfService bookShelfService;
	/**
	 * Book whose read count was last sent; callBack reads it when the server answers.
	 */
	Book openBook;

	public MyBookAllView(Context context) {
		super(context, R.layout.sns_v2_mybook_view);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		background = (LinearLayout) contentView.findViewById(R.id.background);
		menuIndex = 2;
		list = new ArrayList<SimpleBook>();
		isShowTopRightButton = true;
		topRightMenuListener = new ScanFileButtonClickListener();
		library = Library.Instance();
		zlConfig = ZLConfig.Instance();
		sqliteBookDateBase = (SQLiteBooksDatabase) SQLiteBooksDatabase
				.Instance();
		mybookgridView = (GridView) contentView
				.findViewById(R.id.sns_v2_mybook_gv);
		// A transparent selector hides the grid's default tap highlight.
		mybookgridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mybookgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while multipleContentView is flipping, so a tap during the page
				// animation opens nothing.
				if (!((Read365Activity) activity).multipleContentView
						.isFliping()) {
					if (myBookAdapter.getItem(position) != null) {
						SimpleBook simpleBook = (SimpleBook) myBookAdapter
								.getItem(position);
						Book book = sqliteBookDateBase.loadBook(simpleBook
								.getBookId());
						sqliteBookDateBase.updateBookLastActionTime(simpleBook
								.getBookId());

						// The cover ImageView is read from the cell's tag under the cover id and
						// handed to the dialog builder with this view and the loaded book.
						ImageView bookCover = (ImageView) view
								.getTag(R.id.sns_v2_mybookCover);
						OpenBookAnimationDialog.Builder builder = new OpenBookAnimationDialog.Builder(
								activity, bookCover, MyBookAllView.this, book);
						builder.create().show();
					}

				}

			}
		});
		mybookgridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (!((Read365Activity) activity).multipleContentView
						.isFliping()) {
					SimpleBook simpleBook = (SimpleBook) myBookAdapter
							.getItem(position);
					Book book = sqliteBookDateBase.loadBook(simpleBook
							.getBookId());
					// A null book and an unmounted card both end in the storage error toast.
					if (book != null
							&& Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
						// A book whose file has vanished is dropped from the library and from
						// list, and the grid is rebuilt over list.
						if (!book.File.exists()) {
							Library.Instance().deleteBook(book);
							list.remove(simpleBook);
							myBookAdapter = new MyBookAdapter(activity,
									list,
									mybookgridView);
							mybookgridView.setAdapter(myBookAdapter);
							Toast.makeText(activity, "您的图书已经被删除",
									Toast.LENGTH_SHORT).show();
						} else {
							// The file is present, so the options dialog opens for this position.
							showSettingDialog(position);
						}
					} else {
						Toast.makeText(activity, "存储卡异常,请检查",
								Toast.LENGTH_SHORT).show();
					}
				}

				// Returning true consumes the long press, so onItemClick does not also fire for
				// it.
				return true;
			}
		});
	}

	@Override
	public void loadData() {
		// When the load succeeds, list is refilled from Library. When it fails, list is emptied,
		// so the grid shows no books instead of stale ones.
		if (library.loadBooksByCategroyId(ALLBOOKINDEX)) {
			if (list.size() > 0) {
				list.clear();
			}
			list.addAll(library.getBookItems());
			if (myBookAdapter == null) {
				myBookAdapter = new MyBookAdapter(activity, list,
						mybookgridView);
				mybookgridView.setAdapter(myBookAdapter);
			} else {
				mybookgridView.setAdapter(myBookAdapter);
				myBookAdapter.notifyDataSetChanged();
			}
		}else{
			if (list.size() > 0) {
				list.clear();
			}
			if (myBookAdapter == null) {
				myBookAdapter = new MyBookAdapter(activity, list,
						mybookgridView);
				mybookgridView.setAdapter(myBookAdapter);
			} else {
				myBookAdapter.notifyDataSetChanged();
			}
		}
		showHelpDialog(24, R.layout.sns_v2_mybookview_navigation);
	}

	@Override
	public void resetView() {
	}

	@Override
	public void finishView() {
	}

	@Override
	public void setTheme() {
		// Any THEME value other than "blue" gets the default button and background.
		if ("blue".equals(Constants.THEME)) {
			topRightButtonRes = R.drawable.sns_v2_local_topbtn_blue_selector;
			background
					.setBackgroundResource(R.drawable.sns_v2_clothback_repeat_blue);
		} else {
			topRightButtonRes = R.drawable.sns_v2_local_topbtn_selector;
			background.setBackgroundResource(R.drawable.sns_v2_clothback_repeat);
		}
	}

	/**
	 * loadBooksByCategroyId's result is ignored, so the names are whatever getBookItems returns
	 * after the call. They go to the scan view under "bookList".
	 */
	class ScanFileButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ArrayList<String> bookNameList = new ArrayList<String>();
			library.loadBooksByCategroyId(LOCALBOOKINDEX);
			for (SimpleBook simpleBook : library.getBookItems()) {
				bookNameList.add(simpleBook.getBookName());
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("bookList", bookNameList);
			((Read365Activity) activity).setMainContent(
					SNSViewIndex.SCANFILE_LOCAL, true, bundle);
		}
	}

	/**
	 * position is captured by the share handler and looked up in the adapter again when it is
	 * clicked, so it must still index the same book.
	 */
	private void showSettingDialog(final int position) {
		dialogMgr = new DialogMgr();
		dialogMgr.showCustomDialog(activity,
				R.layout.sns_v2_mybook_longclick_dialog, true);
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
		SimpleBook book = (SimpleBook) myBookAdapter.getItem(position);
		bookNameTV.setText(book.getBookName());
		readProgressTV.setText("已阅读" + book.getProgress());

		deleteBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
				showDeleteDialog(position);
			}
		});
		shareBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share text wraps the book name and the client address string and is passed
				// to Util.shareWeiBo before the dialog closes.
				String RealyString = "";
				String bookName = ((SimpleBook) myBookAdapter.getItem(position)).getBookName();
				// 取出选中图书,获得相应信息
				RealyString = "我在用#Read365#阅读#" + bookName + "#非常精彩！" + activity.getString(R.string.sns_address_client);
				Util.shareWeiBo(activity, RealyString);
				dialogMgr.dismissDialog();
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
			}
		});
	}

	private void showDeleteDialog(final int position) {
		// dialogMgr is replaced here, so it now refers to this delete dialog and no longer to the
		// options dialog.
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
				SimpleBook simpleBook = (SimpleBook) myBookAdapter
						.getItem(position);
				Book book = sqliteBookDateBase
						.loadBook(simpleBook.getBookId());
				// A download id of 0 is treated as no download record, so only a nonzero id clears
				// download info. The id is narrowed to int for DownloadDbService.
				long downloadId = sqliteBookDateBase
						.getDownloadIdByBookId(book.getId());
				if (downloadId != 0) {
					DownloadDbService.getInstance().deleteDownloadInfo(
							(int) downloadId);
				}
				// The book is removed from Library and from list, and the adapter is notified.
				// GeneralRecorder's my-books map is rebuilt after the dialog closes.
				library.deleteBook(book);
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

	public void openBook(Book book) {
		if (book != null
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			// A missing file is handled like the long-press case, but the list entry is found by
			// comparing book ids, since only the Book is at hand here.
			if (!book.File.exists()) {
				Library.Instance().deleteBook(book);
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getBookId() == book.getId()) {
						list.remove(i);
						break;
					}
				}
				myBookAdapter = new MyBookAdapter(activity,
						list,
						mybookgridView);
				mybookgridView.setAdapter(myBookAdapter);
				Toast.makeText(activity, "您要打开的图书已经被删除",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only books with a non-empty content id are counted.
				if(book.getContentId()!=null&&!"".equals(book.getContentId())){
					// Counts are stored as strings in the "readCount" group, keyed by content id,
					// with "0" as the default. For example, "3" gives i=3, which is not above 5,
					// so "4" is stored. "6" gives i=6, so it is sent online or stored as "7"
					// offline.
					String value = zlConfig.getValue("readCount", book.getContentId()+"", "0");
					int i = Integer.parseInt(value);
					if(i>5){
						if(isConnectInternet()){
							if(bookShelfService==null){
								bookShelfService = BookShelfService.getInstance(activity);
							}
							openBook = book;
							// openBook is set before the request so callBack knows which book's
							// count to clear or increment. The request sends the count as read
							// before this open.
							bookShelfService.SetReadBookCountActionRequest(callBack, Long.parseLong(book.getContentId()),i);
						}else{
							// The old value is unset before the new one is set, as in every count
							// update here.
							zlConfig.unsetValue("readCount", book.getContentId()+"");
							zlConfig.setValue("readCount", book.getContentId()+"", (i+1)+"");
						}
						
					}else{
						zlConfig.unsetValue("readCount", book.getContentId()+"");
						zlConfig.setValue("readCount", book.getContentId()+"", (i+1)+"");
					}
					
				}
				Intent intentLaunher = new Intent(activity, FBReader.class);
				intentLaunher.putExtra("BookPath", book.File.getPath());
				intentLaunher.putExtra("BookCategory", "allbook");
				// CLEAR_TOP with SINGLE_TOP reuses an FBReader already on the back stack instead
				// of stacking another one. overridePendingTransition(0, 0) then turns off the
				// switch animation.
				intentLaunher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intentLaunher);
				activity.overridePendingTransition(0, 0);
			}
		} else {
			Toast.makeText(activity, "存储卡异常,请检查", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Handles the read-count request. On error, the stored count for openBook is incremented, so
	 * the next open sends a larger number. On a 200 status, the count is removed, so counting
	 * restarts from "0".
	 */
	IViewCallBack callBack = new IViewCallBack() {
		
		@Override
		public void loadDataErrorCallback(int reqType, String result) {
			//只累加缓存的阅读量
			if(openBook!=null){
				String value = zlConfig.getValue("readCount", openBook.getContentId()+"", "0");
				int i = Integer.parseInt(value);
				zlConfig.unsetValue("readCount", openBook.getContentId()+"");
				zlConfig.setValue("readCount", openBook.getContentId()+"", (i+1)+"");
			}
		}
		
		@Override
		public void loadDataCallBack(Object[] obj) {
			//成功以后直接清空缓存中的阅读量
			if((Integer)(obj[0])==200){
				if(openBook!=null){
					zlConfig.unsetValue("readCount", openBook.getContentId()+"");
				}
			}
		}
	};
	
	/**
	 * True only when an active network exists and reports itself available.
	 */
	public boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		} else {
			return false;
		}
	}
}
