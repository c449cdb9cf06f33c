/*
 * Lists UserInfo rows fetched page by page from PersonCenterService.getMyFanRequest in a
 * RefreshListView, and opens another user's blog view when a row is tapped. loadData clears the
 * list and asks for the first page, or falls back to the "fans" cache when offline.
 * Pull-to-refresh asks for rows relative to the first row's timestamp, and load-more asks relative
 * to the last row's. Every request reports to getMyAttendCallBack, which uses isNeedLoad to choose
 * between replacing or prepending rows (initial load and refresh) and appending them (load more),
 * keeping the list near allCount rows. isDataBack blocks new requests until a callback runs, and
 * finishView copies the shown rows into the cache.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.PersonCenterService;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.MyFollowerListAdapter;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.read.sns.ui.RefreshListView;

import java.util.ArrayList;

/**
 * Relies on contentView, activity, args, menuIndex and isFromCache inherited from SNSBaseView.
 */
public class MyFollowerView extends SNSBaseView {

	/**
	 * Holds only the latest page passed to the callback, or the cached list when offline; each
	 * success overwrites it, so the full shown list lives in adapter.specialInfos.
	 */
	public ArrayList<UserInfo> mUserInfoList = null;// 最原始的保留的

    /**
     * False from the moment a request is sent until a callback sets it back; volatile makes a
     * write from any thread visible to the listeners.
     */
    private volatile boolean isDataBack = false;
	
	/**
	 * Sent for the first load, for load-more, and for a refresh while the list is empty;
	 * upDirection is sent only for a refresh of a non-empty list.
	 */
	private String downDirection = "1";
	
	private String timeStamp = "";
	
	protected int pageSize = 10;
	
	/**
	 * Never changed in this class, so every request sends page 1 and paging depends on the
	 * timestamp and direction instead.
	 */
	private int cpage = 1;
	
	private String upDirection = "0";
	
	private int allCount = 40;

	/**
	 * Once true, the callback no longer shows the empty-content panel, and a non-load-more error
	 * calls noNetWork instead of switching to the error view.
	 */
	private boolean isDrop = false;

	private boolean isLoadMore = false;
	
	/**
	 * Set by a refresh and cleared only by loadData; it tells the success path to close the
	 * refresh header.
	 */
	private boolean isFresh = false;

    /**
     * Static, so every instance shares it; true sends the callback down the replace/prepend path,
     * false down the append path.
     */
    public static boolean isNeedLoad = true;
    
    private CacheManager cacheManager = CacheManager.getInstance();
	
	private PersonCenterService mPersonCenterService;
	TextView view;
	@SuppressWarnings("unused")
	private TextView mcontnet_up,mcontnet_down;
	private RelativeLayout myFollowernoContent;
	public MyFollowerListAdapter adapter;
	public RefreshListView speciallist;

