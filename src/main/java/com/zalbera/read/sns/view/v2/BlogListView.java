/*
 * Shows the SNS blog list page, with an optional rotating promotion banner as a list header. On
 * first load it requests the promotion activities, and the callback builds the banner and then
 * loads page one of the blogs through BlogController. When the blog request fails or there is no
 * network, it falls back to the "blog" list cached on the SD card, and it opens the error page
 * when that cache is empty. A BlogLoadState object, handed to the controller through registerArgs,
 * records whether data still has to be fetched. finishView saves the first page of blogs to the
 * cache on a background thread and stops the banner animation.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.BlogUser;
import com.zalbera.android.api.vo.PromotionInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BlogListAdapter;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.ui.RefreshListView;
import com.zalbera.read.sns.vo.BlogLoadState;

import java.util.ArrayList;
import java.util.List;

/**
 * SNS 列表页面
 * 
 */
public class BlogListView extends SNSBaseView{
    public static final String TAG = "FriendSNSView";
    public static final String ISDELETEBLOG = "isDeleteBlog";
    private LinearLayout activityView;// 活动总布局
    private AnimationDrawable animationDrawable;
    private ImageView activity_pic;// 活动域
    private ImageView deleteBtn;// 关闭按钮
    private Handler handler = new Handler();
    public BlogListAdapter adapter;
    RefreshListView contentList;
    BlogController controller;

    Blog currentBlog;
    ImageView labelView; // 标签
    public static final int LOAD_LABEGL = 5;

    CacheManager cacheManager = CacheManager.getInstance();

    List<BlogUser> users;

    int amount = 0;
    int allCount = 40;

    /**
     * Page size for first load and pull-to-refresh; it also caps how many blogs finishView writes
     * to the cache.
     */
    int refreshBlogPageCount = 10;
    int moreBlogPageCount = 10;

    String upDirection = "0";
    String downDirection = "1";
    String timeStamp = "";
    BlogService blogService;
    /**
     * While isFirstLoad is true, loadData requests the promotion activities before the blogs; it
     * is cleared when that request fails or returns a non-empty list.
     */
    boolean isFirstLoad = true, isReLoadTopAc = false;

    /**
     * 首页第一次加载数据回调
     */
    IViewCallBack topActivityCallBack = new IViewCallBack() {
        public void loadDataErrorCallback (int errorCode,String msg){
            hideDialog();
            isFirstLoad = false;
            loadBlogList();
        }
        public void loadDataCallBack(Object[] obj) {
            hideDialog();
            // The total count arrives as obj[0] and is parsed from its string form; a non-numeric
            // value throws NumberFormatException.
            amount = Integer.parseInt(obj[0] + "");
            @SuppressWarnings("unchecked")
            ArrayList<PromotionInfo> topRecommendedList = (ArrayList<PromotionInfo>) obj[1];
            // An empty or null list leaves isFirstLoad true, so the next loadData asks for
            // promotions again.
            if (topRecommendedList != null && topRecommendedList.size() > 0) {
                setTopActivityAnimation(topRecommendedList);
                isFirstLoad = false;
            }
            loadBlogList();
        }
    };


    // 记录当前内容显示的状态
    BlogLoadState state = new BlogLoadState();

    /**
     * 列表数据加载回调，加载失败时从缓存中读取数据进行展现
     */
    IViewCallBack blogListCallBack = new IViewCallBack() {
        @Override
        public void loadDataErrorCallback (int errorCode,String msg){
            hideDialog();
            // isNeedLoad still true means nothing is on screen yet, so the cache is tried;
            // otherwise data is already shown and the controller handles the failed refresh or
            // load-more.
            if (state.isNeedLoad) {
                loadBlogFromSDC(msg);
            } else {
                controller.setErrorCallBack();
            }
            state.isDataBack = true;
        }
        @Override
        public void loadDataCallBack(Object[] obj) {
            hideDialog();
            amount = Integer.parseInt(obj[0] + "");
            @SuppressWarnings("unchecked")
            List<Blog> blogs = (List<Blog>) obj[1];
            controller.setAdapterForBlogList(blogs, amount);
        }
    };

    public BlogListView(Context context) {
        super(context, R.layout.sns_v2_blog_list);
        isFirstLoad = true;
        initView();
    }

