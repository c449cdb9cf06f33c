/*
 * Shows the user's messages in an ExpandableListView backed by MyMessageAdapter. loadData asks
 * PersonCenterService for page 1 sized by pageCount when online, and otherwise reads the
 * "message_list" cache; the error callback falls back to the same cache. Each path that gets data
 * replaces the adapter's messageList with the received list and expands groups 0 and 1. When
 * neither network nor cache gives data and this view is the activity's main view, the ERROR view
 * opens with index MY_MESSAGE. finishView writes network-loaded messages back to the cache on a
 * new thread.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.DownloadDbService;
import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.service.sns.PersonCenterService;
import com.zalbera.android.api.vo.UserMessage;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.MyMessageAdapter;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.reader.view.DialogMgr;

import java.util.ArrayList;
import java.util.List;

public class MyMessageView extends SNSBaseView{

	private ExpandableListView mExpandableListView;

	RelativeLayout deleteBook;

	Button cancleBtn;

	TextView view;

	public MyMessageAdapter mMyMessageAdapter;

	public DownloadService downloadService;

	public DownloadDbService downloadDbService = DownloadDbService
			.getInstance();

	/**
	 * The adapter is built with this empty list; later loads replace the reference instead of
	 * adding to it.
	 */
	public List<UserMessage> mUserMessageList = new ArrayList<UserMessage>();

	SharedPreferences messageSetting;

	PersonCenterService mPersonCenterService;
	/**
	 * Sent as the size of the single page requested, always page 1.
	 */
	int pageCount = 100;
	
	CacheManager cacheManager = CacheManager.getInstance();

	DialogMgr dialogMgr;

	public MyMessageView(Context context) {
		super(context, R.layout.sns_v2_mymessage);

		initView();

	}

	@Override
	public void initView() {
		super.initView();
		menuIndex = 2;
		grade = 1;
		downloadService = DownloadService.getInstance(activity
				.getApplicationContext());

		mExpandableListView = (ExpandableListView) contentView
				.findViewById(R.id.downloadListView);
		mExpandableListView.setGroupIndicator(null);
		downloadDbService.initDownloadRecords();

		isShow = true;
		// The adapter receives the current empty list, and callbacks later assign messageList
		// directly.
		mMyMessageAdapter = new MyMessageAdapter(activity, this,
				mUserMessageList, mExpandableListView);
		mExpandableListView.setAdapter(mMyMessageAdapter);
	}

	IViewCallBack getRecommendTextCallBack = new IViewCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void loadDataCallBack(Object[] paramArrayOfObject) {

			hideDialog();

			// Expects [0] a page count, [1] the message list and [2] the current page.
			mUserMessageList = (List<UserMessage>) paramArrayOfObject[1];

			int pageCount = (Integer) paramArrayOfObject[0];

			int currentPage = (Integer) paramArrayOfObject[2];

			// Swaps the list by reference before notifying, so the adapter shows the new list as
			// received.
			mMyMessageAdapter.messageList = mUserMessageList;
			mMyMessageAdapter.notifyDataSetChanged();
			mExpandableListView.expandGroup(0);
			mExpandableListView.expandGroup(1);

			// Set only after a successful network load, never from the cache paths.
			Constants.isNotificationRead = true;
			// Cleared so finishView writes these network results to the cache.
			isFromCache = false;

		}

		@Override
		public void loadDataErrorCallback(int typeInt, String paramString) {
			hideDialog();
			Toast.makeText(activity, R.string.sns_get_error, Toast.LENGTH_SHORT)
					.show();
			
			// Gson's TypeToken keeps the List<UserMessage> type for reading the cache.
			mUserMessageList = (List<UserMessage>) cacheManager.getListFromCache("message_list", new TypeToken<List<UserMessage>>() {}.getType());
			
			// An empty cached list counts as missing and leads to the error view.
			if (mUserMessageList != null && mUserMessageList.size() > 0) {
				mMyMessageAdapter.messageList = mUserMessageList;
				mMyMessageAdapter.notifyDataSetChanged();
				mExpandableListView.expandGroup(0);
				mExpandableListView.expandGroup(1);
				isFromCache = true;
			}else {
				// Switches to the error view only while this view is on screen.
				if (((Read365Activity) activity).getMainView() instanceof MyMessageView){
					if (args == null) {
						args = new Bundle();
					}
					args.putInt("index", SNSViewIndex.MY_MESSAGE);
					((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
				}
			}
			
		}
	};

	@Override
	public void loadData() {

		if (mPersonCenterService == null) {
			mPersonCenterService = PersonCenterService
					.getInstance(activity.getApplicationContext());
		}
		
		if (NetUtil.checkNet(activity)) {
			showDialog();
			mPersonCenterService.getUserMessageRequest(
					getRecommendTextCallBack, pageCount, 1);
		}else {
			// Offline load uses the same cache fallback as the error callback.
			mUserMessageList = (List<UserMessage>) cacheManager.getListFromCache("message_list", new TypeToken<List<UserMessage>>() {}.getType());
			if (mUserMessageList != null && mUserMessageList.size() > 0) {
				mMyMessageAdapter.messageList = mUserMessageList;
				mMyMessageAdapter.notifyDataSetChanged();
				mExpandableListView.expandGroup(0);
				mExpandableListView.expandGroup(1);
				isFromCache = true;
			}else {
				if (((Read365Activity) activity).getMainView() instanceof MyMessageView){
					if (args == null) {
						args = new Bundle();
					}
					args.putInt("index", SNSViewIndex.MY_MESSAGE);
					((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
				}
			}
		}
	}


	@Override
	public void resetView() {
	}
	
	@Override
	public void finishView() {
		// The thread reads the mUserMessageList field when it runs, so a later reassignment before
		// then changes what is saved.
		if (!isFromCache && (mUserMessageList != null)) {
			new Thread(new Runnable() {
				public void run() {
					cacheManager.saveListCache("message_list", mUserMessageList);
				}
			}).start();
		}
	}

}
