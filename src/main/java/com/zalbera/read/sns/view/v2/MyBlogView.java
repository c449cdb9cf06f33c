/*
 * Shows the signed-in user's blog list in a pull-to-refresh list, lets a long press delete a post,
 * and toggles following through the top-right button. loadData configures the shared
 * BlogController with this view's adapter and list. It then either asks the controller to fetch
 * the first page, with the result arriving in MyPersonBlogCallBack and going on through load, or,
 * when offline, rebuilds the list from the "myblog" cache. Load progress lives in the static
 * BlogLoadState, which every constructor replaces. finishView writes the adapter's blogs back to
 * that cache.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.NetUtil;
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
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.ui.RefreshListView;
import com.zalbera.read.sns.vo.BlogLoadState;
import com.zalbera.reader.view.DialogMgr;

import java.util.List;

/**
 * 获取日志视图页
 *
 */
public class MyBlogView extends SNSBaseView {

    public static final String TAG = "SNSBaseView";
    /**
	 * 系统状态
	 */
	static BlogLoadState state = null;
	
    RefreshListView contentList; // 显示文章信息
    BlogListAdapter adapter; // 自定义适配器
    TextView nickName;
    
    /** 显示个人签名 */
    TextView motto;
    
    /** 显示头像 */
    ImageView imageHead;
    
    String nickNameText;
    
    /**
     * Starts at -2, which means no user is known; it is replaced only when Constants.CURRENTUSER
     * is set during loadData.
     */
    Integer userId = -2;
    /**记录当前所在的用户id，如果当前用户id与userid不同则重新获取数据*/
    int currentUserId = -1;

    BlogService blogService;
    /**
     * Total count reported by the server as the first element of a successful load callback.
     */
    int amount = 0;
    /**
     * Page sizes passed to the controller for pull-to-refresh and load-more; the refresh size is
     * also used for the first request.
     */
    int refreshBlogPageCount = 10;
    int moreBlogPageCount = 10;
    BlogUser headUser;
    List<Blog> blogs;
	TextView attentionText;
	DialogMgr dialogMgr;
	BlogService mBlogService;
    
	private int blogId;
	private CacheManager cacheManager = CacheManager.getInstance();
	String timeStamp = "";
	/**
	 * "1" means the shown user is followed; attentionCallBack flips it and setRightBackground
	 * reads it.
	 */
	String isMyFriend;
	
