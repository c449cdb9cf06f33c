/*
 * Shows a paged list of special-content items fetched through BookStoreService, with a footer row
 * that tracks the paging state. loadData either requests page 1 when the network is up or fills
 * the list from the "special" cache. The shared callback replaces or appends items and advances
 * pageNum. The touch listener requests the next page while dragging near the end, but only once
 * the scroll listener has set isLast. finishView writes up to one page of network-loaded items
 * back to the cache on a background thread.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.ui.FlexListView;
import com.zalbera.android.api.vo.SpecialContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.HotBookListAdapter;
import com.zalbera.read.sns.common.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class HotBookListView extends SNSBaseView {

	FlexListView hotBookList;
	HotBookListAdapter adapter;
	View footer;

	BookStoreService bookStoreService;
	List<SpecialContentInfo> specialInfos;

	/**
	 * isLast is set by the scroll listener when the list end is near. isDataBack gates paging: it
	 * is false while a page request is outstanding and returns to true when a later page brings
	 * items or fails.
	 */
	volatile boolean isLast = false;
	volatile boolean isDataBack = true;

	int totalRecordCount = 0;
	/**
	 * Page size sent with every request. It also sets the near-end threshold (half a page) and
	 * caps how many items finishView caches.
	 */
	int pageCount = 12;
	
	private CacheManager cacheManager = CacheManager.getInstance();

	/**
	 * objs[0] carries the total record count, parsed from its string form, and objs[1] carries the
	 * list for the requested page.
	 */
	IViewCallBack getSpecialListCallBack = new IViewCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void loadDataCallBack(Object[] objs) {
			hideDialog();
			totalRecordCount = Integer.parseInt(objs[0] + "");
			// A total of zero or less leaves the list, footer and pageNum untouched, apart from
			// closing the dialog.
			if (totalRecordCount > 0) {
				if (pageNum == 1) {
					// The footer is added at most once, so repeated first-page loads do not stack
					// footers.
					if (hotBookList.getFooterViewsCount() == 0) {
						hotBookList.addFooterView(footer);
					}
					showFooterInfo(0);

					if (specialInfos != null && specialInfos.size() > 0) {
						specialInfos.clear();
					}
					specialInfos = (List<SpecialContentInfo>) objs[1];
					if (specialInfos != null && specialInfos.size() > 0) {
						if (adapter == null) {
							adapter = new HotBookListAdapter(activity,
									specialInfos, hotBookList);
							hotBookList.setAdapter(adapter);
						} else {
							adapter.specialInfos.addAll(specialInfos);
							adapter.notifyDataSetChanged();
						}
						// Once page 1 has items, later loadData calls skip the request until
						// isNeedLoad is set again.
						isNeedLoad = false;
					}
				} else {
					List<SpecialContentInfo> curBooks = (List<SpecialContentInfo>) objs[1];
					if (curBooks != null && curBooks.size() > 0) {
						adapter.specialInfos.addAll(curBooks);
						adapter.notifyDataSetChanged();
						isDataBack = true;
					}
				}
				showFooterInfo(3);
				// The page number advances after every response with a positive total. For
				// example, the first response moves pageNum from 1 to 2, so the next
				// touch-triggered request asks for page 2.
				pageNum++;
			}
			hideDialog();
		}

		@Override
		public void loadDataErrorCallback(int what, String msg) {
			hideDialog();
			// A failed later page keeps the items already shown and re-enables paging.
			if (pageNum > 1) {
				showFooterInfo(3);
				isDataBack = true;
				return;
			}
			// When the first page request fails, show the cached first page instead.
			specialInfos = (List<SpecialContentInfo>) 
			cacheManager
			.getListFromCache("special", new TypeToken<List<SpecialContentInfo>>(){}.getType());
			if (specialInfos != null && specialInfos.size() > 0) {
				if (hotBookList.getFooterViewsCount() == 0) {
					hotBookList.addFooterView(footer);
				}
				showFooterInfo(3);
				adapter = new HotBookListAdapter(activity,
						specialInfos, hotBookList);
				hotBookList.setAdapter(adapter);
				// Marking the data as cached stops finishView from writing the same cache back.
				isFromCache = true;
			}else{
				hideDialog();
				// The error view is shown only if this view is still the activity's main content.
				if (((Read365Activity) activity).getMainView() instanceof HotBookListView) {
					if (args == null) {
						args = new Bundle();
					}
					args.putInt("index", SNSViewIndex.HOT_BOOKLIST);
					args.putString("errorMsg", msg);
					((Read365Activity) activity)
							.setMainContent(
									SNSViewIndex.ERROR,
									false, args);
				}
			}
		}
	};

	public HotBookListView(Context context) {
		super(context, R.layout.sns_v2_hot_booklist);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		menuIndex = 1;
		footer = inflater
				.inflate(R.layout.bookstore_list_footer, null);

		showmore = (LinearLayout) footer.findViewById(R.id.showmore);
		nomore = (TextView) footer.findViewById(R.id.nomore);
		getmore = (LinearLayout) footer.findViewById(R.id.getmore);

		hotBookList = (FlexListView) contentView.findViewById(R.id.hot_book_list);
		
		hotBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) {
				if (HotBookListView.this.adapter != null
						&& !((Read365Activity) activity).multipleContentView
								.isFliping()) {
					if (!NetUtil.checkNet(activity)) {
						Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					// The footer row sits right after the items, so its position equals the
					// adapter count; tapping it opens nothing.
					if (position != HotBookListView.this.adapter.getCount()) {
						SpecialContentInfo info = HotBookListView.this.adapter.specialInfos
								.get(position);
	
						Bundle args = new Bundle();
						args.putString("specialId", info.specialId);
						((Read365Activity) activity).setMainContent(
								SNSViewIndex.HOT_BOOKLIST_DETAIL, true,
								args);
					}
				}
			}
		});

		hotBookList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The end counts as near when the last visible position plus half a page reaches
				// the item count plus the footer. Example: with 12 items and a page size of 12,
				// lastItem 7 gives 7 + 6 = 13 ≥ 13, so isLast is true.
				lastItem = firstVisibleItem + visibleItemCount;
				if (adapter != null
						&& ((lastItem + pageCount / 2) >= (adapter.getCount() + 1))) {
					isLast = true;
				} else {
					isLast = false;
				}
			}
		});
		hotBookList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					if (isLast && isDataBack) {
						// Every record is already loaded when the total equals the adapter count.
						if (totalRecordCount == adapter.getCount()) {
							showFooterInfo(1);
							return hotBookList.onTouchEvent(event);
						} else if (totalRecordCount > adapter.getCount()
								&& isDataBack) {
							showFooterInfo(2);
							// isDataBack is cleared right after sending, so further move events in
							// the same drag do not send duplicate requests before the callback
							// runs.
							bookStoreService.getSpecialListRequest(
									getSpecialListCallBack, pageNum, pageCount,"");
							isDataBack = false;
						}
					}
				}
				return hotBookList.onTouchEvent(event);
			}
		});
	}
	
	@Override
	public void loadData() {
		if (bookStoreService == null) {
			bookStoreService = BookStoreService.getInstance(activity
					.getApplicationContext());
		}
		if (isNeedLoad) {
			isFromCache = false;
			if (NetUtil.checkNet(activity)) {
				showDialog();
				// Paging state is reset so that a fresh load starts again from page 1.
				pageNum = 1;
				isDataBack = true;
				isLast = false;
				bookStoreService.getSpecialListRequest(getSpecialListCallBack,pageNum, pageCount,"");
			} else {
				// With no network, the cached first page is shown instead of a request.
				specialInfos = (List<SpecialContentInfo>) 
				cacheManager.getListFromCache("special", new TypeToken<List<SpecialContentInfo>>(){}.getType());
				if (specialInfos != null && specialInfos.size() > 0) {
					if (hotBookList.getFooterViewsCount() == 0) {
						hotBookList.addFooterView(footer);
					}

					showFooterInfo(3);
					adapter = new HotBookListAdapter(activity,
							specialInfos, hotBookList);
					hotBookList.setAdapter(adapter);
					isFromCache = true;
				} else {
					hideDialog();
					if (((Read365Activity) activity).getMainView() instanceof HotBookListView) {
						if (args == null) {
							args = new Bundle();
						}
						args.putInt("index", SNSViewIndex.HOT_BOOKLIST);
						((Read365Activity) activity)
								.setMainContent(
										SNSViewIndex.ERROR,
										false, args);
					}
				}
			}
		}
	}

	@Override
	public void resetView() {

	}

	@Override
	public void finishView() {
		// Only network-loaded data is cached. A copy is handed to the thread, so later changes to
		// specialInfos on the UI thread do not affect what is saved.
		if (!isFromCache && specialInfos != null) {
			final List<SpecialContentInfo> infos = new ArrayList<SpecialContentInfo>(specialInfos);
			new Thread(new Runnable() {
				public void run() {
					// Only the first page is kept. For example, 30 loaded items with a page size
					// of 12 store items 0 to 11.
					if (infos.size() > pageCount) {
						cacheManager.saveListCache("special", infos
								.subList(0, pageCount));
					} else {
						cacheManager.saveListCache("special", infos);
					}
				}
			}).start();
		}
	}
}
