/*
 * Shows the list of book catalogs and opens a catalog's book list when one is tapped. loadData
 * fetches the catalogs from BookStoreService when isNeedLoad is set and the network is up. It
 * falls back to the list CacheManager keeps under "category" when offline or when the request
 * fails. With neither, it switches to the error view, but only if this view is the main one.
 * finishView writes a list that came from the network back to that cache on a background thread.
 * isFromCache prevents data that was read from the cache from being saved again.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.Catalog;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.CategoryAdapter;
import com.zalbera.read.sns.common.CacheManager;

import java.util.List;

public class BookCategoryView extends SNSBaseView {
	public static final String TAG = "BookCategoryView";
	List<Catalog> catagorys;
	List<ContentInfo> contentInfos;

	private CacheManager cacheManager = CacheManager.getInstance();
	BookStoreService bookStoreService;

	private CategoryAdapter adapter;

	private ListView categoryListView;

	public BookCategoryView(Context context) {
		super(context, R.layout.sns_v2_category);
		this.initView();
	}

	@Override
	public void initView() {
		super.initView();
		menuIndex = 1;
		categoryListView = (ListView) contentView
				.findViewById(R.id.sns_v2_categorylist);
		categoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> a, View v, int index,
											long time) {
						// Taps are ignored while the main content view is flipping, so navigation
						// cannot start mid-animation.
						if (!((Read365Activity) activity).multipleContentView
								.isFliping()) {

							// The network is checked before navigating, because the next view
							// requests its books online.
							if (!NetUtil.checkNet(activity)) {
								Toast.makeText(activity, "您的网络还没连接哦",
										Toast.LENGTH_SHORT).show();
							} else {
								Catalog catagory = adapter.catagorys
										.get(index);
								Bundle args = new Bundle();
								args.putString("title", catagory.title);
								// BookCategoryListView.loadData reads these two keys: catalogId
								// selects its cache entry and title sets the header.
								args.putString("catalogId",
										catagory.catalogId);
								((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_CATEGORY_LIST,
										true, args);
							}
						}

					}
				});

	}

	IViewCallBack cateogysCallBack = new IViewCallBack() {
		public void loadDataCallBack(Object[] results) {
			catagorys = (List<Catalog>) results[0];

			adapter = new CategoryAdapter(activity, catagorys, categoryListView);
			categoryListView.setAdapter(adapter);

			// Only a non-null network result clears isNeedLoad, so later loadData calls skip the
			// request. A null result leaves it set and the next call retries.
			if (catagorys != null) {
				isNeedLoad = false;
			}
			hideDialog();

		}

		@Override
		public void loadDataErrorCallback(int code, String msg) {
			// Request failure falls back to the cached list. isNeedLoad stays true, so the next
			// loadData tries the network again.
			catagorys = (List<Catalog>) cacheManager.getListFromCache(
					"category", new TypeToken<List<Catalog>>() {
					}.getType());
			if (catagorys != null) {
				hideDialog();
				adapter = new CategoryAdapter(activity, catagorys,
						categoryListView);
				categoryListView.setAdapter(adapter);
				isFromCache = true;

			} else {
				hideDialog();
				if (((Read365Activity) activity).getMainView() instanceof BookCategoryView) {
					if (args == null) {
						args = new Bundle();
					}
					// The error view receives this view's index and the failure message. The
					// offline path passes no message.
					args.putInt("index", SNSViewIndex.BOOK_CATEGORY);
					args.putString("errorMsg", msg);
					((Read365Activity) activity).setMainContent(
							SNSViewIndex.ERROR, false, args);
				}
			}

		}
	};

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
				bookStoreService.getBookCategoryRequest(cateogysCallBack);
			} else {
				// The offline path uses the same cache fallback as the error callback, without
				// sending any request.
				catagorys = (List<Catalog>) cacheManager.getListFromCache(
						"category", new TypeToken<List<Catalog>>() {
						}.getType());
				if (catagorys != null) {
					adapter = new CategoryAdapter(activity, catagorys,
							categoryListView);
					categoryListView.setAdapter(adapter);
					isFromCache = true;

				} else {
					if (((Read365Activity) activity).getMainView() instanceof BookCategoryView) {
						if (args == null) {
							args = new Bundle();
						}
						args.putInt("index", SNSViewIndex.BOOK_CATEGORY);
						((Read365Activity) activity).setMainContent(
								SNSViewIndex.ERROR, false, args);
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
		// Only network data is saved. A list that came from the cache, or none at all, is not
		// written back.
		if (!isFromCache && catagorys != null) {
			new Thread(new Runnable() {
				public void run() {
					// The thread reads the catagorys field when it runs, not when it is started.
					cacheManager.saveListCache("category", catagorys);
				}
			}).start();
		}
	}
}