	/**
	 * Handles the reply to a delete request sent from the confirmation dialog.
	 */
	IViewCallBack deleteMyblogCallBack = new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int dataId, String errorString) {
			hideDialog();
			Toast.makeText(activity, Util.getStringText(activity, R.string.sns_v2_operate_error), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void loadDataCallBack(Object[] data) {
			hideDialog();
			// Only status 200 updates anything; other codes just close the progress dialog.
			if((Integer)data[0]==200){
				setGeneralBlog("-1");
				controller.refreshBlogList();//删除日志后重新刷新数据
				// Once the last post is gone, marking the state as needing a load makes loadData
				// take the full fetch path instead of only showing the footer.
				if(adapter.allBlogs.size()==0){
					state.isNeedLoad = true;
					loadData();
				}
				
			}
		}
	};
	
	
	
    /**
     * Shared by the first load and by the refresh and load-more listeners registered in initView.
     */
    IViewCallBack MyPersonBlogCallBack = new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int dataId, String errorString) {
			hideDialog();
			/*
			 * 将当前记录的id赋为无效值
			 * */
			currentUserId = -1;
			// A failure while isNeedLoad is still true is a first-load failure, so the error page
			// is shown with this view's index and the message; refresh or load-more failures are
			// passed to the controller instead.
			if(state.isNeedLoad){
				if(((Read365Activity) activity).getMainView() instanceof MyBlogView){
					if(args==null){
						args = new Bundle();
					}
					args.putInt("index", SNSViewIndex.MY_BLOG);
					args.putString("errorMsg", errorString);
					((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
				}
			}else{
				controller.setErrorCallBack();
			}
			state.isDataBack = true;
		}

		@Override
		public void loadDataCallBack(Object[] data) {
			state.isDataBack = true;
			// Concatenating with "" lets the count arrive as either a number or a string.
			amount = Integer.parseInt(""+data[0]);
			blogs = (List<Blog>) data[1];
			load(amount, blogs);
			
		}
		
	}; 
	
	IViewCallBack attentionCallBack = new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int dataId, String errorString) {
			hideDialog();
			Toast.makeText(activity, Util.getStringText(activity, R.string.sns_v2_operate_error), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void loadDataCallBack(Object[] data) {
			hideDialog();
			if((Integer)data[0]==200){
				
				// The request just succeeded, so the icon, isAttent and isMyFriend all switch to
				// the opposite follow state.
				if(isAttent){
					((Read365Activity) activity).getRightTopButton().setImageResource(R.drawable.sns_v2_personal_blog_attention_button_bg);
					isAttent = false;
					isMyFriend = "0";
				}else{
					((Read365Activity) activity).getRightTopButton().setImageResource(R.drawable.sns_v2_personal_blog_attention_off_button_bg);
					isAttent = true;
					isMyFriend = "1";
				}
				
			}
		}
    };
    
    /**
     * Chooses between the cancel and add attention requests in the top-right listener.
     */
    boolean isAttent = false;
    ImageManager imageManager = ImageManager.getInstance();
	BlogController controller = BlogController.getInstence(activity);
	
	/**
	 * 构造函数
	 * 
	 * @param pContext
	 */
	public MyBlogView(Context pContext) {
		super(pContext, R.layout.sns_v2_my_blog);
		// Every new view replaces the static state, so earlier progress flags are dropped.
		state = new BlogLoadState();
		initView();
	}

	/**
	 * Returns the shared load state, creating one if no view has been built yet.
	 */
	public static BlogLoadState getInstance(){
		if(state==null){
			state = new BlogLoadState();
		}
		return state;
	}
	
	@Override
	public void initView() {
		/* 调用父类初始化方法 */
		super.initView();
		this.menuIndex = 2;
		imageHead = (ImageView) contentView.findViewById(R.id.ivBlogIvHead);
		nickName = (TextView) contentView.findViewById(R.id.tvBlogUserName);
		motto = (TextView) contentView.findViewById(R.id.tvBlogTitle);
		contentList = (RefreshListView) contentView.findViewById(R.id.lvOtherPersonBlogView);
		// A transparent cache colour hint keeps the list from flashing a solid background while
		// scrolling.
		contentList.setCacheColorHint(0);
		if(controller==null){
			controller = BlogController.getInstence(activity);
		}
		topRightMenuListener  = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showDialog();
				if(mBlogService == null)
					mBlogService = BlogService.getInstance(activity.getApplicationContext());
				// The request's result is handled in attentionCallBack, which also closes the
				// dialog opened here.
				if(isAttent){
					mBlogService.getCancelAttentionRequest(attentionCallBack,headUser.userId);
				}else{
					mBlogService.getAddAttentionRequest(attentionCallBack,headUser.userId);
				}
			}
			
		};
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (NetUtil.checkNet(activity)) {
					// Taps are ignored while the content view is flipping.
					if(!((Read365Activity)activity).multipleContentView.isFliping()){
						GeneralRecorder recorder = GeneralRecorder.getInstance();
						recorder.setBlogList(adapter.allBlogs);
						// Position 0 is the list header, so item n sits at adapter index n - 1.
						Blog currentBlog = (Blog) adapter.getItem(position - 1);
						
						Bundle bundle = new Bundle();
						bundle.putInt("blog_Id", currentBlog.getBlogid());
						bundle.putInt("user_Id", currentBlog.getUser().userId);
						bundle.putInt("fromWhatView", SNSViewIndex.MY_BLOG);
						bundle.putInt("position", position);	
						((Read365Activity) activity).setMainContent(SNSViewIndex.BLOG_DETAIL, true, bundle);
					}
				} else {
					Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
				}
			}
		});
		contentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			 @Override
	    	 public boolean onItemLongClick(AdapterView<?> parent, View view,  
	    			   int position, long id) {
				
				boolean isFliping = ((Read365Activity)activity).multipleContentView.isFliping();
				if(!isFliping){
					/*
					 * 弹出删除确认对话框
					 * */
					if(position>0){
	    		    	if(adapter.allBlogs!=null && position<adapter.allBlogs.size()+1){
	    		    		Blog mBlog = adapter.allBlogs.get(position-1);
		    		    	int userinfoid = mBlog.getBlogid();//删除条目，暂用id替代
		    		    	 // Kept so that setGeneralBlog can record this post after the delete
		    		    	 // succeeds.
		    		    	 blogId = userinfoid;
		    		    	showDeleteDialog(userinfoid);
	    		    	}
	    		    }
					// Returning true consumes the long press, so no normal item click follows it.
					return true;
				}
				return true;
			  }
	    });
		controller.setonRefreshListener(contentList, MyPersonBlogCallBack);
		controller.setLoadMoreListener(contentList, MyPersonBlogCallBack);
	}
	
	/**
	 * The parameter receives a blog id, not a list position, and is sent as a string in the delete
	 * request.
	 */
	private void showDeleteDialog(final int position) {
		dialogMgr = new DialogMgr();
		dialogMgr.showCustomDialog(activity, R.layout.sns_v2_person_deletebook_dialog, true);
		attentionText = (TextView) dialogMgr.dialog.findViewById(R.id.sns_v2_attention_text);
		Button okButton = (Button) dialogMgr.dialog.findViewById(R.id.sns_v2_deleteBook_ok);
		Button cancleButton = (Button) dialogMgr.dialog.findViewById(R.id.sns_v2_deleteBook_cancle);
		attentionText.setText("确定要删除本条文章？");
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation dialog is closed before the progress dialog opens;
				// deleteMyblogCallBack closes the progress dialog.
				dialogMgr.dismissDialog();
				showDialog();
				if(mBlogService == null){
					mBlogService = BlogService.getInstance(activity.getApplicationContext());
				}
				mBlogService.getDeleteBlogRequest(deleteMyblogCallBack,String.valueOf(position));
			}
		});
		
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
			}
		});
	}
	
	/**
	 * 加载我的日志列表
	 * 
	 */
	@Override
	public void loadData() {
    	contentList.setFooterHid();
		if(adapter==null){
        	adapter = new BlogListAdapter(activity, contentList, true);
        }
		if(controller==null){
			controller = BlogController.getInstence(activity);
		}
		// The controller is shared, so it is reconfigured with this view's adapter, list and page
		// sizes on every load.
		controller.initController(adapter,contentList,refreshBlogPageCount,moreBlogPageCount,SNSViewIndex.MY_BLOG);//初始化controller
		
		if(Constants.CURRENTUSER != null){
			userId = Integer.parseInt(Constants.CURRENTUSER.userId);
		}
		controller.registerArgs(state,userId);//注册控制需要的参数
    	
    	/*
    	 * 用户未变且无需重新加载时只显示加载更多，
    	 *  否则重新加载
    	 * */
    	if(currentUserId==userId && !state.isNeedLoad){
    		// The same user with no pending reload keeps the existing list and only shows the
    		// load-more footer. For example, if currentUserId and userId are both 15 and
    		// isNeedLoad is false, no request is sent.
    		contentList.setFooterShow(R.string.sns_v2_load_more);
    	}else{
	    	// The -2 sentinel is never stored, so a later real user id still differs and forces a
	    	// reload.
	    	if(userId!=-2){
    			currentUserId = userId;
	    	}
    		state.isNeedLoad = true;
    		showDialog();
    	}
    	
    	if(NetUtil.checkNet(activity)){
    		if(state.isNeedLoad){
				// isDataBack stays false until one of MyPersonBlogCallBack's methods runs.
				state.isDataBack = false;
				isFromCache = false;
	    		showDialog();
				controller.loadData(MyPersonBlogCallBack, "1", refreshBlogPageCount, -2);//读取webserver的内容
			}
		}else{
			isFromCache = true;
			blogs = (List<Blog>) cacheManager.getListFromCache("myblog",
					new TypeToken<List<Blog>>() {
					}.getType());
			if(blogs!=null){
				state.isDataBack = true;
				state.isNeedLoad = false;
				hideDialog();
				// The cached list replaces the adapter outright, and the footer shows that nothing
				// more can be loaded.
				adapter = new BlogListAdapter(activity,contentList,blogs);
				contentList.setAdapter(adapter);
				contentList.setFooterShow(R.string.sns_no_more);
			}else{
				if(((Read365Activity) activity).getMainView() instanceof MyBlogView){
					if(args==null){
						args = new Bundle();
					}
					// Removing the old message keeps the error page from showing text left over
					// from an earlier server failure.
					args.remove("errorMsg");
					args.putInt("index", SNSViewIndex.MY_BLOG);
					((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
				}
			}
		}
	}

	/**
	 * For the current user's own list, the empty placeholder is shown only when both the new page
	 * and the adapter are empty, and in that case the controller is not updated.
	 */
	public void load(int amount, List<Blog> blogs) {
		hideDialog();
		if((Constants.CURRENTUSER != null) && ((Constants.CURRENTUSER.userId.trim().equals(userId+""))|| (userId ==0))){
			
			if(blogs!=null&& blogs.size()>=1){
				
					contentView.findViewById(R.id.myblog_nocontent)
					.setVisibility(View.GONE);
				
			}else{
				if(adapter!=null && adapter.allBlogs!=null && adapter.allBlogs.size()>0){
					contentView.findViewById(R.id.myblog_nocontent)
					.setVisibility(View.GONE);
				}else{
					contentView.findViewById(R.id.myblog_nocontent)
					.setVisibility(View.VISIBLE);
					return;
				}
			}
		}
		// Every other case hands the page and total to the controller for display.
		controller.setAdapterForBlogList(blogs, amount);
	}

	/**
	 * Shows the top-right button and sets its icon and isAttent from isMyFriend.
	 */
	private void setRightBackground(){
		((Read365Activity) activity).getRightTopButton().setVisibility(View.VISIBLE);
		if("1".equals(isMyFriend)){
			isAttent = true;
			((Read365Activity) activity).getRightTopButton().setImageResource(R.drawable.sns_v2_personal_blog_attention_off_button_bg);
		}else{
			isAttent = false;
			((Read365Activity) activity).getRightTopButton().setImageResource(R.drawable.sns_v2_personal_blog_attention_button_bg);
		}
	}
	
	
	@Override
	public void resetView() {

	}

	@Override
	public void finishView() {
        // Saves only data that came from the server; the whole adapter list, across all loaded
        // pages, is written on a separate thread so the UI thread does not wait.
        if(!isFromCache && blogs!=null){
            new Thread(new Runnable() {
				//新开一个线程保存数据
				@Override
				public void run() {
					cacheManager.saveListCache("myblog", adapter.allBlogs);
				}
			}).start();
        }
	}

	/**
	 * Records the last selected blog id with the given count in all four recorder lists; after a
	 * delete the count is "-1".
	 */
	private void setGeneralBlog(String counts){
		GeneralRecorder recorder = GeneralRecorder.getInstance();
		recorder.addSnsBlog(blogId, counts);
		recorder.addBookBlog(blogId, counts);
		recorder.addMyBlog(blogId, counts);
		recorder.addPersonBlog(blogId, counts);
	}
}
