/*
 * Fills the shelf grid from the Library and reacts to its gestures. On construction it registers
 * itself as the Library's shelf callback and as the grid's controller. It copies the Library's
 * books into mShelfList, one map of bookId, bookname and coverPath per book, and hands that list
 * to the grid's ShelfSimpleAdapter. A tap opens the book in FBReader and two seconds later,
 * through msgHandler, moves it to the front. Drops reorder both the Library and the list, and
 * deletes remove a book and refresh. The static bookshelfState is shared with ShelfActivity and
 * blocks taps while opening or deleting.
 */
package com.zalbera.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.zalbera.android.fbreader.FBReader;
import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.reader.animation.AnimationImageView;
import com.zalbera.reader.view.ShelfGridView;
import com.zalbera.reader.view.listener.DeleteListener;
import com.zalbera.reader.view.listener.DropListener;
import com.zalbera.reader.view.listener.ScrollListener;
import com.zalbera.reader.vo.SimpleBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShelfController implements ShelfCallBackListener{
	private static final String TAG = "ShelfController";

	private ShelfGridView mGridView;
	
	/**
	 * Backing list of the adapter; refreshes clear and refill this same instance instead of
	 * replacing it, because the adapter was built over it.
	 */
	private List<Map<String, Object>> mShelfList;
	private Context context;
	
	private int firstVisiblePosition=0;
	private int visibleBookItemCount = 10;
	
	private RelativeLayout shelf_rl;
	
	private Library library = null;
	private BooksDatabase database = SQLiteBooksDatabase.Instance();
	/**
	 * Values of bookshelfState; MOVEITEM_TO_FIRST and APPERENCE_CLOSE_BOOK are msgHandler message
	 * codes instead.
	 */
	public static final int NORMAL_STATE = 0;
	public static final int OPENNING_BOOK_STATE = 1;
	public static final int DELETING_BOOK_STATE = 2;
	public static final int MOVEITEM_TO_FIRST=3;
	public static final int APPERENCE_CLOSE_BOOK = 40;
	private static final int APPERENCE_OPEN_BOOK = 1006;
	private AnimationImageView openbookView;

	private View coverView;

	/**
	 * Grid position of the last tapped book, -1 until the first tap; read when MOVEITEM_TO_FIRST
	 * arrives.
	 */
	private int curPostion = -1;
	
	public ShelfController(ShelfGridView sgv,Context c,RelativeLayout r) {		
		this.mGridView = sgv;
		this.context = c;
		this.shelf_rl = r;
		initData();
		// initData must run first, since the adapter is created over mShelfList, which initData
		// allocates and fills.
		mGridView.setAdapter(getAdapter(mGridView));
	}

	private SimpleAdapter getAdapter(ShelfGridView shelfGridView){
		SimpleAdapter adapter = shelfGridView.new ShelfSimpleAdapter(
				context, 
				mShelfList, 
				R.layout.reader_shelf_grid_item, 
				new String[] {},
				new int[] {});
		return adapter;
	}
	
	private void initData() {
		
		library = Library.Instance();
		library.setShelfCallBack(this);
		mShelfList = new ArrayList<Map<String, Object>>();
		initBookItemData();

		mGridView.setDropListener(mDropListener);
		mGridView.setDeleteListener(mDeleteListener);
		mGridView.setScrollListener(mScrollListener);		
		mGridView.setTextFilterEnabled(true);
		mGridView.setVerticalFadingEdgeEnabled(false);
		mGridView.setOnItemClickListener(mGridItemClickListener);
		//设置shelfGridView的shelfController
		mGridView.setShelfController(this);
	}
	
	/**
	 * Rebuilds mShelfList from Library.getBookItems in the same order, so grid position i is book
	 * i in the Library's list; an empty Library gives an empty shelf.
	 */
	public void initBookItemData(){
		List<SimpleBook> bookList = library.getBookItems();
		mShelfList.clear();
		for (int i = 0; i < bookList.size(); i++) {
			SimpleBook bookItem = bookList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("bookId", bookItem.getBookId());
			map.put("bookname", bookItem.getBookName());
			map.put("coverPath", bookItem.getCoverPath());
			
			mShelfList.add(map);
		}
	}

	public void closeDB() {
	}
	
	/**
	 * Library and list are moved together so their positions keep matching. For example, from 3 to
	 * 0 takes the fourth map out and inserts it at the front, shifting the old items 0 to 2 into
	 * positions 1 to 3.
	 */
	private void moveItem(int from, int to){
		library.moveBookItem(from, to);
		Map<String, Object> map = mShelfList.get(from);
		mShelfList.remove(from);
		mShelfList.add(to, map);
		mGridView.invalidateViews();
	}
	
	private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// 进入阅读器
			long bookId = (Long) mShelfList.get(position).get("bookId");
			Book book = BooksDatabase.Instance().loadBook(bookId);
			
			// Taps are ignored while deleting or while an earlier open is pending, so a second
			// book cannot be opened before the move-to-front message resets the state.
			if(bookshelfState==ShelfController.DELETING_BOOK_STATE||bookshelfState==ShelfController.OPENNING_BOOK_STATE)
				return;
			
			bookshelfState=ShelfController.OPENNING_BOOK_STATE;
			Intent launherIntent = new Intent(context,FBReader.class);
			launherIntent.putExtra("BookPath", book.File.getPath());
			// SINGLE_TOP with CLEAR_TOP reuses an FBReader already in the task, clearing any
			// activities above it, instead of stacking a new copy.
			launherIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(launherIntent);
			curPostion = position;
			// After two seconds the timer thread posts MOVEITEM_TO_FIRST to msgHandler, so the
			// reorder and the state reset run on the handler's thread, not the timer's.
			new Timer().schedule(new TimerTask() {
				public void run() {
					msgHandler.sendEmptyMessage(MOVEITEM_TO_FIRST);
				}
			}, 2000);
		}
	};

	
	/**
	 * Created while the controller is constructed in onPostExecute, so it is bound to the main
	 * looper and handleMessage runs on the UI thread.
	 */
	public Handler msgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Object object = msg.obj;
			switch (what) {				
				case ShelfController.APPERENCE_CLOSE_BOOK:
					deletFloatView();
					
					openbookView=null;
					break;
				// curPostion holds the last tapped position. The opening is over, so the shelf takes taps again.
				case ShelfController.MOVEITEM_TO_FIRST:
					moveItem(curPostion, 0);
					bookshelfState = NORMAL_STATE;
					break;
			}
			System.gc();
		}
	};

	private DropListener mDropListener = new DropListener() {

		public void onDrop(int from, int to) {
			moveItem(from, to);
		}
	};

	/**
	 * The index is applied to the Library's own list, which lines up with mShelfList because both
	 * are built and reordered in the same order; after the Library deletes the book, the shelf is
	 * rebuilt.
	 */
	private DeleteListener mDeleteListener = new DeleteListener() {
		public void onDelete(View view, int index) {
			//删除一本书
			List<SimpleBook> simpleBookList = Library.Instance().getBookItems();
			SimpleBook simpleBook = simpleBookList.get(index);
			long bookId = simpleBook.getBookId();
			Book book = database.loadBook(bookId);
			Library.Instance().deleteBook(book);
			refreshBookShelf();
		}
	};

	/**
	 * Updates only when the first visible cell changes; visibleBookItemCount keeps the largest
	 * count seen, so starting from 10, counts of 8, then 12, then 9 leave it at 12.
	 */
	private ScrollListener mScrollListener = new ScrollListener() {
		
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(firstVisibleItem!=firstVisiblePosition){
				firstVisiblePosition=firstVisibleItem;
				visibleBookItemCount = visibleItemCount > visibleBookItemCount ? visibleItemCount
						: visibleBookItemCount;				
			}
		}
	};
	/**
	 * Shared by ShelfActivity and every controller; the initial 0 equals NORMAL_STATE.
	 */
	public static int bookshelfState=0;

	/**
	 * Removes the floating open-book view from the shelf layout and shows the cover again; nothing
	 * happens unless coverView has been set.
	 */
	public void deletFloatView() {
		if (coverView != null) {
				if(openbookView!=null){
					shelf_rl.removeView(openbookView);
				}
				coverView.setVisibility(View.VISIBLE);
		}
	}
	

	public void destroy() {
		context = null;
	}

	/**
	 * Restores the scroll-tracking values to their initial 0 and 10.
	 */
	public void configurationChanged() {
		//重置firstVisiblePosition和visibleBookItemCount
		firstVisiblePosition=0;
		visibleBookItemCount = 10;
		
	}

	public void notifyBookShelfRefresh() {
		refreshBookShelf();
	}

	/**
	 * Reached from ShelfActivity, the Library callback and deletes; it refills the list the
	 * adapter already holds, so notifyDataSetChanged is enough to redraw it.
	 */
	public void refreshBookShelf(){
		initBookItemData();
		ShelfGridView.ShelfSimpleAdapter adapter = (ShelfGridView.ShelfSimpleAdapter) mGridView
				.getAdapter();
		adapter.notifyDataSetChanged();
		mGridView.invalidate();
	}	
}
