/*
 * Shows the list of users the current user follows in a pull-to-refresh list and keeps that list
 * in step with the server through PersonCenterService. loadData fetches the first page when
 * online; offline it falls back to the cached list or to the error view. Refresh, load-more and
 * the refetch after cancelling a follow all feed getMyAttendCallBack, which reads the shared flags
 * isNeedLoad, isDrop, isLoadMore and isFresh to decide whether to replace, prepend or append rows.
 * isDataBack blocks a new refresh or load-more until the previous response arrives. finishView
 * writes the shown rows to the cache.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.service.sns.PersonCenterService;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.MyAttentionListAdapter;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.read.sns.ui.RefreshListView;
import com.zalbera.reader.view.DialogMgr;

import java.util.ArrayList;

/**
 * 我关注的书友
 */
public class MyAttentionView extends SNSBaseView {
	   
	public MyAttentionListAdapter adapter;
	public RefreshListView speciallist;
	TextView view;
	private RelativeLayout myattention_no_content;

	public ArrayList<UserInfo> mUserInfoList = null;
	/**
	 * Rows requested per page; a total above this value also makes the callbacks show the
	 * load-more footer (state 1).
	 */
	protected int pageSize = 12; 
	private int cpage=1;
	/**
	 * downDirection goes with the first load, load-more and the refetch after a cancel;
	 * upDirection is used only when refreshing a non-empty list.
	 */
	private String downDirection="1";
    private String timeStamp="";
    private String upDirection="0";
    /**
     * Upper bound on rows kept in the adapter; the success callback trims rows when a page would
     * push the list past it.
     */
    private int allCount=40;
    /**
     * Set true by every success or error callback and false when a request is sent, so only one
     * refresh or load-more request runs at a time.
     */
    private Boolean isDataBack=false;
    private volatile boolean isLast = false;
    private int totalRecordCount=0;
   
    private PersonCenterService mPersonCenterService; 
    private boolean isLoadMore=false,isDrop=false,isFresh=false;
    private CacheManager cacheManager = CacheManager.getInstance();

	public MyAttentionView(Context context) {
		super(context, R.layout.sns_attention_fansl_view);
		initView();
	}  

