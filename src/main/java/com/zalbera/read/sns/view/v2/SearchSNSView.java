/*
 * Runs a social search screen with one text box and two result tabs, one for articles and one for
 * users, each shown in its own ListView with its own header row. The search button or a tab click
 * checks the box, then loadArticleResultData or loadBkfriendResultData clears that list's adapter,
 * resets its paging state and asks BookStoreService for the first page. The matching IViewCallBack
 * fills or extends the adapter and writes the reported total into the header. Later pages are
 * fetched from touch listeners: scroll listeners flag when the list nears its end, and an
 * ACTION_MOVE then sends the next request only if the previous one has answered. useResultHead
 * must run before each search so the shared header fields point at the header of the list being
 * shown.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BlogListAdapter;
import com.zalbera.read.sns.adapter.v2.MyAttentionListAdapter;
import com.zalbera.read.sns.common.GeneralRecorder;

import java.util.ArrayList;

public class SearchSNSView extends SNSBaseView {
	private View footer;
	private View blogFooter;
	private TextView footTipsTextView;
	private Button search_button;
	private EditText search_edit;
	private Button article_search_button;
	private Button bkfriend_search_button;
	private ListView articleListView;
	private ListView bkfriendListView;
	/**
	 * Page sizes sent with every request; a further page is asked for only while the loaded count
	 * is still below the total the server reported.
	 */
	public static final int searchUserPageCount = 12;
	public static final int searchSnsPageCount = 12;
	private BlogListAdapter snsArticleAdapter;
	private LinearLayout searchRusultLayout;
	private TextView searchResult;
	/**
	 * isLast/isDataBack drive paging of the user list and isSnsLast/isSnsDataBack the article
	 * list: the Last flag means the visible rows are near the end, and the DataBack flag means no
	 * touch-triggered request is still waiting, so a list never starts a second fetch before the
	 * first returns.
	 */
	private volatile boolean isLast = false;
	private volatile boolean isDataBack = true;
	private volatile boolean isSnsLast = false;
	private volatile boolean isSnsDataBack = true;
	/**
	 * One past the last visible article-list position, header row included; recomputed on every
	 * scroll.
	 */
	private int lastSnsItem = 0;
	private int total_search_article_count;
	private int total_search_bkfriend_count;
	private int total_blog_sns_count;
	private TextView search_result_text;
	private LinearLayout search_result_head;
	private LinearLayout article_result_head;
	private LinearLayout bkfriend_result_head;
	private MyAttentionListAdapter searchListAdapter;
	private ImageView imageface;
	private TextView recommendText;
	private String currentkeyWords;
	/**
	 * downDirection is passed unchanged with every article request. timeStamp is empty for a first
	 * page and otherwise holds the add time of the last loaded blog, which is how the article
	 * callback tells a new search from a follow-up page.
	 */
	String downDirection = "1";
	String timeStamp = "";

	BookStoreService bookStoreService;
	BlogService blogService;

	int currentState;

	public SearchSNSView(Context context) {
		super(context, R.layout.sns_v2_search_sns);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		menuIndex = 0;
		isShowTopBackButton = true;
		isShowTopChannel = false;

		footer = inflater
				.inflate(R.layout.bookstore_list_footer, null);
		blogFooter = inflater
				.inflate(R.layout.sns_v2_blog_load_footer, null);
		footTipsTextView = (TextView) blogFooter
				.findViewById(R.id.footer_tipsTextView);
		showmore = (LinearLayout) footer.findViewById(R.id.showmore);
		nomore = (TextView) footer.findViewById(R.id.nomore);
		
		getmore = (LinearLayout) footer.findViewById(R.id.getmore);

		search_edit = (EditText) contentView
				.findViewById(R.id.v2_search_edit_sns);
		// On gaining focus the hint is moved into the view's tag and blanked; on losing focus it
		// is restored from that tag, so a focus loss relies on an earlier focus gain having set
		// the tag.
		search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText clickEditText = (EditText) v;
				if (!hasFocus) {
					clickEditText.setHint(clickEditText.getTag().toString());
					Util.hideInputMethod(activity);
				} else {
					String hint = clickEditText.getHint().toString();
					clickEditText.setTag(hint);
					clickEditText.setHint("");
					Util.showInputMethod(activity);
				}

			}
		});
		// Re-applying the selection end as the cursor collapses any selection to a single caret at
		// its end.
		search_edit.setOnClickListener(new View.OnClickListener() {
			private int selectionEnd;
			@Override
			public void onClick(View v) {
				selectionEnd = search_edit.getSelectionEnd();
				search_edit.setSelection(selectionEnd);	
			}
		});

		article_search_button = (Button) contentView
				.findViewById(R.id.v2_article_button_sns);
		article_search_button
				.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_press);
		bkfriend_search_button = (Button) contentView
				.findViewById(R.id.v2_bkfriend_button_sns);
		bkfriend_search_button
				.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_normal);

		search_button = (Button) contentView
				.findViewById(R.id.v2_search_button_sns);
		// Does the same as the article tab: the article results are the default for a new search,
		// and an empty box shows a toast instead of a request.
		search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_edit.clearFocus();
				article_search_button
						.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_press);
				bkfriend_search_button
						.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_normal);
				String str = search_edit.getText().toString();
				if (str != null && str.length() > 0) {
					Util.hideInputMethod(activity);
					loadArticleResultData(str.trim());
				} else {
					Toast.makeText(activity, R.string.input_null_str, 0).show();
				}
			}

		});

		article_search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				article_search_button
						.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_press);
				bkfriend_search_button
						.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_normal);
				search_edit.clearFocus();
				String str = search_edit.getText().toString();
				if (str != null && str.length() > 0) {
					Util.hideInputMethod(activity);
					loadArticleResultData(str.trim());
				} else {
					Toast.makeText(activity, R.string.input_null_str, 0).show();
				}
			}

		});

		// Highlights the user tab and runs the user search with the trimmed box text.
		bkfriend_search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_edit.clearFocus();
				article_search_button
						.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_normal);
				bkfriend_search_button
						.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_press);
				String str = search_edit.getText().toString();
				if (str != null && str.length() > 0) {
					Util.hideInputMethod(activity);
					loadBkfriendResultData(str.trim());
				} else {
					Toast.makeText(activity, R.string.input_null_str, 0).show();
				}
			}

		});

		// Two copies of the header layout are inflated because a View can have only one parent;
		// search_result_head and its child fields start on the article copy and are retargeted by
		// useResultHead.
		search_result_head = (LinearLayout) inflater.inflate(
				R.layout.sns_v2_search_resultlist_head, null);
		search_result_text = (TextView) search_result_head
				.findViewById(R.id.search_result_str_v2);
		imageface = (ImageView) search_result_head
				.findViewById(R.id.search_result_img_v2);
		recommendText = (TextView) search_result_head
				.findViewById(R.id.recommend_txt_v2);
		article_result_head = search_result_head;
		bkfriend_result_head = (LinearLayout) inflater.inflate(
				R.layout.sns_v2_search_resultlist_head, null);

		articleListView = (ListView) contentView
				.findViewById(R.id.article_search_result_list_v2);
		// Each list has its own header view; only one list is visible at a time.
		articleListView.addHeaderView(search_result_head);
		articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is the header and position count + 1 is the footer, so real rows run
				// from 1 to count and map to adapter index position - 1; with 12 blogs, positions
				// 1..12 open blogs 0..11 and 13 is ignored.
				if (snsArticleAdapter == null)
					return;
				//-1去掉头部布局
				if (position == 0
						|| position == snsArticleAdapter.getCount() + 1) {
					return;
				}

				Blog blog = snsArticleAdapter.allBlogs.get(position - 1);

				if (blog != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("blog_Id", blog.getBlogid());
					bundle.putInt("userId", blog.getUser().userId);
					bundle.putInt("fromWhatView", SNSViewIndex.SEARCH_SNS);
					((Read365Activity) activity).setMainContent(
							SNSViewIndex.BLOG_DETAIL, true, bundle);
				}
			
			}			
		});
		articleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Flags the list as near its end when within six rows of the footer: first 5,
				// visible 8 gives 13, and with 12 blogs 13 + 6 >= 13 sets isSnsLast.
				lastSnsItem = firstVisibleItem + visibleItemCount;
				if(snsArticleAdapter!= null && lastSnsItem + 6 >= snsArticleAdapter.getCount() + 1){
					isSnsLast = true;
				}else{
					isSnsLast = false;
				}
			}
		});

		articleListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Paging runs on a drag rather than on scroll. isSnsLast is set only while
				// snsArticleAdapter exists, so the adapter is present inside this branch.
				if (event.getAction() == MotionEvent.ACTION_MOVE && isSnsLast
						&& isSnsDataBack) {
					// When the loaded count has reached the total only the footer text changes;
					// otherwise the next page is requested and isSnsDataBack blocks further
					// requests until the callback resets it.
					if (total_blog_sns_count == snsArticleAdapter.getCount()) {
						footTipsTextView.setText(activity.getResources().getString(R.string.sns_no_more));
					} else if (total_blog_sns_count > snsArticleAdapter
							.getCount() && isSnsDataBack) {
						footTipsTextView.setText(activity.getResources().getString(R.string.sns_loading_now));
						
						// The add time of the last loaded blog becomes the cursor for the next
						// page, which also makes timeStamp non-empty so the callback appends
						// instead of rebuilding.
						timeStamp  = (snsArticleAdapter.allBlogs.get(snsArticleAdapter.allBlogs
								.size() - 1).getAddTime() + "");			
						bookStoreService.getSearchSnsListRequest(searchArticleResultCallBack, searchSnsPageNum,
								searchSnsPageCount, currentkeyWords,
								downDirection, timeStamp);
						isSnsDataBack = false;
					}
				}
				// The event is forwarded to the list itself and its result returned, so normal
				// scrolling still happens after the paging check.
				return articleListView.onTouchEvent(event);
			}

		});

		searchRusultLayout = (LinearLayout) contentView
				.findViewById(R.id.nosearch_result_layout);
		searchResult = (TextView) contentView
				.findViewById(R.id.search_result_alert_v2);

		bkfriendListView = (ListView) contentView
				.findViewById(R.id.bkfriend_search_result_list_v2);
		// Has its own copy of the result header, so position 0 is the header here too.
		bkfriendListView.addHeaderView(bkfriend_result_head);
		bkfriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (searchListAdapter == null)
					return;
				//-1去掉头部布局
				if (position == 0
						|| position == searchListAdapter.getCount() + 1) {
					return;
				}

				UserInfo userInfo = searchListAdapter.specialInfos
						.get(position - 1);
				if (userInfo != null) {
					// Selecting the signed-in user opens their own profile instead of the
					// other-user page; ids are compared after trimming.
					if (userInfo.getUserId().trim().equals(Constants.CURRENTUSER.userId.trim())) {
						((Read365Activity) activity).setMainContent(
								SNSViewIndex.MY_PROFILE, true, null);
						return;
					}
					// parseInt throws NumberFormatException if the id is not a plain integer
					// string.
					int userinfoid = Integer.parseInt(userInfo.getUserId().trim());
					Bundle bundle = new Bundle();
					bundle.putInt("userId",
							userinfoid);
					bundle.putString("nickName",
							userInfo.nickName);
					((Read365Activity) activity).setMainContent(
							SNSViewIndex.OTHER_PERSONAL_BLOG, true,
							bundle);
				}
			}
		});
		bkfriendListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView list, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// lastItem is inherited; same six-row look-ahead as the article list, counting the
				// header row.
				lastItem = firstVisibleItem + visibleItemCount;
				if(searchListAdapter!= null && lastItem + 6 >= searchListAdapter.getCount() + 1){
					isLast = true;
				}else{
					isLast = false;
				}
			}
		});

		bkfriendListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same gating as the article list, but without a timestamp: user pages are
				// addressed by searchUserPageNum, which the callback advances.
				if (event.getAction() == MotionEvent.ACTION_MOVE && isLast
						&& isDataBack) {
					if (total_search_bkfriend_count == searchListAdapter
							.getCount()) {
						showFooterInfo(1);
					} else if (total_search_bkfriend_count > searchListAdapter
							.getCount() && isDataBack) {
						showFooterInfo(2);
						bookStoreService.getSearchUserListRequest(
								searchBkfriendResultCallBack, searchUserPageNum,
								searchUserPageCount, currentkeyWords);
						isDataBack = false;
					}
				}
				return bkfriendListView.onTouchEvent(event);
			}
		});
	}

	@Override
	public void loadData() {
		// A search runs only when the passed keyword is non-null, differs from the box text, and
		// the box does not already hold a non-empty keyword from GeneralRecorder; in that last
		// case the recorded keyword is kept with no new request, and a keyword equal to the box
		// text also sends none.
		if (args != null) {
			currentkeyWords = args.getString("search_keywords");
		}
		String searchKeyWords = GeneralRecorder.getInstance().getSnsKeyWords();		
		String str = search_edit.getText().toString();
		if(currentkeyWords != null && !currentkeyWords.equals(str)){
			if(!searchKeyWords.equals("") && searchKeyWords.equals(search_edit.getText().toString())){
				currentkeyWords = searchKeyWords;
				return;
			}
		}else{
			return;
		}
		if (currentkeyWords != null){
			loadArticleResultData(currentkeyWords);
		}	
		search_edit.clearFocus();	
	}

	/**
	 * Starts a fresh article search: retargets the header, hides both lists and the empty-result
	 * layout until the callback decides what to show, records the keyword, clears old blogs and
	 * asks for the first page.
	 */
	public void loadArticleResultData(String keyWords) {
		useResultHead(article_result_head);
		search_result_head.setVisibility(View.GONE);
		imageface.setVisibility(View.GONE);
		
		search_result_text.setVisibility(View.VISIBLE);
		search_result_text.setText("");
		
		bkfriendListView.setVisibility(View.GONE);
		articleListView.setVisibility(View.GONE);
		recommendText.setVisibility(View.GONE);
		searchRusultLayout.setVisibility(View.GONE);

		currentkeyWords = keyWords;
		search_edit.setText(keyWords);
		GeneralRecorder.getInstance().setSnsKeyWords(keyWords);
		article_search_button
				.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_press);
		bkfriend_search_button
				.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_normal);
		if (bookStoreService == null)
			bookStoreService = BookStoreService.getInstance(activity
					.getApplicationContext());
		// Clearing the existing list lets the first-page callback reuse the adapter by appending
		// into an empty list.
		if (snsArticleAdapter != null && snsArticleAdapter.allBlogs != null) {
			snsArticleAdapter.allBlogs.clear();
		}
		showDialog();
		// An empty timeStamp marks this as a first page for the callback.
		searchSnsPageNum  = 1;
		timeStamp  = "";
		bookStoreService.getSearchSnsListRequest(searchArticleResultCallBack, searchSnsPageNum,
				searchSnsPageCount, keyWords, downDirection, timeStamp);
		// The flags are reset after the request goes out; isSnsLast stays false until the scroll
		// listener sees the new rows, so no follow-up page is requested early.
		isSnsDataBack = true;
		isSnsLast = false;
		search_result_text.setText(null);
		blogFooter.setVisibility(View.GONE);

	}

	/**
	 * Starts a fresh user search; unlike the article search the user list is shown at once, and
	 * the page counter returns to 1 so the callback takes the first-page branch.
	 */
	public void loadBkfriendResultData(String keyWords) {
		useResultHead(bkfriend_result_head);
		search_result_head.setVisibility(View.GONE);
		imageface.setVisibility(View.GONE);
		search_result_text.setVisibility(View.GONE);

		bkfriendListView.setVisibility(View.VISIBLE);
		articleListView.setVisibility(View.GONE);
		recommendText.setVisibility(View.GONE);
		searchRusultLayout.setVisibility(View.GONE);

		currentkeyWords = keyWords;
		if (bookStoreService == null)
			bookStoreService = BookStoreService.getInstance(activity
					.getApplicationContext());
		// notifyDataSetChanged is needed here because the list stays visible while the new request
		// is pending.
		if (searchListAdapter != null && searchListAdapter.specialInfos != null) {
			searchListAdapter.specialInfos.clear();
			searchListAdapter.notifyDataSetChanged();
		}
		searchUserPageNum = 1;
		showDialog();
		bookStoreService.getSearchUserListRequest(searchBkfriendResultCallBack,
				searchUserPageNum, searchUserPageCount, keyWords);
		search_edit.setText(keyWords);
		GeneralRecorder.getInstance().setSnsKeyWords(keyWords);
		search_result_text.setText(null);
		isDataBack = true;
	}

	/**
	 * Points search_result_head and its three child fields at the given header so later visibility
	 * and text changes reach the list now on screen.
	 */
	private void useResultHead(LinearLayout head) {
		search_result_head = head;
		search_result_text = (TextView) head.findViewById(R.id.search_result_str_v2);
		imageface = (ImageView) head.findViewById(R.id.search_result_img_v2);
		recommendText = (TextView) head.findViewById(R.id.recommend_txt_v2);
	}

	/**
	 * searchUserPageNum is advanced by the user callback after each non-empty answer;
	 * searchSnsPageNum is set to 1 for each article search.
	 */
	public int searchUserPageNum = 1, searchSnsPageNum = 1;
	int searchblogTotalCount = 0;

	/**
	 * Handles article pages: object[0] holds the total and object[1] the blogs. An empty timeStamp
	 * means a new search, so the footer is attached, the adapter is created or refilled and the
	 * header shows the total; otherwise the page is appended and paging is unblocked.
	 */
	IViewCallBack searchArticleResultCallBack = new IViewCallBack() {

		@Override
		public void loadDataCallBack(Object[] object) {
			hideDialog();
			search_result_head.setVisibility(View.VISIBLE);
			search_result_text.setVisibility(View.VISIBLE);
			// The total is read through its string form, so any value whose text is an integer
			// works; other text throws NumberFormatException.
			total_search_article_count = Integer.parseInt(object[0] + "");
			if (total_search_article_count > 0) {
				articleListView.setVisibility(View.VISIBLE);
				if (timeStamp.equals("")) {
					// The footer count check keeps repeated searches from stacking extra footers
					// on the list.
					if (articleListView.getFooterViewsCount() == 0) {
						articleListView.addFooterView(blogFooter);
					}
					blogFooter.setVisibility(View.VISIBLE);
					ArrayList<Blog> blogList = (ArrayList<Blog>) object[1];
					if (blogList != null && blogList.size() > 0) {						
						if (snsArticleAdapter == null) {
							snsArticleAdapter = new BlogListAdapter(activity,
									articleListView, blogList);
						} else {
							snsArticleAdapter.allBlogs.addAll(blogList);
						}
						articleListView.setAdapter(snsArticleAdapter);
						
						// The article total is copied here because the touch listener compares
						// total_blog_sns_count with the adapter count to decide whether more pages
						// remain.
						total_blog_sns_count = total_search_article_count;
						String search_result = "找到" + total_blog_sns_count + "个结果";
						AbsListView.LayoutParams param = new AbsListView.LayoutParams(
									AbsListView.LayoutParams.FILL_PARENT,
									Util.dip2px(activity, 40));
						search_result_head.setBackgroundColor(Color.parseColor("#e9e7e8"));
						search_result_head.setLayoutParams(param);
						search_result_text.setText(search_result);
						search_result_text.setGravity(Gravity.LEFT
								| Gravity.CENTER_VERTICAL);
					}
				} else {
					ArrayList<Blog> blogList = (ArrayList<Blog>) object[1];
					if (blogList != null && blogList.size() > 0) {
						snsArticleAdapter.allBlogs.addAll(blogList);
						snsArticleAdapter.notifyDataSetChanged();
						isSnsDataBack = true;
					}
				}
			} else {
				// A zero total hides the list and header text and shows the no-articles message in
				// the separate empty-result layout.
				articleListView.setVisibility(View.GONE);
				search_result_text.setVisibility(View.GONE);
				searchRusultLayout.setVisibility(View.VISIBLE);
				searchResult.setText(R.string.sns_v2_article_none);
			}

		}

		// Errors switch to the error screen only if this view is still the main view, passing its
		// own index and the message so the error screen can return here.
		@Override
		public void loadDataErrorCallback(int paramInt, String errorMsg) {
			hideDialog();
			if (((Read365Activity) activity).getMainView() instanceof SearchSNSView) {
				if (args == null)
					args = new Bundle();
				args.putInt("index",
						SNSViewIndex.SEARCH_SNS);
				args.putString("errorMsg", errorMsg);
				((Read365Activity) activity).setMainContent(
						SNSViewIndex.ERROR, false, args);
			}
		}

	};

	/**
	 * Handles user pages with the same layout as the article callback, except that the page
	 * number, not a timestamp, tells a first page from a later one.
	 */
	IViewCallBack searchBkfriendResultCallBack = new IViewCallBack() {

		@Override
		public void loadDataCallBack(Object[] object) {
			
			hideDialog();
			
			total_search_bkfriend_count = Integer.parseInt(object[0] + "");
			search_result_head.setVisibility(View.VISIBLE);
			search_result_text.setVisibility(View.VISIBLE);
			if (total_search_bkfriend_count > 0) {
				// Page 1 attaches the footer once, then creates the adapter or refills the one
				// cleared by loadBkfriendResultData, and sets the header to the total.
				if (searchUserPageNum == 1) {
					if(bkfriendListView.getFooterViewsCount() == 0){
						bkfriendListView.addFooterView(footer);
					}
					showFooterInfo(0);
					ArrayList<UserInfo> searchList = (ArrayList<UserInfo>) object[1];
					if (searchList != null) {
						if (searchListAdapter == null) {
							searchListAdapter = new MyAttentionListAdapter(
									activity, searchList, bkfriendListView);
						} else {
							searchListAdapter.specialInfos.addAll(searchList);
						}
						bkfriendListView.setAdapter(searchListAdapter);
						String search_result = "找到" + total_search_bkfriend_count
								+ "个结果";
						AbsListView.LayoutParams param = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.FILL_PARENT,
								Util.dip2px(activity, 40));					
						search_result_head.setLayoutParams(param);
						search_result_head.setBackgroundColor(Color.parseColor("#e9e7e8"));
						search_result_text.setText(search_result);
						search_result_text.setGravity(Gravity.LEFT
								| Gravity.CENTER_VERTICAL);
					}
				} else {
					// Later pages are appended and isDataBack is set again so the touch listener
					// may fetch the next page.
					ArrayList<UserInfo> searchList = (ArrayList<UserInfo>) object[1];
					if (searchList != null && searchList.size() > 0) {
						searchListAdapter.specialInfos.addAll(searchList);
						searchListAdapter.notifyDataSetChanged();
						isDataBack = true;
					}
				}
				// Runs for every non-zero total, so the counter moves on even when a page brings
				// no rows; after the first page it is 2.
				showFooterInfo(3);
				searchUserPageNum++;
			} else {
				// Zero users hides the list and header text and shows the no-users message
				// instead.
				search_result_text.setVisibility(View.GONE);
				bkfriendListView.setVisibility(View.GONE);
				searchRusultLayout.setVisibility(View.VISIBLE);
				searchResult.setText(R.string.sns_v2_bkfriend_none);
			}
			
		}

		// Same error routing as the article callback.
		@Override
		public void loadDataErrorCallback(int paramInt, String errorMsg) {
			hideDialog();
			if (((Read365Activity) activity).getMainView() instanceof SearchSNSView) {
				if (args == null)
					args = new Bundle();
				args.putInt("index",
						SNSViewIndex.SEARCH_SNS);
				args.putString("errorMsg", errorMsg);
				((Read365Activity) activity).setMainContent(
						SNSViewIndex.ERROR, false, args);
			}
		}

	};

	/**
	 * Empty: the load methods already clear adapters and reset paging for every new search.
	 */
	@Override
	public void resetView() {

	}

	@Override
	public void finishView() {

	}
}
