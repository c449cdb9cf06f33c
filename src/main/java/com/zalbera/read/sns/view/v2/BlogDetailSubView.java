/*
 * Shows one post and its replies in a FlexListView, with the post as the header row and the
 * replies below it. Post details and reply pages come from BlogService and are cached as soft
 * references in the parent's blogMap and blogDiscussMap. loadData reads the ids, then takes the
 * post from the cache or requests it. Both paths end in callBlackNeedLoadDetail, which installs
 * the post in the adapter and loads its replies through discussCallBack. The flags
 * isNeedLoadDiscuss, isLoadNew and isLoadMore are set before each reply request and pick which
 * branch of discussCallBack handles the response. isDataBack blocks new paging requests while one
 * is still outstanding.
 */
package com.zalbera.read.sns.view.v2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.ui.FlexListView;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.DiscussBlog;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BlogDetailAdapter;
import com.zalbera.read.sns.common.WaitDialog;
import com.zalbera.read.sns.dialog.HelpDialog;
import com.zalbera.reader.view.DialogMgr;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 微博详情数据及显示
 * 
 */
public class BlogDetailSubView {

	FlexListView contentList; // 微博内容
	LinearLayout discussView; // 评论框整体
	EditText rplayText; // 评论内容
	Button rplayButton; // 评论按钮
	private Button cancleBtn;
	Button frowardOrDeleteView;
	private TextView forwardUserName;
	private RelativeLayout forwardPersonalCenter; // 进入同学个人中心
	private RelativeLayout deleteDiscuss; // 删除微博回复
	
	/**
	 * The reply picked for deletion in showDialog, held until deleteDiscussCallBack succeeds so it
	 * can be removed from the adapter list.
	 */
	DiscussBlog deleteDiscussBlog = null;
    DialogMgr dialogMgr;
    
	public static final String ACTIVITY = "activity"; // 活动页面需要把blog
														// contenttype设为activity,用于标识布局
	public static final String USERID = "userId";
	public static final String BLOGID = "blogId";
	public static final String TYPE = "type";

	/**
	 * Cap on the replies held in the adapter. When an incoming page would push the list past it,
	 * the isLoadNew and isLoadMore branches trim old rows first: with 195 held and 15 arriving,
	 * 200 - 195 = 5 < 15, so trimming runs.
	 */
	int allCount = 200; // 微博回复最大数量
	/**
	 * Page size for every reply request. It is also the threshold for the footer's "load more"
	 * text and the count that trimming removes.
	 */
	int pageCount = 15; // 每页回复数量
	Blog blog = null; // 主微博

	int currentBlogId = -1; // 用于判断当前请求的blog
	int pageNum = 1; // 请求微博页码
	String currrentRefUserId = "-1"; // 用于评论@ 再次评论时判断用户Discuss是否有变化
	/**
	 * Direction values passed to GetBlogDiscussRequest together with a reply time taken from
	 * getAddTime.
	 */
	String downDirection = "1"; // 下拉刷新标记
	String upDirection = "0"; // 上拉加载标记
	String refUserId = ""; // 引用@用户id
	/**
	 * False while a reply request is in flight. Footer taps are ignored until a callback sets it
	 * back to true.
	 */
	boolean isDataBack = true; // 是否返回数据
	boolean isLoadMore = false;
	boolean isLoadNew = false;
	ProgressBar footProgressBar; // 下拉FOOT进度条
	TextView footTipsTextView; // 下拉FOOT显示文字
	View footer; // 下拉FOOT布局
	boolean replyOnClick = false; // 标识第一次快捷键微博回复
	/**
	 * Stays true until a post detail has been applied. Detail errors switch to the error page only
	 * while it is still true.
	 */
	boolean isNeedLoad = true;
	boolean isNeedLoadDiscuss = false;
	String refUserName; // 用于判断 评论框内@用户是否被删除
	/**
	 * Set after the first mention is inserted, so later row taps add nothing until
	 * resetDiscussArgs clears it.
	 */
	boolean isRefUser = false; // 是否为引用用户

