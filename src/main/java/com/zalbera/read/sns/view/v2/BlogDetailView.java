/*
 * Shows one blog post with its paged list of comments and a reply box. loadData fetches the post;
 * blogDetailCallBack receives it and hands the result to callBacK, which uses the isNeedLoad,
 * isLoadNew and isLoadMore flags to decide whether the reply is the full post, newer comments or
 * older comments. Sending a reply, tapping the footer and the delete dialog each set those flags
 * before a request, so a response is only read correctly if the flags were set first. isDataBack
 * blocks a second footer request until the first response arrives.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zalbera.reader.view.DialogMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 博文详细页面
 */
public class BlogDetailView extends SNSBaseView {

	public static final String BLOGID = "blogId";
	public static final String USERID = "userId";
	public static final String ACTIVITY = "activity";
	public static final String TYPE = "type";
	String type;
	String title;
	BlogService blogService;

	BlogDetailAdapter adapter;

	FlexListView contentList;
	LinearLayout discussView;
	Button rplayButton;
	EditText rplayText;
	View footer;
	TextView footTipsTextView;
	ProgressBar footProgressBar;
	/**
	 * Id of the commenter being replied to; it is sent with a new comment, and an empty string
	 * means a plain comment.
	 */
	String refUserId = "";
	String refUserName;
	/**
	 * Comment chosen for deletion in the dialog, held until deleteDiscussCallBack confirms the
	 * deletion and removes it from the list.
	 */
	DiscussBlog deleteDiscussBlog = null;

	// flag
	boolean isDataBack = true;
	/**
	 * Only one of isLoadMore, isLoadNew and the inherited isNeedLoad is meant to be true per
	 * request; callBacK checks them in the order isNeedLoad, isLoadNew, isLoadMore.
	 */
	boolean isLoadMore = false;
	boolean isLoadNew = false;
	int blogId;
	int userId;
	/**
	 * allCount caps how many comments the list keeps (200); pageCount is both the page size
	 * requested and the number of comments trimmed when the cap would be passed.
	 */
	int allCount = 200;
	int pageCount = 15;
	Blog blog = null;
	/**
	 * -1 guarantees the first loadData fetches, since no real blog id has been shown yet; the
	 * error path also resets it to force a refetch.
	 */
	int currentBlogId = -1;
	/**
	 * Starts at "-1" so the first tapped commenter always differs and gets an @ prefix.
	 */
	String currrentRefUserId = "-1";
	/***
	 * 0:顶部 1 ： 底部
	 */
	String downDirection = "1";
	String upDirection = "0";
	boolean replyOnClick = false;
	Button frowardOrDeleteView;

	public BlogDetailView(Context context) {
		super(context, R.layout.sns_v2_blog_detail_list);
		initView();
	}

