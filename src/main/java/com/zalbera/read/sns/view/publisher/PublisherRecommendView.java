/*
 * Shows a publisher's recommended books as a paged list under a banner header, and opens a book or
 * special detail screen on tap. loadData takes the current publisher id from GeneralRecorder and
 * either restores that publisher's cached list from booksMap or shows a dialog and requests the
 * first page from BookStoreService. It also requests the promotion banner, whose callback shows
 * the image and issues a book-list request whenever none is outstanding. The list callback fills
 * or extends the adapter and advances pageNum. A drag near the end of the list requests the next
 * page, and isDataBack blocks a second request until the current one returns.
 */
package com.zalbera.read.sns.view.publisher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.PromotionInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BookListAdapter;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.view.v2.BookCategoryListView;
import com.zalbera.read.sns.view.v2.SNSBaseView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublisherRecommendView extends SNSBaseView {

	// 列表的头部
	LinearLayout headView;
	ListView contentlist; // 内容列表
	BookListAdapter adapter;
	View footer; // footer
	ImageManager imageManager;
	PromotionInfo mPromotionInfo;
	// 分页加载相关参数
	volatile boolean isLast = false; // 标识是否滚动到接近列表末尾，true时可以加载下一页，初始化时为false
	volatile boolean isDataBack = true; // 标识是否加载数据,加载数据完毕，则为true，true时可以加载数据，false表示已请求加载，在数据没有返回之前不能
										// 造成连续加载
	int totalRecordCount = 0; // 总个数
	int pageCount = 12; // 每页显示的内容条数
	int pageCount1 = 1;

	BookStoreService bookStoreService;
	CacheManager cacheManager = CacheManager.getInstance();

	/**
	 * The four maps are keyed by publisher id, so switching publishers and coming back can restore
	 * the count, the next page number, the books and the banner without refetching.
	 */
	public HashMap<String, Integer> countMap = new HashMap<String, Integer>();
	public HashMap<String, Integer> pageNumMap = new HashMap<String, Integer>();
	/**
	 * The list is held softly, so it may be reclaimed under memory pressure; loadData then treats
	 * the publisher as uncached and starts again from page 1.
	 */
	public HashMap<String, SoftReference<List<ContentInfo>>> booksMap = new HashMap<String, SoftReference<List<ContentInfo>>>();
	public HashMap<String, PromotionInfo> recommendMap = new HashMap<String, PromotionInfo>();


	String publisherId;
	ImageView listenPic;

	public PublisherRecommendView(Context context) {
		super(context, R.layout.sns_v2_publisherrecommend_view);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		menuIndex = 1;
		grade = 2;
		isShowTopBackButton = true;
		isShowTopChannel = false;

		contentlist = (ListView) contentView.findViewById(R.id.publishrecommendlist);
		Util.initViewPadding(contentlist);

		footer = inflater.inflate(R.layout.bookstore_list_footer, null);
		showmore = (LinearLayout) footer.findViewById(R.id.showmore);
		nomore = (TextView) footer.findViewById(R.id.nomore);
		getmore = (LinearLayout) footer.findViewById(R.id.getmore);
		headView = (LinearLayout) inflater.inflate(R.layout.sns_v2_publishrecommend_list_item, null);
		headView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		contentlist.addHeaderView(headView);
		listenPic = (ImageView) headView.findViewById(R.id.listen_pic);
		imageManager = ImageManager.getInstance();
		contentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//再前端简介列表页中 第一项和最后一项为banner和更多的布局 故超过此范围才为内容列表项  位置从1开始
				if(position==0||position==adapter.getCount()+1){
					if (position==0) {
						Bundle bundle=new Bundle();
						// The jump target and type both come from the first promotion entry; an
						// empty or absent promotion list means the header tap does nothing.
						String specialId = publishInfo != null && publishInfo.size() > 0
								? publishInfo.get(0).getJumpDetail() + "" : null;
						if (publishInfo != null && specialId != null) {
							String type = publishInfo.get(0).getJumpType();
							if(type.equals("promotionDetail")){
								bundle.putString("specialId", specialId);
								((Read365Activity) activity).setMainContent(
										SNSViewIndex.PUBLISHER_SPECIAL_DETAIL, true,
										bundle);
							}else if(type.equals("bookDetail")){
								bundle.putString("bookId", specialId);
								bundle.putString("title", GeneralRecorder.getInstance()
										.getPublisherName());
								((Read365Activity) activity).setMainContent(
										SNSViewIndex.BOOK_DETAIL, true, bundle);
							}
						}
					}
					return;
				}
				GeneralRecorder.getInstance().setBooklist(adapter.contentInfos);
				Bundle bundle = new Bundle();
				// The header occupies position 0, so list position p is adapter item p - 1.
				bundle.putString("bookId", ((ContentInfo) adapter.getItem(position - 1)).contentId);
				bundle.putString("title", GeneralRecorder.getInstance()
						.getPublisherName());
				((Read365Activity) activity).setMainContent(
						SNSViewIndex.BOOK_DETAIL, true, bundle);

			}
		});
		contentlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example with pageCount 12 and 24 books: the list holds header + 24 + footer, and
				// isLast becomes true once lastItem + 6 >= 25, that is, once lastItem reaches 19.
				lastItem = firstVisibleItem + visibleItemCount;
				if ((adapter != null)
						&& (lastItem + pageCount / 2) >= (adapter.getCount()+1)) {
					isLast = true;
				} else {
					isLast = false;
				}
			}
		});
		contentlist.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a drag (ACTION_MOVE) starts a load, and only when near the end and no
				// request is pending.
				if (MotionEvent.ACTION_MOVE == event.getAction() && isLast
						&& isDataBack) {
					// When the loaded count reaches the server's total, the footer switches to its
					// no-more state instead of requesting.
					if (totalRecordCount == adapter
							.getCount()) {
						TW.log("listview", "no more items");
						showFooterInfo(1);
					} else if (totalRecordCount > adapter.getCount()) {
						TW.log("listview", "get more items");
						showFooterInfo(2);
						bookStoreService
								.getRefinedBookListRequest(refinedListCallBack, pageCount,pageNum,publisherId);
						// Set right after the request so further drags during the wait do not
						// request the same page again.
						isDataBack = false;
					}
				}
				// The event is passed to the list itself so scrolling still works while this
				// listener watches drags.
				return contentlist.onTouchEvent(event);

			}
		});

	}

	@Override
	public void loadData() {
		if (bookStoreService == null) {
			bookStoreService = BookStoreService.getInstance(activity
					.getApplicationContext());
		}
		((Read365Activity) activity).setMainTitle(GeneralRecorder.getInstance()
				.getPublisherName());
		// With the same publisher already shown, the existing list and scroll position are kept;
		// with a different one, the old rows and footer are cleared before loading.
		if(adapter != null && adapter.contentInfos != null)
		{
			if(GeneralRecorder.getInstance().getPublisherId() != null && publisherId != null 
					&& publisherId.equals(GeneralRecorder.getInstance().getPublisherId()))
			{
				return; 
			}
			else 
			{
				adapter.contentInfos = null;
				contentlist.removeFooterView(footer);
				adapter.notifyDataSetChanged();
			}
		}
		// Nothing is loaded when no publisher id has been recorded.
		if(GeneralRecorder.getInstance().getPublisherId() != null)
		{
			listenPic.setImageResource(R.drawable.sns_v2_listen_image_banner);
			// The banner stays hidden until promotion data arrives or a cached entry is restored.
			listenPic.setVisibility(View.GONE);
			isDataBack = true;
			isLast = false;
			publisherId = GeneralRecorder.getInstance()
					.getPublisherId();
			
			// Issued on both paths. On the cached path isDataBack is true, so the promotion
			// callback will also request the page held in pageNum.
			loadPromotionData();
			
			if(booksMap.get(publisherId) != null && booksMap.get(publisherId).get() != null)
			{
				// A missing entry here makes downLoadImg fail inside its try, and the default
				// banner is shown.
				PromotionInfo recommend = recommendMap.get(publisherId);
				listenPic.setVisibility(View.VISIBLE);
				downLoadImg(recommend);

				// pageNumMap holds the page after the last one loaded, so paging continues where
				// it stopped.
				pageNum = pageNumMap.get(publisherId);
				totalRecordCount = countMap
						.get(publisherId);
				List<ContentInfo> contentInfosNew = booksMap.get(publisherId).get();
				adapter.contentInfos = contentInfosNew;
				adapter.notifyDataSetChanged();
				// Re-added because the footer was removed when the list was cleared or the
				// publisher switched.
				contentlist.addFooterView(footer);
				contentlist.setSelection(0);
				showFooterInfo(3);
			}
			else
			{
				pageNum = 1;
				showDialog();
				bookStoreService
				.getRefinedBookListRequest(refinedListCallBack, pageCount,pageNum,publisherId);//初始显示
				isDataBack = false;
			}
		}
	}
	
	public void loadPromotionData()
	{
		if (bookStoreService == null) {
			bookStoreService = BookStoreService.getInstance(activity
					.getApplicationContext());
		}
		bookStoreService.getBookRecommenInfoRequest(listenListPromotionCallBack,publisherId);
	}

	@Override
	public void resetView() {

	}

	@Override
	public void finishView() {

	}

	// 回调函数，
	IViewCallBack refinedListCallBack = new IViewCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void loadDataCallBack(Object[] objects) {
			// Page 1 replaces the list; objects[0] is parsed as the total count and objects[1] is
			// the book list.
			if (pageNum == 1) {
				contentlist.addFooterView(footer);
				showFooterInfo(0);
				totalRecordCount = Integer.parseInt("" + objects[0]);
				List<ContentInfo> contentInfos = (List<ContentInfo>) objects[1];
				if (adapter == null) {
					adapter = new BookListAdapter(activity, contentInfos,contentlist);
					contentlist.setAdapter(adapter);
				} else {
					adapter.contentInfos = contentInfos;
				}
				hideDialog();
				// The cache holds the same list object the adapter shows, so pages appended later
				// by addAll are also in the cached list.
				SoftReference<List<ContentInfo>> s = new SoftReference<List<ContentInfo>>(adapter.contentInfos);
				booksMap.put(publisherId, s);
				pageNumMap.put(publisherId, pageNum);
				countMap.put(publisherId,totalRecordCount);
			} else {
				List<ContentInfo> dataList = (List<ContentInfo>) objects[1];
				adapter.contentInfos.addAll(dataList);
				adapter.notifyDataSetChanged();
				isDataBack = true;
			}
			
			showFooterInfo(3);
			isDataBack = true;
			// pageNum always names the next page to request and is stored per publisher, so a
			// return visit resumes from it.
			pageNum++;
			pageNumMap.put(publisherId, pageNum);
		}

		@Override
		public void loadDataErrorCallback(int code, String msg) {
			hideDialog();
			isDataBack = true;
			// A failed first page leaves nothing to show, so the error screen replaces this view,
			// but only if this view is still the main one; later pages just show a toast and keep
			// the loaded rows.
			if (pageNum == 1) {
				// 回调:跳到错误页面
				if (((Read365Activity)activity).getMainView() instanceof PublisherRecommendView) {
					if (args == null) {
						args = new Bundle();
					}
					// The error screen receives this view's index and the server message through
					// args.
					args.putInt("index", SNSViewIndex.PUBLISHER_RECOMMEND);
					args.putString("errorMsg", msg);
					((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR,false,args);
				}
			} else {
				Toast.makeText(activity, R.string.sns_get_error, Toast.LENGTH_SHORT)
						.show();
			}
		}

	};
	
	List<PromotionInfo> publishInfo;
	
	// 回调函数，
	IViewCallBack listenListPromotionCallBack = new IViewCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void loadDataCallBack(Object[] objects) {
				// objects[1] holds the promotion entries; only the first is used for the banner
				// and for header navigation.
				publishInfo = (ArrayList<PromotionInfo>) objects[1];
				if (publishInfo != null
						&& publishInfo.size() > 0) {
					// 设置推荐图片 及背景
					listenPic.setVisibility(View.VISIBLE);
					
					// Stored so a cached revisit can redraw the banner without waiting for this
					// callback.
					recommendMap.put(publisherId, publishInfo.get(0));
					
					downLoadImg(publishInfo.get(0));
				}
				// The book list request is made from here as well, with the current pageNum,
				// unless a request is already outstanding.
				if (isDataBack) {
					bookStoreService.getRefinedBookListRequest(refinedListCallBack,
							pageCount,pageNum,publisherId);
					isDataBack = false;
				}

		}

		@Override
		public void loadDataErrorCallback(int code, String msg) {
			// Unlike the list error path, isDataBack is left unchanged here.
			hideDialog();
			if (((Read365Activity)activity).getMainView() instanceof PublisherRecommendView) {
				if (args == null) {
					args = new Bundle();
				}
				args.putInt("index", SNSViewIndex.PUBLISHER_RECOMMEND);
				args.putString("errorMsg", msg);
				((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR,false,args);
			}
		}

	};
	
	/**
	 * The image key and save name both derive from publisherId, so each publisher has one cached
	 * banner.
	 */
	public void downLoadImg(PromotionInfo publishInfo)
	{
		final String imageKey = "publisherrecommend_"+publisherId;
		final String saveName = "publisherrecommend_"+publisherId;
		
		try {
			if (publishInfo.getImageUrl() != null && !"".equals(publishInfo.getImageUrl()))
			{
				// A drawable returned immediately is shown now; otherwise the default banner shows
				// until the callback delivers the loaded image, or the default again if it is
				// null.
				Drawable cachedImage = imageManager.loadDrawable(activity, publishInfo.getImageUrl(), ImageManager.TYPE_OTHER, 
						imageKey, saveName, imageKey,
						new ImageManager.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if(imageDrawable != null)
								{
									listenPic
											.setImageDrawable(imageDrawable);
								}
								else
								{
									listenPic
									.setImageResource(R.drawable.sns_v2_listen_image_banner);
								}
							}
						});
				if(cachedImage != null)
				{
					listenPic.setImageDrawable(cachedImage);
				}
				else
				{
					listenPic.setImageResource(R.drawable.sns_v2_listen_image_banner);
				}
			}
			else
			{
				listenPic.setImageResource(R.drawable.sns_v2_listen_image_banner);
			}
		}catch (Exception e) {
			listenPic.setImageResource(R.drawable.sns_v2_listen_image_banner);
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			listenPic.setImageResource(R.drawable.sns_v2_listen_image_banner);
			e.printStackTrace();
		}
	}

}
