/*
 * Book search screen. A keyword box and button start a search, results fill a paged list under a
 * header showing the count, and when nothing matches the same header moves onto a recommendation
 * list. loadBookResultData resets the screen, raises searchSerial and requests page 1.
 * currentSearchCallBack wraps each request so that only replies for the latest search reach
 * searchBookResultCallBack, which fills the lists and advances searchBookPageNum. The touch
 * listener requests further pages when the scroll listener reports the end is near and no page is
 * pending. Errors open an error view only while this view is the activity's main view.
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

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.ui.FlexListView;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BookListAdapter;
import com.zalbera.read.sns.adapter.v2.BookSearchListAdapterV2;
import com.zalbera.read.sns.common.GeneralRecorder;

import java.util.ArrayList;

public class SearchBookView extends SNSBaseView
{
	private BookSearchListAdapterV2 searchListAdapter;
	private BookListAdapter recommendAdapter;
	private Button search_button;
	private EditText search_edit;
	private TextView search_result_text;
	private LinearLayout search_result_head;
	private String currentkeyWords;
	private FlexListView bookListView;
	private ListView bookRecommendListView;
	private ImageView imageface;
	private TextView recommendText;
	
	private int total_search_book_count;
	private View footer;
	/**
	 * Set by the scroll listener when the end of the list is within about six rows, and read by
	 * the touch listener.
	 */
	private volatile boolean isLast = false;
	
	/**
	 * False while a next-page request is pending, so repeated drag events do not send duplicates.
	 */
	private volatile boolean isDataBack = true;
	/**
	 * Raised by each new search; callbacks created under an older value ignore their replies.
	 */
	private int searchSerial;
	public static final int searchBookPageCount = 12; 
	public int searchBookPageNum = 1;
	public BookStoreService bookStoreService;
	
	public SearchBookView(Context context)
	{
		super(context, R.layout.sns_v2_search_book);
		initView();
	}
	
	public void initView()
	{
		super.initView();
		this.menuIndex = 1;
		this.isShowTopBackButton = true;
		this.isShowTopChannel = false;
		
		// The footer widgets go into the base-class fields so that showFooterInfo can switch them.
		footer = inflater.inflate(R.layout.bookstore_list_footer, null);
		showmore = (LinearLayout) footer.findViewById(R.id.showmore);
		nomore = (TextView) footer.findViewById(R.id.nomore);
		getmore = (LinearLayout) footer.findViewById(R.id.getmore);
		//基本书库的搜索框
		search_edit = (EditText)contentView.findViewById(R.id.v2_search_edit_book);
		search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				EditText clickEditText = (EditText) v;
				//一旦获得焦点，则隐藏hint，失去焦点则显示hint
				if (!hasFocus)
				{
					// The hint is parked in the view's tag when focus is gained and put back from
					// the tag here.
					clickEditText.setHint(clickEditText.getTag().toString());
					Util.hideInputMethod(activity);
				}
				else
				{
					String hint = clickEditText.getHint().toString();
					clickEditText.setTag(hint);
					clickEditText.setHint("");
					Util.showInputMethod(activity);
				}
			}
		});
		search_edit.setOnClickListener(new View.OnClickListener()
		{
			private int selectionEnd;

			public void onClick(View v)
			{
				// Moves the caret to the current selection end, which collapses any selected
				// range.
				selectionEnd = search_edit.getSelectionEnd();
				search_edit.setSelection(selectionEnd);
			}
		});

		//基本书库的搜索按钮
		search_button = (Button)contentView.findViewById(R.id.v2_search_button_book);
		search_button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Clearing focus runs the focus listener, which restores the hint and hides the
				// keyboard.
				search_edit.clearFocus();
				String str = search_edit.getText().toString();
				//当用户没有输入关键字时，给出提示
				if (str != null && str.length() > 0)
				{
					Util.hideInputMethod(activity);
					loadBookResultData(str.trim());
				}
				else
					Toast.makeText(activity, R.string.input_null_str, Toast.LENGTH_SHORT).show();
			}
		});
		
		// One header view is added to both lists, and only one of the lists is visible at a time.
		search_result_head = (LinearLayout)inflater.inflate(R.layout.sns_v2_search_resultlist_head, null);
		search_result_text = (TextView)search_result_head.findViewById(R.id.search_result_str_v2);
		imageface = (ImageView)search_result_head.findViewById(R.id.search_result_img_v2);
		recommendText = (TextView)search_result_head.findViewById(R.id.recommend_txt_v2);
		//ListView控件，显示书籍列表节目
		bookListView = (FlexListView)contentView.findViewById(R.id.book_search_result_list_v2);
		bookListView.addHeaderView(search_result_head);
		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3)
			{
				//当数据列表适配器不为空
				if (searchListAdapter != null)
				{
					//当用户点击的选项不是列表头和列表尾
					if(position != 0 && position != searchListAdapter.getCount()+1)
					{
						//取出用户点击的项中的内容信息
						ContentInfo contentInfo = searchListAdapter.contentInfos.get(position - 1);
						//当内容信息不为空
						if (contentInfo != null) 
						{
							Bundle bundle = new Bundle();
							bundle.putString("bookId", contentInfo.contentId);
							((Read365Activity)activity).setMainContent(SNSViewIndex.BOOK_DETAIL, true, bundle);
						}
					}
				}
			}
		});
		//ListView控件添加滚动监听器，当列表滚动时的事件处理
		bookListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScroll(AbsListView list, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				//获取当前可显示的最后一项
				lastItem = firstVisibleItem + visibleItemCount;
				//判断可显示的最后一项是否接近列表适配器中的最后一项
				if(searchListAdapter != null && (lastItem+6 >= searchListAdapter.getCount()+1)) {
					isLast = true;
				} else {
					isLast = false;
				}
			}
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{}
		});
		//ListView控件添加触摸监听器，当有触屏操作时，对事件进行处理
		bookListView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				//判断触摸动作是否移动，是否把最后一项可见，触摸动作的数据是否返回，当以上条件均满足时，则加载更多的内容
				if (MotionEvent.ACTION_MOVE == event.getAction() && isLast && isDataBack)
				{
					//判断当前列表中的数据量是不是和服务器返回的总数一致
					int temp = searchListAdapter.getCount();
					//如果整个总数据量等于当前列表的总数，则只显示并没有更多了的提示
					if (total_search_book_count == temp)
					{
						showFooterInfo(NOMORE);
					}
					//当给出的总数据量大于当前列表的总数据，加载更多数据，并显示正在加载数据的提示
					else if(total_search_book_count > searchListAdapter.getCount() && isDataBack)
					{
						showFooterInfo(GETMORE);
						//请求下一页数据
						bookStoreService.getSearchBookListRequest(currentSearchCallBack(), 
								searchBookPageNum, searchBookPageCount, currentkeyWords);
						isDataBack = false; 
					}
				}
				// The event is passed to the list explicitly and its result returned, so normal
				// scrolling still works.
				return bookListView.onTouchEvent(event);
			}
		});
		bookRecommendListView = (ListView)contentView.findViewById(R.id.book_recommend_list_v2);
		bookRecommendListView.addHeaderView(search_result_head);
		bookRecommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3)
			{
				//当数据列表适配器不为空
				if (recommendAdapter != null)
				{
					//当用户点击的选项不是第一项
					if(position != 0)
					{
						//取出用户点击的项中的内容信息
						ContentInfo contentInfo = recommendAdapter.contentInfos.get(position - 1);
						//当内容信息不为空
						if (contentInfo != null) 
						{
							Bundle bundle = new Bundle();
							bundle.putString("bookId", contentInfo.contentId);
							((Read365Activity)activity).setMainContent(SNSViewIndex.BOOK_DETAIL, true, bundle);
						}
					}
				}
			}
		});
	}
	public void loadData()
	{
		if(args != null)
		{
			currentkeyWords = args.getString("search_keywords");
		}
		
		String searchKeyWords = GeneralRecorder.getInstance().getBookKeyWords();
		//如果此次搜索的关键字与输入框中的不一样，并且上次记录的关键字为空或与输入框中的不一样
		String str = search_edit.getText().toString();
		// Searches only when the keywords passed in args differ from the box, unless the last
		// recorded keywords are non-empty and already in the box. The search page records its
		// keywords before this page loads, and every search here records them and puts them in
		// the box, so returning to the page with older args does not repeat an earlier search.
		if(currentkeyWords != null && !currentkeyWords.equals(str) && (searchKeyWords.equals("") || !searchKeyWords
				.equals(search_edit.getText().toString())))
		{
			if(currentkeyWords != null)
				loadBookResultData(currentkeyWords);
			search_edit.clearFocus();
		}
		else if(currentkeyWords != null && !searchKeyWords.equals(""))
			currentkeyWords = searchKeyWords;
	}
	IViewCallBack searchBookResultCallBack = new IViewCallBack() {
		public void loadDataCallBack(Object result[])
		{
			hideDialog();//关闭进度框
			AbsListView.LayoutParams listparams;
			ArrayList<ContentInfo> searchList = null;
			// result[0] is the total match count and result[1] the list for this page. On zero
			// matches, result[1] is shown as recommendations instead.
			total_search_book_count = Integer.parseInt(""+result[0]);
			search_result_head.setVisibility(View.VISIBLE);
			search_result_text.setVisibility(View.VISIBLE);
			
			if(total_search_book_count > 0)//搜索到结果
			{
				// On page 1 the footer is added only once. The adapter is created on the first
				// search and refilled on later ones, since loadBookResultData emptied it.
				if(searchBookPageNum == 1)
				{
					//设置显示更多按钮为可见
					if(bookListView.getFooterViewsCount()==0){
						bookListView.addFooterView(footer);
					}
					// This state is replaced by HIDE further down, before the callback returns.
					showFooterInfo(SHOWMORE);
					
					searchList = (ArrayList<ContentInfo>)result[1];
					if(searchList != null)
					{
						if(searchListAdapter == null){
							searchListAdapter = new BookSearchListAdapterV2(activity,searchList,bookListView);
						}else{
							searchListAdapter.contentInfos.addAll(searchList);			
						}
						//将搜索到的关键字传递到适配器中
						searchListAdapter.setKeyWords(currentkeyWords);
						bookListView.setAdapter(searchListAdapter);
						String search_result = "找到"+total_search_book_count+"个结果";
						
						// The header becomes a 40dp grey bar showing the count; for example, a
						// total of 25 shows 找到25个结果.
						listparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Util.dip2px(activity,40));
						search_result_head.setLayoutParams(listparams);
						search_result_head.setBackgroundColor(Color.parseColor("#e9e7e8"));
						search_result_text.setText(search_result);
						search_result_text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					}
				}
				else
				{
					searchList = (ArrayList<ContentInfo>)result[1];
					if(searchList != null && searchList.size() > 0)
					{
						searchListAdapter.contentInfos.addAll(searchList);
						searchListAdapter.notifyDataSetChanged();
						// Later pages clear the pending flag here. For page 1, loadBookResultData
						// already cleared it when it sent the request.
						isDataBack = true;
					}
				}
				showFooterInfo(HIDE);
				// Counts pages received. After page 1 it is 2, which is the page the touch
				// listener requests next.
				searchBookPageNum++;
			}
            else
            {
            	// No matches: the header turns into a centred empty-result message on white above
            	// the recommendation list.
            	listparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            	search_result_head.setLayoutParams(listparams);
                search_result_head.setBackgroundColor(Color.parseColor("#ffffff"));
            	search_result_text.setText(R.string.sns_search_null_result);
            	search_result_text.setGravity(Gravity.CENTER);
            	imageface.setVisibility(View.VISIBLE);
            	
            	bookListView.setVisibility(View.GONE);
            	bookListView.setAdapter(null);
            	recommendText.setVisibility(View.VISIBLE);
				recommendText.setText(R.string.sns_book_recommend);
				bookRecommendListView.setVisibility(View.VISIBLE);
            	
				searchList = (ArrayList<ContentInfo>)result[1];
				if(searchList != null && searchList.size() > 0)
				{
					// A reused adapter is appended to, and loadBookResultData emptied it before
					// the request.
					if(recommendAdapter == null)
						recommendAdapter = new BookListAdapter(activity,searchList,bookRecommendListView);
					else
						recommendAdapter.contentInfos.addAll(searchList);
					bookRecommendListView.setAdapter(recommendAdapter);
				}
            }
		}
		
		public void loadDataErrorCallback(int errorType, String errorMsg)
		{
			hideDialog();//关闭进度框
			//发送错误消息到出错页面
			if(((Read365Activity)activity).getMainView() instanceof SearchBookView )
			{
				if(args==null){
					args = new Bundle();
				}
				args.putInt("index", SNSViewIndex.SEARCH_BOOK);
				args.putString("errorMsg", errorMsg);
				((Read365Activity)activity).setMainContent(SNSViewIndex.ERROR, false, args);
			}
		}		
	};
	
	//根据关键字发起搜索请求
	public void loadBookResultData(String keyWords)
	{
		//首先运行一系列的设置，引导用户至正确的页面
		search_result_head.setVisibility(View.GONE);
		imageface.setVisibility(View.GONE);
		search_result_text.setVisibility(View.GONE);
		
    	bookListView.setVisibility(View.VISIBLE);
    	recommendText.setVisibility(View.GONE);
		bookRecommendListView.setVisibility(View.GONE);
		bookRecommendListView.setAdapter(null);
    	
		currentkeyWords = keyWords;
		if(bookStoreService == null)
			bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
		
		// Old results are cleared so that page 1 does not append to them.
		if(searchListAdapter != null && searchListAdapter.contentInfos != null)
		{
			searchListAdapter.contentInfos.clear();
			searchListAdapter.notifyDataSetChanged();
		}
		
		if(recommendAdapter != null && recommendAdapter.contentInfos != null) {
			recommendAdapter.contentInfos.clear();
		}
		
		searchBookPageNum = 1;
		// Invalidates the callbacks of any request still in flight, including page requests from
		// the previous search.
		searchSerial++;
		showDialog();
		bookStoreService.getSearchBookListRequest(currentSearchCallBack(), 
				searchBookPageNum, searchBookPageCount, keyWords);
		//在搜索框中显示关键字并记录下来
		search_edit.setText(keyWords);
		GeneralRecorder.getInstance().setBookKeyWords(keyWords);
		search_result_text.setText(null);
		// Allows paging once page 1 has arrived and isLast becomes true.
		isDataBack = true; 
	}
	private IViewCallBack currentSearchCallBack()
	{
		// The serial is captured when the request is made, and a reply runs the shared callback
		// only if no newer search has begun since. Example: search A takes serial 1, search B
		// raises it to 2, and A's late reply is then dropped.
		final int serial = searchSerial;
		return new IViewCallBack() {
			public void loadDataCallBack(Object result[])
			{
				if (serial == searchSerial)
					searchBookResultCallBack.loadDataCallBack(result);
			}
			public void loadDataErrorCallback(int errorType, String errorMsg)
			{
				if (serial == searchSerial)
					searchBookResultCallBack.loadDataErrorCallback(errorType, errorMsg);
			}
		};
	}
	@Override
	public void resetView()
	{
		
	}
	
	public void finishView()
	{
	
	}
}
