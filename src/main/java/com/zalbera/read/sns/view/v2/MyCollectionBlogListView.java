/*
 * Shows the user's collected blogs as a paged list with an empty-state layout. loadData requests
 * page 1 while online and isNeedLoad is set, or fills the list from the "mycollection" cache when
 * offline. MyCollectionblogListCallBack replaces the adapter contents on page 1, appends them on
 * later pages, and then advances pageNum. A move gesture near the end of the list requests the
 * next page, with isDataBack blocking a second request until a reply arrives. A long press asks to
 * delete an entry, and success reloads from page 1. finishView saves the loaded list to the cache
 * unless that list came from the cache.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.BlogUser;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BlogListAdapter;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.ui.RefreshListView;
import com.zalbera.read.sns.vo.BlogLoadState;
import com.zalbera.reader.view.DialogMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 						我的收藏列表页
 */
public class MyCollectionBlogListView extends SNSBaseView {
	
	public static final String TAG = "FriendSNSView";
    // 我的收藏列表
    RefreshListView contentList;
    List<Blog> blogs;
    List<BlogUser> users;
    // 适配器
    BlogListAdapter adapter;
    // 博客service
    BlogService blogService;
    // 缓存管理器
    CacheManager cacheManager = CacheManager.getInstance();
    // 博客的总个数
    int amount = 0;
    // 我的收藏的相关个数
    int allCount = 40;
    int refreshBlogPageCount = 10;
    int moreBlogPageCount = 10;
    String timeStamp = "";
    // 是否是第一次加载列表
    boolean isFirstLoad = true;
    
    /**
     * Page size sent with every collection request; half of it (6) sets how close to the end the
     * list must scroll before isLast turns on.
     */
    int pageCount = 12;

    View footer;

    boolean isDrop = false;

    // 是否获得新的数据
    Boolean isDataBack = true;

    // 是否最后一条
    boolean isLast = false;    
    
    public static final int LOAD_LABEGL=5;	
    
    
    // 我的收藏页面无内容显示
    RelativeLayout collectionNocontent;
    
    //判断是否重新加载
    public static boolean isNeedLoad=true;
    
    //key值
    public static final String ISDELETEBLOG="isDeleteBlog";
    
    //提示信息
    TextView collectionText;
    
    DialogMgr dialogMgr;
    
    //当前点击的博客
    Blog currentBlog;
    //标签图片
    ImageView labelView;

