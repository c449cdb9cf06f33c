/*
 * Singleton that feeds one blog list screen at a time. It sends the page request for the current
 * source view to BlogService and merges each returned batch into the adapter's allBlogs, capped at
 * 40 items. Callers get it with getInstence, then call initController and registerArgs before
 * attaching the refresh and load-more listeners, because those listeners read adapter, state and
 * args. Each listener sets one request flag on the shared BlogLoadState and clears isDataBack.
 * setAdapterForBlogList (through changeState) and setErrorCallBack set isDataBack back to true,
 * and until then further pulls are refused. refreshBlogList and setOnItemClickListener tie the
 * list to GeneralRecorder.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BlogListAdapter;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.ui.RefreshListView;
import com.zalbera.read.sns.vo.BlogLoadState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 该类为微博视图获取数据之后，根据条件设置adapter的数据;还有一些RefreshListView在某些时候设置与控制以及其他的一些工作：
 * 1、contentList的adapter设置
 * 2、contentList的Header，Footer处理；
 * 3、adapter数据更改在notifyDataSetChanged之后contentList选中项保持处理；
 * 4、一些页面进入时清除adapter的allBlogs的操作；
 */
public class BlogController {

	public final static int NEED_LOAD = 0; // 表示第一次加载
	public final static int LOAD_MORE = 1; // 表示加载更多
	public final static int REFRESH_TO_LOAD = 2; // 表示下拉刷新，原ListView有数据的情况
	
	/**
	 * When passed as addTimePoint, this makes getAddTime use the last blog in the list.
	 */
	public final static int NO_ARGS = -1;
	/**
	 * getAddTime returns an empty string for this value rather than a time.
	 */
	public final static int SYSTEM_TIME = -2; // 系统当前时间

	/**
	 * Set by initController and read by loadData, refreshBlogList and the item click to choose the
	 * service call, the recorder map and the bundle keys.
	 */
	public static int mFromWhatView = -1;
	private static int mLoadType = -1; // 加载类型
	public final static String mUpDirection = "0";
	public final static String mDownDirection = "1";
	private static int mPageNum = 1;

	int args;
	Context context;

	BlogListAdapter adapter;
	RefreshListView contentList;

	ImageManager imageManager;

	BlogLoadState state;
	Map<Integer, BlogLoadState> states;
	BlogService blogService;
	/**
	 * Single shared instance. The context from the latest call is kept, and the static fields
	 * are shared by every list view.
	 */
	private static BlogController instence;
	/**
	 * These are the batch sizes sent to the service. They also decide how many items are trimmed
	 * when the list is full and how the returned pageCount is judged.
	 */
	int refreshBlogPageCount;
	int moreBlogPageCount;
	/**
	 * Upper bound on the number of items kept in allBlogs before older ones are trimmed.
	 */
	int allCount = 40;

	/**
	 * 静态方法构造该类
	 * 
	 * @param context
	 * @return
	 */
	public static BlogController getInstence(Context context) {
		if (instence == null) {
			instence = new BlogController(context);
		}
		// The context is replaced on every call, so toasts and the item-click cast use whichever
		// caller came last.
		instence.context = context;
		return instence;
	}

	private BlogController(Context context) {
		this.context = context;
		imageManager = ImageManager.getInstance();
		blogService = BlogService.getInstance(context.getApplicationContext());
	}

	/**
	 * 第一步必须要故调用的方法，控制器的初始化工作 需要的参数：BlogView中的微博列表对象，加载数据的数量，从那个页面进入的微博列表；
	 * 
	 * @param adapter
	 * @param contentList
	 * @param refreshBlogPageCount
	 * @param moreBlogPageCount
	 * @param fromWhatView
	 */
	public void initController(BlogListAdapter adapter,
			RefreshListView contentList, int refreshBlogPageCount,
			int moreBlogPageCount, int fromWhatView) {
		this.adapter = adapter;
		this.contentList = contentList;
		this.refreshBlogPageCount = refreshBlogPageCount;
		this.moreBlogPageCount = moreBlogPageCount;
		mFromWhatView = fromWhatView;
	}

	/**
	 * 注册当前视图所需的参数，操作的微博列表Id或者ActionId之类，
	 * 
	 * @param state
	 * @param args
	 */
	public void registerArgs(BlogLoadState state, int args) {
		this.state = state;
		this.args = args;
	}

