/*
 * Lists the specials of the publisher whose id GeneralRecorder holds, loaded in pages of pageCount
 * through BookStoreService. loadData keeps the list if the publisher is unchanged, restores it
 * from the per-publisher maps when a cached list is still held, and otherwise requests page 1.
 * Later pages are requested from the touch listener during a drag, once onScroll has set isLast
 * and isDataBack shows no request pending. getSpecialListCallBack adds each page to the adapter
 * and advances pageNum. Tapping a row opens the detail screen with that special's id.
 */
package com.zalbera.read.sns.view.publisher;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.ui.FlexListView;
import com.zalbera.android.api.vo.SpecialContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.PublishHotBookListAdapter;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.view.v2.SNSBaseView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class PublisherSpecialView extends SNSBaseView{
	PublishHotBookListAdapter adapter;
	BookStoreService bookStoreService;
	FlexListView hotPublishBookList;
	String publishId;
	/**
	 * Set by onScroll when the visible end is within half a page of the list's end.
	 */
	volatile boolean isLast = false;
	/**
	 * False while a next-page request is pending, which stops the touch listener from sending
	 * another one.
	 */
	volatile boolean isDataBack = true;
	View footer;
	/**
	 * Total from objs[0] of the last response; compared with the adapter's count to decide whether
	 * more pages exist.
	 */
	int totalRecordCount = 0;
	int pageCount = 12;
	
	/**
	 * These three maps are keyed by publisher id and written only when page 1 arrives; booksMap
	 * holds the adapter's own list through a SoftReference, so the garbage collector may clear it,
	 * and a cleared or empty entry makes loadData request page 1 again.
	 */
	public HashMap<String, Integer> countMap = new HashMap<String, Integer>();
	public HashMap<String, Integer> pageNumMap = new HashMap<String, Integer>();
	public HashMap<String, SoftReference<List<SpecialContentInfo>>> booksMap = 
		new HashMap<String, SoftReference<List<SpecialContentInfo>>>();

	private CacheManager cacheManager = CacheManager.getInstance();
	public PublisherSpecialView(Context context) {
		super(context,R.layout.sns_v2_hot_booklist);
		initView();
	}
	@Override
	public void initView() {
		super.initView();
		menuIndex = 1;
		isShowTopBackButton = true;
		isShowTopChannel = false;
		// Inflated once; it is added to the list when page 1 arrives and removed when the
		// publisher changes.
		footer = inflater.inflate(R.layout.bookstore_list_footer, null);
		showmore = (LinearLayout)footer.findViewById(R.id.showmore);
		nomore = (TextView)footer.findViewById(R.id.nomore);
		getmore = (LinearLayout)footer.findViewById(R.id.getmore);
		hotPublishBookList = (FlexListView)contentView.findViewById(R.id.hot_book_list);
		
		hotPublishBookList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Taps are ignored while the activity's multipleContentView is flipping.
				if(adapter != null && !((Read365Activity)activity).multipleContentView.isFliping()){
					if(!NetUtil.checkNet(activity)){
						Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
						return;
					}else{
						// the footer sits after the last item
						if(position == adapter.getCount()){
							return;
						}
						SpecialContentInfo hotBookInfo = adapter.specialInfos.get(position);
						Bundle bundle = new Bundle();
						bundle.putString("specialId",hotBookInfo.specialId);
						((Read365Activity)activity).setMainContent(SNSViewIndex.PUBLISHER_SPECIAL_DETAIL, true, bundle);
					}
				}
			}

		});

		hotPublishBookList.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			   //当屏幕滚动到底部时 
				lastItem = firstVisibleItem + visibleItemCount;
				if(adapter != null){
					if(lastItem + pageCount/2 >= adapter.getCount()+1){
						isLast = true;
					}else{
						isLast = false;
					}
				}else{
					isLast = false;
				}
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		hotPublishBookList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					if (isLast && isDataBack ) {
						// Example: a total of 30 with 24 shown requests page pageNum; a total of
						// 24 with 24 shown only sets the footer to its end state.
						if(totalRecordCount == adapter.getCount()){
							showFooterInfo(1);
						}else if(totalRecordCount > adapter.getCount() && isDataBack){
							showFooterInfo(2);
							bookStoreService.getSpecialListRequest(getSpecialListCallBack,pageNum,pageCount,publishId);
							// A non-empty later page or an error sets this back to true. An empty
							// page stops paging until loadData runs again.
							isDataBack = false;
						}
					} 
				}
				// The event is passed to the list's own onTouchEvent so that scrolling still
				// works.
				return hotPublishBookList.onTouchEvent(event);
			}
		});
	}
	@Override
	public void loadData() {
		if(bookStoreService == null)
			bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
		((Read365Activity)activity).setMainTitle(GeneralRecorder.getInstance().getPublisherName());
		if(adapter != null && adapter.specialInfos != null){
			// same publisher as before: keep the current list
			if(GeneralRecorder.getInstance().getPublisherId() != null &&
					publishId != null && !publishId.equals("")
							&& publishId.equals(GeneralRecorder.getInstance().getPublisherId()))
				return;
			adapter.specialInfos.clear();
			hotPublishBookList.removeFooterView(footer);
			adapter.notifyDataSetChanged();
		}
		if(GeneralRecorder.getInstance().getPublisherId() != null){
			// Paging flags are reset for the newly selected publisher.
			isDataBack = true;
			isLast = false;
			publishId = GeneralRecorder.getInstance().getPublisherId();
			if(booksMap.get(publishId) != null &&
					booksMap.get(publishId).get() != null && booksMap.get(publishId).get().size() > 0){
				pageNum = pageNumMap.get(publishId);
				totalRecordCount = countMap.get(publishId);
				List<SpecialContentInfo> specialInfos = booksMap.get(publishId).get();
				if(specialInfos != null && specialInfos.size() > 0){
					// booksMap entries are only written after the adapter exists, so adapter is
					// non-null on this path.
					adapter.specialInfos = specialInfos;
					adapter.notifyDataSetChanged();
					hotPublishBookList.setSelection(0);
					showFooterInfo(3);
				}
			}else{
				// No usable cached list, so paging restarts from page 1 with the loading dialog
				// shown.
				pageNum = 1;
				showDialog();
		
				bookStoreService.getSpecialListRequest(getSpecialListCallBack,pageNum,pageCount,publishId);
			}
		}
	}
	
	IViewCallBack getSpecialListCallBack = new IViewCallBack(){
		@Override
		public void loadDataCallBack(Object[] objs) {
			hideDialog();
			// Concatenating with "" lets an Integer or a String total both parse; any text that is
			// not a number throws NumberFormatException.
			totalRecordCount = Integer.parseInt(objs[0]+"");
			// A total of zero adds nothing, leaves pageNum unchanged and does not add the footer.
			if(totalRecordCount > 0){
				if(pageNum == 1){
					// The footer is added only if it is not already there, so repeated page-1
					// loads do not stack footers.
					if(hotPublishBookList.getFooterViewsCount() == 0){
						hotPublishBookList.addFooterView(footer);
					}
					showFooterInfo(0);
					List<SpecialContentInfo> specialInfos = (List<SpecialContentInfo>)objs[1];
					if(specialInfos != null && specialInfos.size() > 0){
						if(adapter == null){
							adapter = new PublishHotBookListAdapter(activity,
									specialInfos, hotPublishBookList);
							hotPublishBookList.setAdapter(adapter);
						}else{
							adapter.specialInfos.addAll(specialInfos);
							adapter.notifyDataSetChanged();
						}
						SoftReference<List<SpecialContentInfo>> s = 
							new SoftReference<List<SpecialContentInfo>>(adapter.specialInfos);
						booksMap.put(publishId,s);
						pageNumMap.put(publishId, pageNum);
						countMap.put(publishId, totalRecordCount);
					}
				}else{
					// An empty later page leaves isDataBack false, so no more pages are requested
					// until loadData resets it.
					List<SpecialContentInfo> specialInfos = (List<SpecialContentInfo>)objs[1];
					if(specialInfos != null && specialInfos.size() > 0){
						adapter.specialInfos.addAll(specialInfos);
						adapter.notifyDataSetChanged();
						isDataBack = true;
					}
				}
				showFooterInfo(3);
				// Advanced after every response with a positive total, including an empty later
				// page.
				pageNum ++;
			}
			hideDialog();
		}
		@Override
		public void loadDataErrorCallback(int errorCode, String errorMsg) {
			hideDialog();
			// Re-enables paging so the next drag can retry the failed page.
			isDataBack = true;
			if(((Read365Activity)activity).getMainView() instanceof PublisherSpecialView){
				if(args == null)
					args = new Bundle();
				args.putInt("index", SNSViewIndex.PUBLISHER_SPECIAL);
				args.putString("errorMsg", errorMsg);
				((Read365Activity)activity).setMainContent(SNSViewIndex.ERROR,false,args);
			}
		}
		
	};
	@Override
	public void resetView() {
		
	}
	@Override
	public void finishView() {
		
	}

}
