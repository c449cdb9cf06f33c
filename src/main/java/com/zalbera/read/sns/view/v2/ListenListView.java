/*
 * Shows a paged list of listenable books under a promotion banner header, loading from the network
 * when it can and from a local cache otherwise. loadData resets paging and calls
 * loadPromotionData, whose callback sets the banner and then asks for the first book page;
 * listenListCallBack fills the adapter and moves pageNum forward. A touch listener asks for
 * further pages once the scroll listener has flagged the list end as near, with isDataBack
 * blocking overlapping requests. Both error callbacks fall back to the cache or switch to the
 * error view, and finishView writes fresh results back to the cache on a worker thread.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.SpecialContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.ListenListAdapter;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.read.sns.common.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class ListenListView extends SNSBaseView {

	List<ContentInfo> contentInfos;
	List<SpecialContentInfo> specialInfo;
	/**
	 * First promotion entry; it drives the header image and the header click target, and stays
	 * null until banner data arrives.
	 */
	SpecialContentInfo specialDetail;
	ListenListAdapter adapter;

	FrameLayout headView;

	View footer;

	BookStoreService bookStoreService;

	ListView contentlist;

	ImageView listenPic;


	int totalRecordCount = 0;
	/**
	 * Page size for book requests, also used for the near-end threshold (half a page) and as the
	 * cap on items written to the cache.
	 */
	int pageCount = 12;
	int pageCount1 = 1;

	/**
	 * isLast is set by the scroll listener; isDataBack is false while a page request is
	 * outstanding, so repeated move events do not send duplicate requests.
	 */
	boolean isLast = false;
	boolean isDataBack = true;

	ImageManager imageManager;
	
	CacheManager cacheManager = CacheManager.getInstance();

	public ListenListView(Context context) {

		super(context, R.layout.sns_v2_listen_view);
		initView();
	}

	public void initView() {

		super.initView();
		super.menuIndex = 2;

		contentlist = (ListView) contentView.findViewById(R.id.listenlist);
		Util.initViewPadding(contentlist);
		contentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				if (!NetUtil.checkNet(activity)) {
					Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Position 0 is the header and adapter.getCount() + 1 is the footer, so item
					// rows map to position - 1; with 12 items, positions 1 to 12 map to indices 0
					// to 11 and 13 is the footer.
					if (position == 0 || position == adapter.getCount() + 1) {
						// A header click only navigates once banner data exists.
						if (position == 0 && specialDetail != null) {
							Bundle bundle = new Bundle();
							bundle.putString("bookId", specialDetail.bookId);
							((Read365Activity) activity).setMainContent(
									SNSViewIndex.LISTEN_DETAIL,
									true, bundle);
						}
					} else {
						ContentInfo contentInfo = adapter.contentInfos
								.get(position - 1);
						Bundle bundle = new Bundle();
						bundle.putString("bookId", contentInfo.contentId);
						((Read365Activity) activity).setMainContent(
								SNSViewIndex.LISTEN_DETAIL,
								true, bundle);
					}
				}
			}
		});

		// The footer is attached to the list only when a non-empty first page arrives in
		// listenListCallBack.
		footer = inflater.inflate(R.layout.bookstore_list_footer, null);
		showmore = (LinearLayout) footer.findViewById(R.id.showmore);
		nomore = (TextView) footer.findViewById(R.id.nomore);
		getmore = (LinearLayout) footer.findViewById(R.id.getmore);

		headView = (FrameLayout) inflater.inflate(
				R.layout.sns_v2_listen_list_item, null);
		AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		headView.setLayoutParams(layoutparams);
		// Added before any setAdapter call, since older platform versions reject header views
		// added after an adapter is set.
		contentlist.addHeaderView(headView);
		listenPic = (ImageView) headView.findViewById(R.id.listen_pic);

		imageManager = ImageManager.getInstance();

		contentlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView list, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// lastItem counts the header row; with 12 items the list holds 14 rows, so isLast
				// turns true once lastItem + 6 >= 14, that is, when row 8 is visible.
				lastItem = firstVisibleItem + visibleItemCount;
				if (adapter != null
						&& lastItem + pageCount / 2 >= adapter.getCount() + 2) {
					isLast = true;
				} else {
					isLast = false;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		contentlist.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Request the next page when dragging near the end of the list
				if (MotionEvent.ACTION_MOVE == event.getAction()) {

					if (isLast && isDataBack) {
						// An equal count means every record is loaded, so only the no-more footer
						// is shown.
						if (totalRecordCount == adapter.getCount()) {
							TW.log("listview", "no more items");
							showFooterInfo(1);
							return contentlist.onTouchEvent(event);
						} else if (totalRecordCount > adapter.getCount()) {
							TW.log("listview", "get more items");
							showFooterInfo(2);
							// pageNum is advanced only in the success callback, so this asks for
							// the page after the last one received.
							bookStoreService.getListenBookListRequest(
									listenListCallBack, pageCount, pageNum);
							// Stays false until the success or error callback sets it back, which
							// lets a failed page be retried by scrolling again.
							isDataBack = false;
						}
					}
				}

				return contentlist.onTouchEvent(event);
			}
		});
	}

	public void loadData() {

		// isNeedLoad is cleared only after a non-empty first page, so later calls do not reload
		// unless that first load came back empty.
		if (isNeedLoad) {
			isFromCache = false;
			if (NetUtil.checkNet(activity)) {
				showDialog();
				contentView.setVisibility(View.GONE);

				// Paging state is reset so the chained book request fetches page 1 and replaces
				// the current content.
				pageNum = 1;
				isDataBack = true;
				isLast = false;
				loadPromotionData();
				if (adapter != null) {
					contentlist.setSelection(0);
				}
			} else {
				// Offline, the list cache is read only when a cached banner exists; with no banner
				// the error view is shown even if a list cache exists.
				specialInfo = (List<SpecialContentInfo>) cacheManager.getListFromCache("listen_top", new TypeToken<List<SpecialContentInfo>>() {}.getType());
				if (specialInfo != null && specialInfo.size() > 0) {
					specialDetail = specialInfo.get(0);
					downLoadImg(specialDetail);
					
					contentInfos = (List<ContentInfo>) cacheManager.getListFromCache("listen", new TypeToken<List<ContentInfo>>() {}.getType());
					if (contentInfos != null) {
						adapter = new ListenListAdapter(activity, contentInfos,
								contentlist);
						contentlist.setAdapter(adapter);
					}
					isFromCache = true;
				} else {
					// The error view is opened only if this view is still the main content.
					if (((Read365Activity) activity).getMainView() instanceof ListenListView) {
						if (args == null) {
							args = new Bundle();
						}
						// Drops any message left by an earlier failure, so the error view shows
						// none for a plain offline case.
						args.remove("errorMsg");
						args.putInt("index", SNSViewIndex.LISTEN_LIST);
						((Read365Activity) activity).setMainContent(
								SNSViewIndex.ERROR, false, args);
					}
				}
			}
		}
	}

	public void loadPromotionData() {

		if (bookStoreService == null) {
			bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
		}
		// The book list request is sent from this request's success callback, so the banner always
		// loads before the first page.
		bookStoreService.getListenPromotionAction(listenListPromotionCallBack, 1, pageCount1);
	}

	IViewCallBack listenListPromotionCallBack = new IViewCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void loadDataCallBack(Object[] obj) {

			// obj[1] carries the promotion list; obj[0] is not read here.
			specialInfo = (ArrayList<SpecialContentInfo>) obj[1];
			if (specialInfo != null && specialInfo.size() > 0) {
				specialDetail = specialInfo.get(0);
				downLoadImg(specialDetail);
			}

			bookStoreService.getListenBookListRequest(listenListCallBack,
					pageCount, pageNum);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void loadDataErrorCallback(int errCode, String errMsg) {
			// On error no book list request is sent; the cached header is restored and the list
			// falls back to its cache.
			specialInfo = (List<SpecialContentInfo>) cacheManager.getListFromCache("listen_top", new TypeToken<List<SpecialContentInfo>>() {}.getType());
			if (specialInfo != null && specialInfo.size() > 0) {
				hideDialog();
				specialDetail = specialInfo.get(0);
				downLoadImg(specialDetail);
				isFromCache = true;
				// Hands on to the list error handler, so the book list falls back to its own cache
				// as for a failed first page.
				listenListCallBack.loadDataErrorCallback(errCode, errMsg);
			} else {
				hideDialog();
				if (((Read365Activity) activity).getMainView() instanceof ListenListView) {
					if (args == null) {
						args = new Bundle();
					}
					args.putInt("index", SNSViewIndex.LISTEN_LIST);
					args.putString("errorMsg", errMsg);
					((Read365Activity) activity).setMainContent(
							SNSViewIndex.ERROR, false, args);
				}
			}
		}

	};

	IViewCallBack listenListCallBack = new IViewCallBack() {
		public void loadDataCallBack(Object[] obj) {

			// Page 1 replaces the content; any later page is appended to the adapter's list.
			if (pageNum == 1) {
				// Concatenating with "" accepts obj[0] as either a number or a string; a
				// non-numeric value throws NumberFormatException.
				totalRecordCount = Integer.parseInt("" + obj[0]);
				contentInfos = (List<ContentInfo>) obj[1];
				if (contentInfos != null && contentInfos.size() > 0) {
					contentView.setVisibility(View.VISIBLE);
					contentlist.addFooterView(footer);
					showFooterInfo(0);
					// A reused adapter keeps its own list object and just has its contents
					// swapped.
					if (adapter == null) {
						adapter = new ListenListAdapter(activity, contentInfos, contentlist);
						contentlist.setAdapter(adapter);
					} else {
						adapter.contentInfos.clear();
						adapter.contentInfos.addAll(contentInfos);
						adapter.notifyDataSetChanged();
					}
					isNeedLoad = false;
				} else {
					// An empty first page hides the content and leaves isNeedLoad true, so the
					// next loadData tries again.
					contentView.setVisibility(View.GONE);
				}
			} else {
				List<ContentInfo> contentInfosNew = (List<ContentInfo>) obj[1];
				adapter.contentInfos.addAll(contentInfosNew);
				adapter.notifyDataSetChanged();
				isDataBack = true;
			}

			// pageNum moves forward on every success, including an empty page 1; after the first
			// page it is 2, so the next request asks for page 2.
			showFooterInfo(3);
			pageNum += 1;
			hideDialog();
		}

		public void loadDataErrorCallback(int errorCode, String errorString) {
			isDataBack = true;
			// Only a failed first page falls back to the cache; a failed later page keeps the
			// items already shown.
			if (pageNum == 1) {
				// Only a failed first page reads the list cache; later pages keep the loaded
				// contentInfos.
				contentInfos = (List<ContentInfo>) cacheManager.getListFromCache("listen", new TypeToken<List<ContentInfo>>() {}.getType());
			}
			if (pageNum == 1 && contentInfos != null) {
				hideDialog();
				// The cached list replaces any existing adapter rather than being merged into it.
				adapter = new ListenListAdapter(activity, contentInfos, contentlist);
				contentlist.setAdapter(adapter);
				contentView.setVisibility(View.VISIBLE);
				isFromCache = true;
			} else {
				// With no cache, a first-page failure leaves the view; a failed later page keeps
				// the items already shown.
				if (pageNum == 1) {
					hideDialog();
					if (((Read365Activity) activity).getMainView() instanceof ListenListView) {
						if (args == null) {
							args = new Bundle();
						}
						args.putInt("index", SNSViewIndex.LISTEN_LIST);
						args.putString("errorMsg", errorString);
						((Read365Activity) activity).setMainContent(
								SNSViewIndex.ERROR, false, args);
					}
				}
			}
		}
	};

	@Override
	public void resetView() {

	}

	public void downLoadImg(SpecialContentInfo specialInfo) {

		String imgKey = "";
		String imgSaveName = "";
		String isDownload = "";
		// The same specialId-based string serves as image key, save name and download marker, so
		// each promotion has one cached image.
		imgKey = "listenspecial_" + specialInfo.specialId;
		imgSaveName = "listenspecial_" + specialInfo.specialId;
		isDownload = imgKey;
		try {
			// A null or empty URL goes straight to the default banner without touching the image
			// manager.
			if (specialInfo.imageUrl == null
					|| "".equals(specialInfo.imageUrl)) {
				listenPic.setImageResource(R.drawable.sns_v2_listen_image_banner);
			} else {
				Drawable cacheImage = imageManager.loadDrawable(activity,
						specialInfo.imageUrl, ImageManager.TYPE_OTHER, imgKey,
						imgSaveName, isDownload,
						new ImageManager.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if (imageDrawable != null) {
									listenPic.setImageDrawable(imageDrawable);
								} else {
									listenPic
											.setImageResource(R.drawable.sns_v2_listen_image_banner);
								}
							}
						});

				// A non-null return is shown at once; otherwise the default banner stays until the
				// callback supplies a drawable.
				if (cacheImage != null) {
					listenPic.setImageDrawable(cacheImage);
				} else {
					listenPic
							.setImageResource(R.drawable.sns_v2_listen_image_banner);
				}
			}
		} catch (Exception e) {
			
			listenPic.setImageResource(R.drawable.sns_v2_listen_image_banner);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			
			listenPic.setImageResource(R.drawable.sns_v2_listen_image_banner);
			e.printStackTrace();
		}
	}

	public void finishView() {

		// Data that was itself read from the cache is not written back.
		if (!isFromCache) {
			if (contentInfos != null && specialInfo != null) {
				// The worker thread reads contentInfos and specialInfo when it runs, not when it
				// is created.
				new Thread(new Runnable() {
					@Override
					public void run() {
						cacheManager.saveListCache("listen_top", specialInfo);
						// Only the first page's worth is cached; after three pages (36 items) just
						// the first 12 are saved, matching one first page on restore.
						if (contentInfos.size() > pageCount) {
							cacheManager.saveListCache("listen", contentInfos
									.subList(0, pageCount));
						} else {
							cacheManager.saveListCache("listen", contentInfos);
						}
					}

				}).start();
			}
		}
	}
}
