/*
 * Lists the local books of category 4 in a grid and lets the user open, share or delete them.
 * loadData fills the shared list from Library, and MyBookAdapter shows that same list. A tap
 * passes the loaded Book to OpenBookAnimationDialog along with this view. openBook checks the
 * storage card and the file, updates a per-book read count kept in ZLConfig, and starts FBReader.
 * Once a book has been opened more than five times, the count is sent to BookShelfService, and
 * callBack settles the stored count using the openBook field.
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

public class MyBookLocalView extends SNSBaseView {
	
	GridView mybookgridView;
	MyBookAdapter myBookAdapter;
	/**
	 * The adapter is built on this same list object, so the list is changed in place (clear,
	 * addAll, remove) and then notifyDataSetChanged is called; assigning a new list would leave
	 * the adapter showing the old one.
	 */
	List<SimpleBook> list;
	
	SQLiteBooksDatabase sqliteBookDateBase;
	BookShelfService bookShelfService;
	ZLConfig zlConfig;
	
	//长按功能框
	DialogMgr dialogMgr;
	RelativeLayout deleteBook;
	RelativeLayout shareBook;
	Button cancleBtn;
	TextView bookNameTV;
	TextView readProgressTV;
	
	LinearLayout background;
	
	Library library;
	
	/**
	 * Book whose read count was last sent to the server; callBack reads it when the reply arrives.
	 */
	Book openBook;

	/**
	 * Category id passed to Library.loadBooksByCategroyId in loadData.
	 */
	static final int LOCALBOOKINDEX = 4;
	
	public MyBookLocalView(Context context){
		super(context,R.layout.sns_v2_mybook_view);
		initView();
	}

	public void initView() {
		super.initView();
		this.background = (LinearLayout) contentView.findViewById(R.id.background);
		menuIndex = 2;
		list = new ArrayList<SimpleBook>();
		//设置右顶上方按钮可用
		isShowTopRightButton = true;
		topRightMenuListener = new ScanFileButtonClickListener();

		library = Library.Instance();
		zlConfig = ZLConfig.Instance();
		sqliteBookDateBase = (SQLiteBooksDatabase)SQLiteBooksDatabase.Instance();
		
		mybookgridView = (GridView) contentView.findViewById(R.id.sns_v2_mybook_gv);
		mybookgridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mybookgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int pos, long id) {
				// Taps are ignored while the activity's multipleContentView reports a flip in
				// progress.
				if(!((Read365Activity)activity).multipleContentView.isFliping()){
					if(myBookAdapter.getItem(pos)!=null){
						SimpleBook bookItem = (SimpleBook)myBookAdapter.getItem(pos);
						// The last action time is updated before the open animation is shown; the
						// loaded Book is handed on without a null check.
						Book book = sqliteBookDateBase.loadBook(bookItem.getBookId());
						sqliteBookDateBase.updateBookLastActionTime(bookItem.getBookId());
						
						// The cover comes from a tag stored on the item view under
						// R.id.sns_v2_mybookCover, so the adapter's item views must carry it for
						// the animation to have a cover.
						ImageView bookCover = (ImageView)convertView.getTag(R.id.sns_v2_mybookCover);
						OpenBookAnimationDialog.Builder builder = new OpenBookAnimationDialog.Builder(activity,bookCover,MyBookLocalView.this,book);
						builder.create().show();
					}
				}
			}
		});
		
		mybookgridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {
				
				// Returning true consumes the long press, so no item click follows it.
				if(((Read365Activity)activity).multipleContentView.isFliping()){
					return true;
				}
				SimpleBook bookItem = (SimpleBook)myBookAdapter.getItem(pos);
				Book book = sqliteBookDateBase.loadBook(bookItem.getBookId());
				// A book whose file is gone is removed from the library and from the grid's list.
				// Without a mounted storage card nothing is opened.
				if(book!=null&&Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					if(!book.File.exists()){
						Library.Instance().deleteBook(book);
						list.remove(bookItem);
						myBookAdapter.notifyDataSetChanged();
						Toast.makeText(activity,"您的图书已经被删除", Toast.LENGTH_SHORT).show();
						GeneralRecorder.getInstance().setMyBooksMap(); 
						return true;
					}else{
						showSettingDialog(pos);
					}
				}else{
					Toast.makeText(activity,"存储卡异常,请检查", Toast.LENGTH_SHORT).show();
					return true;
				}
				// Every path returns true, so a long press never also fires the click listener.
				return true;
			}
			 
		});
	}
	
	/**
	 * If the category loads, the list is refilled from the library's book items; if it fails, the
	 * list is only emptied so the grid shows no stale books. The adapter is created on the first
	 * call only, and later calls just notify it.
	 */
	public void loadData(){
		if(library.loadBooksByCategroyId(LOCALBOOKINDEX)){
			if(list.size()>0){
				list.clear();
			}
			list.addAll(library.getBookItems());
			if(myBookAdapter==null){
				myBookAdapter = new MyBookAdapter(activity, list, mybookgridView);
				mybookgridView.setAdapter(myBookAdapter);
			}else{
				myBookAdapter.notifyDataSetChanged();
			}
		}else{
			if(list.size()>0){
				list.clear();
			}
			if(myBookAdapter==null){
				myBookAdapter = new MyBookAdapter(activity, list, mybookgridView);
				mybookgridView.setAdapter(myBookAdapter);
			}else{
				mybookgridView.setAdapter(myBookAdapter);
				myBookAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 顶部我的图书有个扫描文件的按钮，实现此处的监听方法
	 */
	class ScanFileButtonClickListener implements
			View.OnClickListener {
		/**
		 * Collects the names of all books the library currently holds, from the last category
		 * load, and sends them under "bookList" to the local scan view.
		 */
		public void onClick(View v) {
			ArrayList<String> bookNameList = new ArrayList<String>();
			for(SimpleBook book:library.getBookItems()){
				bookNameList.add(book.getBookName());
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("bookList", bookNameList);
			((Read365Activity)activity).setMainContent(SNSViewIndex.SCANFILE_LOCAL, true, bundle);
		}   
    }

	@Override
	public void setTheme() {
		// The "blue".equals form also handles a null theme, which falls to the default drawables.
		if("blue".equals(Constants.THEME)){
			topRightButtonRes = R.drawable.sns_v2_local_topbtn_blue_selector;
			this.background.setBackgroundResource(R.drawable.sns_v2_clothback_repeat_blue);
		}else{
			topRightButtonRes = R.drawable.sns_v2_local_topbtn_selector;
			this.background.setBackgroundResource(R.drawable.sns_v2_clothback_repeat);
		}
	}

	@Override
	public void resetView() {
	}
	
	@Override
	public void finishView() {
	}
	
	/**
	 * 长按后呼出的菜单
	 * @param position
	 */
	private void showSettingDialog(final int position) {
		// Each call replaces the dialogMgr field, and the listeners below read that field when
		// they run.
		dialogMgr = new DialogMgr();
		dialogMgr.showCustomDialog(activity, R.layout.sns_v2_mybook_longclick_dialog, true);
		deleteBook = (RelativeLayout)dialogMgr.getContentView().findViewById(R.id.sns_v2_longClickDialog_delete);
		shareBook = (RelativeLayout)dialogMgr.getContentView().findViewById(R.id.sns_v2_longClickDialog_share);
		cancleBtn = (Button)dialogMgr.getContentView().findViewById(R.id.sns_v2_longClickDialog_cancle);
		bookNameTV = (TextView)dialogMgr.getContentView().findViewById(R.id.sns_v2_longClickDialog_bookName);
		readProgressTV = (TextView)dialogMgr.getContentView().findViewById(R.id.sns_v2_longClickDialog_readProgress);
		SimpleBook book = (SimpleBook)myBookAdapter.getItem(position);
		bookNameTV.setText(book.getBookName());
		// The progress value is appended to the prefix as it is, with no formatting.
		readProgressTV.setText("已阅读"+book.getProgress());

		deleteBook.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN keeps the gesture coming to this view until
				// ACTION_UP. Other actions return false.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					deleteBook.setBackgroundColor(Color.parseColor("#e9e7e8"));
					return true;
				}else if(MotionEvent.ACTION_UP==event.getAction()){
					// The menu is dismissed before showDeleteDialog runs, because that method
					// replaces dialogMgr; in the reverse order the new delete dialog would be
					// dismissed instead.
					dialogMgr.dismissDialog();
					showDeleteDialog(position);
					return false;
				}
				return false;
			}
		});
		shareBook.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					shareBook.setBackgroundColor(Color.parseColor("#e9e7e8"));
					return true;
				}else if(MotionEvent.ACTION_UP==event.getAction()){
					SimpleBook book = (SimpleBook)myBookAdapter.getItem(position);
					String bookName = book.getBookName();
					// The share text is built from the book name plus the client address string
					// resource.
					String shareText = "我在用#Read365#阅读#"+bookName+"#非常精彩！"+activity.getString(R.string.sns_address_client);
					Util.shareWeiBo(activity, shareText);
					dialogMgr.dismissDialog();
					return false;
				}
				return false;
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
	 * 删除长按弹出的菜单
	 * @param position
	 */
	private void showDeleteDialog(final int position) {
		dialogMgr = new DialogMgr();
		dialogMgr.showCustomDialog(activity, R.layout.sns_v2_mybook_deletebook_dialog, true);
		Button okButton = (Button)dialogMgr.dialog.findViewById(R.id.sns_v2_deleteBook_ok);
		Button cancleButton = (Button)dialogMgr.dialog.findViewById(R.id.sns_v2_deleteBook_cancle);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleBook bookItem = (SimpleBook)myBookAdapter.getItem(position);
				Book book = sqliteBookDateBase.loadBook(bookItem.getBookId());
				//将下载删除掉
				long downloadId = sqliteBookDateBase.getDownloadIdByBookId(book.getId());
				if(downloadId!=0){
					DownloadDbService.getInstance().deleteDownloadInfo((int)downloadId);
				}
				// The book is deleted from the library before the list and adapter are updated,
				// then GeneralRecorder's book map is rebuilt to match.
				library.deleteBook(book);
				list.remove(bookItem);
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
	 * Three outcomes: a null book or an unmounted card gives a toast; a missing file deletes the
	 * book and removes the first list entry with the same id; otherwise the read count is updated
	 * and FBReader is started.
	 */
	public void openBook(Book book){
		if(book!=null&&Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			if(!book.File.exists()){
				Library.Instance().deleteBook(book);
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getBookId() == book.getId()) {
						list.remove(i);
						break;
					}
				}
				myBookAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "您要打开的图书已经被删除",Toast.LENGTH_SHORT).show();
			}else{
				// Read counts are kept only for books with a nonempty content id, under the
				// "readCount" group with the content id as key, defaulting to "0".
				if(book.getContentId()!=null&&!"".equals(book.getContentId())){
					String value = zlConfig.getValue("readCount", book.getContentId()+"", "0");
					int readCount = Integer.parseInt(value);
					// Example: a stored "3" becomes "4". A stored "6" is above 5, so when online
					// it is sent as 6 and left unchanged until callBack; when offline it becomes
					// "7".
					if(readCount>5){//阅读次数大于5次，那么从服务器去同步阅读次数
						if(isConnectInternet()){
							if(bookShelfService==null){
								bookShelfService = BookShelfService.getInstance(activity);
							}
							// callBack works on this field, so its result applies to the book
							// whose count is sent.
							openBook = book;
							bookShelfService.SetReadBookCountActionRequest(callBack, Long.parseLong(book.getContentId()), readCount);
						}else{
							// The old value is unset before the new one is set, here and in
							// callBack.
							zlConfig.unsetValue("readCount", book.getContentId()+"");
							zlConfig.setValue("readCount", book.getContentId()+"", (readCount+1)+"");
						}
					}else{
						zlConfig.unsetValue("readCount", book.getContentId()+"");
						zlConfig.setValue("readCount", book.getContentId()+"", (readCount+1)+"");
					}
				}
				// FBReader starts whether or not the server request has answered. CLEAR_TOP with
				// SINGLE_TOP reuses an existing FBReader in the task instead of stacking another
				// one.
				Intent intentLaunher = new Intent(activity, FBReader.class);
				intentLaunher.putExtra("BookPath", book.File.getPath());
				intentLaunher.putExtra("BookCategory", "localbook");
				intentLaunher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intentLaunher);
			}
		}else{
			Toast.makeText(activity,"存储卡异常,请检查", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns false when there is no active network, and otherwise whether that network is
	 * available.
	 */
	public boolean isConnectInternet(){
		boolean result = false;
		ConnectivityManager conManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if(networkInfo!=null){
			result = networkInfo.isAvailable();
		}
		return result;
	}
	
	/**
	 * On an error the local count is incremented, as on the offline path. A 200 status unsets the
	 * count so it restarts from "0". Any other status leaves it unchanged, so the next open sends
	 * it again.
	 */
	IViewCallBack callBack = new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int flag, String msg) {
			if(openBook!=null){
				String value = zlConfig.getValue("readCount", openBook.getContentId()+"", "0");
				int readCount = Integer.parseInt(value);
				zlConfig.unsetValue("readCount", openBook.getContentId()+"");
				zlConfig.setValue("readCount", openBook.getContentId()+"", (readCount+1)+"");
			}
		}

		@Override
		public void loadDataCallBack(Object[] params) {
			int status = ((Integer)params[0]).intValue();
			if(status==200){
				if(openBook!=null){
					zlConfig.unsetValue("readCount", openBook.getContentId()+"");
				}
			}
		}
	};
}