    /**
     * Registers blogListCallBack for both the refresh and the load-more listener, so both kinds of
     * result go through the same cache and error handling.
     */
    public void initView() {
        super.initView();
        menuIndex = 0;
        isShowTopRightButton = true;
        topRightButtonRes = R.drawable.sns_v2_write_blog_btn__bg;

        contentList = (RefreshListView) contentView.findViewById(R.id.bloglist);

        contentList.setCacheColorHint(0);// 防止滑动的时候黑屏
        if (controller == null)
            controller = BlogController.getInstence(activity);
        topRightMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // BLOG_LIST identifies this page; the same value is passed to initController and as
                // "index" to the error page.
                bundle.putInt("fromWhat", SNSViewIndex.BLOG_LIST);
                ((Read365Activity) activity).setMainContent(SNSViewIndex.WRITE_BLOG, true, bundle);
            }
        };
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                controller.setOnItemClickListener((int) id);
            }
        });

        controller.setonRefreshListener(contentList, blogListCallBack);
        controller.setLoadMoreListener(contentList, blogListCallBack);
    }

    /**
     * Runs each time the page is shown; it restarts a banner animation that finishView stopped.
     */
    public void loadData() {
        setTheme();
        // 重新开始播放活动动画
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        contentList.setFooterHid();
        if (adapter == null) {
            adapter = new BlogListAdapter(activity, contentList);
        }
        if (controller == null) {
            controller = BlogController.getInstence(activity);
        }
        // Both this view and BookBlogView get the controller through BlogController.getInstence
        // and configure it with their own adapter, list, page sizes and page index, so this has to
        // run on every load, before any request is made.
        controller.initController(adapter, contentList, refreshBlogPageCount, moreBlogPageCount,
                SNSViewIndex.BLOG_LIST);
        controller.registerArgs(state, -1);

        // The promotion request shows the loading dialog, and its callback continues with
        // loadBlogList.
        if (isFirstLoad) {
            BlogService blogService = BlogService.getInstance(activity);
            blogService.getTopActivityRequest(topActivityCallBack);
            showDialog();
        } else {
            loadBlogList();
        }
    }

    @Override
    public void setTheme() {
        if ("blue".equals(Constants.THEME)) {
            ((Read365Activity) activity).getRightTopButton().setImageResource(
                    R.drawable.sns_v2_write_blog_btn__blue_bg);
        } else {
            ((Read365Activity) activity).getRightTopButton().setImageResource(
                    R.drawable.sns_v2_write_blog_btn__bg);
        }
    }

    /**
     * Fetches page one only while state.isNeedLoad is set; offline it reads the cache with an
     * empty error message. Once data is shown, it redisplays the controller's current list with a
     * "load more" footer instead of fetching again.
     */
    private void loadBlogList() {
        if (state.isNeedLoad) {
            if (NetUtil.checkNet(activity)) {
                state.isDataBack = false;
                // pageNum goes back to 1 before the first-page request so later load-more calls
                // count from the start.
                pageNum = 1;
                showDialog();
                controller.loadData(blogListCallBack, "1", refreshBlogPageCount, -2);
            } else {
                loadBlogFromSDC("");
            }
        } else {
            controller.refreshBlogList();
            contentList.setFooterShow(R.string.sns_v2_load_more);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadBlogFromSDC(String msg) {
        List<Blog> blogs = (List<Blog>) cacheManager.getListFromCache("blog",
                new TypeToken<List<Blog>>() {
                }.getType());
        if (blogs != null && blogs.size() > 0) {
            // The amount passed is refreshBlogPageCount + 1, which is 11 with the default of 10,
            // whatever the number of cached blogs.
            controller.setAdapterForBlogList(blogs, refreshBlogPageCount + 1);
            // Clearing isNeedLoad makes the next loadData redisplay this list through
            // refreshBlogList instead of fetching again.
            state.isNeedLoad = false;
            // 如果缓存中的数据都加载完毕，显示"更多"
            contentList.setFooterShow(R.string.sns_v2_load_more);
        } else {
            // The error page opens only if this view is still the main view, so a late result does
            // not replace a page the user has already moved to.
            if (((Read365Activity) activity).getMainView() instanceof BlogListView) {
                if (args == null) {
                    args = new Bundle();
                }
                // "index" tells the error page which view to return to, and "errorMsg" carries the
                // server message (empty when offline).
                args.putInt("index", SNSViewIndex.BLOG_LIST);
                args.putString("errorMsg", msg);
                ((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR,
                        false, args);
            }
        }
    }

    public void resetView() {
    }

    public void finishView() {
        // 将内存中的列表数据缓存到SD卡
        if (adapter != null && adapter.allBlogs != null) {
            // Saves at most refreshBlogPageCount blogs: 25 loaded gives 10 saved, 4 loaded gives
            // 4.
            int size = adapter.allBlogs.size();
            if (size >= 1) {
                // subList is only a view of adapter.allBlogs, so it is copied into a new ArrayList
                // before the background thread writes it out.
                final List<Blog> toSave = new ArrayList<Blog>(adapter.allBlogs.subList(0,
                        size > refreshBlogPageCount ? refreshBlogPageCount : size));
                new Thread(new Runnable() {
                    public void run() {
                        // 更新列表数据
                        cacheManager.saveListCache("blog", toSave);
                    }
                }).start();
                // 如果正在播放活动，停止播放用来释放资源
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    // The banner animation is stopped only inside this branch, that is, when the
                    // adapter holds at least one blog.
                    animationDrawable.stop();
                }
            }
        }
    }

    // 生成活动图片
    @SuppressWarnings("deprecation")
    private void setTopActivityAnimation(ArrayList<PromotionInfo> topRecommendedList) {
        // Inflated fresh on each call; the close button removes the whole banner header from the
        // list.
        activityView = (LinearLayout) inflater.inflate(R.layout.sns_v2_blog_list_activity_item,null);
        activity_pic = (ImageView) activityView.findViewById(R.id.activity_pic);
        deleteBtn = (ImageView) activityView.findViewById(R.id.deleteActivity);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                contentList.removeHeaderView(activityView);
            }
        });
        animationDrawable = new AnimationDrawable();
        // Not one-shot, so the frames loop for as long as the animation runs.
        animationDrawable.setOneShot(false);
        activity_pic.setBackgroundDrawable(animationDrawable);

        PromotionInfo activityBlog;
        String key, url;
        int len = topRecommendedList.size();
        for (int i = 0; i < len; i++) {
            activityBlog = topRecommendedList.get(i);
            // Each promotion id gives a cache key and view key of the form "activity<id>_activity"
            // and a save name of "activity<id>".
            key = "activity" + activityBlog.getPromotionId() + "_activity";
            String saveName="activity" + activityBlog.getPromotionId();
            url = activityBlog.getImageUrl();
            // The promotion's jumpDetail, parsed as an int, travels with the frame;
            // getDrawableFromUrl stores it in the drawable's changing-configurations field.
            getDrawableFromUrl(animationDrawable, url, 2, key, saveName, key,
                    Integer.parseInt(activityBlog.getJumpDetail().trim()));
        }

        activity_pic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getCurrent returns the frame on screen, whose stored jumpDetail becomes the blog
                // id; the value -1 opens nothing.
                Drawable d = v.getBackground().getCurrent();
                if (d != null && d.getChangingConfigurations() != -1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("blog_Id", d.getChangingConfigurations());
                    // 标记打开blogDetailView的类型
                    bundle.putString("type", "activity");
                    ((Read365Activity) activity).setMainContent(SNSViewIndex.BLOG_DETAIL,
                            true, bundle);
                }
            }
        });
        // The header is added as non-selectable, so the list's item click listener ignores it and
        // only the image's own click handler reacts.
        contentList.addHeaderView(activityView, null, false);
    }

    // 获得动画帧
    private void getDrawableFromUrl(final AnimationDrawable animationDrawable, String url,
            final int type, String cacheKey, String saveName, String viewKey, final int jumpDetail) {
        // An empty URL adds no frame. A cached image comes back at once from loadDrawable;
        // otherwise the callback supplies it later. Either way the frame is tagged with
        // jumpDetail, shown for 3000 ms, and if the animation is not running, playback and the
        // close button start one second later.
        try {
            if (url == null || "".equals(url)) {
                return;
            }
            ImageManager imageManager = ImageManager.getInstance();
            Drawable d = imageManager.loadDrawable(activity, url, type, cacheKey, saveName,
                    viewKey, new ImageManager.ImageCallback() {
                        public void imageLoaded(Drawable drawable, String imageUrl) {
                            if (drawable != null) {
                                drawable.setChangingConfigurations(jumpDetail);
                                animationDrawable.addFrame(drawable, 3000);
                                if (!animationDrawable.isRunning()) {
                                    contentList.postDelayed(new Runnable() {
                                        public void run() {
                                            animationDrawable.start();
                                            deleteBtn.setVisibility(View.VISIBLE);
                                        }
                                    }, 1000);
                                }
                            } else {
                                // If an image fails to load, the whole banner is removed, not just
                                // that frame.
                                contentList.removeHeaderView(activityView);
                            }
                        }
                    });
            // 当图片缓存中存在该图时，直接作为动画帧加入
            if (d != null) {
                d.setChangingConfigurations(jumpDetail);
                animationDrawable.addFrame(d, 3000);
                if (!animationDrawable.isRunning()) {
                    contentList.postDelayed(new Runnable() {
                        public void run() {
                            animationDrawable.start();
                            deleteBtn.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure on one frame does not stop the
            // loop in setTopActivityAnimation from adding the others.
            e.printStackTrace();
        }
    }

}