	@Override
	public void initView() {
		super.initView();
		menuIndex = 2;
		grade = 1;
		speciallist = (RefreshListView) contentView.findViewById(R.id.speciallist);
		myattention_no_content = (RelativeLayout) contentView.findViewById(R.id.attention_no);
		
	  	//点击后进入人物信息列表;
		speciallist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!NetUtil.checkNet(activity)){
					Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
				}else{
					// Positions are offset by one from specialInfos, so position 0 is ignored and
					// position n opens entry n-1; taps are also ignored while the activity's
					// content is flipping.
					if(!((Read365Activity)activity).multipleContentView.isFliping() &&position>0 && adapter.specialInfos!=null && position<(adapter.specialInfos.size()+1)){
						
						UserInfo mUserInfo = adapter.specialInfos.get(position-1);
						int userinfoid = Integer.parseInt(mUserInfo.getUserId());
						Bundle bundle=new Bundle();
						bundle.putInt("userId", userinfoid);
						bundle.putString("nickName", mUserInfo.nickName);
						((Read365Activity)activity).setMainContent(SNSViewIndex.OTHER_PERSONAL_BLOG, true, bundle);
					}
				}
			}
		});
		
		//长按删除关注书友
		speciallist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				if(position>0 && adapter.specialInfos!=null && position<(adapter.specialInfos.size()+1)){
					UserInfo mUserInfo = adapter.specialInfos.get(position-1);
					int userinfoid = Integer.parseInt(mUserInfo.getUserId());
					showDeleteDialog(userinfoid);
				}
				// Returning true consumes the event, so the normal item click does not fire after
				// a long press.
				return true;
			}
		});
		
		//刷新
		speciallist.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// While the previous request is still out, a pull only shows a notice and closes
				// the refresh header.
				if(!isDataBack){
					Toast.makeText(activity, "正在努力刷新", Toast.LENGTH_SHORT).show();
					speciallist.onRefreshComplete();
				}else{
					isNeedLoad=true;
					isDataBack=false;
					isDrop=true;
					isLoadMore=false;
					isFresh=true;
				
					// No request is sent before the adapter exists. An empty list asks with
					// downDirection; otherwise upDirection is used with the first row's timestamp.
					if(adapter != null && adapter.specialInfos !=null){
							
						if(adapter.specialInfos != null && adapter.specialInfos.size()==0){
							mPersonCenterService.getMyAttentionRequest(getMyAttendCallBack,pageSize,cpage,getAddTime(0),downDirection);
						}else{
							mPersonCenterService.getMyAttentionRequest(getMyAttendCallBack,pageSize,cpage,getAddTime(0),upDirection);
						}
					}
				}
			}
		});
		
		//加载更多
		speciallist.setLoadMoreListener(new RefreshListView.loadMoreListerer(){
			@Override
			public void onLoadMore() {

				// The request is keyed on the last row's timestamp, so the server continues after
				// the oldest row shown.
				if(isDataBack){
					isDataBack=false;
					isNeedLoad=false;
					isDrop=false;
					isLoadMore=true;
					mPersonCenterService.getMyAttentionRequest(getMyAttendCallBack,pageSize, cpage,getAddTime(-1),downDirection);
				}	
			}	
		});
	}

	/**
	 * The int received is the user id from the long-pressed row and is passed as-is to the cancel
	 * request. Services are created lazily because this dialog can run before loadData has set
	 * them up.
	 */
	private void showDeleteDialog(final int position){
		dialogMgr=new DialogMgr();
		dialogMgr.showCustomDialog(activity,R.layout.sns_v2_person_deletebook_dialog,true);
		attentionText =(TextView) dialogMgr.dialog.findViewById(R.id.sns_v2_attention_text);
		Button okButton = (Button) dialogMgr.dialog.findViewById(R.id.sns_v2_deleteBook_ok);
		Button cancleButton = (Button) dialogMgr.dialog.findViewById(R.id.sns_v2_deleteBook_cancle);
		
		attentionText.setText("确定要取消对该书友的关注吗？");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
			    showDialog();
			    if(mPersonCenterService==null){
					mPersonCenterService = PersonCenterService.getInstance(activity.getApplicationContext());
			    }
			    if(mBlogService==null){
			    	mBlogService=BlogService.getInstance(activity.getApplicationContext());
			    }
			    mBlogService.getCancelAttentionRequest(attentionCallBack,position);
			}
		});
		
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
			}
		});
	}
	
	BlogService mBlogService;
	TextView attentionText;
	DialogMgr dialogMgr;
	IViewCallBack attentionCallBack = new IViewCallBack(){
		@Override
		public void loadDataErrorCallback(int code, String msg) {
			hideDialog();
			Toast.makeText(activity,Util.getStringText(activity, R.string.sns_v2_operate_error), 0).show();
		}
		
		@Override
		public void loadDataCallBack(Object[] params) {
			hideDialog();
			// Only status 200 counts as a successful cancel. The list is then cleared (and told so)
			// and the first page requested again.
			if((Integer)params[0] == 200){
				isDrop=false;
				isNeedLoad=true;
				adapter.specialInfos.clear();
				adapter.notifyDataSetChanged();
				// cpage is never changed in this class, so the refetch asks for the same page that
				// loadData requested.
				mPersonCenterService.getMyAttentionRequest(getMyAttendCallBack,pageSize, cpage,getAddTime(0),downDirection);
			}
		}
	};
	
	/**
	 * 默认加载数据
	 */
	@Override
	public void loadData() {
		// Resets the view to its list state, clears old rows and flags, then fetches from the
		// network or, when offline, from the cache.
		speciallist.setVisibility(View.VISIBLE);
		myattention_no_content.setVisibility(View.GONE);
		speciallist.setFooterHid();

		showDialog();
		if (mPersonCenterService == null) {
			mPersonCenterService = PersonCenterService.getInstance(activity.getApplicationContext());
		}
		if(adapter!=null){
			adapter.specialInfos.clear();
			adapter.notifyDataSetChanged();
		}
		
		// With isNeedLoad true and isDrop false, the callback treats the reply as a first load, so
		// a total of zero shows the empty layout.
		isNeedLoad = true;
		isDataBack = false;
		isDrop = false;
		isFresh = false;
		isLoadMore = false;
		if (NetUtil.checkNet(activity)) {
			isFromCache = false;
			showDialog();
			mPersonCenterService.getMyAttentionRequest(getMyAttendCallBack,pageSize, cpage,timeStamp,downDirection);
		} else {
			// The key matches the one finishView saves under.
			mUserInfoList = (ArrayList<UserInfo>) cacheManager.getListFromCache("attention",new TypeToken<ArrayList<UserInfo>>() {}.getType());
			if (mUserInfoList != null) {
				isDataBack = true;
				load();
				// Marks the rows as cache-sourced so finishView does not write them back.
				isFromCache = true;
			} else {
				if (((Read365Activity) activity).getMainView() instanceof MyAttentionView) {
					if (args == null) {
						args = new Bundle();
					}
					// Drops a stale message from an earlier failure before the error view is
					// opened with this view's index.
					args.remove("errorMsg");
					args.putInt("index", SNSViewIndex.MY_ATTENTION);
					((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
				}
			}
		}
	}
		
	/**
	 * Fills a new or existing adapter from mUserInfoList and hides the load-more footer (state 0).
	 */
	public void load(){
		hideDialog();
		if(adapter==null){
		   adapter = new MyAttentionListAdapter(activity, mUserInfoList, speciallist);
		   speciallist.setAdapter(adapter);
		}else{
		   adapter.specialInfos.clear();
		   adapter.specialInfos.addAll(mUserInfoList);
		   adapter.notifyDataSetChanged();
		}
		speciallist.onLoadMoreComplete(0);
	}
	
	/**
	 * 加载数据回调
	 */
	IViewCallBack getMyAttendCallBack = new IViewCallBack() {
		@Override
		public void loadDataCallBack(Object[] params) {
			hideDialog();
			// params[0] holds the server's total record count and params[1] holds the page of
			// users.
			mUserInfoList = (ArrayList<UserInfo>) params[1];
	       	totalRecordCount=(Integer)params[0];

            // The empty layout appears only on a first load, not on a refresh. isDrop is then set,
            // so a later failure takes the no-network branch of the error callback.
            if (totalRecordCount==0 && isNeedLoad && !isDrop/*刷新时候*/) {
       		    isNeedLoad=false;
       		    isDrop=true;
       		 	speciallist.setVisibility(View.GONE);
       		 	myattention_no_content.setVisibility(View.VISIBLE);
            } else {
       		    // Covers the first load, a refresh and the refetch after a cancel. When the total
       		    // exceeds pageSize, the page replaces all rows and the footer stays available.
       		    if(isNeedLoad){
       		      if(isFresh)speciallist.onRefreshComplete();//下拉刷新
       		      isNeedLoad=false;
                  if(totalRecordCount>pageSize){
                	  
                	  	if(adapter==null){
           	  				myAttentionaddAdapter();
           	  			}else{
           	  				adapter.specialInfos.clear();
           	  				adapter.specialInfos.addAll(mUserInfoList);
           	  				adapter.notifyDataSetChanged();
           	  			}
                  	 speciallist.onLoadMoreComplete(1) ;    
      	  		  }else{

      	  			if(adapter==null){
      	  				myAttentionaddAdapter();
      	  			}else{
      	  			   if(mUserInfoList.size()>0){
      	  				    // The list is kept near allCount rows. With 40 allowed, 35 shown and
      	  				    // 12 arriving, remaining is 5, so the last 7 rows are removed before
      	  				    // the new rows are put at the top.
      	  				    int remaining = allCount - adapter.specialInfos.size();
      	  				    // 取已显示的记录个数与从网络下载回来的进行比较看是否，相减比较
      	  				    if(mUserInfoList.size() > remaining){
      	  				       for(int i = mUserInfoList.size()-remaining; i>0 && adapter.specialInfos.size()>0;i--){
      	  				          adapter.specialInfos.remove(adapter.specialInfos.size()-1);
      						   }
      	  				    }
      	  			        adapter.specialInfos.addAll(0,mUserInfoList);
      	  				    adapter.notifyDataSetChanged();
      	  			   }
      	  			}
      	  		    speciallist.onLoadMoreComplete(0) ;	
     			  }
            }else{
           		 // The load-more branch appends the page at the bottom. The footer stays (1) or
           		 // hides (0) depending on whether the total exceeds pageSize.
           		 if(adapter.specialInfos!=null && mUserInfoList!=null && mUserInfoList.size()>0){
           			 
             		if(totalRecordCount>pageSize){ 
             			speciallist.onLoadMoreComplete(1) ;
             		}else{
             			speciallist.onLoadMoreComplete(0);//隐藏加载更多列表
             		}
             		
            		// 先判断从网络下载回来的记录是否大于总的减去已缓存的相应个数
         		    if(allCount-adapter.specialInfos.size() < mUserInfoList.size()){
         		       for(int i = 0; i<pageSize && adapter.specialInfos.size()>0;i++){
  					           adapter.specialInfos.remove(0);
  						}
         		    }
         		    adapter.specialInfos.addAll(mUserInfoList);
         		    adapter.notifyDataSetChanged();
         		  }else{
         			speciallist.onLoadMoreComplete(0) ;    
         		}
           	}
            
		     // Reopens refresh and load-more for the next request.
		     isLoadMore=false;
		     isDataBack=true;
       	 }
        }
		@Override
		public void loadDataErrorCallback(int errorcode , String errorMsg) {
			hideDialog();
			// The failure is handled by request type: a failed load-more sets the footer's error
			// state (-1) and shows a notice, a failed refresh shows the list's no-network state,
			// and any other failure opens the error view with this view's index and the message.
			if(isLoadMore){
				isLoadMore=false;
				speciallist.onLoadMoreComplete(-1);
				Toast.makeText(activity, activity.getResources().getString(R.string.sns_get_error), 0).show();
			} else if(isDrop){
				speciallist.noNetWork();
				isDrop=false;
			}else {
				if (args == null) {
					args = new Bundle();
				}
				args.putInt("index", SNSViewIndex.MY_ATTENTION);
				args.putString("errorMsg", errorMsg);
				((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
			}
			// Set even on failure so the user can retry.
			isDataBack=true;
		}	
	};
	
	/**
	 * 初始化Adapter
	 */
	public void myAttentionaddAdapter(){
		adapter = new MyAttentionListAdapter(activity, mUserInfoList,speciallist);
		speciallist.setAdapter(adapter);
	}

	/**
	 * 从列表中取制定位置的时间戳
	 * 取第一条为下拉时候取，取最后一条为加载更多时所取
	 * @param postion 取的位置，-1 表示最后一条
	 * @return
	 */
	private String getAddTime(int postion){
		// Returns the timestamp of the row at the given index, or of the last row for -1, as a
		// string. With no rows it returns an empty string.
		if(adapter != null && adapter.specialInfos !=null && adapter.specialInfos.size()>0){
			if(postion != -1){
				String time="";
				time=time+adapter.specialInfos.get(postion).getTimeStamp();
				return time;
			}else{
				String time="";
				time=time+adapter.specialInfos.get(adapter.specialInfos.size()-1).getTimeStamp();
				return  time;
			}
		}else{
			return "";
		}
	}
	
	
	@Override
	public void resetView() {
		
	}

	@Override
	public void finishView() {
		// Skipped when the rows came from the cache. The rows are copied first, so the background
		// thread saves a snapshot that later list changes cannot alter.
		if(!isFromCache && mUserInfoList != null && adapter != null && adapter.specialInfos != null){
		   final ArrayList<UserInfo> cacheList = new ArrayList<UserInfo>(adapter.specialInfos);
		   new Thread(new Runnable() {
				@Override
				public void run() {
					cacheManager.saveListCache("attention", cacheList);
				}
			}).start();
		}
	}

}
