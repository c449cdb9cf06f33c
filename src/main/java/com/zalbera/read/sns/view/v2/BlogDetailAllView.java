/*
 * Shows one blog entry at a time from a list handed over through GeneralRecorder, and lets the
 * user swipe sideways to the next or previous entry. Three BlogDetailSubView pages sit in a
 * ViewFlipper and are reused in turn; when a slide animation ends, the page now on screen loads
 * the blog at currentPosition. Swiping past either end of bloglist asks BlogService for ten more
 * entries beyond that edge item, and blogListCallBack splices them in, trims the list toward
 * allCount and flips the page. The flags isDataback and isAnimationEnd make a new swipe wait for
 * the pending request and the running animation.
 */
package com.zalbera.read.sns.view.v2;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.DiscussBlog;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.ui.LinerLayoutExt;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlogDetailAllView extends SNSBaseView {

    /**
     * Keys read from args: the user and book ids feed the source-specific requests in
     * resetBlogList, while the page number and position seed collection paging and the starting
     * index in bloglist.
     */
    public static final String USER_ID = "user_Id";

    public static final String BOOK＿ID = "book_Id";

    public static final String PAGE＿NUM = "page_num";

    public static final String BLOG_ID = "blog_Id";

    /**
     * Its value is compared with SNSViewIndex constants to pick which BlogService request fetches
     * more entries.
     */
    public static final String FROM_WHATH_VIEW = "fromWhatView";

    public static final String POSITION = "position";

    private ViewFlipper viewFlipper = null;

    private GestureDetector gestureDetector = null;

    /**
     * Pages keyed by their ViewFlipper child index 0 to 2, so getDisplayedChild() finds the page
     * on screen.
     */
    HashMap<Integer, BlogDetailSubView> viewsMap = new HashMap<Integer, BlogDetailSubView>();

    // 引用返回的Blog实体内容
    public HashMap<Integer, SoftReference<Blog>> blogMap = new HashMap<Integer, SoftReference<Blog>>();

    // 引用返回的讨论内容
    public HashMap<Integer, SoftReference<ArrayList<DiscussBlog>>> blogDiscussMap = new HashMap<Integer, SoftReference<ArrayList<DiscussBlog>>>();

    // 当前blogId
    public int currentBlogId = 0;

    /**
     * Direction codes passed straight to BlogService; down fetches past the end of bloglist, up
     * fetches before its start.
     */
    String downDirection = "1";

    String upDirection = "0";

    int pageNum = 1;

    /**
     * Upper bound on bloglist size; when a fetched batch does not fit in the room left, ten
     * entries are dropped from the opposite end.
     */
    int allCount = 40;

    /**
     * Index into bloglist of the blog shown; the page index is kept apart in currentViewIndex
     * because the three pages cycle.
     */
    int currentPosition = 0;

    int currentViewIndex = 0;

    /**
     * False while an incoming slide animation runs; onFling ignores swipes until it is true again.
     */
    boolean isAnimationEnd = true;

    /**
     * False while a resetBlogList request is pending; onFling also needs bloglist non-null before
     * it handles anything.
     */
    boolean isDataback = false;

    public BlogDetailAllView(Context context) {
        super(context, R.layout.sns_v2_blogdetail_all_view);
        // The width sets the fling distance threshold of half the screen.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        initView();
    }

    @Override
    public void initView() {

        super.initView();
        isShowTopBackButton = true;
        isShowTopChannel = false;
        isShowTopRightButton = true;
        menuIndex = 0;
        grade = 2;

        viewFlipper = (ViewFlipper) contentView.findViewById(R.id.viewflipper);
        gestureDetector = new GestureDetector(gestureListener);

        // Three pages are enough because the flipper wraps: showNext from child 2 returns to child
        // 0, and each page reloads its content when its slide ends.
        for (int i = 0; i < 3; i++) {
            BlogDetailSubView view = new BlogDetailSubView(activity, BlogDetailAllView.this);
            viewsMap.put(i, view);
            ((LinerLayoutExt) view.getContentView()).setGestureDetector(gestureDetector);
            viewFlipper.addView(view.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
        }

        push_left_in = AnimationUtils.loadAnimation(activity, R.anim.sns_push_left_in);
        push_left_out = AnimationUtils.loadAnimation(activity, R.anim.sns_push_left_out);
        push_right_in = AnimationUtils.loadAnimation(activity, R.anim.sns_push_right_in);
        push_right_out = AnimationUtils.loadAnimation(activity, R.anim.sns_push_right_out);

        // The top-right button acts on whichever page is on screen, tracked by currentViewIndex.
        topRightMenuListener = new View.OnClickListener() {
            public void onClick(View v) {
                BlogDetailSubView subView = viewsMap.get(currentViewIndex);
                subView.setRightButtonListener();
            }
        };

        // Only the incoming animations carry listeners, so content loads once per flip, after the
        // slide finishes, into the displayed child.
        push_left_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                isAnimationEnd = false;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // currentPosition has already been moved by onFling or the callback before this
                // runs; the check keeps the read within bloglist.
                if (currentPosition <= bloglist.size() - 1) {

                    int p = viewFlipper.getDisplayedChild();
                    currentViewIndex = p;

                    BlogDetailSubView v = viewsMap.get(p);
                    // The shared args are overwritten with the target blog and user ids before the
                    // page loads from them.
                    args.putInt("blogId", bloglist.get(currentPosition).getBlogid());
                    args.putInt("userId", bloglist.get(currentPosition).getUser().userId);
                    v.loadData(args);
                }
                isAnimationEnd = true;
            }
        });

        push_right_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                isAnimationEnd = false;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                if (currentPosition >= 0) {
                    int p = viewFlipper.getDisplayedChild();
                    currentViewIndex = p;
                    BlogDetailSubView v = viewsMap.get(p);
                    args.putInt("blogId", bloglist.get(currentPosition).getBlogid());
                    args.putInt("userId", bloglist.get(currentPosition).getUser().userId);
                    v.loadData(args);
                }
                isAnimationEnd = true;
            }
        });

    }

    @Override
    public void setTheme() {

        // Picks the top-right button image for the current theme; any theme other than blue gets
        // the default image.
        if ("blue".equals(Constants.THEME)) {
            ((Read365Activity) activity).getRightTopButton().setImageResource(
                    R.drawable.sns_v2_blog_detail_discuss_btn_blue_bg);
        } else {
            ((Read365Activity) activity).getRightTopButton().setImageResource(
                    R.drawable.sns_v2_blog_detail_discuss_btn_bg);
        }
    }

    @Override
    public void loadData() {
        setTheme();
        // Hidden until a valid blog id is found, so null args or a missing id leaves nothing
        // shown.
        contentView.setVisibility(View.INVISIBLE);
        if (null != args) {
            int blogId = args.getInt(BLOG_ID, -1);
            wahtView = args.getInt(FROM_WHATH_VIEW, -1);
            if (blogId != -1) {

                contentView.setVisibility(View.VISIBLE);
                // Reloads when coming from messages, when the blog id changed, or when a fresh
                // list is waiting; otherwise the pages keep what they show.
                if (wahtView == SNSViewIndex.MY_MESSAGE || currentBlogId != blogId
                        || GeneralRecorder.getInstance().getBlogList() != null) {

                    currentBlogId = blogId;
                    if (null != GeneralRecorder.getInstance().getBlogList()) {

                        // A handed-over list replaces all cached entries, and bloglist becomes a
                        // new ArrayList copy of it.
                        blogMap.clear();
                        blogDiscussMap.clear();

                        pageNum = args.getInt(PAGE＿NUM, -1);
                        currentPosition = args.getInt(POSITION, -1);

                        bloglist = new ArrayList<Blog>(GeneralRecorder.getInstance().getBlogList());
                        updateMap(bloglist);
                        // Marks data ready so flings are accepted.
                        isDataback = true;
                        // Clearing the recorder means a later call with the same blog id, not from
                        // messages, skips the reload.
                        GeneralRecorder.getInstance().setBlogList(null);
                    } else {
                        blogMap.clear();
                        blogDiscussMap.clear();
                        // Without a list, bloglist stays null and onFling ignores every swipe.
                        bloglist = null;
                    }
                    args.putInt("blogId", blogId);
                    // The first blog loads into whichever page the flipper currently shows.
                    int p = viewFlipper.getDisplayedChild();

                    BlogDetailSubView v = viewsMap.get(p);
                    v.loadData(args);

                }
            }
        }
    }

    @Override
    public void resetView() {
    }

    @Override
    public void finishView() {
    }

    List<Blog> bloglist;

    int wahtView;

    /**
     * Requests more blogs beyond one edge of bloglist, using the add time of the last entry for
     * down or of the first for up as the cursor; the result arrives in blogListCallBack, which
     * reads the mDirection set here.
     */
    private void resetBlogList(String direction) {

        mDirection = direction;
        BlogService service = BlogService.getInstance(activity);

        long lastItemAddTime = 0;
        if (downDirection.equals(direction)) {
            lastItemAddTime = bloglist.get(bloglist.size() - 1).getAddTime();
        } else if (upDirection.equals(direction)) {
            lastItemAddTime = bloglist.get(0).getAddTime();
        }

        // Blocks further flings until the callback runs, on success or on error.
        isDataback = false;
        // 按来源视图请求更多书评
        switch (wahtView) {

        case SNSViewIndex.BLOG_LIST:
            // Page 1 with size 10 each time; the time cursor and direction select which entries
            // come back.
            service.getBlogListRequest(blogListCallBack, 1, 10, lastItemAddTime + "", direction);
            break;
        case SNSViewIndex.BOOK_BLOG:
            service.getBookBlogListRequest(blogListCallBack, 1, 10, lastItemAddTime + "", direction, args
                            .getInt(BOOK＿ID) + "");
            break;
        case SNSViewIndex.MY_BLOG:
            service.getOtherPersonBlogRequest(blogListCallBack, args.getInt(USER_ID), 1, 10, lastItemAddTime + "",
                            direction);
            break;
        case SNSViewIndex.OTHER_PERSONAL_BLOG:
            service.getOtherPersonBlogRequest(blogListCallBack, args.getInt(USER_ID), 1, 10, lastItemAddTime + "",
                            direction);
            break;
        case SNSViewIndex.MY_COLLECTION:
            // This source pages by page number instead of by time cursor. The number is raised
            // before the request. Only later pages are fetched, so a backward fling ends here.
            if (upDirection.equals(direction)) {
                // The empty result goes through the normal callback, which shows the first-item
                // toast and re-enables flings.
                blogListCallBack.loadDataCallBack(new Object[] { 0, null });
                break;
            }
            ++pageNum;
            service.getMyCollectionBlogListRequest(blogListCallBack, pageNum, 10);
            break;
        }

    }

    IViewCallBack blogListCallBack = new IViewCallBack() {

        @Override
        public void loadDataErrorCallback(int errorCode, String errorMsg) {
            hideDialog();
            // Re-enables flings after a failed request without moving currentPosition or the page.
            isDataback = true;
            Util.showToast(activity, R.string.sns_v2_load_error);
        }

        @Override
        public void loadDataCallBack(Object[] objects) {
            hideDialog();
            Integer.parseInt(objects[0] + "");
            List<Blog> backList = null;
            backList = (List<Blog>) objects[1];
            if (null != backList && backList.size() >= 1) {

                int length = bloglist.size();
                // Example for down: with 35 entries the room is 5; a batch of 10 exceeds it, so
                // the first 10 entries go and position 34 drops to 24, the batch is appended at 25
                // to 34, and the increment below lands on 25, the first new blog. If the batch
                // fits, nothing is removed.
                int surplusLength = allCount - length;
                if (mDirection.equals(downDirection)) {
                    if (backList.size() > surplusLength) {
                        // 从列表头部移除最多10条
                        for (int i = 0; i < 10 && i < length; i++) {
                            Blog temp = bloglist.remove(0);
                            if (temp != null) {
                                blogMap.remove(temp.getBlogid());
                                blogDiscussMap.remove(temp.getBlogid());
                                --currentPosition;
                            }
                        }
                    }
                    bloglist.addAll(backList);
                    updateMap(backList);
                    ++currentPosition;

                    viewFlipper.setInAnimation(push_left_in);
                    viewFlipper.setOutAnimation(push_left_out);
                    viewFlipper.showNext();
                } else if (mDirection.equals(upDirection)) {

                    if (backList.size() > surplusLength) {
                        // Drops up to ten entries from the tail, from index length-1 down to
                        // length-10, never index 0; with 35 entries indices 34 to 25 go, leaving
                        // 25 before the batch is prepended.
                        for (int i = length - 1; i > length - 10 - 1 && i > 0; i--) {
                            Blog temp = bloglist.remove(i);
                            if (temp != null) {
                                blogMap.remove(temp.getBlogid());
                                blogDiscussMap.remove(temp.getBlogid());
                            }
                        }
                    }
                    bloglist.addAll(0, backList);
                    updateMap(backList);
                    // Points at the last new entry, just before the previously first blog; a batch
                    // of 10 sets currentPosition to 9.
                    currentPosition = backList.size();
                    --currentPosition;
                    viewFlipper.setInAnimation(push_right_in);
                    viewFlipper.setOutAnimation(push_right_out);
                    viewFlipper.showPrevious();
                }
                isDataback = true;

            } else {
                // A null or empty batch means nothing further that way, so the page stays put and
                // a last-item or first-item toast is shown.
                if (mDirection.equals(downDirection)) {
                    Util.showToast(activity, R.string.sns_v2_is_last_item);
                } else if (mDirection.equals(upDirection)) {
                    Util.showToast(activity, R.string.sns_v2_is_first_item);
                }
                isDataback = true;
            }
        }
    };

    /**
     * Direction of the latest request, read by the callback to choose append or prepend.
     */
    static String mDirection;

    Animation push_left_in;

    Animation push_left_out;

    Animation push_right_in;

    Animation push_right_out;

    int screenWidth;

    android.view.GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Returning true keeps the detector tracking the gesture so it can report a fling.
        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (null != bloglist && isDataback) {
                // A leftward drag longer than half the screen, for example over 240 px on a 480 px
                // wide screen, moves forward; at the last entry it fetches more instead of
                // flipping.
                if (e1.getX() - e2.getX() > screenWidth / 2) {
                    if (isAnimationEnd) {
                        if (currentPosition == bloglist.size() - 1) {
                            resetBlogList(downDirection);
                            showDialog();
                        } else {

                            ++currentPosition;
                            viewFlipper.setInAnimation(push_left_in);
                            viewFlipper.setOutAnimation(push_left_out);
                            viewFlipper.showNext();
                        }
                    }
                } else if (e1.getX() - e2.getX() < -screenWidth / 2) {
                    if (isAnimationEnd) {
                        if (currentPosition == 0) {
                            showDialog();
                            resetBlogList(upDirection);
                        } else {

                            --currentPosition;
                            viewFlipper.setInAnimation(push_right_in);
                            viewFlipper.setOutAnimation(push_right_out);
                            viewFlipper.showPrevious();
                        }
                    }
                }
            }
            return true;
        }
    };

    /**
     * Caches each blog under its id as a SoftReference, so the garbage collector may clear entries
     * under memory pressure; a repeated id overwrites the earlier entry.
     */
    private void updateMap(List<Blog> blogs) {
        for (Blog blog : blogs) {
            SoftReference<Blog> srf = new SoftReference<Blog>(blog);
            blogMap.put(blog.getBlogid(), srf);
        }
    }

}
