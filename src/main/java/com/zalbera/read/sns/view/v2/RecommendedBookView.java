/*
 * Shows a recommendation screen made of a promotion gallery in a list header above a paged list of
 * books. loadData posts GET_DATA to the handler, which requests promotions. getRecommendCallBack
 * then fills the gallery and requests the first book page, and refinedListCallBack fills the list.
 * A touch-move near the end of the list requests each later page. With no network, or when the
 * promotion request fails, data is read from the cache keys "recommend" and "recommendlist", which
 * finishView writes on a background thread. The listeners and callbacks share pageNum, isDataBack,
 * isLast and isFromCache to avoid duplicate page requests and to avoid writing cached data back to
 * the cache.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.PromotionInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BookListAdapter;
import com.zalbera.read.sns.adapter.v2.RecommendGalleryAdapter;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.PageControlView;
import com.zalbera.read.sns.common.SNSGallery;
import com.zalbera.read.sns.service.VersionUpdateService;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品推荐
 */
public class RecommendedBookView extends SNSBaseView{

	/**
	 * 推荐图书列表
	 */
	ListView contentlist;
	/**
	 * The header is added as the list's first row, so every list position after it is shifted by
	 * one relative to the adapter.
	 */
	LinearLayout headView;
	SNSGallery gallery;
	PageControlView pageControl;
	/**
	 * These are the promotions currently shown in the gallery, and finishView copies them into the
	 * cache.
	 */
	ArrayList<PromotionInfo> topRecommendedList;
	RecommendGalleryAdapter recommendGalleryAdapter;
	BookListAdapter bookListAdapter;
	/**
	 * The footer is added to the list only on the first successful page load, and only if no
	 * footer is present yet.
	 */
	View footer;
	BookStoreService bookStoreService;
	/**
	 * 是否加载到最后一项，默认没有
	 */
	volatile boolean isLast = false;
	/**
	 * 判断是否返回数据 ，防止重复提交
	 */
	volatile boolean isDataBack = true;
	/**
	 * 总记录数
	 */
	int totalRecordCount = 0;

	/**
	 * 每页个数
	 */
	int pageCount = 12;
	
	CacheManager cacheManager = CacheManager.getInstance();
	
