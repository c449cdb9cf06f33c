/*
 * Shows the books of one catalog as a paged list that fetches pages from BookStoreService, and
 * keeps each catalog's list, next page number and total count so that reopening a catalog can skip
 * the refetch. loadData takes catalogId from args and either restores the cached list or requests
 * page 1. categoryListCallBack installs or appends the results and advances pageNum. The scroll
 * listener flags when the list is near its end. The touch listener then requests the next page,
 * and isDataBack stops a second request while one is pending. Tapping a book opens its detail view
 * with the book's contentId.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BookListAdapter;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class BookCategoryListView extends SNSBaseView {
	BookStoreService bookStoreService;
	private BookListAdapter adapter;
	private ListView contentlist;
	private String catalogId;
	/**
	 * Written by the scroll listener and read by the touch listener: true while the last visible
	 * row is within half a page of the end.
	 */
	private volatile boolean isLast = false;
	/**
	 * True when no page request is outstanding. It is cleared when a request is sent and set again
	 * by both callbacks.
	 */
	private volatile boolean isDataBack = true;
	private View footer;
	private int totalRecordCount = 0;
	/**
	 * Items per request. Half of it (6) is also the distance from the end at which the next page
	 * is prefetched.
	 */
	private int pageCount = 12;

	/**
	 * These three maps are keyed by catalogId and are filled together on a first-page load. A soft
	 * reference lets the GC drop a list, and loadData then refetches from page 1.
	 */
	public HashMap<String, Integer> countMap = new HashMap<String, Integer>();
	public HashMap<String, Integer> pageNumMap = new HashMap<String, Integer>();
	public HashMap<String, SoftReference<List<ContentInfo>>> booksMap = new HashMap<String, SoftReference<List<ContentInfo>>>();

	public BookCategoryListView(Context context) {
		super(context, R.layout.sns_v2_categorylist_view);
		this.initView();
	}

	@Override
	public void initView() {
		super.initView();
		menuIndex = 1;
		grade = 2;
		isShowTopBackButton = true;
		isShowTopChannel = false;

		contentlist = (ListView) contentView.findViewById(R.id.contentlist);
		contentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// the footer sits at position == adapter.getCount()
				if (position != adapter.getCount()) {
					Bundle args = new Bundle();
					args.putString("bookId", ((ContentInfo) adapter.getItem(position))
							.contentId);
					((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_DETAIL, true, args);
				}
			}
		});
		footer = inflater.inflate(R.layout.bookstore_list_footer, null);
		showmore = (LinearLayout) footer.findViewById(R.id.showmore);
		nomore = (TextView) footer.findViewById(R.id.nomore);
		getmore = (LinearLayout) footer.findViewById(R.id.getmore);

		contentlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView list, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Worked example: firstVisibleItem 10 and 5 visible rows give lastItem 15. With 20
				// books, 15 + 6 >= 20 + 1 holds, so isLast is true. The +1 counts the footer row.
				lastItem = firstVisibleItem + visibleItemCount;
				if (adapter != null
						&& (lastItem + pageCount / 2 >= adapter.getCount() + 1)) {

					isLast = true;

				} else {
					isLast = false;
				}

			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		contentlist.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					if (isLast && isDataBack) {

						// If every record is loaded, the footer only reports the end. If fewer are
						// loaded, the request asks for pageNum.
						if (totalRecordCount == adapter.getCount()) {
							TW.log("listview", "no more items");
							showFooterInfo(1);
						} else if (totalRecordCount > adapter.getCount()) {
							TW.log("listview", "get more items");
							showFooterInfo(2);

							bookStoreService.getBookCategoryListRequest(
									categoryListCallBack, catalogId, pageNum,
									pageCount);
							// Without clearing this, every further ACTION_MOVE would send a
							// duplicate request for the same page until the callback runs.
							isDataBack = false;
						}
					}
				}

				// Forwarding the event keeps normal list scrolling, because the listener itself
				// consumes nothing.
				return contentlist.onTouchEvent(event);
			}
		});
	}

	IViewCallBack categoryListCallBack = new IViewCallBack() {
		public void loadDataCallBack(Object[] results) {
			// First page. results[0] is the total count and is parsed through a string, so a
			// non-numeric value throws NumberFormatException. results[1] is the page's books.
			if (pageNum == 1) { // 首次进入
				contentlist.addFooterView(footer);
				showFooterInfo(0);
				totalRecordCount = Integer.parseInt("" + results[0]);
				List<ContentInfo> contentInfos = (List<ContentInfo>) results[1];

				// One adapter is reused across catalogs. Only its list is swapped.
				if (adapter == null) {
					adapter = new BookListAdapter(activity, contentInfos,
							contentlist);
					contentlist.setAdapter(adapter);
				} else {
					adapter.contentInfos = contentInfos;
				}
				hideDialog();

				// The cache holds the adapter's own list object. Later pages added with addAll
				// therefore also appear in the cached list.
				SoftReference<List<ContentInfo>> s = new SoftReference<List<ContentInfo>>(
						adapter.contentInfos);
				booksMap.put(catalogId, s);
				pageNumMap.put(catalogId, pageNum);
				countMap.put(catalogId, totalRecordCount);
			} else {
				List<ContentInfo> contentInfosNew = (List<ContentInfo>) results[1];
				adapter.contentInfos.addAll(contentInfosNew);
				adapter.notifyDataSetChanged();
				isDataBack = true;
			}

			showFooterInfo(3);
			isDataBack = true;
			// pageNum always names the next page to request: after page 1 loads it becomes 2. It
			// is stored per catalog so that a cached restore resumes at the right page.
			pageNum++;
			pageNumMap.put(catalogId, pageNum);
		}

		@Override
		public void loadDataErrorCallback(int code, String msg) {
			hideDialog();
			isDataBack = true;

			// A first-page failure shows the error view, but only if this view is still the main
			// view. A later-page failure only toasts, and pageNum is unchanged, so the next scroll
			// retries the same page.
			if (pageNum == 1) {
				if (((Read365Activity) activity).getMainView() instanceof BookCategoryListView) {
					if (args == null) {
						args = new Bundle();
					}
					args.putInt("index", SNSViewIndex.BOOK_CATEGORY_LIST);
					args.putString("errorMsg", msg);
					((Read365Activity) activity).setMainContent(
							SNSViewIndex.ERROR, false, args);
				}
			} else {
				Toast.makeText(activity,
						com.zalbera.read.R.string.sns_get_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void loadData() {

		if (bookStoreService == null) {
			bookStoreService = BookStoreService.getInstance(activity
					.getApplicationContext());
		}

		// Reopening the catalog already shown only updates the title and keeps the list, scroll
		// position and footer.
		if (adapter != null && adapter.contentInfos != null) {
			if (args != null && catalogId != null
					&& catalogId.equals(args.getString("catalogId"))) {
				((Read365Activity) activity)
						.setMainTitle(args.getString("title"));
				return;
			}
			// Switching catalogs clears the list and removes the footer. The first-page callback
			// or the cached list below adds it back.
			adapter.contentInfos = null;
			contentlist.removeFooterView(footer);
			adapter.notifyDataSetChanged();
		}

		if (args != null) {
			isDataBack = true;
			isLast = false;

			catalogId = args.getString("catalogId");
			((Read365Activity) activity).setMainTitle(args.getString("title"));

			// The adapter must exist here, because booksMap entries are only written after the
			// first-page callback creates it. pageNumMap and countMap were written with the same
			// key, so unboxing them finds values.
			if (booksMap.get(catalogId) != null
					&& booksMap.get(catalogId).get() != null) {
				this.pageNum = pageNumMap.get(catalogId);
				this.totalRecordCount = countMap.get(catalogId);
				List<ContentInfo> contentInfosNew = booksMap.get(catalogId)
						.get();

				adapter.contentInfos = contentInfosNew;

				adapter.notifyDataSetChanged();

				contentlist.addFooterView(footer);
				contentlist.setSelection(0);
				showFooterInfo(3);
			} else {
				// Cache miss or collected list: start again from page 1 behind the progress
				// dialog.
				pageNum = 1;
				showDialog();
				bookStoreService.getBookCategoryListRequest(
						categoryListCallBack, catalogId, pageNum, pageCount);
			}
		}
	}

	@Override
	public void resetView() {

	}

	@Override
	public void finishView() {

	}

}
