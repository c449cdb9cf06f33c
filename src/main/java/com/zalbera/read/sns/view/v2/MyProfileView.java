/*
 * Shows the signed-in user's profile summary: nickname, reading hours, several counts, the local
 * library book count and the avatar. loadData asks PersonCenterService for the user info when a
 * network is available. When offline it reads a cached UserInfo stored under the key "person".
 * Both sources end in load(), which fills the views. If neither source gives data and this view is
 * still the main view, the activity switches to the error view with MY_PROFILE as the index.
 * finishView saves freshly fetched data back under "person" on a background thread, where a later
 * offline loadData will find it.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.GlobalMap;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.PersonCenterService;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.read.sns.common.ImageManager;

import java.math.BigDecimal;

/**
 * Profile screen registered as menu index 2; the layout stays hidden until load() runs or a
 * network response arrives.
 */
public class MyProfileView extends SNSBaseView {
    public static int tag = 0;
    private LinearLayout linearpersonview;

    private RelativeLayout personmycollection;
    private RelativeLayout relavepersonmyblogs;
    private RelativeLayout r1, r2;
    /**
     * Last user info received from the network or the cache; load() reads it, and finishView saves
     * it.
     */
    UserInfo mUserInfo;
    /**
     * Created lazily in loadData from the application context, so it is null until the first load.
     */
    PersonCenterService mPersonCenterService;
    private CacheManager cacheManager = CacheManager.getInstance();
    private ImageManager imageManager;

    // 昵称
    private TextView mpersonsetting;
    // 修改资料
    private Button mypersonEdit;
    // 阅读时长
    private TextView personmescount;
    // 微博
    private TextView personmicroblogcount;
    // 粉丝
    private TextView personsilknoodlescount;
    // 关注
    private TextView personattentioncount;
    // 最爱活动
    private TextView mpersonfavactivitycount;
    // 周边作品
    private TextView mpersonaroundBookcount;
    // 我的图书馆
    private TextView mpersonlibbookcount;
    // 头像
    private ImageView mImageView;
    // 阅读时间
    double time;
    /**
     * Local book library; load() reloads category 1 on each call before counting its items.
     */
    private Library library;
    TextView view;

    /**
     * initView looks up children of contentView, so it runs only after the superclass constructor
     * has received the layout id.
     */
    public MyProfileView(Context context) {
        super(context, R.layout.sns_person_view);
        initView();
    }