	public MyFollowerView(Context context) {
		super(context, R.layout.sns_attention_fansl_view);
		initView();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		super.initView();
		menuIndex = 2;
		speciallist = (RefreshListView) contentView
				.findViewById(R.id.speciallist);

		mcontnet_up = (TextView) contentView.findViewById(R.id.myattention_text1);
		mcontnet_down = (TextView) contentView.findViewById(R.id.myattention_text2);
		myFollowernoContent = (RelativeLayout) contentView.findViewById(R.id.attention_no);
		speciallist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				if (!NetUtil.checkNet(activity)) {
					Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT)
							.show();
			} else {

				// Taps are ignored while the activity's content view is flipping.
				if (((Read365Activity) activity).multipleContentView
						.isFliping())
					return;
					// listview里有headview及footview占去了两个位置，真正的数据要从1开始
					if (position > 0 && position < adapter.specialInfos.size() + 1) {

						UserInfo mUserInfo = adapter.specialInfos.get(position - 1);
						// Integer.parseInt throws NumberFormatException for a non-numeric id, and
						// nothing here catches it.
						int userinfoid = Integer.parseInt(mUserInfo.getUserId());
						Bundle bundle = new Bundle();
						bundle.putInt("userId", userinfoid);
						bundle.putString("nickName", mUserInfo.nickName);
						((Read365Activity) activity).setMainContent(SNSViewIndex.OTHER_PERSONAL_BLOG, true, bundle);
					}
				}
			}
		});
		
		//刷新
        speciallist.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
            public void onRefresh() {
				// A request is still in flight, so the pull is ended at once without sending
				// another.
				if (!isDataBack) {
                    Toast.makeText(activity, "正在努力刷新", Toast.LENGTH_SHORT).show();
					speciallist.onRefreshComplete();

				} else {
					isNeedLoad = true;
					isDataBack = false;
					isDrop = true;
					isLoadMore = false;
					isFresh = true;
					// No request is sent when the adapter or its list is null.
					if (adapter != null && adapter.specialInfos != null) {

						// An empty list makes getAddTime(0) return "", so the request uses
						// downDirection; otherwise it uses the first row's timestamp with
						// upDirection.
						if (adapter.specialInfos.size() == 0) {
							mPersonCenterService.getMyFanRequest(
									getMyAttendCallBack, pageSize, cpage,
									getAddTime(0), downDirection);

						} else {

							mPersonCenterService.getMyFanRequest(
									getMyAttendCallBack, pageSize, cpage,
									getAddTime(0), upDirection);

						}

					}

				}

			}

		});
		speciallist.setLoadMoreListener(new RefreshListView.loadMoreListerer() {

			@Override
			public void onLoadMore() {

				// While a request is in flight, a load-more is dropped silently.
				if (isDataBack) {
					isDataBack = false;
					isNeedLoad = false;
					isDrop = true;
					isLoadMore = true;

					// getAddTime(-1) takes the last row's timestamp; isNeedLoad false makes the
					// callback append the result.
					mPersonCenterService.getMyFanRequest(getMyAttendCallBack,
							pageSize, cpage, getAddTime(-1), downDirection);
				}

			}
		});
	}
	
	IViewCallBack getMyAttendCallBack = new IViewCallBack() {
		@SuppressWarnings("unchecked")
		public void loadDataCallBack(Object[] data) {
				
			hideDialog();
			
			// Expects data[0] to be an Integer record count and data[1] an ArrayList of UserInfo.
			int recordCount = (Integer) data[0]; 
			
			mUserInfoList = (ArrayList<UserInfo>) data[1];
			
			// The empty panel shows only for the first load, since a refresh or load-more has set
			// isDrop.
			if (recordCount == 0 && isNeedLoad && !isDrop) {
				isNeedLoad = false;
				isDrop = true;
				
				mcontnet_up.setText(activity.getResources().getString(R.string.sns_myfans_nocontent1));
				mcontnet_down.setText(activity.getResources().getString(R.string.sns_myfans_nocontent2));
				speciallist.setVisibility(View.GONE);
				myFollowernoContent.setVisibility(View.VISIBLE);
			} else {
				if (isNeedLoad) {
					isNeedLoad = false;

					if (isFresh)
					{
						speciallist.onRefreshComplete();
					}
					
					// With pageSize 10, a recordCount of 25 replaces the whole list with the
					// received rows, while a recordCount of 3 prepends the rows instead.
					if (recordCount > pageSize) {

						if (adapter == null)
							myFansAdapter();
						else {

							adapter.specialInfos.clear();
							adapter.specialInfos.addAll(mUserInfoList);
							adapter.notifyDataSetChanged();

						}

						// The list gets 1 when recordCount exceeds pageSize and 0 otherwise, here
						// and in the append path.
						speciallist.onLoadMoreComplete(1);
					} else {

						if (adapter == null)
							myFansAdapter();
						else {
							if (mUserInfoList.size() > 0) {
								// These are the free slots left under allCount. When the new rows
								// do not fit, the oldest rows are removed from the end of the list.
								// For example, with 35 rows and 8 new ones, removeCount is 5, the
								// last 3 rows go, and prepending gives 40.
								int removeCount = allCount - adapter.specialInfos.size();
								if (mUserInfoList.size() > removeCount) {
									// The isEmpty guard stops the loop: with 45 new rows it
									// empties the list, and the result holds 45.
									while (!adapter.specialInfos.isEmpty()
											&& adapter.specialInfos.size()
											+ mUserInfoList.size() > allCount) {
										adapter.specialInfos.remove(adapter.specialInfos.size() - 1);
									}
								}
								adapter.specialInfos.addAll(0, mUserInfoList);
								adapter.notifyDataSetChanged();

							}
						}

						speciallist.onLoadMoreComplete(0);
					}

				} else {

					// Load-more path; it reads adapter.specialInfos without a null check on
					// adapter.
					if ((adapter.specialInfos != null) && (mUserInfoList != null)) {
						if (mUserInfoList.size() > 0) {
							if (recordCount > pageSize) {
								speciallist.onLoadMoreComplete(1);
							} else {
								speciallist.onLoadMoreComplete(0);
							}
							// With 38 rows and 10 new ones, 2 free slots are fewer than 10, so 10
							// rows go from the front and appending gives 38.
							if ((allCount - adapter.specialInfos.size()) < mUserInfoList.size()) {
								// drop the oldest page from the front of the list
								for (int i = 0; (i < pageSize)
										&& !adapter.specialInfos.isEmpty(); i++) {
									adapter.specialInfos.remove(0);
								}
							}
							adapter.specialInfos.addAll(mUserInfoList);
							adapter.notifyDataSetChanged();
						} else {
							speciallist.onLoadMoreComplete(0);
						}
					}

				}
				// Lets refresh and load-more send requests again; the empty-panel branch above
				// does not set it.
				isDataBack = true;
			}
		}
		
		// Changes the screen only while this view is the activity's main view; isDataBack is reset
		// either way.
		public void loadDataErrorCallback(int errorCode, String paramString) {
			hideDialog();
			if (((Read365Activity) activity).getMainView() instanceof MyFollowerView){
				if (isLoadMore)
				{
					isLoadMore = false;
					speciallist.onLoadMoreComplete(-1);
					// Duration 0 equals Toast.LENGTH_SHORT.
					Toast.makeText(activity, activity.getResources().getString(R.string.sns_get_error), 0)
							.show();
				}else {
					
					if (isDrop) {
						speciallist.noNetWork();
						isDrop = false;
					} else {
						if (args == null) {
							args = new Bundle();
						}
						args.putInt("index", SNSViewIndex.MY_FOLLOWER);
						args.putString("errorMsg", paramString);
						((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
					}
				}
		      }
			isDataBack = true;
		}
	};
	
	/**
	 * Builds the adapter from mUserInfoList and attaches it to the list.
	 */
	public void myFansAdapter() {
		adapter = new MyFollowerListAdapter(this.activity, this.mUserInfoList,
				speciallist);
		speciallist.setAdapter(adapter);
	}
	
	/**
	 * Resets all request flags so the callback treats the answer as a first load, with isDrop
	 * false.
	 */
	public void loadData() {

		speciallist.setVisibility(View.VISIBLE);
		myFollowernoContent.setVisibility(View.GONE);
		speciallist.setFooterHid();
		showDialog();
		if (adapter != null) {
			adapter.specialInfos.clear();
			adapter.notifyDataSetChanged();
		}

		isNeedLoad = true;
		isDataBack = false;
		isDrop = false;
		isFresh = false;
		isLoadMore = false;

		// The service is fetched lazily on the first load and then reused.
		if (mPersonCenterService == null) {
			mPersonCenterService = PersonCenterService.getInstance(activity.getApplicationContext());
		}
		
		if (NetUtil.checkNet(activity)) {
			isFromCache = false;
			showDialog();
			// The empty timeStamp and downDirection request the first page.
			mPersonCenterService.getMyFanRequest(getMyAttendCallBack, pageSize, cpage, timeStamp, downDirection);
		}else {
			// Gson's TypeToken keeps the generic ArrayList<UserInfo> type for reading the cache.
			mUserInfoList = (ArrayList<UserInfo>) cacheManager.getListFromCache("fans", new TypeToken<ArrayList<UserInfo>>(){}.getType());
			if (mUserInfoList != null) {
				isDataBack = true;
				load();
				// Marks the data as cached so finishView does not write it back.
				isFromCache = true;
			}else {
				if (((Read365Activity) activity).getMainView() instanceof MyFollowerView){
					if (args == null) {
						args = new Bundle();
					}
					// Removes any earlier errorMsg so the error view does not show a stale message
					// for this offline case.
					args.remove("errorMsg");
					args.putInt("index", SNSViewIndex.MY_FOLLOWER);
					((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
				}
			}
		}

	}
	
	/**
	 * Shows mUserInfoList in the list, creating the adapter on first use or replacing its rows
	 * with copies of the entries.
	 */
	public void load() {
		hideDialog();
		if(adapter == null)
		{
			adapter = new MyFollowerListAdapter(activity,mUserInfoList, speciallist);
			speciallist.setAdapter(adapter);
		}
		else
		{
			adapter.specialInfos.clear();
			adapter.specialInfos.addAll(mUserInfoList);
			adapter.notifyDataSetChanged();
		}
		speciallist.onLoadMoreComplete(0);
	
	}
	
	
	
	/**
	 * Returns the timestamp of the row at position, or of the last row when position is -1, as a
	 * String; with 12 rows, -1 reads index 11, and an empty or missing list gives "".
	 */
	private String getAddTime(int position) {
		if ((this.adapter == null) || (this.adapter.specialInfos == null)
				|| (this.adapter.specialInfos.size() <= 0))
			return "";
		if (position != -1)
			return new StringBuilder(String.valueOf(adapter.specialInfos
					.get(position).getTimeStamp())).toString();

		return new StringBuilder(
				String.valueOf(adapter.specialInfos.get(
						adapter.specialInfos.size() - 1).getTimeStamp()))
				.toString();
	}

	/**
	 * 重置
	 */
	public void resetView() {

	}
	
	@Override
	public void finishView() {
		// Writes only network data, off the UI thread: a copy of every row the list shows.
		if (!isFromCache && (mUserInfoList != null) && adapter != null && adapter.specialInfos != null) {
			// The copy is taken on the calling thread, so the background write does not read
			// adapter rows that change later.
			final ArrayList<UserInfo> cacheList = new ArrayList<UserInfo>(adapter.specialInfos);
			new Thread(new Runnable() {
				public void run() {
					cacheManager.saveListCache("fans", cacheList);
				}
			}).start();
		}
	}
	
}
