/*
 * Shows a paged list of one publisher's news and opens an item's detail view on tap. loadData
 * takes the publisher id from GeneralRecorder and does nothing if that publisher is already shown.
 * Otherwise it clears the list and either restores the list, next page and count from three maps
 * keyed by publisher id, or requests page one. A scroll listener flags when the list nears its
 * end, and a touch-move then requests the next page; isDataBack blocks another request until the
 * callback answers. The callback builds or updates the adapter, appends later pages and advances
 * pageNum.
 */
package com.zalbera.read.sns.view.publisher;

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

import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.BookInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BookNewsListAdapter;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.view.v2.SNSBaseView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class PublisherNewsView extends SNSBaseView {

	BookStoreService bookStoreService;
	View footer;

	BookNewsListAdapter booknewslistadapter;
	ListView contentlist; // 列表
	String publisherId;//出版社id

	/**
	 * isLast is set by scrolling near the end; isDataBack is false only while a page request is
	 * outstanding.
	 */
	volatile boolean isLast = false;
	volatile boolean isDataBack = true;

	/**
	 * The server's total, compared with the adapter's row count to tell whether more pages exist.
	 */
	int totalRecordCount = 0;
	/**
	 * The page size also sets how early the next page is fetched: within half a page of the end.
	 */
	int pageCount = 12;

	CacheManager cacheManager = CacheManager.getInstance();

	// 缓存相关数据
	public HashMap<String, Integer> countMap = new HashMap<String, Integer>(); //记录数量
	public HashMap<String, Integer> pageNumMap = new HashMap<String, Integer>(); //页码
	/**
	 * The list cache holds the adapter's own list object, so pages appended later also appear in
	 * the cache.
	 */
	public HashMap<String, SoftReference<List<BookInfo>>> booksMap = new HashMap<String, SoftReference<List<BookInfo>>>();//列表

	public PublisherNewsView(Context context) {
		super(context, R.layout.sns_v2_publishernews_view);
		initView();
	}

	/**
	 * 完成View的初始化定义
	 */
	public void initView() {
		super.initView();
		isShowTopBackButton = true;
		isShowTopChannel = false;
		menuIndex = 1;

		contentlist = (ListView) contentView.findViewById(R.id.publishernewslist);

		// The footer is inflated once and is removed and re-added whenever the shown publisher
		// changes.
		footer = inflater.inflate(R.layout.bookstore_list_footer, null);
		showmore = (LinearLayout) footer.findViewById(R.id.showmore);
		nomore = (TextView) footer.findViewById(R.id.nomore);
		getmore = (LinearLayout) footer.findViewById(R.id.getmore);

		contentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Taps are ignored while the content view is flipping or before any data has
				// arrived.
				if (booknewslistadapter != null
						&& !((Read365Activity) activity).multipleContentView.isFliping()) {
					if (!NetUtil.checkNet(activity)) {// 检查网络
						Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
					} else if (position != booknewslistadapter.getCount()) {
						GeneralRecorder.getInstance().setBooknewslist(booknewslistadapter.bookInfos);
						BookInfo bookInfo = booknewslistadapter.bookInfos.get(position);
						Bundle bundle = new Bundle();
						bundle.putString("infoId", bookInfo.infoId);
						bundle.putString("name", GeneralRecorder.getInstance().getPublisherName());
						((Read365Activity) activity).setMainContent(SNSViewIndex.PUBLISHER_NEWS_DETAIL, true, bundle);
					}
				}
			}
		});

		

		contentlist.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Example with 24 rows and the footer counted as one more: first visible 11 plus 8
				// visible gives 19, and 19 + 12/2 = 25 >= 25, so isLast becomes true.
				lastItem = firstVisibleItem + visibleItemCount;

				// 接近列表底部时标记为可加载更多
				if (booknewslistadapter != null
						&& lastItem + pageCount / 2 >= booknewslistadapter.getCount() + 1) {
						isLast = true;
				} else {
					isLast = false;
				}
			}
		});
		
		contentlist.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				// 滑到底，并且上次请求已返回时才加载更多
				if (MotionEvent.ACTION_MOVE == arg1.getAction() && isLast
						&& isDataBack) {
					// Equal counts show the "no more" footer; a smaller count requests page
					// pageNum and sets isDataBack false; a larger count does nothing.
					if (totalRecordCount == booknewslistadapter.getCount()) {
						TW.log("listview", "no more items");

						showFooterInfo(1); // 显示没有更多的信息
					} else if (totalRecordCount > booknewslistadapter.getCount()) {
						TW.log("listview", "get more items");

						showFooterInfo(2); // 显示加载中的信息
						bookStoreService.getBookInfoListRequest(getBookInfoListCallBack, pageCount,
								pageNum, publisherId);
						isDataBack = false;
					}
				}
				// Passes the event to the list's own touch handling and returns its result, so
				// scrolling still works.
				return contentlist.onTouchEvent(arg1);
			}
		});

	}

	/**
	 * 加载出版社新闻列表
	 */
	public void loadData() {
		if (bookStoreService == null) {
			bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
		}
		((Read365Activity) activity).setMainTitle(GeneralRecorder.getInstance().getPublisherName());
		if (booknewslistadapter != null && booknewslistadapter.bookInfos != null) {

			if ((GeneralRecorder.getInstance().getPublisherId() != null && publisherId != null && publisherId
					.equals(GeneralRecorder.getInstance().getPublisherId()))) {
				return; // 相同则不刷新

			} else {
				// Another publisher: the old rows and footer are cleared. The footer is added
				// again when page one arrives or the cached list is shown.
				booknewslistadapter.bookInfos = null;
				contentlist.removeFooterView(footer); // 去除footer
				booknewslistadapter.notifyDataSetChanged();
			}
		}
		// With no publisher id nothing is requested, and a previous list stays cleared.
		if (GeneralRecorder.getInstance().getPublisherId() != null) {
			isDataBack = true;
			isLast = false;
			publisherId = GeneralRecorder.getInstance().getPublisherId();

			// Restoring sets pageNum to the next page to request and scrolls back to the top.
			if (booksMap.get(publisherId) != null && booksMap.get(publisherId).get() != null) {
				pageNum = pageNumMap.get(publisherId);
				totalRecordCount = countMap.get(publisherId);

				List<BookInfo> bookInfosNew = booksMap.get(publisherId).get();
				booknewslistadapter.bookInfos = bookInfosNew;
				booknewslistadapter.notifyDataSetChanged();
				contentlist.addFooterView(footer);
				contentlist.setSelection(0);
				showFooterInfo(3);//隐藏没有更多或加载中的信息
			} else {
				// A fresh load starts from page one behind the dialog; the callback's page-one
				// branch depends on this value.
				pageNum = 1;
				showDialog();
				bookStoreService
						.getBookInfoListRequest(getBookInfoListCallBack, pageCount, pageNum, publisherId);
			}
		}

	}

	IViewCallBack getBookInfoListCallBack = new IViewCallBack() {
		public void loadDataCallBack(Object[] data) {

			// data[0] is the total, parsed through its text form; data[1] is the page's list. The
			// adapter is created once and reused afterwards.
			if (pageNum == 1) { // 第一页则生成适配器显示
				contentlist.addFooterView(footer);
				showFooterInfo(0);
				totalRecordCount = Integer.parseInt("" + data[0]); // 数量
				List<BookInfo> bookInfos = (List<BookInfo>) data[1];// 列表
				if (booknewslistadapter == null) {
					booknewslistadapter = new BookNewsListAdapter(activity, bookInfos, contentlist);
					contentlist.setAdapter(booknewslistadapter);
				} else {
					booknewslistadapter.bookInfos = bookInfos;
				}
				hideDialog();
				
				// The cache wraps the adapter's list object itself and is written when page one
				// arrives; the page number is stored again after every page.
				SoftReference<List<BookInfo>> s = new SoftReference<List<BookInfo>>(
						booknewslistadapter.bookInfos);
				booksMap.put(publisherId, s);
				pageNumMap.put(publisherId, pageNum);
				countMap.put(publisherId, totalRecordCount);

			} else {
				// Later pages are added to the same list object, so the cached soft reference sees
				// them too.
				List<BookInfo> bookInfos = (List<BookInfo>) data[1];
				// 更新数据
				booknewslistadapter.bookInfos.addAll(bookInfos);
				booknewslistadapter.notifyDataSetChanged();
				isDataBack = true;
			}
			showFooterInfo(3);
			isDataBack = true;
			// Advancing after each success keeps pageNum naming the next page to request, e.g. 2
			// after page one, and the cache stores that value.
			++pageNum;
			pageNumMap.put(publisherId, pageNum);
		}

		// On page one this switches to the error screen only if this view is still the main view;
		// later pages just show a toast, and pageNum is unchanged, so the next touch retries the
		// same page.
		public void loadDataErrorCallback(int errorCode, String error) {
			hideDialog();
			isDataBack = true;

			if (pageNum == 1) {
				if (((Read365Activity) activity).getMainView() instanceof PublisherNewsView) {
					if (args == null) {
						args = new Bundle();
					}
					args.putInt("index", SNSViewIndex.PUBLISHER_NEWS);
					args.putString("errorMsg", error);

					((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
				}
			} else {
				Toast.makeText(activity, R.string.sns_get_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

    /**
     * Nothing is reset when the view is reused.
     */
    @Override
    public void resetView() {

    }

	@Override
	public void finishView() {

	}
}
