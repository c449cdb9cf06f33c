/*
 * Shows another user's header (avatar, badge, nickname, motto) above that user's blog list, with a
 * top-right button to follow or unfollow them. Paging, pull-to-refresh and load-more go through
 * the shared BlogController. loadData sets the controller up with this view's adapter, page sizes,
 * BlogLoadState and user id, and the controller then reports to otherPersonBlogCallBack. loadData
 * compares the requested userId with the last loaded one: the same user with no load pending only
 * restores the header and title, while a new user clears headUser and requests page "1". Each
 * successful response feeds the list; while state.isNeedLoad is set it also fills the header and
 * the follow button. The follow state is held in isAttent and isMyFriend, and attentionCallBack
 * flips both on a 200 code.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.BlogUser;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BlogListAdapter;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.ui.RefreshListView;
import com.zalbera.read.sns.vo.BlogLoadState;

import java.util.List;

public class OtherPersonalBlogView extends SNSBaseView {
    public static final String TAG = "SNSBaseView";
    LinearLayout headView;
    ImageView imageHead;
    BlogUser headUser;
    BlogListAdapter adapter;
    TextView motto;
    TextView nickName;
    RefreshListView contentList;
    ImageView userTyep;
    /**
     * -2 means no id was passed in args; such an id is never recorded as currentUserId.
     */
    Integer userId = -2;
    /**
     * Id of the user whose data is on screen. -1 means none, so the next loadData treats any id as
     * new.
     */
    int currentUserId = -1;
    String nickNameText;
    String isMyFriend;
    BlogService mBlogService;
    /**
     * Total blog count taken from params[0] of each response and handed to the controller with the
     * list.
     */
    int amount = 0;
    /**
     * Page sizes passed to the controller: 10 blogs for a refresh or first load, and 10 for each
     * load-more.
     */
    int refreshBlogPageCount = 10;
    int moreBlogPageCount = 10;
    /**
     * True when the shown user is followed; it decides whether a tap on the top-right button sends
     * a cancel or an add request.
     */
    boolean isAttent = false;
    String timeStamp = "";
    ImageManager imageManager = ImageManager.getInstance();

    BlogController controller = BlogController.getInstence(activity);
    /**
     * Load state registered with the controller for the current userId; isNeedLoad marks an
     * initial load, as opposed to a refresh or load-more.
     */
    BlogLoadState state = new BlogLoadState();

    // 加载他人微博的回调
    IViewCallBack otherPersonBlogCallBack = new IViewCallBack() {
        // A failed initial load resets currentUserId to -1 and, if this view is still the main
        // view, opens the error view with the server message. A failed refresh or load-more is
        // left to the controller.
        @Override
        public void loadDataErrorCallback(int errorCode, String msg) {
            hideDialog();
            if (state.isNeedLoad) {
                // 出错则从新加载
                currentUserId = -1;
                if (((Read365Activity) activity).getMainView() instanceof OtherPersonalBlogView) {
                    if (args == null) {
                        args = new Bundle();
                    }
                    args.putInt("index", SNSViewIndex.OTHER_PERSONAL_BLOG);
                    // 传递错误信息
                    args.putString("errorMsg", msg);
                    ((Read365Activity) activity)
                            .setMainContent(SNSViewIndex.ERROR, false, args);
                }
            } else {
                controller.setErrorCallBack();
            }
            // 数据返回了
            state.isDataBack = true;
        }

        // params[0] holds the total count, params[1] the blog list and params[2] the BlogUser; the
        // header is read only while isNeedLoad is set.
        @Override
        public void loadDataCallBack(Object[] params) {
            // 取得总的微博数量
            amount = Integer.parseInt("" + params[0]);
            // 微博列表信息
            List<Blog> list = (List<Blog>) params[1];
            if (state.isNeedLoad) {
                // 隐藏dialog
                hideDialog();
                // 用户信息
                headUser = (BlogUser) params[2];
                if (headUser != null) {
                    // 显示用户信息
                    headView.setVisibility(View.VISIBLE);
                    // 用户头像地址
                    String destUrl = headUser.headImgUrl;
                    nickNameText = headUser.nickName;
                    // The cache keys are built from the user id. A userId of 42 gives the map key
                    // "head_big_42" and the large-image key "head_big_42_big".
                    isMyFriend = headUser.isMyFriend;
                    // 映射关系的名称,去掉"_big"
                    String mapKey = "head_big_" + headUser.userId;
                    // 拼接凑成key,大图的缓存地址
                    String key = "head_big_" + headUser.userId + "_big";
                    // 设置异步加载的头像
                    controller.setBackGround(destUrl, R.drawable.sns_v2_content_user_default,
                            imageHead, 1, key, mapKey, key, false);
                    // 设置用户的身份类型
                    setUserType(userTyep, headUser.userType);
                    // 用户名称
                    if (nickNameText == null || "".equals(nickNameText)) {
                        // An empty nickname becomes the temporary-user text followed by the id;
                        // for userId 42 that text ends in "42".
                        nickNameText = Util.getStringText(activity, R.string.sns_v2_temporary_user)
                                + headUser.userId;
                    }
                    // The same name also becomes the activity title, which loadData restores from
                    // this TextView when the same user is shown again.
                    nickName.setText(nickNameText);
                    ((Read365Activity) activity).setMainTitle(nickNameText);
                    // 用户签名
                    motto.setText(headUser.motto);
                }
                // 设置右上角的关注按钮
                setRightBackground();
            }
            // 显示微博列表
            controller.setAdapterForBlogList(list, amount);
        }
    };

    public OtherPersonalBlogView(Context context) {
        super(context, R.layout.sns_v2_personal_blog);
        initView();
    }

    /**
     * Sets up the top bar for this view: the right button and the back button are shown, the
     * channel bar is hidden, and grade 2 is used.
     */
    public void initView() {
        super.initView();
        isShowTopRightButton = true;
        isShowTopChannel = false;
        isShowTopBackButton = true;
        menuIndex = 2;
        grade = 2;
        // 用户信息的头布局
        headView = (LinearLayout) contentView.findViewById(R.id.headerView);
        // 头像
        imageHead = (ImageView) contentView.findViewById(R.id.ivBlogIvHead);
        // 用户身份标识
        userTyep = (ImageView) contentView.findViewById(R.id.userType);
        // 昵称
        nickName = (TextView) contentView.findViewById(R.id.tvBlogUserName);
        // 签名
        motto = (TextView) contentView.findViewById(R.id.tvBlogTitle);
        // 微博列表
        contentList = (RefreshListView) contentView.findViewById(R.id.lvOtherPersonBlogView);
        // 列表缓存颜色设置为0，透明色
        contentList.setCacheColorHint(0);
        // The field initializer may have run before activity was usable, so the controller is
        // fetched again if it is still null.
        if (controller == null) {
            controller = BlogController.getInstence(activity);
        }
        topRightMenuListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored until a header user has loaded, because the request needs
                // headUser.userId.
                if (headUser == null) {
                    return;
                }
                showDialog();
                if (mBlogService == null) {
                    mBlogService = BlogService
                            .getInstance(OtherPersonalBlogView.this.activity.getApplicationContext());
                }
                // The result goes to attentionCallBack, which flips the button style only on
                // success.
                if (isAttent) {
                    mBlogService.getCancelAttentionRequest(attentionCallBack, headUser.userId);
                } else {
                    mBlogService.getAddAttentionRequest(attentionCallBack, headUser.userId);
                }
            }
        };
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the adapter row id (cast to int) rather than the list position to the
                // controller.
                controller.setOnItemClickListener((int) id);
            }
        });
        // 列表的点击刷新监听
        controller.setonRefreshListener(contentList, otherPersonBlogCallBack);
        // 列表的下滑按钮监听
        controller.setLoadMoreListener(contentList, otherPersonBlogCallBack);
    }

    /**
     * Called each time the view is shown. It re-initializes the controller with this view's
     * adapter and page sizes before deciding whether a new request is needed.
     */
    public void loadData() {
        // 隐藏列表底部
        contentList.setFooterHid();
        // 屏蔽头部用户节点数据
        headView.setVisibility(View.INVISIBLE);
        // 重置右上角的关注按钮
        setRightBackground();
        // The adapter is kept across loads, so a return to the same user reuses the rows already
        // in the list.
        if (adapter == null) {
            adapter = new BlogListAdapter(activity, contentList);
        }
        if (controller == null) {
            controller = BlogController.getInstence(activity);
        }
        controller.initController(adapter, contentList, refreshBlogPageCount, moreBlogPageCount, SNSViewIndex.OTHER_PERSONAL_BLOG);
        // 收到别人的微博的id
        if (args != null) {
            // Without args, userId keeps the value from the previous call; with args but no
            // "userId" entry it becomes -2.
            userId = args.getInt("userId", -2);
        }
        // 为每个id注册一个state状态机
        controller.registerArgs(state, userId);
        // 点击的是相同的用户并且不需要装载数据
        if (currentUserId == userId && !state.isNeedLoad) {
            // 显示用户信息
            headView.setVisibility(View.VISIBLE);
            // 显示有数据、加载更多的样式
            contentList.setFooterShow(R.string.sns_v2_load_more);
            // 设置顶部标题
            ((Read365Activity) activity).setMainTitle(nickName.getText().toString());
        }
        // 出现新的id需要去加载数据
        else {
            // A -2 id still triggers a load but is not stored, so a later real id cannot be
            // mistaken for the current one.
            if (userId != -2) {
                currentUserId = userId;
            }
            state.isNeedLoad = true;
            // Clearing headUser disables the follow button until the new user's header arrives.
            headUser = null;
            // 在请求之前显示等待条
            showDialog();
            // 第一个参数是返回的回调接口
            controller.loadData(otherPersonBlogCallBack, "1", refreshBlogPageCount, -2);
            // Set after the request is issued; the error callback sets it back to true when a
            // failure returns.
            state.isDataBack = false;
        }
    }

    public void resetView() {

    }

    public void finishView() {
    }

    @Override
    public void setTheme() {
        // "Followed" button style, with a blue variant when Constants.THEME is "blue"; it is used
        // whenever isAttent becomes true.
        if ("blue".equals(Constants.THEME)) {
            ((Read365Activity) activity).getRightTopButton().setImageResource(
                    R.drawable.sns_v2_personal_blog_attention_off_button_blue_bg);
        } else {
            ((Read365Activity) activity).getRightTopButton().setImageResource(
                    R.drawable.sns_v2_personal_blog_attention_off_button_bg);
        }
    }

    // 未关注
    public void setTheme2() {
        if ("blue".equals(Constants.THEME)) {
            ((Read365Activity) activity).getRightTopButton().setImageResource(
                    R.drawable.sns_v2_personal_blog_attention_button_blue_bg);
        } else {
            ((Read365Activity) activity).getRightTopButton().setImageResource(
                    R.drawable.sns_v2_personal_blog_attention_button_bg);
        }
    }

    /**
     * isMyFriend equal to "1" counts as followed; any other value, including null, counts as not
     * followed.
     */
    private void setRightBackground() {
        ((Read365Activity) activity).getRightTopButton().setVisibility(View.VISIBLE);
        // 是自己的好友则显示已关注样式
        if ("1".equals(isMyFriend)) {
            isAttent = true;
            setTheme();
        } else {
            isAttent = false;
            setTheme2();
        }
    }

    /**
     * The badge is set as the view background, not as its image source.
     */
    private void setUserType(View view, String userType) {
        int imageId = -1;
        view.setVisibility(View.VISIBLE);
        // "2" and "1" get a badge, and any other value hides the view.
        if ("2".equals(userType)) {
            imageId = R.drawable.sns_v2_1_person_photo_jg;
        } else if ("1".equals(userType)) {
            imageId = R.drawable.sns_v2_1_person_photo_zj;
        } else {
            // 普通用户则设置不显示
            view.setVisibility(View.GONE);
            return;
        }
        view.setBackgroundResource(imageId);
    }

    /**
     * Handles add-follow and cancel-follow alike. params[0] is the status code, and only 200 flips
     * the button, isAttent and isMyFriend together.
     */
    IViewCallBack attentionCallBack = new IViewCallBack() {

        public void loadDataCallBack(Object[] params) {
            // 隐藏请求数据的等待条
            hideDialog();
            // 加关注或取消关注的状态码
            int code = (Integer) params[0];
            // Any other code closes the dialog and leaves the follow state and button unchanged,
            // with no message.
            if (code == 200) {
                // 切换关注状态
                if (isAttent) {
                    setTheme2();
                    isAttent = false;
                    isMyFriend = "0";
                } else {
                    setTheme();
                    isAttent = true;
                    isMyFriend = "1";
                }
            }
        }

        // A failed request shows a short error toast and leaves the follow state as it was.
        @Override
        public void loadDataErrorCallback(int errorCode, String msg) {
            // 隐藏请求数据的等待条
            hideDialog();
            Toast.makeText(activity, Util.getStringText(activity, R.string.sns_v2_operate_error),
                    Toast.LENGTH_SHORT).show();
        }
    };
}