    public MyCollectionBlogListView(Context context) {
        super(context,R.layout.sns_v2_blog_list);
        isFirstLoad=true;
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        this.menuIndex = 0;
        contentList = (RefreshListView) contentView.findViewById(R.id.bloglist);
        footer = inflater.inflate(R.layout.bookstore_list_footer, null);
        showmore=(LinearLayout)footer.findViewById(R.id.showmore);
        nomore=(TextView)footer.findViewById(R.id.nomore);
        getmore=(LinearLayout)footer.findViewById(R.id.getmore);
        collectionNocontent=(RelativeLayout)contentView.findViewById(R.id.collection_nocontent);
        
        contentList.setCacheColorHint(0);
		contentList.setBackgroundDrawable(null);
        topRightMenuListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putInt("fromWhat", SNSViewIndex.BLOG_LIST);
                ((Read365Activity)activity).setMainContent(SNSViewIndex.WRITE_BLOG, true, args);
            }
        };
        
        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView list, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 24 items in the adapter the threshold is 24 + 2 = 26, so lastItem
				// 20 gives 20 + 6 = 26 and sets isLast. isLast can only be true when the adapter
				// exists, which the touch listener relies on.
				lastItem = firstVisibleItem + visibleItemCount;
				if ((adapter != null)
						&& (lastItem + pageCount / 2) >= (adapter.getCount() + 2)) {
					isLast = true;
				} else {
					isLast = false;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

        contentList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// amount is the server total. If it equals the adapter count, the footer shows "no
				// more". If it is larger, the next page is requested. If it is smaller, nothing
				// happens.
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					if (isLast && isDataBack) {
						if (amount == adapter.getCount()) {
							TW.log("listview", "no more items");
							// no more
							showFooterInfo(1);
						} else if (amount > adapter.getCount()) {
							TW.log("listview", "get more items");
							// more
							showFooterInfo(2);
							blogService
									.getMyCollectionBlogListRequest(MyCollectionblogListCallBack,
											pageNum, pageCount);
							isDataBack = false;
						}
					}
				}
				// The event is passed on to the list itself so that normal scrolling still works
				// alongside the paging check.
				return contentList.onTouchEvent(event);
			}
		});
        
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NetUtil.checkNet(activity)) {
                    Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
                } else {
                    // List positions are one ahead of allBlogs indices, the same offset the
                    // long-click bounds check uses.
                    Blog blog = adapter.allBlogs.get(position - 1);
                    Bundle args = new Bundle();
                    // The whole loaded list goes to GeneralRecorder, and the position and page are
                    // passed in args for the detail view.
                    GeneralRecorder.getInstance().setBlogList(adapter.allBlogs);
                    args.putInt("fromWhatView", SNSViewIndex.MY_COLLECTION);
                    args.putInt("page_num", pageNum);
                    args.putInt("position", position - 1);
                    args.putInt("blog_Id", blog.getBlogid());
                    ((Read365Activity)activity).setMainContent(SNSViewIndex.BLOG_DETAIL, true, args);
                }
            }
        });
        
        contentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// Accepts only positions 1 to allBlogs.size(), which map to indices 0 to size-1.
				// Returning true consumes the long press.
				if (position > 0 && adapter.allBlogs != null && position < adapter.allBlogs.size() + 1) {
					Blog mBlog = adapter.allBlogs.get(position - 1);
					// The blog's activityId, not its list index, is what the dialog passes to the
					// delete request.
					int userinfoid = mBlog.getActivityId();
					showDeleteDialog(userinfoid);
				}
				return true;
			}
		});
    }
    
    /**
     * 	弹出删除指定收藏的对话框
     * 
     * @param position  对应blog的activityId
     */
    private void showDeleteDialog(int position){
    	dialogMgr=new DialogMgr();
    	dialogMgr.showCustomDialog(activity, R.layout.sns_v2_person_deletebook_dialog, true);
    	collectionText=(TextView)dialogMgr.dialog.findViewById(R.id.sns_v2_attention_text);
    	Button deleteCollBtn=(Button)dialogMgr.dialog.findViewById(R.id.sns_v2_deleteBook_ok);
    	Button cancle_deleteBtn=(Button)dialogMgr.dialog.findViewById(R.id.sns_v2_deleteBook_cancle);
    	collectionText.setText("确定要删除本条收藏？");
    	deleteCollBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
				showDialog();
				// blogService may still be null if loadData has only ever taken the offline cache
				// path.
				if(blogService ==null){
					blogService = BlogService.getInstance(activity.getApplicationContext());
				}
				blogService.getDeleteBlogByUserRequest(deleteMyblogCallBack, String.valueOf(position));
			}
		});
    	
    	cancle_deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
			}
		});
	}
    
    
    /**
     * 	删除某条collection
     */
    IViewCallBack deleteMyblogCallBack = new IViewCallBack() {
		
		@Override
		public void loadDataErrorCallback(int code, String msg) {
			hideDialog();
			Toast.makeText(activity, Util.getStringText(activity, R.string.sns_v2_operate_error), Toast.LENGTH_SHORT).show();			
		}
		
		@Override
		public void loadDataCallBack(Object[] obj) {
			hideDialog();
			int errorCode=(Integer)obj[0];
			// Only code 200 reloads the list; any other code just hides the progress dialog.
			// Resetting pageNum to 1 makes the reply replace the list instead of appending to it.
			if(errorCode==200){
				isNeedLoad=true;
            	isFromCache=false;
                pageNum=1;
				blogService.getMyCollectionBlogListRequest(MyCollectionblogListCallBack,pageNum,pageCount);
			}
		}
	};
    /**
     * 获取所有blog列表
     */
    IViewCallBack MyCollectionblogListCallBack = new IViewCallBack() {

        @Override
        public void loadDataCallBack(Object[] obj) {
            // 隐藏进度条
        	hideDialog();
            // obj[0] holds the total count and obj[1] the page of blogs. Concatenating with ""
            // lets the count be parsed whatever its runtime type is.
            blogs = (List<Blog>) obj[1];
            amount = Integer.parseInt("" + obj[0]);
            // For page 1, a null list leaves the adapter unchanged, but a non-null list creates
            // the adapter or replaces its contents. Later pages append to the list and reopen
            // paging through isDataBack.
            if(pageNum==1){
            	if(blogs !=null){
            		showFooterInfo(0);
            		if (adapter == null) {
            			adapter = new BlogListAdapter(activity, contentList, blogs);
            			contentList.setAdapter(adapter);
            		} else {
            			adapter.allBlogs.clear();
            			adapter.allBlogs.addAll(blogs);
            			adapter.notifyDataSetChanged();
            		}
            		isNeedLoad=false;
            	}
            }else{
            	adapter.allBlogs.addAll(blogs);
            	adapter.notifyDataSetChanged();
            	isDataBack = true;
            }
            if(blogs !=null && blogs.size()>=1){
            	collectionNocontent.setVisibility(View.GONE);
            	contentList.setVisibility(View.VISIBLE);
            }else{
            	// If the page is empty and nothing is loaded yet, the method shows the empty
            	// layout, re-arms isNeedLoad and returns early without advancing pageNum.
            	if((adapter==null)||(adapter.allBlogs==null)||(adapter.allBlogs.size()<=0)){
            		isNeedLoad=true;
            		collectionNocontent.setVisibility(View.VISIBLE);
                	contentList.setVisibility(View.GONE);
                	return;
            	}else{
            		collectionNocontent.setVisibility(View.GONE);
                	contentList.setVisibility(View.VISIBLE);
            	}
            }
            showFooterInfo(3);
            // After page 1 loads, pageNum becomes 2, so the next scroll request fetches the
            // following page.
            pageNum++;
        }

        @Override
        public void loadDataErrorCallback(int errorCode, String msg) {
            // 隐藏进度条
        	hideDialog();
        	// Reopens paging so that a failed next-page request can be retried by scrolling again.
        	isDataBack = true;
        	SNSBaseView mainView = ((Read365Activity) activity).getMainView();
			// The error page is opened only when this collection view is the current main view.
			// Otherwise the error is dropped.
			if (mainView instanceof MyCollectionBlogListView) {
				if(args==null){
					args=new Bundle();
				}
				args.putInt("index", SNSViewIndex.MY_COLLECTION);
				args.putString("errorMsg", msg);
				((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR,false, args);
			}
        }
    };
    
    
    
	
    /**
     * 这个是加载的状态
     */
    BlogLoadState state = new BlogLoadState();

    @Override
    public void loadData() {
        //判断网络加载
        // 网络可用
        if (NetUtil.checkNet(activity)) {
        	// Resets paging state before fetching page 1, and scrolls an existing list back to the
        	// top.
        	if(isNeedLoad){
        		this.state.isDataBack = false;
        		showDialog();
        		if(blogService ==null){
                    blogService = BlogService.getInstance(activity);
                }
                pageNum=1;
                isFromCache = false;
                isDataBack = true;
                isLast = false;
                blogService.getMyCollectionBlogListRequest(MyCollectionblogListCallBack,pageNum,pageCount);
                if(adapter!=null){
                   	contentList.setSelection(0);
                }
        	}
		}
		// 网络不通
		else {
			// Marking the data as coming from the cache stops finishView from writing the same
			// cached list back.
			isFromCache = true;
			blogs = (List<Blog>) cacheManager.getListFromCache("mycollection",new TypeToken<List<Blog>>(){}.getType());
			if(blogs!=null){
				if(adapter ==null){
					adapter = new BlogListAdapter(activity, contentList, blogs);
					contentList.setAdapter(adapter);
				}else{
					adapter.allBlogs.clear();
					adapter.allBlogs.addAll(blogs);
					adapter.notifyDataSetChanged();
				}
			}else{
				SNSBaseView mainView = ((Read365Activity) activity).getMainView();
				if (mainView instanceof MyCollectionBlogListView) {
					if(args==null){
						args=new Bundle();
					}
					// Drops any earlier errorMsg so the error page does not show a stale server
					// message for an offline failure.
					args.remove("errorMsg");
					args.putInt("index", SNSViewIndex.MY_COLLECTION);
					((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR,false, args);
				}
			}
		}
    }

    @Override
    public void resetView() {
    }

    @Override
    public void finishView() {
		// Writes a copy of everything in the adapter, across all loaded pages. The write runs off
		// the UI thread.
		if (!isFromCache) {
			if(adapter!=null && adapter.allBlogs!=null){
				// Taking a copy first keeps the background write from seeing later changes made to
				// the adapter's list.
				final List<Blog> cached = new ArrayList<Blog>(adapter.allBlogs);
				new Thread(new Runnable() {
	                public void run() {
	                    cacheManager.saveListCache("mycollection", cached);
	                }
	            }).start();
			}
		}
    }

}
