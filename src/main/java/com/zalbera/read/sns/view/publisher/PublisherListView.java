/*
 * Shows a paged list of publishers under a header that states the total publisher and book counts,
 * loading pages from BookStoreService and falling back to a cached copy when there is no network.
 * loadData asks for page 1, and the shared publishersCallBack either fills the adapter or extends
 * it, then advances pageNum. A drag (ACTION_MOVE) near the end of the list asks for the next page,
 * but only while no request is pending: the scroll listener sets isLast, and the request/callback
 * pair toggles isDataBack. finishView writes up to the first pageCount publishers to the cache off
 * the UI thread, and tapping a row records the publisher and opens the recommendation view.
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

import com.google.gson.reflect.TypeToken;
import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.Publish;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.PublisherListAdapter;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.view.v2.SNSBaseView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;

import java.util.ArrayList;
import java.util.List;

public class PublisherListView extends SNSBaseView {
	
	ListView publisherListView;
	/**
	 * Page size for each request; half of it is the look-ahead margin in onScroll, and it is also
	 * the most entries finishView caches.
	 */
	int pageCount = 12;
	PublisherListAdapter adapter;
	BookStoreService bookStoreService;
	/**
	 * Set by onScroll when the last visible row is within pageCount / 2 rows of the footer.
	 */
	volatile boolean isLast = false;
	/**
	 * False while a next-page request is in flight, so repeated move events send only one request;
	 * the callback sets it back on success or error.
	 */
	volatile boolean isDataBack = true;
	/**
	 * Total reported by the server on page 1, or the cached list size when offline; compared with
	 * the adapter count to decide whether more pages exist.
	 */
	int totalRecordCount = 0;
	int bookCount = 0;
	List<Publish> publishers;
	String publisherId;
	String publisherName;
	LinearLayout headView;
	TextView publisherTop;
	View footer;

	private CacheManager cacheManager = CacheManager.getInstance();
	public PublisherListView(Context context) {
		super(context, R.layout.sns_v2_publisher_view);
		initView();
		
	}


	@Override
	public void initView() {
		
		super.initView();
		
		
		this.menuIndex = 1;
		
		publisherListView=(ListView)this.contentView.findViewById(R.id.publisherlist);
		Util.initViewPadding(publisherListView);
		
		footer = inflater.inflate(R.layout.bookstore_list_footer, null);
		showmore = (LinearLayout) footer.findViewById(R.id.showmore);
		nomore = (TextView) footer.findViewById(R.id.nomore);
		getmore = (LinearLayout) footer.findViewById(R.id.getmore);

		
		// The header row sits at list position 0, so every adapter row is shifted by one in the
		// click handler.
		headView=(LinearLayout) inflater.inflate(R.layout.sns_v2_publisher_top, null);
		headView.setLayoutParams(new AbsListView.LayoutParams(-1,-2));
		publisherListView.addHeaderView(headView);
		publisherTop=(TextView)headView.findViewById(R.id.publisherTop);
		
		// 设置监听器
		publisherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps are ignored while the activity's content flipper is animating.
				if (!((Read365Activity) activity).multipleContentView
						.isFliping()) {
					if (!NetUtil.checkNet(activity)) {
						Toast.makeText(activity, "您的网络还没连接哦",
								Toast.LENGTH_SHORT).show();
					} else {
						// header and footer rows are not publishers
						if(position==0||position==(adapter.getCount()+1)){
							return;
						}
						// One is subtracted for the header: tapping position 3 selects
						// adapter.publishers index 2.
						Publish publisher=adapter.publishers.get(position-1);
						GeneralRecorder.getInstance().setPublisherId(publisher.publisherId);
						GeneralRecorder.getInstance().setPublisherName(publisher.publisherName);
						// The chosen publisher is passed through GeneralRecorder; the bundle
						// handed over is empty.
						Bundle bundle=new Bundle();
						((Read365Activity) activity).setMainContent(SNSViewIndex.PUBLISHER_RECOMMEND, true,
								bundle);
					}
				}
			}

		});
		publisherListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView list, int first, int total, int max) {

				// The third argument is the number of visible rows, so lastItem is one past the
				// last visible row. With pageCount 12 and 12 publishers, first 2 and 5 visible
				// give lastItem 7, and 7 + 6 >= 12 + 1 sets isLast.
				lastItem = first + total;
				// near the end of the list: allow loading the next page
				if (adapter != null && lastItem + pageCount / 2 >= adapter.getCount() + 1) {
					
					isLast = true;
				} else {
					isLast = false;
				}
				
			}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

		});
		
		publisherListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					if (isLast && isDataBack) {	
						
						// Equal counts mean every record is loaded, so only the footer changes; a
						// smaller adapter count sends the next page request. If the adapter holds
						// more than the total, neither branch runs.
						if (PublisherListView.this.totalRecordCount == adapter.getCount()) {
							TW.log("listview", "no more items");
							PublisherListView.this.showFooterInfo(1);
						} else if(PublisherListView.this.totalRecordCount > adapter.getCount()){
							TW.log("listview", "get more items");
							PublisherListView.this.showFooterInfo(2);
							
							bookStoreService.getPublisherListRequest(PublisherListView.this.publishersCallBack,
									pageCount, pageNum);
							
							isDataBack = false;
						}
					}
				}
				
				// The event goes on to the list's own onTouchEvent so normal scrolling still
				// works, and that result is returned.
				return PublisherListView.this.publisherListView.onTouchEvent(event);
			}
		});
		

	}

	@Override
	public void loadData() {
		if (bookStoreService == null) {
			bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
		}
		// isNeedLoad is cleared only after a non-empty first page arrives, so an empty or failed
		// load is tried again on the next call.
		if (isNeedLoad) {
			isFromCache = false;
			if (NetUtil.checkNet(activity)) {
				showDialog();
				pageNum = 1;
				isDataBack = true;
				isLast = false;
				bookStoreService.getPublisherListRequest(publishersCallBack,pageCount, pageNum);
			
			} else {
				publishers=(List<Publish>) cacheManager
						.getListFromCache(
								"publisher_list",
								(new TypeToken<List<Publish>>() {
								}).getType());
				
				if (publishers != null && publishers.size() > 0) {
					if(publisherListView.getFooterViewsCount() == 0){
						publisherListView.addFooterView(footer);
					}
					showFooterInfo(3);
					// Using the cached size as the total makes the touch handler treat the list as
					// complete, so no page request is sent offline.
					totalRecordCount = publishers.size();
					
					adapter = new PublisherListAdapter(activity, publishers,publisherListView);
					publisherListView.setAdapter(adapter);
					isFromCache = true;
				} else {
					hideDialog();
					// The error view opens only if this view is still the main view, and this
					// list's index is passed under "index".
					if (((Read365Activity) activity).getMainView() instanceof PublisherListView) {
						if (args == null) {
							args = new Bundle();
						}
						args.putInt("index", SNSViewIndex.PUBLISHER_LIST);
						((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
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

		// A list shown from the cache is not written back; only a network-loaded list is saved.
		if (!isFromCache && publishers != null) {
			// The copy gives the background thread a snapshot that later changes to the list do
			// not affect.
			final List<Publish> toSave = new ArrayList<Publish>(publishers);
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					// Only the first page is kept: with 30 publishers loaded and pageCount 12,
					// entries 0 to 11 are saved.
					if (toSave.size() > pageCount) {
						PublisherListView.this.cacheManager.saveListCache(
								"publisher_list", toSave
										.subList(0, pageCount));
					} else {
						PublisherListView.this.cacheManager.saveListCache(
								"publisher_list", toSave);
					}
				}
			}).start();
		}

	}

	IViewCallBack publishersCallBack=new IViewCallBack(){

		@Override
		public void loadDataCallBack(Object[] datas) {
			// Page 1 replies carry the total, the book count and the list in datas[0] to datas[2];
			// later pages carry the list in datas[1].
			if (pageNum == 1) {
				// Concatenating with "" turns any value into a string first; a non-numeric value
				// makes parseInt throw.
				totalRecordCount = Integer.parseInt("" + datas[0]);
				bookCount=Integer.parseInt("" + datas[1]);
				publisherTop.setText("已入驻"+totalRecordCount+"家出版社，特色图书"+bookCount+"本");
				publishers = (List<Publish>) datas[2];
				
				if (publishers != null && publishers.size() > 0) {
					
					contentView.setVisibility(View.VISIBLE);
					

					if(publisherListView.getFooterViewsCount() == 0){
						publisherListView.addFooterView(footer);
					}

					showFooterInfo(0);
					
					// A new adapter is made only when none exists or it is bound to a different
					// list object, compared by reference.
					if(adapter==null || adapter.publishers != publishers){
						adapter = new PublisherListAdapter(activity, publishers,publisherListView);
						publisherListView.setAdapter(adapter);
					}

					isNeedLoad = false;

				} else {
					// An empty first page hides the whole content and leaves isNeedLoad set.
					contentView.setVisibility(View.INVISIBLE);
					
				}
			} else {
				List<Publish> contentInfos = (List<Publish>) datas[1];

				adapter.publishers.addAll(contentInfos);
				adapter.notifyDataSetChanged();

				isDataBack = true;
			}

			showFooterInfo(3);

			// pageNum advances after every successful reply, so the next request asks for the
			// following page.
			pageNum++;

			hideDialog();
		}

		@Override
		public void loadDataErrorCallback(int code, String message) {
			
			hideDialog();
			
			// An error leaves pageNum unchanged, so re-opening the gate lets the next drag retry
			// the same page.
			isDataBack = true;
		
			
			Toast.makeText(activity, R.string.sns_get_error,
					Toast.LENGTH_SHORT).show();

		}
		
	};


	@Override
	public void setTheme() {
		
		// Any theme other than "blue" gets the black header background.
		if ("blue".equals(Constants.THEME)) {
			publisherTop.setBackgroundResource(R.drawable.sns_v2_bookstore_nav_bg_blue_noarrow);
		} else {
			publisherTop.setBackgroundResource(R.drawable.sns_v2_copyright_top_bg_black);
		}
	}
	
	

}