	/**
	 * 处理BlogService返回的数据 处理了Adapter内微博列表数据的分别情况
	 */
	public void setAdapterForBlogList(List<Blog> blogs, int pageCount) {

		changeState();
		// An empty batch only closes the spinner for load more or refresh. On a first load, the
		// adapter is initialised with that empty batch and the footer shows the no-more text.
		if (blogs == null || blogs.size() < 1) {
			if (mLoadType == LOAD_MORE) {
				contentList.onLoadMoreComplete(0);
			} else if (mLoadType == REFRESH_TO_LOAD) {
				contentList.onRefreshComplete();

			} else if (mLoadType == NEED_LOAD) {
				List<Blog> tempBlogs = new ArrayList<Blog>();
				adapter.initData(blogs);
				if (contentList.getAdapter() == null) {
					contentList.setAdapter(adapter);
				}

				adapter.notifyDataSetChanged();
				contentList.setFooterShow(R.string.sns_v2_no_more);
			}
			return;
		}
		// If allBlogs was never initialised, any non-empty batch is taken as the first page,
		// whatever mLoadType is.
		if (adapter.allBlogs == null) {// 第一次加载数据
			adapter.initData(blogs);
			contentList.setAdapter(adapter);
			contentList.setFooterShow(R.string.sns_v2_load_more);
			return;
		}// 上面是直接处理adapter数据的
		int adapterCount = adapter.getCount();

		int remainCount = allCount - adapterCount;

		switch (mLoadType) {
		case LOAD_MORE:// 加载更多
			// Example: 35 items, 10 new and moreBlogPageCount 10 leave room for 5, so the 10
			// oldest are removed and the list ends at 35.
			if (blogs.size() > remainCount) {// 如果allBlogs的剩余空间没有新加载的数据那么大的话就删除allBlogs中最前面的微博；
				for (int i = 0; i < moreBlogPageCount && i < adapterCount; i++) {
					adapter.allBlogs.remove(0);
				}
			}
			adapter.allBlogs.addAll(blogs);
			adapter.notifyDataSetChanged();
			// The selection moves to the first newly added blog, which sits where the old end of
			// the list was.
			contentList.setSelection(adapter.allBlogs.size()
					- blogs.size());

			// The footer gets 0 when the returned pageCount is at most moreBlogPageCount, and 1
			// otherwise.
			if (pageCount <= moreBlogPageCount) {
				contentList.onLoadMoreComplete(0);
			} else {
				contentList.onLoadMoreComplete(1);
			}
			break;
		case REFRESH_TO_LOAD:// 下拉刷新
			contentList.onRefreshComplete();
			// Example: 38 items, refreshBlogPageCount 10, 10 new blogs and pageCount not above 10
			// leave room for 2. Indices 37 down to 28 are removed and the 10 new blogs go to the
			// front, leaving 38. The trim loop never removes index 0.
			if (pageCount > refreshBlogPageCount) {// 当进行下拉刷新时，如果
													// 从身后取回得数据页面
													// 大于
													// 设定的刷新页面数则清空所有微博；
				adapter.allBlogs.clear();
			} else if (blogs.size() > remainCount) {
				// 如果allBlogs的剩余空间没有新加载的数据那么大的话就删除allBlogs末尾的微博；
				for (int i = adapterCount - 1; i > adapterCount
						- refreshBlogPageCount - 1 && i > 0; i--) {
					adapter.allBlogs.remove(i);
				}
			}
			adapter.allBlogs.addAll(0, blogs);
			adapter.notifyDataSetChanged();
			break;
		case NEED_LOAD:// 第一次加载数据
			adapter.allBlogs.clear();
			adapter.allBlogs.addAll(blogs);
			adapter.notifyDataSetChanged();
			// Fewer returned than refreshBlogPageCount shows the no-more footer; otherwise the
			// footer offers load more.
			if (pageCount < refreshBlogPageCount) {
				contentList.setFooterShow(R.string.sns_v2_no_more);
			} else {
				contentList.setFooterShow(R.string.sns_v2_load_more);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 改变状态
	 */
	private void changeState() {
		// The flags are checked in the order first load, refresh, load more, and the first one set
		// wins. If none is set, mLoadType keeps the value from the previous batch because it is
		// static.
		if (state.isNeedLoad) {
			mLoadType = NEED_LOAD;
			state.isNeedLoad = false;
		} else if (state.isDropToRefresh) {
			mLoadType = REFRESH_TO_LOAD;
			state.isDropToRefresh = false;
		} else if (state.isLoadMore) {
			mLoadType = LOAD_MORE;
			state.isLoadMore = false;
		}
		state.isDataBack = true;
	}

	/**
	 * 
	 * 更新微博列表信息
	 */
	public void refreshBlogList() {

		GeneralRecorder gr = GeneralRecorder.getInstance();
		if (this.adapter == null) {
			return;
		}
		List<Blog> blogs = this.adapter.allBlogs;
		if (blogs == null || blogs.size() < 1) {
			return;
		}

		// GeneralRecorder holds one map per source view, keyed by blog id. MY_COLLECTION and other
		// views get no map, so for them only the adapter is refreshed.
		Map<Integer, String> updateBlogs = null;
		switch (mFromWhatView) {
		case SNSViewIndex.BLOG_LIST:
			updateBlogs = gr.getSnsBlog();
			break;
		case SNSViewIndex.MY_BLOG:
			updateBlogs = gr.getMyBlog();
			break;
		case SNSViewIndex.BOOK_BLOG:
			updateBlogs = gr.getBookBlog();
			break;
		case SNSViewIndex.OTHER_PERSONAL_BLOG:
			updateBlogs = gr.getPersonBlog();
			break;
		}
		if (updateBlogs != null && updateBlogs.size() > 0) {
			Set<Map.Entry<Integer, String>> entrys = updateBlogs.entrySet();
			for (Map.Entry<Integer, String> entry : entrys) {
				int blogId = entry.getKey();
				String flag = entry.getValue();
				updateBlog(blogs, blogId, flag);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新某个微博
	 * 
	 * @param blogs
	 * @param blogId
	 * @param flag
	 */
	private static void updateBlog(List<Blog> blogs, int blogId, String flag) {
		Iterator<Blog> it = blogs.iterator();
		while (it.hasNext()) {
			Blog blog = it.next();
			int uptId = blog.getBlogid();
			if (uptId != blogId) {
				continue;
			}
			// 找到该blog
			if ("-1".equals(flag)) {
				it.remove();
			}
			break;
		}
	}

	/**
	 * 清除adapter的所有数据
	 */
	public void clearAdapter() {
		this.adapter.allBlogs.clear();
	}

	public void setBackGround(String url, final int defResource,
			final ImageView view, final int sourceType,
			final String columnName, final String folderName,
			final String mapKey, final boolean isTag) {
		// A cached image is shown at once; otherwise the default image shows until the callback
		// fires. With isTag, the callback looks the image view up by tag in contentList, and if no
		// view carries the tag the result is dropped.
		try {

			if (url == null || "".equals(url)) {
				// 如果无
				view.setImageResource(defResource);
			} else {
				Drawable drawable = imageManager.loadDrawable(context, url,
						sourceType, columnName, folderName, mapKey,
						new ImageManager.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String tag) {
								ImageView imageView;
								if (isTag) {
									imageView = (ImageView) contentList
											.findViewWithTag(tag);
								} else {
									imageView = view;
								}
								if (imageView == null) {
									return;
								}
								if (imageDrawable != null) {
									imageView.setImageDrawable(imageDrawable);
								} else {
									imageView
											.setImageResource(defResource);
								}
							}
						});
				// 如果当前缓存中有图片
				if (drawable != null) {
					view.setImageDrawable(drawable);
				} else {
					// 如果无
					view.setImageResource(defResource);
				}
			}
		} catch (Exception ex) {
			// Any exception or out-of-memory error during loading falls back to the default image.
			view.setImageResource(defResource);
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			view.setImageResource(defResource);
			e.printStackTrace();

		}
	}

	/**
	 * 获取某条微博的发布时间 -2 返回空字符 -1表示获取最后一条微博的 发布时间 其它 获取该索引指向的微博的发布时间
	 * 
	 * @param position
	 * @return
	 */
	public String getAddTime(int position) {
		if (adapter == null || adapter.allBlogs == null
				|| adapter.allBlogs.size() <= 0) {
			return "";
		}
		// Example: with 20 blogs, NO_ARGS reads index 19 and 0 reads index 0. Any other index must
		// be inside the list.
		if (position == SYSTEM_TIME) {
			return "";
		} else if (position == NO_ARGS) {
			position = adapter.allBlogs.size() - 1;
		}
		return "" + adapter.allBlogs.get(position).getAddTime();
	}

	/**
	 * 设置刷新监听器，向下刷新上一批微博
	 * 
	 * @param contentList
	 *            微博视图绑定的可下拉刷新上部的ListView
	 * @param loadDataCallBack
	 *            service数据回调
	 */
	public void setonRefreshListener(final RefreshListView contentList,
			final IViewCallBack loadDataCallBack) {
		contentList.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A refresh while the previous request is still pending shows a toast and closes
				// the header instead of sending another request.
				if (!state.isDataBack) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.sns_v2_hard_update),
							Toast.LENGTH_SHORT).show();
					contentList.onRefreshComplete();
					return;
				}
				state.isDataBack = false;
				state.isDropToRefresh = true;
				state.isNeedLoad = false;
				state.isLoadMore = false;
				// An empty list asks in the down direction with an empty time. A list with data
				// asks up from the time of its first blog.
				if (adapter.getCount() == 0) {
					loadData(loadDataCallBack, mDownDirection,
							refreshBlogPageCount, 0);
				} else {
					loadData(loadDataCallBack, mUpDirection,
							refreshBlogPageCount, 0);
				}

			}
		});
	}

	/**
	 * 设置加载数据监听器，向上加载下一批微博
	 * 
	 * @param contentList
	 *            微博视图绑定的可下拉加载下部的ListView
	 * @param loadDataCallBack
	 *            service数据回调
	 */
	public void setLoadMoreListener(final RefreshListView contentList,
			final IViewCallBack loadDataCallBack) {
		contentList
				.setLoadMoreListener(new RefreshListView.loadMoreListerer() {

					public void onLoadMore() {
						// A pending request makes load more a silent no-op. Otherwise the next
						// batch is requested down from the last blog's time.
						if (!state.isDataBack) {
							return;
						}
						state.isDataBack = false;
						state.isDropToRefresh = false;
						state.isLoadMore = true;
						state.isNeedLoad = false;
						loadData(loadDataCallBack, mDownDirection,
								moreBlogPageCount, NO_ARGS);
					}
				});
	}

	/**
	 * 根据原来视图的所携带的标志去请求数据
	 * 
	 * @param loadDataCallBack
	 *            service数据回调
	 * @param direction
	 *            请求数据的排列顺序
	 * @param pageCount
	 *            数据请求的最大量
	 * @param addTimePoint
	 *            取发布时间的微博索引
	 */
	public void loadData(final IViewCallBack loadDataCallBack,
			final String direction, final int pageCount,
			final int addTimePoint) {
		// MY_BLOG and OTHER_PERSONAL_BLOG share the same service call, with args as the user.
		// BOOK_BLOG sends args as a string, and MY_COLLECTION sends neither time nor direction.
		// Any other value sends nothing.
		switch (mFromWhatView) {
		case SNSViewIndex.BLOG_LIST:
			blogService.getBlogListRequest(loadDataCallBack, mPageNum,
					pageCount, getAddTime(addTimePoint), direction);
			break;
		case SNSViewIndex.MY_BLOG:
			blogService.getOtherPersonBlogRequest(loadDataCallBack, args,
					mPageNum, pageCount, getAddTime(addTimePoint), direction);
			break;
		case SNSViewIndex.BOOK_BLOG:
			blogService.getBookBlogListRequest(loadDataCallBack, mPageNum,
					pageCount, getAddTime(addTimePoint), direction, "" + args);
			break;
		case SNSViewIndex.MY_COLLECTION:
			blogService.getMyCollectionBlogListRequest(loadDataCallBack,
					mPageNum, pageCount);
			break;
		case SNSViewIndex.OTHER_PERSONAL_BLOG:
			blogService.getOtherPersonBlogRequest(loadDataCallBack, args,
					mPageNum, pageCount, getAddTime(addTimePoint), direction);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置微博的点击事件
	 * 
	 * @param position
	 *            微博在ListView中的位置索引
	 */
	public void setOnItemClickListener(final int position) {
		if (!NetUtil.checkNet(context)) {
			Toast.makeText(context,
					Util.getStringText(context, R.string.sns_v2_no_network), Toast.LENGTH_SHORT).show();
			return;
		}
		// The whole list is handed to GeneralRecorder before the detail view opens, and position
		// goes in the bundle. context must be a Read365Activity for the cast below.
		GeneralRecorder.getInstance().setBlogList(adapter.allBlogs);
		Blog blog = (Blog) adapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putInt("blog_Id", blog.getBlogid());
		if (mFromWhatView == SNSViewIndex.OTHER_PERSONAL_BLOG
				|| mFromWhatView == SNSViewIndex.MY_BLOG) {
			bundle.putInt("user_Id", args);
		} else if (mFromWhatView == SNSViewIndex.BOOK_BLOG) {
			bundle.putInt("book_Id", args);
		}
		bundle.putInt("fromWhatView", mFromWhatView);
		bundle.putInt("position", position);
		((Read365Activity) context).setMainContent(SNSViewIndex.BLOG_DETAIL, true,
				bundle);
	}

	/**
	 * 设置回调错误中的操作
	 */
	public void setErrorCallBack() {
		// isDataBack is reset first so that the next pull is allowed. A failed refresh shows the
		// no-network state, and a failed load more closes the footer with -1 and shows a toast. A
		// failed first load only resets isDataBack.
		state.isDataBack = true;
		if (state.isDropToRefresh) {
			contentList.noNetWork();
			state.isDropToRefresh = false;
		} else if (state.isLoadMore) {
			state.isLoadMore = false;
			contentList.onLoadMoreComplete(-1);
			Toast.makeText(context,
					Util.getStringText(context, R.string.sns__v2_get_error),
					Toast.LENGTH_SHORT).show();
		}
	}
}