	protected Activity activity;
	protected LayoutInflater inflater;
	WaitDialog waitDialog;
	public View contentView;
	BlogDetailAdapter adapter;
	BlogDetailAllView parent;
	BlogService blogService;
	int blogId;
	int userId;
	String type;
	protected Bundle args;
	String title;

	/** 发布回复 **/
	IViewCallBack addBlogDiscuss = new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int respCode, String description) {
			waitDialog.hide();
			// The error toast is shown for every failed reply.
			Util.showToast(activity, R.string.sns_v2_reply_error);
		}

		// On success the reply box is closed and its mention state cleared. isLoadNew is then set
		// so the follow-up response is handled by the prepend branch of discussCallBack. The wait
		// dialog stays up until that callback hides it.
		@Override
		public void loadDataCallBack(Object[] objArray) {
			Util.showToast(activity, R.string.sns_v2_reply_successful);
			setTheme();
			discussView.setVisibility(View.GONE);
			resetDiscussArgs();
			isLoadMore = false;
			isNeedLoadDiscuss = false;
			isLoadNew = true;
			isDataBack = false;
			// With no replies held, getAddTime(0) returns "" and downDirection is used. Otherwise
			// upDirection is sent with the time of the reply at index 0.
			if (adapter == null || adapter.discussBlogs == null
					|| adapter.discussBlogs.size() <= 0) {
				blogService.GetBlogDiscussRequest(discussCallBack, pageCount,
						pageNum, blogId, downDirection, getAddTime(0));
			} else {
				blogService.GetBlogDiscussRequest(discussCallBack, pageCount,
						pageNum, blogId, upDirection, getAddTime(0));
			}
		}
	};

	/**
	 * Bound to the main looper so that showHelper, started from the Timer thread in loadData, runs
	 * on the UI thread. Message 0 is the only message it handles.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				showHelper();
			}
		}
	};

	/** 获取微博详情数据回调 **/
	IViewCallBack blogDetailCallBack = new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int respCode, String description) {
			waitDialog.hide();
			// After the toast and goBack, execution falls through to the isNeedLoad check below.
			if(respCode == 1001 || respCode == 1002){//微博已删除
				Util.showToast(activity, R.string.sns_v2_blog_inexistence);
				((Read365Activity)activity).goBack(null);
			}
			// Only before any detail has been shown, and only when the main view is a
			// BlogDetailAllView: it stores the origin view index and the server description in
			// args and switches to the error view.
			if (isNeedLoad) {
				parent.currentBlogId = 0;
				if (((Read365Activity) activity).getMainView() instanceof BlogDetailAllView) {
					if (args == null) {
						args = new Bundle();
					}
					args.putInt("index", SNSViewIndex.BLOG_DETAIL);
					args.putString("errorMsg", description);
					((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
				}
			}
			isDataBack = true;
		}

		@Override
		public void loadDataCallBack(Object[] objArray) {
			waitDialog.hide();
			// Caches the post under its own id, so a later loadData for that id skips the request
			// until the soft reference is cleared.
			Blog blog = (Blog) objArray[0];
			SoftReference<Blog> sr = new SoftReference<Blog>(blog);
			parent.blogMap.put(blog.getBlogid(), sr);
			callBlackNeedLoadDetail(blog);
		}
	};

	/**
	 * One callback serves three request kinds: the first page, newer replies and older replies.
	 * The flag set before the request picks the branch.
	 */
	IViewCallBack discussCallBack = new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int respCode, String description) {
			waitDialog.hide();
			isDataBack = true;
			footProgressBar.setVisibility(View.GONE);
			footTipsTextView.setText(R.string.sns_v2_retry);
			Util.showToast(activity, R.string.sns__v2_get_error);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void loadDataCallBack(Object[] objArray) {
			waitDialog.hide();
			footProgressBar.setVisibility(View.GONE);
			ArrayList<DiscussBlog> newDiscussBlogs = (ArrayList<DiscussBlog>) objArray[0];
			if (newDiscussBlogs != null && newDiscussBlogs.size() > 0) { // 缓存数据
				int blogId = newDiscussBlogs.get(0).getBlogId();
				// Only network results carry a second element, the total count. The cache replay
				// in callBlackNeedLoadDetail passes a one-element array, so cached data is not
				// stored again.
				if (objArray.length > 1) {
					SoftReference<ArrayList<DiscussBlog>> sr = new SoftReference<ArrayList<DiscussBlog>>(
							newDiscussBlogs);
					parent.blogDiscussMap.put(blogId, sr);
				}
			}
			// First page: the footer text depends on the post's discussCount (10 < 15 shows "no
			// more"). The adapter list is replaced wholesale and the header count set to the
			// number received.
			if (isNeedLoadDiscuss) {
				isNeedLoadDiscuss = false;
				if (newDiscussBlogs == null || newDiscussBlogs.size() < 1) {
					footTipsTextView.setText(R.string.sns_v2_no_more);
				} else if (blog.getDiscussCount() < pageCount) {
					footTipsTextView.setText(R.string.sns_v2_no_more);
				} else if (blog.getDiscussCount() >= pageCount) {
					footTipsTextView.setText(R.string.sns_v2_load_more);
				}
				if (newDiscussBlogs == null) {
					newDiscussBlogs = new ArrayList<DiscussBlog>();
				}
				adapter.headBlog.setDiscussCount(newDiscussBlogs.size());
				if (adapter.discussBlogs != null) {
					adapter.discussBlogs.clear();
					adapter.discussBlogs.addAll(newDiscussBlogs);
				} else {
					adapter.discussBlogs = new ArrayList<DiscussBlog>(newDiscussBlogs);

				}
				adapter.notifyDataSetChanged(); // 获取详情更新头数据
			} else if (isLoadNew) {
				isLoadNew = false;
				int allCount = (Integer) objArray[1];
				if (newDiscussBlogs != null && newDiscussBlogs.size() >= 1) {
					if(allCount > BlogDetailSubView.this.pageCount){// 将原回复数量清空
						adapter.discussBlogs.clear();
					}else{
						int j = adapter.discussBlogs.size();
						if(BlogDetailSubView.this.allCount - adapter.discussBlogs.size() < newDiscussBlogs.size()){
							for (int i = j - 1; i > j - pageCount && i > 0; i--) {
								adapter.discussBlogs.remove(i);
							}
						}
					}
					adapter.headBlog.setDiscussCount(adapter.headBlog
							.getDiscussCount() + newDiscussBlogs.size());
					adapter.discussBlogs.addAll(0, newDiscussBlogs);
					adapter.notifyDataSetChanged();
					// Position 0 is the header post, so position 1 is the first reply row.
					contentList.setSelection(1);
				}
				isDataBack = true;
				return;
			} else if (isLoadMore) { // 上拉加载,只更新adapter数据部分
				isLoadMore = false;
				int allCount = (Integer) objArray[1];
				footProgressBar.setVisibility(View.GONE);
				if (allCount > pageCount) {
					footTipsTextView.setText(R.string.sns_v2_load_more);
				} else {
					footTipsTextView.setText(R.string.sns_v2_no_more);
				}
				if (newDiscussBlogs != null && newDiscussBlogs.size() > 0) { // 当前请求有数据时才更新
					if(BlogDetailSubView.this.allCount - adapter.discussBlogs.size() < newDiscussBlogs.size()){
						for (int i = 0; i < pageCount && adapter.discussBlogs.size() > 0; i++) {
							adapter.discussBlogs.remove(0);
						}
					}
					adapter.discussBlogs.addAll(newDiscussBlogs);
					adapter.notifyDataSetChanged();
				}
			}
			isDataBack = true;

		}
	};

	 /**
	  * On success removes the remembered reply by equality and decrements the header's reply
	  * count. A failure leaves the list unchanged.
	  */
	 IViewCallBack deleteDiscussCallBack = new IViewCallBack() {
		
		@Override
		public void loadDataErrorCallback(int respCode, String description) {
			Util.showToast(activity, R.string.sns_v2_delete_fail);			
		}
		
		@Override
		public void loadDataCallBack(Object[] objString) {
			Util.showToast(activity, R.string.sns_v2_delete_successful);
			if(deleteDiscussBlog != null){
				adapter.discussBlogs.remove(deleteDiscussBlog);
				adapter.headBlog.setDiscussCount(adapter.headBlog.getDiscussCount()-1);
				adapter.notifyDataSetChanged();
				deleteDiscussBlog = null;
			}		
		}
	};

	/**
	 * The context is cast to Activity here and to Read365Activity in later methods. Cancelling the
	 * shared WaitDialog navigates back.
	 */
	public BlogDetailSubView(Context context, BlogDetailAllView activity) {
		this.activity = (Activity) context;
		this.inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.sns_v2_blog_detail_list, null);
		parent = activity;
		waitDialog = WaitDialog.getInstance(context);
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				((Read365Activity) BlogDetailSubView.this.activity).goBack(null);
			}
		});
		initView();
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * 初始化各个控件
	 */
	public void initView() {
		// The footer is added here, before callBlackNeedLoadDetail sets the adapter, and serves as
		// the tap target for loading older replies.
		contentList = (FlexListView) contentView.findViewById(R.id.blogdetail);
		discussView = (LinearLayout) contentView
				.findViewById(R.id.llDiscuss);
		rplayButton = (Button) contentView.findViewById(R.id.rplayBtn);
		rplayText = (EditText) contentView.findViewById(R.id.rplayText);

		footer = (LinearLayout) inflater.inflate(
				R.layout.sns_v2_blog_load_footer, null);
		footTipsTextView = (TextView) footer
				.findViewById(R.id.footer_tipsTextView);
		footProgressBar = (ProgressBar) footer
				.findViewById(R.id.footer_progressBar);

		footer.setBackgroundResource(R.color.sns_v2_blog_item_even_normal);
		contentList.addFooterView(footer);

		contentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				// Position 0 is the header post and size + 1 is the footer. Every path returns
				// false, so the long press is not consumed.
				if (arg2 <= 0 || arg2 == adapter.discussBlogs.size() + 1) {
					return false;
				}
				DiscussBlog blog = adapter.discussBlogs.get(arg2 - 1);
				return false;
			}
		});

		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A footer tap with no request in flight marks isLoadMore and requests with the
				// time of the last held reply from getAddTime(-1). Header taps, and taps made
				// before replies exist, do nothing.
				if (arg2 <= 0 || adapter.discussBlogs == null || arg2 == adapter.discussBlogs.size() + 1) { // 如果为正文段
																			// ，并判断数据是否存在，如果为点击加载更多
					if (adapter.discussBlogs != null
							&& arg2 == adapter.discussBlogs.size() + 1) {
						if (isDataBack) {
							isDataBack = false;
							isNeedLoadDiscuss = false;
							isLoadNew = false;
							isLoadMore = true;
							footProgressBar.setVisibility(View.VISIBLE);
							footTipsTextView.setText(R.string.sns_v2_load_more);
							blogService.GetBlogDiscussRequest(discussCallBack,
									pageCount, pageNum, blogId, downDirection,
									getAddTime(-1));
						} else {
							return;
						}
					}
					return;
				}else{
					// List position p maps to reply index p - 1 because of the header row.
					DiscussBlog refDiscussBlog = adapter.discussBlogs.get(arg2 - 1);
					if(replyOnClick){ // 快捷键评论微博
						if(!isRefUser){
							// Only the first tap in reply mode, and only for a different user,
							// prefixes "@nickname", or "@书友" plus the id when there is no
							// nickname. refUserName is kept so the prefix can be stripped on send.
							refUserId = new StringBuilder(String.valueOf(refDiscussBlog.getUser().userId)).toString();
							if (!currrentRefUserId.equals(refUserId)) {
								currrentRefUserId = refUserId;
								String temp = rplayText.getText().toString();
								refUserName = refDiscussBlog.getUser().nickName;
								if (refUserName == null || "".equals(refUserName)){
									refUserName = "@书友" + refUserId;
								}else{
									refUserName = "@" + refUserName;
								}
								rplayText.setText(refUserName + temp);
							}
							isRefUser = true;
						}
					}else {
						// userId holds the post author's id after callBlackNeedLoadDetail. The
						// owner gets the action dialog; anyone else opens the tapped user's
						// profile.
						if (Constants.CURRENTUSER != null && Constants.CURRENTUSER.userId.trim().equals(new StringBuilder(String.valueOf(userId)).toString())) {
							 showDialog(refDiscussBlog);
						}else {
							 forwardPersonalBlog(refDiscussBlog);
						}
					}
				}
			}
		});

		// 设置回复按钮事件
		rplayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the keyboard and gets BlogService lazily, in case loadData has not run
				// yet.
				Util.hideInputMethod(activity);
				if (blogService == null) {
					blogService = BlogService.getInstance(activity
							.getApplicationContext());
				}
				String discussContent = "";
				// A text containing "@" is sent with the stored mention removed. refUserName is
				// matched as literal text. If refUserName is null or empty,
				// discussContent stays "" and the empty-text toast is shown.
				if(rplayText.getText().toString().contains("@")){
					if(refUserName != null && !"".equals(refUserName)){
						discussContent = rplayText.getText().toString().replace(refUserName, "");
					}
				}else{
					discussContent = rplayText.getText().toString();
					refUserId = "";
					currrentRefUserId = "-1";
				}
				if ("".equals(discussContent)) {
					Util.showToast(activity,
							R.string.sns_v2_please_input_text);
				} else {
					// addBlogDiscuss hides this dialog only on error. On success, the reload's
					// discussCallBack hides it.
					waitDialog.show();
					blogService.addBlogDiscussRequest(addBlogDiscuss,
							discussContent, blogId, refUserId);
				}
			}
		});
	}

	/**
	 * Sets the top-right button to the reply icon, using the blue drawable when THEME is "blue".
	 * setTheme2 shows the cancel icon while the reply box is open.
	 */
	public void setTheme() {
		if ("blue".equals(Constants.THEME)) { // 蓝色
			((Read365Activity) activity).getRightTopButton()
					.setImageResource(R.drawable.sns_v2_blog_detail_discuss_btn_blue_bg);
		} else {
			((Read365Activity) activity).getRightTopButton()
					.setImageResource(R.drawable.sns_v2_blog_detail_discuss_btn_bg);
		}
	}

	public void setTheme2() {
		if ("blue".equals(Constants.THEME)) { // 蓝色
			((Read365Activity) activity).getRightTopButton()
					.setImageResource(R.drawable.sns_v2_cancel_btn_blue_bg);
		} else {
			((Read365Activity) activity).getRightTopButton()
					.setImageResource(R.drawable.sns_v2_cancel_btn__bg);
		}
	}

	/**
	 * 设置快捷回复微博
	 */
	public void setRightButtonListener() {

		// Toggles the reply box. Closing it also clears the mention state and the typed text.
		if (!replyOnClick) {
			setTheme2();
			replyOnClick = true;
			discussView.setVisibility(View.VISIBLE);
		} else {
			setTheme();
			discussView.setVisibility(View.GONE);
			resetDiscussArgs();
		}
	}

	private void resetDiscussArgs() {
		replyOnClick = false;
		currrentRefUserId = "-1";
		isRefUser = false;
		refUserId = "";
		refUserName = null;
		rplayText.setText("");
	}

	/**
	 * 加载数据
	 * 
	 * @param bundle
	 */
	public void loadData(Bundle bundle) {
		// args is replaced even by a null bundle, in which case blogId, userId and type keep their
		// previous values.
		resetViewArgs(); // 重置一般状态
		args = bundle;
		if (args != null) {
			blogId = args.getInt(BLOGID);
			userId = args.getInt(USERID);
			type = args.getString(TYPE);
		}
		if (blogService == null) {
			blogService = BlogService.getInstance(activity
					.getApplicationContext());
		}

		// A miss is either no entry or a soft reference the collector has cleared.
		if (parent.blogMap.get(blogId) == null
				|| parent.blogMap.get(blogId).get() == null) { // 根据blogId
																// 判断是否缓存该blog
			waitDialog.show();
			blogService.getBlogDetailInfoRequest(blogDetailCallBack, blogId);
		} else {
			// On a cache hit the post is shown at once. The help overlay appears only on this
			// path, only while the "help_21" preference is empty, and 500 ms later through the
			// handler.
			callBlackNeedLoadDetail(parent.blogMap.get(blogId).get()); // 刷新详情数据
			
			String value = ((Read365Activity) activity).getSharePreStr("help_21", "");
			// 判断是否需要显示帮助
			if (value == null || value.length() == 0) {
				// 半秒后显示帮助
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}, 500);

				((Read365Activity) activity).setSharePreStr("help_21", "true");
			}
		}
	}

	/**
	 * Sets the title from the author's nickname, or from the temporary-user text plus the id.
	 * userId is overwritten with the author's id, which the ownership checks rely on.
	 */
	private void callBlackNeedLoadDetail(Blog blog) {
		isNeedLoad = false;
		this.blog = blog;
		if (blog.getUser() != null) {
			title = blog.getUser().nickName;
			if (title == null || "".equals(title)) {
				title = Util.getStringText(activity,
						R.string.sns_v2_temporary_user)
						+ blog.getUser().userId;
			}
			userId = blog.getUser().userId;
		}
		// Posts opened as activities get the ACTIVITY content type, which marks their layout, and
		// a fixed title.
		if (ACTIVITY.equals(type)) {
			blog.setContentType(ACTIVITY);
			title = Util.getStringText(activity,
					R.string.sns_v2_blog_activiy_title);
		}
		// The first call creates the adapter; later calls swap the header post and scroll back to
		// the top.
		if (adapter == null) {
			adapter = new BlogDetailAdapter(activity, contentList, null, blog);
			contentList.setAdapter(adapter);
		} else {
			adapter.headBlog = blog;
			contentList.setSelection(0);
			adapter.notifyDataSetChanged();
		}
		// Clears the previous post's replies before the new ones arrive.
		if (adapter.discussBlogs != null) {
			adapter.discussBlogs.clear();
			adapter.notifyDataSetChanged();
		}
		// A miss requests the first page with an empty reply time and shows the loading footer. A
		// hit replays the cached list through discussCallBack's first-page branch.
		if (parent.blogDiscussMap.get(blogId) == null
				|| parent.blogDiscussMap.get(blogId).get() == null) { // 根据blogId
																		// 判断是否缓存评论
			isNeedLoadDiscuss = true;
			blogService.GetBlogDiscussRequest(discussCallBack, pageCount,
					pageNum, blogId, downDirection, "");
			footTipsTextView.setText(R.string.sns_v2_loading);
			footProgressBar.setVisibility(View.VISIBLE);
		} else {
			Object[] objArray = { parent.blogDiscussMap
					.get(blogId).get() };
			isNeedLoadDiscuss = true;
			discussCallBack.loadDataCallBack(objArray);
		}
		parent.isDataback = true;
	}

	private void showHelper() {
		// Places the helper bubble relative to the adapter's location view. With the view at (300,
		// 500), 60 px wide, a 200 x 80 bubble and 10 dp = 20 px: top = 500 - 80 + 20 = 440 and
		// left = 300 - 200 + 60 = 160, aligning the right edges.
		int[] arr = new int[2];
		HelpDialog.Builder hb = new HelpDialog.Builder(activity,
				R.layout.sns_v2_blogdetail_helper);
		hb.create().show();

		View v = adapter.getLocationView();
		LinearLayout bottomView = (LinearLayout) hb.getContentView()
				.findViewById(R.id.rl1);
		if (v != null) {
			v.getLocationInWindow(arr);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView
					.getLayoutParams();
			Util.measureView(bottomView, layoutParams);
			layoutParams.topMargin = arr[1] - bottomView.getMeasuredHeight()
					+ Util.dip2px(activity, 10.0F);
			layoutParams.leftMargin = arr[0] - bottomView.getMeasuredWidth()
					+ v.getMeasuredWidth();
		} else { // 没有可定位的元素，隐藏该提示
			bottomView.setVisibility(View.GONE);
		}
	}

	/**
	 * Called on every loadData: restores the reply icon, closes an open reply box and hides the
	 * keyboard.
	 */
	public void resetViewArgs() {
		setTheme();
		if (discussView != null) {
			if (discussView.getVisibility() == View.VISIBLE) {
				resetDiscussArgs();
				discussView.setVisibility(View.GONE);
			}
		}
		Util.hideInputMethod(activity);
	}

	public void finishView() {
	}

	/** 取指定回复的发表时间，index 为 -1 时取最后一条 **/
	private String getAddTime(int index) {
		// Returns "" when no replies are held, which both request paths pass through as-is.
		return adapter != null && adapter.discussBlogs != null
				&& adapter.discussBlogs.size() > 0 ? (index != -1 ? (new StringBuilder(
				String.valueOf(adapter.discussBlogs.get(index).getAddTime())))
				.toString() : (new StringBuilder(String.valueOf(adapter.discussBlogs.get(adapter.discussBlogs.size() - 1).getAddTime())))
				.toString()) : "";
	}
	
	/**
	 * A new DialogMgr is created for each tap. The dialog offers the user's profile, delete and
	 * cancel.
	 */
	private void showDialog(final DiscussBlog discussBlog) {
		dialogMgr = new DialogMgr();
        dialogMgr.showCustomDialog(activity,R.layout.sns_v2_blog_detail_dialog, true);
        forwardPersonalCenter = (RelativeLayout)dialogMgr.getContentView().findViewById(R.id.forwardToPersonalCenter);
        deleteDiscuss = (RelativeLayout)dialogMgr.getContentView().findViewById(R.id.deleteDiscuss);
        cancleBtn = (Button)dialogMgr.getContentView().findViewById(R.id.cancleOperation);
        forwardUserName = (TextView) dialogMgr.getContentView().findViewById(R.id.forwardUserName);
        forwardUserName.setText(discussBlog.getUser().nickName);
        forwardPersonalCenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
				forwardPersonalBlog(discussBlog);
			}
		});
        // CURRENTUSER is dereferenced without a null check. The only caller has just passed the
        // same comparison, so from there the delete row is shown.
        if(Constants.CURRENTUSER.userId.trim().equals(new StringBuilder(String.valueOf(userId)).toString())){
        	deleteDiscuss.setVisibility(View.VISIBLE);
        	deleteDiscuss.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {	
    				dialogMgr.dismissDialog();
    				// Remembered before the request so deleteDiscussCallBack knows which row to
    				// remove.
    				deleteDiscussBlog = discussBlog;
    				blogService.getDeleteBlogDiscuss(deleteDiscussCallBack, 
    						new StringBuilder(String.valueOf(discussBlog.getDiscussId())).toString());		
    			}
    		});
        }else{
        	deleteDiscuss.setVisibility(View.GONE);
        }
        cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
			}
		});
	}
	
	/**
	 * 进入同学个人中心
	 */
	private void forwardPersonalBlog(DiscussBlog discussBlog){
		Bundle bundle = new Bundle();
		// The current user goes to their own blog view with an empty bundle. Anyone else goes to
		// the other-user view with their userId.
		if(Constants.CURRENTUSER != null && Constants.CURRENTUSER.userId.trim().equals(new StringBuilder(String.valueOf(discussBlog.getUser().userId)).toString())){
			((Read365Activity) activity).setMainContent(SNSViewIndex.MY_BLOG, true, bundle);
		} else{
			bundle.putInt("userId", discussBlog.getUser().userId);
			((Read365Activity) activity).setMainContent(SNSViewIndex.OTHER_PERSONAL_BLOG, true, bundle);
		}
	}
}