    public void initView() {
        super.initView();
        // 显示样式
        menuIndex = 2;
        mpersonsetting = (TextView) contentView.findViewById(R.id.person_setting);
        personmescount = (TextView) contentView.findViewById(R.id.person_personmescount);
        personmicroblogcount = (TextView) contentView.findViewById(R.id.person_microblog_count);
        personsilknoodlescount = (TextView) contentView.findViewById(R.id.person_silknoodles_count);
        personattentioncount = (TextView) contentView.findViewById(R.id.person_attention_count);
        mpersonfavactivitycount = (TextView) contentView.findViewById(R.id.person_favactivity_count);
        mpersonaroundBookcount = (TextView) contentView.findViewById(R.id.person_aroundBookcount);
        mpersonlibbookcount = (TextView) contentView.findViewById(R.id.person_libbookcount);
        mypersonEdit = (Button) contentView.findViewById(R.id.person_seting_edit);
        mImageView = (ImageView) contentView.findViewById(R.id.person_pic);
        linearpersonview = (LinearLayout) contentView.findViewById(R.id.linear_person_view);
        // Stores the avatar ImageView in the process-wide GlobalMap under "mImageView1", where any
        // code reading that key can reach it.
        GlobalMap.getInst().getMap().put("mImageView1", mImageView);
        // 获取本地图书馆
        library = Library.Instance();
        // 图片缓存的图片加载管理器
        imageManager = ImageManager.getInstance();
        // 我的丝粉
        r1 = (RelativeLayout) contentView.findViewById(R.id.person_silknoodles_relativelayout);
        // 我的关注
        r2 = (RelativeLayout) contentView.findViewById(R.id.person_attention_relativelayout);
        // 我的微博
        relavepersonmyblogs = (RelativeLayout) contentView.findViewById(R.id.person_myblogs);
        // 我的收藏
        personmycollection = (RelativeLayout) contentView.findViewById(R.id.person_mycollection);
        mypersonEdit.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the editor needs a network; offline, a short toast is shown and the view
                // does not change.
                if (NetUtil.checkNet(activity)) {
                    ((Read365Activity) activity).setMainContent(
                            SNSViewIndex.MY_PROFILE_EDIT, true, null);
                } else {
                    Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hides the content first, so the user sees either the loading dialog or the error view, never
     * stale fields, until data arrives.
     */
    public void loadData() {
        if (mPersonCenterService == null) {
            mPersonCenterService = PersonCenterService.getInstance(activity
                    .getApplicationContext());
        }
        // 默认不显示内容布局
        linearpersonview.setVisibility(View.GONE);
        // Reset on every load so that only the cache path marks the data as cached; finishView
        // relies on this to skip re-saving cached data.
        isFromCache = false;
        if (NetUtil.checkNet(activity)) {
            // 有网络时显示加载中提示
            showDialog();
            // 网络请求
            mPersonCenterService.getUserIntegratedInfoRequest(getRecommendTextCallBack);
        } else {
            // 先尝试取出缓存
            mUserInfo = (UserInfo) cacheManager.getObjectFromCache("person",
                    (Class) new TypeToken<UserInfo>() {
                    }.getType());
            // A cached profile is shown as is, without any network call; load() makes the layout
            // visible.
            if (mUserInfo != null) {
                // 装载数据
                load();
                // 标识从缓存中去取
                isFromCache = true;
            } else if (((Read365Activity) activity).getMainView() instanceof MyProfileView) {
                // The bundle is reused across loads, so an "errorMsg" put by an earlier failure is
                // removed here.
                if (args == null) {
                    args = new Bundle();
                }
                args.remove("errorMsg");
                // The error view receives MY_PROFILE as its index; unlike the network-failure
                // path, no message is added here.
                args.putInt("index", SNSViewIndex.MY_PROFILE);
                ((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
            }
        }
    }

    // 网络请求的回调
    IViewCallBack getRecommendTextCallBack = new IViewCallBack() {
        @Override
        public void loadDataCallBack(Object[] params) {
            // 显示布局
            linearpersonview.setVisibility(View.VISIBLE);
            hideDialog();
            // The user info comes in params[1]; if it is null, the layout is still shown but the
            // fields keep whatever text they had before.
            mUserInfo = (UserInfo) params[1];
            if (mUserInfo != null) {
                load();
            }
        }

        @Override
        public void loadDataErrorCallback(int errorCode, String msg) {
            hideDialog();
            // A failure that arrives after the user has moved to another view only closes the
            // dialog, so it does not replace that view with the error screen.
            if (((Read365Activity) activity).getMainView() instanceof MyProfileView) {
                if (args == null) {
                    args = new Bundle();
                }
                // The same bundle also carries the server message here, which the offline path
                // later removes.
                args.putInt("index", SNSViewIndex.MY_PROFILE);
                // 传递错误信息
                args.putString("errorMsg", msg);
                ((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
            }
        }
    };

    // 装载信息调用的函数
    public void load() {
        // Also hides the dialog, which does nothing harmful on the cache path, where no dialog was
        // opened.
        linearpersonview.setVisibility(View.VISIBLE);
        hideDialog();
        // 阅读时间
        time = mUserInfo.getReadTimeAmount() / 3600000.0;
        // The value is rounded half-up to two decimals. For example, a readTimeAmount of 5,400,000
        // ms divided by 3,600,000 gives 1.5 and shows "1.5小时". A readTimeAmount of 1,000,000 gives
        // 0.2777…, which shows 0.28.
        BigDecimal b = new BigDecimal(time);
        double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // A null nickname leaves the previous text in place instead of clearing it.
        if (mpersonsetting != null && mUserInfo.getNickName() != null) {
            mpersonsetting.setText(mUserInfo.getNickName());
        }
        // 阅读时长
        if (personmescount != null) {
            personmescount.setText(f1 + "小时");
        }
        // 微博
        if (personmicroblogcount != null) {
            personmicroblogcount.setText(mUserInfo.getBlogCount() + "篇");
        }
        // 粉丝
        if (personsilknoodlescount != null) {
            personsilknoodlescount.setText(mUserInfo.getFansCount() + "人");
        }
        // 关注
        if (personattentioncount != null) {
            personattentioncount.setText(mUserInfo.getFrientCount() + "人");
        }
        // 最爱活动
        if (mpersonfavactivitycount != null) {
            mpersonfavactivitycount.setText(mUserInfo.getFavActivityCount() + "篇");
        }
        // 周边作品
        if (mpersonaroundBookcount != null) {
            mpersonaroundBookcount.setText(mUserInfo.getAroundBookCount() + "本");
        }
        // 我的图书馆
        if (mpersonlibbookcount != null) {
            // The count is the size of getBookItems after category 1 has been reloaded, so it
            // reflects what that call left in the list.
            library.loadBooksByCategroyId(1);
            mpersonlibbookcount.setText(library.getBookItems().size() + "本");
        }
        // The image cache names are derived from the current user. With no current user the empty
        // name is passed; a userId of 42 gives "head_big_42".
        String personheadname = "";
        if (Constants.CURRENTUSER != null) {
            personheadname = "head_big_" + Constants.CURRENTUSER.userId;
        }
        // 头像
        if (mImageView != null) {
            try {
                // A null or empty URL skips the image manager and shows the default avatar.
                if (mUserInfo.headImgUrl == null || "".equals(mUserInfo.headImgUrl)) {
                    mImageView.setImageResource(R.drawable.sns_v2_content_user_default);
                } else {
                    // The drawable returned now is used at once. A null return shows the default
                    // avatar until imageLoaded replaces it; a null drawable there also falls back
                    // to the default.
                    Drawable cacheImage = imageManager.loadDrawable(activity, mUserInfo.headImgUrl,
                            ImageManager.TYPE_HEAD, personheadname, personheadname,
                            personheadname, new ImageManager.ImageCallback() {
                                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                    if (imageDrawable != null) {
                                        mImageView.setImageDrawable(imageDrawable);
                                    } else {
                                        mImageView
                                                .setImageResource(R.drawable.sns_v2_content_user_default);
                                    }
                                }
                            });
                    if (cacheImage != null) {
                        mImageView.setImageDrawable(cacheImage);
                    } else {
                        mImageView.setImageResource(R.drawable.sns_v2_content_user_default);
                    }
                }
            } catch (Exception ex) {
                mImageView.setImageResource(R.drawable.sns_v2_content_user_default);
                ex.printStackTrace();
            } catch (OutOfMemoryError ex) {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
                // fall back to the default avatar instead of ending the screen.
                mImageView.setImageResource(R.drawable.sns_v2_content_user_default);
                ex.printStackTrace();
            }

        }
    }

    public void resetView() {

    }

    @Override
    public void finishView() {
        // Only network data is written, because cached data is already stored. The write runs on a
        // new thread, off the UI thread.
        if (!isFromCache && mUserInfo != null) {
            new Thread(new Runnable() {

                public void run() {
                    // Uses the same "person" key that loadData reads in offline mode.
                    cacheManager.saveObjectCache("person", mUserInfo);
                }
            }).start();
        }
    }

}