	public RecommendedBookView(Context context) {
		super(context, R.layout.sns_v2_recommended_book);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		menuIndex = 1;
		contentlist = (ListView) contentView.findViewById(R.id.contentlist);
		headView = (LinearLayout) inflater.inflate(R.layout.sns_v2_recommended_header, null);
		// The header is inflated without a parent, so it gets no layout params of its own;
		// ListView expects AbsListView.LayoutParams on its header views.
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		gallery = (SNSGallery) headView.findViewById(R.id.gallery);
		pageControl = (PageControlView) headView.findViewById(R.id.page_point);
		contentlist.addHeaderView(headView);

		footer = inflater.inflate(R.layout.bookstore_list_footer, null);
		showmore = (LinearLayout) footer.findViewById(R.id.showmore);
		nomore = (TextView) footer.findViewById(R.id.nomore);
		getmore = (LinearLayout) footer.findViewById(R.id.getmore);
		contentlist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// lastItem counts the rows up to and including the last visible one, and that
				// count includes the header row.
				lastItem = firstVisibleItem + visibleItemCount;

				// For example, with pageCount 12 and 24 books, the list has a header, 24 books and
				// a footer. isLast turns true once lastItem + 6 >= 25, that is at lastItem 19,
				// which is half a page before the end.
				if (bookListAdapter != null && (lastItem + pageCount / 2) >= (bookListAdapter.getCount() + 1)) {
					isLast = true;
				} else {
					isLast = false;
				}
			}

		});
		contentlist.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Only move events start a load. isDataBack stays false while a page request is
				// pending, which blocks a second request.
				if (2 == arg1.getAction() && isLast && isDataBack) { // MotionEvent.ACTION_MOVE=2
					// totalRecordCount comes from data[0] of the first page. Once the adapter
					// holds that many books, no further request is made.
					if (totalRecordCount == bookListAdapter.getCount()) {
						// 显示没有更多数据页脚
						TW.log("listview", "no more items");
						showFooterInfo(1);
					} else if (totalRecordCount > bookListAdapter.getCount()) {
						// 显示正在加载页脚
						TW.log("listview", "get more items");
						showFooterInfo(2);
						// refinedListCallBack has already advanced pageNum past the last loaded
						// page, so this call asks for the next one.
						bookStoreService.getRefinedBookListRequest(refinedListCallBack, pageCount, pageNum, "");//获取更多 图书
						isDataBack = false;
					}
				}

				// The event is passed on to the list's own handling so that scrolling keeps
				// working, and its result is returned.
				return contentlist.onTouchEvent(arg1);
			}

		});
		
		contentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!NetUtil.checkNet(activity)) {
					Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
				} else if (!((Read365Activity) activity).multipleContentView.isFliping()) {
					// 第一个item是头部，最后一个item是"更多"按钮
					if (position > 0 && position != bookListAdapter.getCount() + 1) {
						ContentInfo mContentInfo = (ContentInfo) bookListAdapter.getItem(position - 1);
						String bookid = mContentInfo.contentId;
						if (bookid != null) {
							// 先设置booklist，然后在，否则getfirst为null。数据还没有更新。
							GeneralRecorder.getInstance().setBooklist(bookListAdapter.contentInfos);
							Bundle bundle = new Bundle();
							bundle.putString("bookId", bookid);
							((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_DETAIL, true, bundle);
						}
					}
				}
			}
		});
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!NetUtil.checkNet(activity)) {
					Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
				} else {
					Bundle bundle = new Bundle();
					PromotionInfo mPromotionInfo = recommendGalleryAdapter.getItem(position);
					String recommendId = mPromotionInfo.getJumpDetail() + "";

					if (mPromotionInfo != null && recommendId != null) {
						String type = mPromotionInfo.getJumpType();
						// The jump type selects the destination view and the bundle key. Types not
						// matched below do nothing.
						if (type.equals("promotionDetail")) {
							bundle.putString("specialId", recommendId);
							((Read365Activity) activity).setMainContent(SNSViewIndex.HOT_BOOKLIST_DETAIL, true, bundle);
						} else if (type.equals("bookDetail")) {
							bundle.putString("bookId", recommendId);
							((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_DETAIL, true, bundle);
						} else if (type.equals("listenBookDetail")) {
							bundle.putString("bookId", recommendId);
							((Read365Activity) activity).setMainContent(SNSViewIndex.LISTEN_DETAIL, true, bundle);
						} else if (type.equals("userIndex")) {
							try {
								// userIndex and labelResult need a numeric id. A non-numeric jump
								// detail is only logged, and no view is opened.
								int userinfoid = Integer.parseInt(recommendId);
								bundle.putInt("userId", userinfoid);
								((Read365Activity) activity).setMainContent(SNSViewIndex.OTHER_PERSONAL_BLOG, true, bundle);
							} catch (NumberFormatException e) {
								TW.log(
										"BoutiqueRecommendForView",
										activity.getResources().getString(R.string.sns_date_empty));
							}
						} else if (type.equals("labelResult")) {
							try {
								int recomId = Integer.parseInt(recommendId);
								bundle.putInt("bookId", recomId);
								((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_BLOG, true, bundle);
							} catch (Exception e) {
								TW.log(
										"BoutiqueRecommendForView",
										activity.getResources().getString(R.string.sns_date_empty));
							}
						}
					}
				}
			}
		});

	}

	@Override
	public  void loadData() {
		
		// isNeedLoad is cleared once promotions are shown, so later calls only restart the
		// gallery's auto slide.
		if (isNeedLoad) {
			if(bookStoreService == null)
				bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
			// The paging state is reset so that a reload starts again from the first page with
			// loading allowed.
			pageNum = 1;
			isDataBack = true;
			isLast = false;
			isFromCache = false;
			if (NetUtil.checkNet(activity)) {
				// The header stays hidden until getRecommendCallBack receives a non-empty
				// promotion list.
				headView.setVisibility(View.INVISIBLE);
				showDialog();
				handler.sendEmptyMessage(GET_DATA);
			}else{
				ArrayList<PromotionInfo>tlist = (ArrayList<PromotionInfo>) cacheManager.getListFromCache("recommend", new TypeToken<List<PromotionInfo>>() {}.getType());
				if(tlist!=null){
					Object[] data = new Object[2];
					data[1] = tlist;
					isFromCache = true;
					// Cached promotions go through the same callback as network data, placed in
					// data[1]. isFromCache makes that callback read books from the cache as well.
					// isNeedLoad stays true, so the next loadData tries the network again.
					getRecommendCallBack.loadDataCallBack(data);
					isNeedLoad = true;
				}else if (((Read365Activity) activity).getMainView() instanceof RecommendedBookView) {
					if(args==null)
						args = new Bundle();
					args.putInt("index", SNSViewIndex.RECOMMENDED_BOOK);
					((Read365Activity)activity).setMainContent(SNSViewIndex.ERROR, false, args);
				}
				
			}
		}else{
			gallery.startAutoSlide();
		}
		
	}

	@Override
	public  void resetView() {
		
	}

	@Override
	public  void finishView() {
		// Auto slide is stopped when the view finishes and is restarted by loadData or by new
		// promotion data.
		gallery.cancelAutoSlide();
		try {
			// Data that came from the cache is not written back, and nothing is saved before both
			// promotions and the adapter exist.
			if (!isFromCache && topRecommendedList != null && bookListAdapter != null) {
				// The copies are made on the calling thread, so later changes to the live lists do
				// not affect the background write.
				final ArrayList<PromotionInfo> recommendSnapshot = new ArrayList<PromotionInfo>(topRecommendedList);
				final List<ContentInfo> bookSnapshot = bookListAdapter.contentInfos == null ? null : new ArrayList<ContentInfo>(bookListAdapter.contentInfos);
				new Thread(new Runnable() {
	
					@Override
					public void run() {
	
						cacheManager.saveListCache("recommend", recommendSnapshot);
						// Only one page of books is cached. For example, with 30 loaded books, the
						// first 12 are saved.
						if (bookSnapshot != null && bookSnapshot.size() > pageCount) {
							cacheManager.saveListCache("recommendlist", bookSnapshot.subList(0, pageCount));	
						} else {
							cacheManager.saveListCache("recommendlist", bookSnapshot);					
						}
					
					}
	
				}).start();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	IViewCallBack getRecommendCallBack = new IViewCallBack() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void loadDataCallBack(Object[] data) {
			// data[1] holds the promotion list, and data[0] is not read here.
			topRecommendedList = (ArrayList<PromotionInfo>)data[1];
			if(topRecommendedList!=null && topRecommendedList.size()>0){
				headView.setVisibility(View.VISIBLE);
				recommendGalleryAdapter = new RecommendGalleryAdapter(activity, topRecommendedList , gallery);
				gallery.setAdapter(recommendGalleryAdapter);
				pageControl.init(activity, topRecommendedList.size());
				gallery.setScrollToScreenCallback(pageControl, topRecommendedList, null);
				gallery.startAutoSlide();
				isNeedLoad = false;
			}
			if(isFromCache){
				// The cached books are passed with their own size as the total. totalRecordCount
				// then equals the adapter count, so no further page is requested.
				ArrayList<ContentInfo> booklist = (ArrayList<ContentInfo>)cacheManager.getListFromCache("recommendlist", new TypeToken<List<ContentInfo>>() {}.getType());
				if(booklist!=null && booklist.size()>0){
					Object[] data1 = {booklist.size(), booklist};
					refinedListCallBack.loadDataCallBack(data1);
				}
			}else{
				// pageNum is 1 here after loadData, so this requests the first page.
				bookStoreService.getRefinedBookListRequest(refinedListCallBack, pageCount, pageNum, "");
			}
			hideDialog();
		}
		
		
		
		@SuppressWarnings("unchecked")
		@Override
		public void loadDataErrorCallback(int error_code,String msg) {
			hideDialog();
			ArrayList<PromotionInfo>tlist = (ArrayList<PromotionInfo>) cacheManager.getListFromCache("recommend", new TypeToken<List<PromotionInfo>>() {}.getType());
			if(tlist!=null && tlist.size()>0){
				
				Object[] data = new Object[2];
				data[1] = tlist;
				getRecommendCallBack.loadDataCallBack(data);
				// The callback above has already run with the earlier isFromCache value. When that
				// value was false, it requested the first book page from the network. Setting the
				// flag now keeps finishView from writing the cached promotions back.
				isFromCache = true;
				isNeedLoad = true;
			}else{
			
				if(((Read365Activity) activity).getMainView() instanceof RecommendedBookView){
					if(args==null)
						args = new Bundle();
					args.putInt("index", SNSViewIndex.RECOMMENDED_BOOK);
					((Read365Activity)activity).setMainContent(SNSViewIndex.ERROR, false, args);
				}
			}
			
		}

	};
	

	
	IViewCallBack refinedListCallBack = new IViewCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void loadDataCallBack(Object[] data) {
			// The first page replaces the adapter's contents, while later pages are appended.
			if (pageNum == 1) {
				
				
				if (contentlist.getFooterViewsCount() == 0) {
					contentlist.addFooterView(footer);
				}
				// The footer is set to state 3 first and changed to state 0 only when the page
				// contains books.
				showFooterInfo(3);
				// The total is parsed from the string form of data[0], so it works whether the
				// value arrives as a number or as text.
				totalRecordCount = Integer.parseInt(data[0] + "");
				List<ContentInfo> contentInfos = (List<ContentInfo>) data[1];
				// 如果返回数据，则提示更多，并且显示。
				if (null != contentInfos && contentInfos.size() != 0) {
					showFooterInfo(0);
				}

				// The adapter is created once. Later first-page loads clear and refill its
				// contentInfos list in place and then notify the adapter.
				if (bookListAdapter == null) {
					bookListAdapter = new BookListAdapter(activity, contentInfos, contentlist);
					contentlist.setAdapter(bookListAdapter);
				} else {
					bookListAdapter.contentInfos.clear();
					if (contentInfos != null) {
						bookListAdapter.contentInfos.addAll(contentInfos);
					}
					bookListAdapter.notifyDataSetChanged();
				}
				
				hideDialog();
		
				showHelpDialog(4, R.layout.sns_v2_help_recommend);
				// The thread only posts CHECK_UPDATE. The version check itself runs in
				// handleMessage on the handler's thread.
				new Thread() {
					public void run() {
						handler.sendEmptyMessage(CHECK_UPDATE); // 首先判断是否需要更新
					};
				}.start();
			} else {

				List<ContentInfo> contentInfosNew = (List<ContentInfo>) data[1];
				bookListAdapter.contentInfos.addAll(contentInfosNew);
				bookListAdapter.notifyDataSetChanged();
				isDataBack = true;
			}
			// After every page, isDataBack re-enables loading and pageNum advances. For example,
			// after the first page, the next request asks for page 2.
			showFooterInfo(3);
			isDataBack = true;
			pageNum++; 
		}

		@SuppressWarnings("unchecked")
		@Override
		public void loadDataErrorCallback(int error_code,String msg) {
			// When the first page fails, cached books are shown if there are any. When a later
			// page fails, only a toast appears and pageNum is unchanged, so the next attempt asks
			// for the same page.
			if (pageNum == 1) {
				ArrayList<ContentInfo> booklist =  (ArrayList<ContentInfo>) cacheManager.getListFromCache("recommendlist", new TypeToken<List<ContentInfo>>() {}.getType());
				if(booklist!=null && booklist.size()>0){
					Object[] data = new Object[2];
					data[0] = booklist.size();
					data[1] = booklist;
					refinedListCallBack.loadDataCallBack(data);
				}
			} else {
				Toast.makeText(activity, R.string.sns_get_error, Toast.LENGTH_SHORT).show();
			}
			isDataBack = true;
			hideDialog();
		}

	};
	
	/**
	 * 获取图书
	 */
	public static final int GET_DATA = 0;
	/**
	 * 版本检测
	 */
	public static final int CHECK_UPDATE = 1;
	

	/**
	 * This Handler is created without a Looper argument, so it delivers messages on the thread
	 * that constructs the view.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case GET_DATA:
					// 精品推荐
					bookStoreService.getBookRecommenInfoRequest(getRecommendCallBack, "");
					break;
				
				case CHECK_UPDATE:
					VersionUpdateService.getInstance(activity).checkUpdate(true); 
					break;	
	
			}

		}
	};
	
}
