/*
 * Shows the blogs about a single book under a header with the book's cover, title and summary.
 * loadData takes the book id from args; if that book is already loaded, it redisplays the
 * controller's current list, and otherwise it requests page one through the shared BlogController.
 * On the first load, the callback fills the header and the page title from the BlogBook in obj[2].
 * Errors on a first load open the error page, while refresh and load-more errors go to the
 * controller.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.ui.TextViewForLeaveOut;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.BlogBook;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BlogListAdapter;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.ui.RefreshListView;
import com.zalbera.read.sns.vo.BlogLoadState;

import java.util.List;

public class BookBlogView extends SNSBaseView {

	RefreshListView contentList;
	BlogListAdapter adapter;
	public static final String BOOKNAME = "bookName";

	public static final String BOOKID = "bookId";
	LinearLayout headView;
	ImageView bookCover;
	private TextViewForLeaveOut content;
	int refreshBlogPageCount = 10;
	int moreBlogPageCount = 10;
	/**
	 * -2 means args carried no book id; currentBookId -1 means no book is loaded, and a failed
	 * first load resets it to -1 so the next visit fetches again.
	 */
	int bookId = -2;
	int currentBookId = -1;
	String titleName;
	int amount = 0;

	public BookBlogView(Context context) {
		super(context, R.layout.sns_v2_book_blog);
		initView();

	}

	@Override
	public void initView() {
		super.initView();
		menuIndex = 0;
		isShowTopBackButton = true;
		isShowTopChannel = false;
		isShowTopRightButton = true;

		headView = (LinearLayout) contentView
				.findViewById(R.id.bookHeadView);
		contentList = (RefreshListView) contentView
				.findViewById(R.id.lvBookBlogView);
		contentList.setCacheColorHint(0);
		bookCover = (ImageView) contentView
				.findViewById(R.id.ivBookBlogCoverUrl);
		content = (TextViewForLeaveOut) contentView
				.findViewById(R.id.tvBookBlogContent);
		// Adds 7dp of line spacing and a 1.5 multiplier to the summary text.
		content.setLineSpacing(Util.dip2px(activity, 7f), 1.5f);
		if (controller == null)
			controller = BlogController.getInstence(activity);
		// The write page receives the book's title and id, so a new blog can be tied to this book.
		topRightMenuListener = new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("fromWhat", SNSViewIndex.BOOK_BLOG);
				bundle.putString(BOOKNAME, titleName);
				bundle.putInt(BOOKID, bookId);
				((Read365Activity) activity).setMainContent(
						SNSViewIndex.WRITE_BLOG, true, bundle);
			}
		};
		contentList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						controller.setOnItemClickListener((int) id);
					}
				});
		controller.setonRefreshListener(contentList, bookBlogListCallBack);
		controller.setLoadMoreListener(contentList, bookBlogListCallBack);
	}

	public void loadData() {
		if ("blue".equals(Constants.THEME)) {
			((Read365Activity) activity).getRightTopButton().setImageResource(
					R.drawable.sns_v2_write_blog_btn__blue_bg);
		} else {
			((Read365Activity) activity).getRightTopButton().setImageResource(
					R.drawable.sns_v2_write_blog_btn__bg);
		}
		contentList.setFooterHid();
		// The header stays hidden until a successful response supplies the book data.
		headView.setVisibility(View.INVISIBLE);
		if (adapter == null) {
			adapter = new BlogListAdapter(activity, contentList);
		}

		if (controller == null)
			controller = BlogController.getInstence(activity);

		controller.initController(adapter, contentList, refreshBlogPageCount,
				moreBlogPageCount, SNSViewIndex.BOOK_BLOG);

		if (args != null) {
			bookId = args.getInt(BOOKID, -2);
		}
		controller.registerArgs(state, bookId);
		// Reuses the shown data only for the same book after a load has finished: opening book 12
		// again redisplays it, while opening book 15 fetches anew.
		if (currentBookId == bookId && !state.isNeedLoad) {
			headView.setVisibility(View.VISIBLE);
			contentList.setFooterShow(R.string.sns_v2_load_more);
			controller.refreshBlogList();
			((Read365Activity) activity).setMainTitle("《" + titleName + "》");
		} else {
			// A missing id (-2) leaves currentBookId unchanged.
			if (bookId != -2) {
				currentBookId = bookId;
			}
			// Forcing isNeedLoad makes the callback fill the header and send any error to the
			// error page.
			state.isNeedLoad = true;
			showDialog();
			controller.loadData(bookBlogListCallBack, "1", refreshBlogPageCount, -2);
			state.isDataBack = false;
		}
	}

	public void resetView() {

	}

	public void finishView() {
		super.finishView();
	}

	// 记录当前内容显示的状态
	BlogLoadState state = new BlogLoadState();
	ImageManager imageManager = ImageManager.getInstance();
	/**
	 * Java runs these field initializers before the constructor body, so state, controller and
	 * bookBlogListCallBack already exist when the constructor calls initView.
	 */
	BlogController controller = BlogController.getInstence(activity);
	/**
	 * 书籍博客列表数据加载回调
	 */
	IViewCallBack bookBlogListCallBack = new IViewCallBack() {
		@Override
		public void loadDataErrorCallback(int errorCode,String msg) {
			// A failure during a first load clears currentBookId so the same book is not treated
			// as loaded.
			if (state.isNeedLoad) {
				currentBookId = -1;
				if (((Read365Activity) activity).getMainView() instanceof BookBlogView) {
					if (args == null) {
						args = new Bundle();
					}
					args.putInt("index", SNSViewIndex.BOOK_BLOG);
					args.putString("errorMsg", msg);
					((Read365Activity) activity).setMainContent(
							SNSViewIndex.ERROR, false, args);
				}
			} else {
				controller.setErrorCallBack();
			}
			state.isDataBack = true;
		}

		@Override
		public void loadDataCallBack(Object[] obj) {
			amount = Integer.parseInt(obj[0] + "");
			@SuppressWarnings("unchecked")
			List<Blog> blogs = (List<Blog>) obj[1];
			// Only a first load hides the dialog and rebuilds the header; refresh and load-more
			// results just go to the adapter.
			if (state.isNeedLoad) {
				hideDialog();
				BlogBook book = (BlogBook) obj[2];
				// A book id of -1 means no book information was returned, and the header stays
				// hidden.
				if (book != null && book.bookId != -1) {
					headView.setVisibility(View.VISIBLE);
					titleName = book.bookName;
					if (titleName == null) {
						titleName = "";
					}
					content.setText(book.summary);
					content.setRealHeight(4);
					((Read365Activity) activity).setMainTitle("《" + titleName
							+ "》");
					String url = book.coverImgUrl;
					// The cover is cached under "book_<bookId>", for example "book_12", and the
					// same string is used as the save name and the view key.
					String key = "book_" + bookId;
					String saveName=key;
					controller.setBackGround(url, R.drawable.sns_booklist_cover_small,
							bookCover, 0, key, saveName, key, false);
				}

			}
			controller.setAdapterForBlogList(blogs, amount);
		}
	};
}
