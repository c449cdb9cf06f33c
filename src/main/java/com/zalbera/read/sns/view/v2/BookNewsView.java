/*
 * Shows a paged list of book news. loadData fetches page 1 when isNeedLoad is set and the network
 * is up; offline, it falls back to the list cached under "booknews_list". getBookInfoListCallBack
 * replaces the items on page 1 and appends them on later pages, advancing pageNum each time. The
 * scroll listener sets isLast near the end, and a drag then requests the next page, while
 * isDataBack allows one pending request at a time. finishView caches the first page on a
 * background thread, and tapping a row opens the detail view with that item's infoId.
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

import com.google.gson.reflect.TypeToken;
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

import java.util.ArrayList;
import java.util.List;

public class BookNewsView extends SNSBaseView
{
	ListView contentlist;
	BookNewsListAdapter booknewslistadapter;
	List<BookInfo> contentInfos;
	BookStoreService bookStoreService;
	View footer;
	/**
	 * These flags are written by listeners and callbacks and read in onTouch; volatile makes
	 * writes from other threads visible.
	 */
	volatile boolean isLast = false;
	volatile boolean isDataBack = true;

	/**
	 * The server's total from the page-1 response. Comparing it with the adapter count decides
	 * whether more pages remain.
	 */
	int totalRecordCount = 0;
	/**
	 * Sets the page size, the early-load margin (pageCount / 2) and how many items finishView
	 * caches.
	 */
	int pageCount = 12;

	CacheManager cacheManager = CacheManager.getInstance();

	public BookNewsView(Context context)
	{
		super(context, R.layout.sns_v2_booknews_view);
		initView();
	}

	@Override
	public void initView()
	{
		super.initView();
		menuIndex = 1;
		contentlist = (ListView) contentView.findViewById(R.id.contentlist);
		footer = inflater.inflate(R.layout.bookstore_list_footer, null);
		showmore = (LinearLayout) footer.findViewById(R.id.showmore);
		nomore = (TextView) footer.findViewById(R.id.nomore);
		getmore = (LinearLayout) footer.findViewById(R.id.getmore);

		contentlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Taps are ignored while the activity's multipleContentView reports it is
				// flipping.
				if (booknewslistadapter != null && !((Read365Activity) activity).multipleContentView.isFliping())
				{
					if (!NetUtil.checkNet(activity))
					{
						Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();

					} else
					{
						// The footer is added after the items, so its position equals the adapter
						// count. Tapping it opens nothing.
						if (arg2 != booknewslistadapter.getCount())
						{
							// The whole list is stored in GeneralRecorder before the detail view
							// opens.
							GeneralRecorder.getInstance().setBooknewslist(booknewslistadapter.bookInfos);
							BookInfo book = booknewslistadapter.bookInfos.get(arg2);
							Bundle bundle = new Bundle();
							bundle.putString("infoId", book.infoId);
							((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_NEWS_DETAIL, true, bundle);
						}
					}
				}

			}
		});

		contentlist.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

			}

			public void onScroll(AbsListView list, int firstVisible, int visibleCount, int totalCount)
			{
				// With pageCount 12 and 24 loaded items, isLast turns true once lastItem + 6 >=
				// 25, that is, when the first 19 rows are in view.
				lastItem = firstVisible + visibleCount;
				if (booknewslistadapter != null && (lastItem + pageCount / 2) >= booknewslistadapter.getCount() + 1)
				{
					isLast = true;
				} else
				{
					isLast = false;
				}
			}
		});

		contentlist.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				// A next page is only requested on a drag, and never while an earlier page request
				// is still pending.
				if (MotionEvent.ACTION_MOVE == arg1.getAction() && isLast && isDataBack)
				{
					if (totalRecordCount == booknewslistadapter.getCount())
					{
						TW.log("listview", "no more items");
						showFooterInfo(1);
					} else if (totalRecordCount > booknewslistadapter.getCount())
					{
						TW.log("listview", "get more items");
						showFooterInfo(2);
						// pageNum was already advanced by the previous successful callback, so
						// this asks for the following page.
						bookStoreService.getBookInfoListRequest(getBookInfoListCallBack, pageCount, pageNum, "");
						isDataBack = false;
					}
				}
				// The event is passed on so the list still scrolls normally.
				return contentlist.onTouchEvent(arg1);
			}
		});
	}

	@Override
	public void loadData()
	{
		if (bookStoreService == null)
		{
			bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
		}

		if (isNeedLoad)
		{
			isFromCache = false;
			if (NetUtil.checkNet(activity))
			{
				showDialog();
				// A fresh load restarts paging from page 1 and clears both flags.
				pageNum = 1;
				isDataBack = true;
				isLast = false;
				bookStoreService.getBookInfoListRequest(getBookInfoListCallBack, pageCount, pageNum, "");
			} else
			{
				// Offline, only the cached snapshot is shown. Setting totalRecordCount to its size
				// makes a later drag report "no more" instead of paging.
				contentInfos = (List<BookInfo>) cacheManager.getListFromCache("booknews_list", new TypeToken<List<BookInfo>>() {}.getType());

				if (contentInfos != null && contentInfos.size() > 0)
				{
					if (contentlist.getFooterViewsCount() == 0)
					{
						contentlist.addFooterView(footer);
					}
					showFooterInfo(3);

					totalRecordCount = contentInfos.size();
					booknewslistadapter = new BookNewsListAdapter(activity, contentInfos, contentlist);
					contentlist.setAdapter(booknewslistadapter);
					isFromCache = true;
				} else
				{
					hideDialog();
					// The error screen replaces this one only if it is still the main view.
					if (((Read365Activity) activity).getMainView() instanceof BookNewsView)
					{
						if (args == null)
						{
							args = new Bundle();
						}
						args.putInt("index", SNSViewIndex.BOOK_NEWS);
						((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
					}
				}
			}
		}
	}

	IViewCallBack getBookInfoListCallBack = new IViewCallBack()
	{
		@Override
		public void loadDataCallBack(Object[] obj)
		{
			List<BookInfo> contentInfosNew;
			if (pageNum == 1)
			{
				// Page 1 carries the total count in obj[0] and the items in obj[1]; later pages
				// only use obj[1].
				totalRecordCount = Integer.parseInt("" + obj[0]);
				contentInfos = (List<BookInfo>) obj[1];

				if (contentInfos != null && contentInfos.size() > 0)
				{
					contentView.setVisibility(View.VISIBLE);
					if (contentlist.getFooterViewsCount() == 0)
					{
						contentlist.addFooterView(footer);
					}
					showFooterInfo(0);
					if (booknewslistadapter == null)
					{
						booknewslistadapter = new BookNewsListAdapter(activity, contentInfos, contentlist);
						contentlist.setAdapter(booknewslistadapter);
					} else
					{
						// An existing adapter keeps its instance, but its items are replaced by the first page.
						booknewslistadapter.bookInfos.clear();
						booknewslistadapter.bookInfos.addAll(contentInfos);
						booknewslistadapter.notifyDataSetChanged();
					}

					// isNeedLoad is cleared only after a non-empty first page, so an empty result
					// is fetched again on the next loadData.
					isNeedLoad = false;
				} else
				{
					contentView.setVisibility(View.INVISIBLE);
				}

			} else
			{
				// This assumes an adapter already exists from page 1.
				contentInfosNew = (List<BookInfo>) obj[1];
				booknewslistadapter.bookInfos.addAll(contentInfosNew);
				booknewslistadapter.notifyDataSetChanged();
				isDataBack = true;
			}

			showFooterInfo(3);
			// pageNum advances after every success, including an empty page 1.
			pageNum++;
			hideDialog();
		}

		@Override
		public void loadDataErrorCallback(int errorCode, final String msg)
		{
			hideDialog();
			// Re-enabling isDataBack lets the next drag retry. pageNum is unchanged, so the same
			// page is asked for again.
			isDataBack = true;
			Toast.makeText(activity, R.string.sns_get_error, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void resetView()
	{

	}

	@Override
	public void finishView()
	{
		// Data that came from the cache is not written back. The list is copied on the calling
		// thread, so the worker saves a snapshot that is not touched by later appends.
		if (!isFromCache && contentInfos != null)
		{
			final List<BookInfo> toSave = new ArrayList<BookInfo>(contentInfos);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// With 30 loaded items, only the first 12 are saved, so the cache holds one
					// page.
					if (toSave.size() > pageCount)
					{
						cacheManager.saveListCache("booknews_list", toSave.subList(0, pageCount));
					} else
					{
						cacheManager.saveListCache("booknews_list", toSave);
					}
				}
			}).start();
		}
	}
}