	public void initView() {
		super.initView();
		menuIndex = 0;
		grade = 2;// 博文详细页面的页面层级
		isShowTopChannel = false;
		isShowTopBackButton = true;
		isShowTopRightButton = true;
		contentList = (FlexListView) contentView.findViewById(R.id.blogdetail);
		discussView = (LinearLayout) contentView.findViewById(R.id.llDiscuss);
		rplayButton = (Button) contentView.findViewById(R.id.rplayBtn);
		rplayText = (EditText) contentView.findViewById(R.id.rplayText);

		// The footer sits at list position discussBlogs.size() + 1 and doubles as the load-more
		// button and its status line.
		footer = (LinearLayout) inflater.inflate(
				R.layout.sns_v2_blog_load_footer, null);
		footTipsTextView = (TextView) footer.findViewById(R.id.footer_tipsTextView);
		footProgressBar = (ProgressBar) footer.findViewById(R.id.footer_progressBar);
		footer.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		contentList.addFooterView(footer);
		// Toggles the reply panel and swaps the top-right icon between the cancel and discuss
		// images, with replyOnClick tracking which state is shown.
		topRightMenuListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!replyOnClick) {
					((Read365Activity) activity).getRightTopButton()
							.setImageResource(R.drawable.sns_v2_cancel_btn__bg);
					replyOnClick = true;
					discussView.setVisibility(View.VISIBLE);
				} else {
					((Read365Activity) activity).getRightTopButton()
							.setImageResource(
									R.drawable.sns_v2_blog_detail_discuss_btn_bg);
					discussView.setVisibility(View.GONE);
					replyOnClick = false;
				}

			}
		};
		contentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// index =0 : 发帖人 ； index = length + 1 footview
				if (position > 0
						&& position != adapter.discussBlogs.size() + 1) {
					DiscussBlog discussBlog = adapter.discussBlogs
							.get(position - 1);
					showDialog(discussBlog);
				}
				return false;
			}

		});
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// index =0 : 发帖人 ； index = length + 1 footview
				if (position > 0
						&& position != adapter.discussBlogs.size() + 1) {
					DiscussBlog refDiscussBlog = adapter.discussBlogs
							.get(position - 1);
					// Tapping a comment opens the reply panel if it is closed, like the top-right
					// button does.
					if (!replyOnClick) {
						((Read365Activity) activity).getRightTopButton()
								.setImageResource(
										R.drawable.sns_v2_cancel_btn__bg);
						replyOnClick = true;
						discussView.setVisibility(View.VISIBLE);

					}
					refUserId = refDiscussBlog.getUser().userId + "";
					// The "@name" prefix is added only when currrentRefUserId differs from
					// the clicked user's id, so tapping the same commenter again does not stack
					// prefixes.
					if (!currrentRefUserId.equals(refUserId)) {
						currrentRefUserId = refUserId;
						String temp = rplayText.getText().toString();
						refUserName = refDiscussBlog.getUser().nickName;
						if (refUserName == null || "".equals(refUserName)) {
							refUserName = "@书友"
									+ refDiscussBlog.getUser().userId;
						} else {
							refUserName = "@" + refUserName;
						}
						// The prefix is put in front of whatever was already typed, e.g. "hi"
						// becomes "@name" + "hi".
						rplayText.setText(refUserName + temp);
					}
				} else if (position == adapter.discussBlogs.size() + 1
						&& isDataBack) {
					isDataBack = false;
					isNeedLoad = false;
					isLoadNew = false;
					isLoadMore = true;
					footProgressBar.setVisibility(View.VISIBLE);
					footTipsTextView.setText(R.string.sns_v2_load_more);
					// Requests the page after the last shown comment, using that comment's add
					// time from getAddTime(-1).
					blogService.GetBlogDiscussRequest(blogDetailCallBack,
							pageCount, pageNum, blogId, downDirection,
							getAddTime(-1));
				}

			}

		});
		// 发送回复
		rplayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideInputMethod(activity);
				if (blogService == null) {
					blogService = BlogService.getInstance(activity
							.getApplicationContext());
				}

				String discussContent = "";
				// With "@" in the text, the stored prefix is stripped and refUserId is kept; if
				// refUserName is null or empty the content stays "" and the empty-input toast is
				// shown. Without "@", the reply target is cleared.
				if (rplayText.getText().toString().contains("@")) {
					if (refUserName != null && !"".equals(refUserName)) {
						discussContent = rplayText.getText().toString()
								.replace(refUserName, "");

					}
				} else {
					discussContent = rplayText.getText().toString();
					refUserId = "";
					currrentRefUserId = "-1";
				}
				if ("".equals(discussContent)) {
					Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					showDialog();
					blogService.addBlogDiscussRequest(addBlogDiscuss,
							discussContent, blogId, refUserId);
				}

			}
		});

	}

	/**
	 * Reads the blog, user and type from args, then fetches the post unless the same blog is
	 * already shown and isNeedLoad is false, in which case only the title is restored.
	 */
	public void loadData() {
		((Read365Activity) activity).getRightTopButton().setImageResource(
				R.drawable.sns_v2_blog_detail_discuss_btn_bg);
		if (args != null) {
			blogId = args.getInt(BLOGID);
			userId = args.getInt(USERID);
			type = args.getString(TYPE);
		}
		if (blogService == null) {
			blogService = BlogService.getInstance(activity
					.getApplicationContext());
		}
		// Clearing the load flags and setting isNeedLoad tells callBacK to treat the next response
		// as the full post.
		if (!(currentBlogId == blogId && (!isNeedLoad))) {
			isLoadMore = false;
			isLoadNew = false;
			isDataBack = false;
			currentBlogId = blogId;
			isNeedLoad = true;
			showDialog();
			blogService.getBlogDetailInfoRequest(blogDetailCallBack, blogId);
		} else {
			((Read365Activity) activity).setMainTitle(title);
		}

	}

	IViewCallBack blogDetailCallBack = new IViewCallBack() {
		@Override
		public void loadDataErrorCallback(int errorCode, String errorMsg) {
			hideDialog();
			// On error code 1001 it shows a toast and leaves the view, then still runs the flag
			// handling below.
			if (errorCode == 1001) {
				Toast.makeText(activity, "该条博客不存在,可能已被删除",
						Toast.LENGTH_SHORT).show();
				((Read365Activity) activity).goBack(null);
			}
			// A failed load-more only changes the footer to the retry text, so the user can tap
			// again; the comments already shown stay.
			if (isLoadMore) {
				isLoadMore = false;
				footProgressBar.setVisibility(View.GONE);
				footTipsTextView.setText(R.string.sns_v2_retry);
				Toast.makeText(
						activity,
						Util.getStringText(activity,
								R.string.sns__v2_get_error), Toast.LENGTH_SHORT)
						.show();
			} else {
				// A failed full load resets currentBlogId so the next loadData refetches, and
				// switches to the error view only if this view is still the main one.
				if (isNeedLoad) {
					currentBlogId = -1;
					// 主活动时 判断当前view
					if (((Read365Activity) activity).getMainView() instanceof BlogDetailView) {
						if (args == null) {
							args = new Bundle();
						}
						args.putInt("index", SNSViewIndex.BLOG_DETAIL);
						args.putString("errorMsg", errorMsg);
						((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
					}
				}
			}
			isDataBack = true;
		}

		@Override
		public void loadDataCallBack(Object[] objs) {
			hideDialog();
			callBacK(objs);

		}
	};

	/**
	 * objs[0] is a Blog for a full load; for new or older comments objs[0] is the comment list and
	 * objs[1] the amount returned.
	 */
	private void callBacK(Object[] objs) {
		if (isNeedLoad) {
			isNeedLoad = false;
			blog = (Blog) objs[0];
			//横幅活动type 
			if("activity".equals(type)){
				blog.setContentType("activity");
			}
			if (blog.getUser() != null) {
				title = blog.getUser().nickName;
				if (title == null || "".equals(title)) {
					title = "书友" + blog.getUser().userId;
				}
				userId = blog.getUser().userId;
			}
			((Read365Activity) activity).setMainTitle(title);
			List<DiscussBlog> discussBlogs = blog.getDiscussBlogs();
			footProgressBar.setVisibility(View.GONE);
			if (discussBlogs == null) {
				discussBlogs = new ArrayList<DiscussBlog>();
				footTipsTextView.setText(R.string.sns_v2_no_more);
			} else {
				// With fewer discussions than pageCount, e.g. 10 of 15, the footer says there is
				// nothing more; 15 or more offers load-more.
				if (blog.getDiscussCount() < pageCount) {
					footTipsTextView.setText(R.string.sns_v2_no_more);
				} else if (blog.getDiscussCount() >= pageCount) {
					footTipsTextView.setText(R.string.sns_v2_load_more);
				}
			}
			// The adapter is built once and reused later, with its list cleared and refilled, so
			// the list view keeps the same adapter.
			if (adapter == null) {
				adapter = new BlogDetailAdapter(activity, contentList,
						discussBlogs, blog);
				contentList.setAdapter(adapter);

			} else {
				adapter.headBlog = blog;
				adapter.discussBlogs.clear();
				adapter.discussBlogs.addAll(discussBlogs);
				adapter.notifyDataSetChanged();
			}
		} else if (isLoadNew) {
			isLoadNew = false;
			List<DiscussBlog> discussBlogs = (List<DiscussBlog>) objs[0];
			Integer amount = (Integer) objs[1];
			// An empty reply only frees isDataBack and leaves the list unchanged.
			if (discussBlogs == null || discussBlogs.size() < 1) {
				isDataBack = true;
				return;
			}
			// When the server returns more than pageCount, the old list is dropped and replaced by
			// the new comments.
			if (amount > pageCount) {
				adapter.discussBlogs.clear();

			} else {
				int length = adapter.discussBlogs.size();
				// Example: 195 shown and 10 new, room is 5 < 10, so i runs 194 down to 181 and 14
				// comments are removed from the end; index 0 is never removed.
				if (allCount - adapter.discussBlogs.size() < discussBlogs.size()) {
					// 超出上限 allCount 时移除末尾的旧评论
					for (int i = length - 1; i > length - pageCount && i > 0; i--) {
						adapter.discussBlogs.remove(i);
					}

				}
			}
			// The count is raised by the number of comments received and the new ones go on top;
			// setSelection(1) scrolls to the first comment below the header.
			adapter.headBlog.setDiscussCount(blog.getDiscussCount()
					+ discussBlogs.size());
			adapter.discussBlogs.addAll(0, discussBlogs);
			adapter.notifyDataSetChanged();
			contentList.setSelection(1);

		} else if (isLoadMore) {
			isLoadMore = false;
			List<DiscussBlog> discussBlogs = (List<DiscussBlog>) objs[0];
			Integer amount = (Integer) objs[1];
			footProgressBar.setVisibility(View.GONE);
			// The footer keeps offering load-more only when the amount exceeds pageCount;
			// otherwise it reports no more.
			if (amount > pageCount) {
				footTipsTextView.setText(R.string.sns_v2_load_more);
			} else {
				footTipsTextView.setText(R.string.sns_v2_no_more);
			}
			if (discussBlogs != null && discussBlogs.size() > 0) {
				// Example: 190 shown and 15 older arrive, room 10 < 15, so 15 are removed from the
				// front and the list ends at 190 again.
				if (allCount - adapter.discussBlogs.size() < discussBlogs.size()) {
					// 超出上限 allCount 时移除开头的旧评论
					for (int i = 0; i < pageCount
							&& adapter.discussBlogs.size() > 0; i++) {
						adapter.discussBlogs.remove(0);
					}

				}
				adapter.discussBlogs.addAll(discussBlogs);
				adapter.notifyDataSetChanged();
			}

		}
		isDataBack = true;
	}
	//接收发表评论的结果
	IViewCallBack addBlogDiscuss = new IViewCallBack() {
		@Override
		public void loadDataErrorCallback(int errorCode, String errorMsg) {
			hideDialog();
			Toast.makeText(activity, "回复失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void loadDataCallBack(Object[] objs) {
			Toast.makeText(activity, "回复成功", Toast.LENGTH_SHORT).show();
			((Read365Activity) activity).getRightTopButton().setImageResource(
					R.drawable.sns_v2_blog_detail_discuss_btn_bg);
			discussView.setVisibility(View.GONE);
			rplayText.setText("");
			refUserId = "";
			currrentRefUserId = "-1";
			replyOnClick = false;
			isLoadMore = false;
			isNeedLoad = false;
			isLoadNew = true;
			isDataBack = false;
			if (adapter != null && adapter.discussBlogs != null
					&& adapter.discussBlogs.size() > 0) {
				blogService.GetBlogDiscussRequest(blogDetailCallBack,
						pageCount, pageNum, blogId, upDirection,
						getAddTime(0));
			} else {
				blogService.GetBlogDiscussRequest(blogDetailCallBack,
						pageCount, pageNum, blogId, downDirection,
						getAddTime(0));
			}
			Log.i("ReplyDebug", getAddTime(0) + "----");

		}

	};
	IViewCallBack deleteDiscussCallBack = new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int errorCode, String errorMsg) {
			Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void loadDataCallBack(Object[] objs) {
			Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
			// Removes the stored comment and lowers the header's count by one; the null check
			// stops a stray second response from changing the count again.
			if (deleteDiscussBlog != null) {
				adapter.discussBlogs.remove(deleteDiscussBlog);
				adapter.headBlog.setDiscussCount(adapter.headBlog
						.getDiscussCount() - 1);
				adapter.notifyDataSetChanged();
				deleteDiscussBlog = null;
			}

		}
	};

	@Override
	public void resetView() {

	}

	@Override
	public void finishView() {
		if (discussView != null && discussView.getVisibility() == View.VISIBLE) {
			replyOnClick = false;
			refUserId = "";
			currrentRefUserId = "-1";
			rplayText.setText("");
			discussView.setVisibility(View.GONE);
		}
		Util.hideInputMethod(activity);

	}

	/**
	 * @param index
	 *            0:加载新的 -1 加载更多
	 */
	private String getAddTime(int index) {
		// Empty or missing list yields "", which the reply callback also uses when there are no
		// comments yet.
		if (adapter == null || adapter.discussBlogs == null
				|| adapter.discussBlogs.size() <= 0) {
			return "";
		} else {
			// Any index other than -1 is read directly, so only 0 and -1 are used; -1 selects the
			// last comment.
			if (index != -1) {
				return adapter.discussBlogs.get(index).getAddTime() + "";
			} else {
				return adapter.discussBlogs.get(adapter.discussBlogs.size() - 1)
						.getAddTime()
						+ "";
			}
		}
	}
	private RelativeLayout forwardPersonalCenter;
	private RelativeLayout deleteDiscuss;
	private Button cancleBtn;
	private TextView forwardUserName;

	DialogMgr dialogMgr;

	/**
	 * Builds a fresh dialog for a long-pressed comment, with a link to the commenter's page, an
	 * optional delete action and a cancel button.
	 */
	private void showDialog(final DiscussBlog discussBlog) {
		dialogMgr = new DialogMgr();
		// 自定义窗口
		dialogMgr.showCustomDialog(activity,
				R.layout.sns_v2_blog_detail_dialog, true);
		forwardPersonalCenter = (RelativeLayout) dialogMgr.getContentView()
				.findViewById(R.id.forwardToPersonalCenter);
		deleteDiscuss = (RelativeLayout) dialogMgr.getContentView()
				.findViewById(R.id.deleteDiscuss);

		cancleBtn = (Button) dialogMgr.getContentView().findViewById(
				R.id.cancleOperation);
		forwardUserName = (TextView) dialogMgr.getContentView().findViewById(
				R.id.forwardUserName);
		forwardUserName.setText(discussBlog.getUser().nickName);
		forwardPersonalCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();

				Bundle bundle = new Bundle();
				// Opens the current user's own blog page if they wrote the comment, otherwise the
				// other user's page with their userId.
				if (Constants.CURRENTUSER.userId.trim().equals(
						discussBlog.getUser().userId + "")) {
					((Read365Activity) activity).setMainContent(
							SNSViewIndex.MY_BLOG, true, bundle);

				} else {
					bundle.putInt("userId", discussBlog
							.getUser().userId);
					((Read365Activity) activity).setMainContent(
							SNSViewIndex.OTHER_PERSONAL_BLOG, true, bundle);
				}

			}
		});
		// Delete appears only when the current user's id equals userId, which callBacK sets to the
		// post author's id.
		if (Constants.CURRENTUSER.userId.trim().equals(userId + "")) {
			deleteDiscuss.setVisibility(View.VISIBLE);
			deleteDiscuss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogMgr.dismissDialog();
					// The comment is saved before the request so deleteDiscussCallBack knows which
					// entry to remove.
					deleteDiscussBlog = discussBlog;
					blogService.getDeleteBlogDiscuss(deleteDiscussCallBack,
							discussBlog.getDiscussId() + "");

				}
			});
		} else {
			deleteDiscuss.setVisibility(View.GONE);
		}
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
			}
		});

	}
	
}
