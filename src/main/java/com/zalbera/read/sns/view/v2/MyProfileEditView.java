/*
 * Loads, shows and edits the signed-in user's profile: nickname, region, motto, sex and head
 * picture. loadData fetches the user info through PersonCenterService when isNeedLoad is set and
 * hides the form until getUserInfoCallBack fills the fields and the picture. The OK button either
 * uploads the current head bitmap as JPEG and, once that succeeds, sends the text fields and a sex
 * code, or sends only the fields when isModifiedHead is false. getSubmitPersonInformationCallBack
 * then navigates back and fetches the user info again. mPersonCenterService is created only in
 * loadData or the submit callback, so loadData must run before OK is pressed.
 */
package com.zalbera.read.sns.view.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.GlobalMap;
import com.zalbera.android.api.common.StringUtils;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.PersonCenterService;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.reader.view.DialogMgr;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 个人信息显示、修改设置
 */
public class MyProfileEditView extends SNSBaseView {
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private Button mButton;
    private ImageView mImageView;
    private LinearLayout linearpersonsetview;
    Editable nickname;
    Editable Sendword;
    Editable district;
    String sex;
    private EditText mEditTextName;
    private EditText mEditTextDistrict;
    private EditText mEditTextSendword;
    Button mButtonOk;
    Button mButtonCancel;
    TextView mTextView;
    ImageView mperson_img_sex;
    Context mContextEdit;
    /**
     * Set to true by each OK click and reset to false by loadData; getUserInfoCallBack reads it to
     * decide whether isNeedLoad stays true after a fetch.
     */
    boolean OKButton = false;
    public static final String INPUT_METHOD_SERVICE = "input_method";
    /**
     * Static, so its value is shared by every instance of this view; cleared only by a successful
     * head upload, and read by the OK button to decide whether the picture is uploaded before the
     * profile fields.
     */
    public static boolean isModifiedHead = false;
    /**
     * 性别
     */
    private int changesex = 0; /* 0 == male, 1 == female */
    /* 请求识别码 */
    public static final int PHOTOZOOM = 2; // 相册
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTORESOULT = 3;// 结果
    /**
     * Recreated by each showModifyHeadDialog call; the dialog's click handlers dismiss whichever
     * dialog this field holds at click time.
     */
    private DialogMgr shelfDialogMgr;
    private ImageManager imageManager;
    private final String IMAGE_TYPE = "image/*";
    private final int IMAGE_CODE = 0; // 这里的IMAGE_CODE是自己任意定义的
    private final int CAMERA_CODE = 1;
    PersonCenterService mPersonCenterService;
    private Context mContext;
    /**
     * Filled again inside each focus listener, so they are null until one of the three edit fields
     * first changes focus.
     */
    LinearLayout layoutName = null;
    LinearLayout layoutDistrict = null;
    LinearLayout layoutSendword = null;

    /**
     * 个人基本信息界面
     *
     * @param context
     */
    public MyProfileEditView (Context context) {
        super(context, R.layout.sns_person_view_set);
        mContext = context;
        this.mContextEdit = context;
        // Binds every listener at construction, so handlers exist before loadData fills the
        // fields.
        this.initView();
    }

    @Override
    public void initView () {
        super.initView();
        this.menuIndex = 2;
        this.isShowTopChannel = false;
        this.isShowTopBackButton = true;
        this.grade = 2;

        mButtonOk = (Button) contentView.findViewById(R.id.person_Ok);
        mButtonCancel = (Button) contentView.findViewById(R.id.person_Cancel);
        mButton = (Button) contentView.findViewById(R.id.person_seting_edit_update);
        mImageView = (ImageView) contentView.findViewById(R.id.person_pic);
        mEditTextName = (EditText) contentView.findViewById(R.id.person_name_edit);
        mEditTextDistrict = (EditText) contentView.findViewById(R.id.person_district_edit);
        mEditTextSendword = (EditText) contentView.findViewById(R.id.person_sendword_edit);
        mperson_img_sex = (ImageView) contentView.findViewById(R.id.person_img_sex);
        mTextView = (TextView) contentView.findViewById(R.id.person_seting);
        linearpersonsetview = (LinearLayout) contentView.findViewById(R.id.linear_person_setview);

        // 把当前头像控件放入全局map中
        GlobalMap.getInst().getMap().put("mImageView2", mImageView);
        imageManager = ImageManager.getInstance();

        // Tapping the form background hides the soft keyboard; the name field's window token
        // serves for the whole window, so it works whichever field has focus.
        linearpersonsetview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) mContextEdit.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditTextName.getWindowToken(), 0);

            }
        });
        // 设置点击事件--设置性别图片选择
        mperson_img_sex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                // Each tap flips between male (0) and female (1) and swaps the image to match; the
                // value is only sent when OK is pressed.
                if (changesex == 0) { // 改成女
                    mperson_img_sex.setBackgroundResource(R.drawable.ses_ind_center_sex_press_female);
                    changesex = 1;
                } else if (changesex == 1) { // 改成男
                    mperson_img_sex.setBackgroundResource(R.drawable.ses_ind_center_sex_press_male);
                    changesex = 0;
                }
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (android.view.View v) {
                showModifyHeadDialog();
            }
        });
        // Runs on focus gain and on focus loss alike, since hasFocus is not checked; it highlights
        // the name row, resets the district and motto rows, and moves the cursor to the end of the
        // text.
        mEditTextName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange (View v, boolean hasFocus) {
                layoutName = (LinearLayout) contentView.findViewById(R.id.person_linearLayout);
                layoutDistrict = (LinearLayout) contentView.findViewById(R.id.person_linearLayout_district);
                layoutSendword = (LinearLayout) contentView.findViewById(R.id.person_linearLayout_sendword);
                layoutName.setBackgroundResource(R.drawable.input_press_background);
                layoutDistrict.setBackgroundResource(R.drawable.input_normal_background);
                layoutSendword.setBackgroundResource(R.drawable.input_normal_background);
                // 点击编辑框，光标最后位置
                Editable mEditable = mEditTextName.getText();
                if (mEditable != null) {
                    mEditTextName.setSelection(mEditable.length());
                }
            }
        });

        // Same pattern as the name field, with the district row highlighted.
        mEditTextDistrict.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange (View v, boolean hasFocus) {
                layoutName = (LinearLayout) contentView.findViewById(R.id.person_linearLayout);
                layoutDistrict = (LinearLayout) contentView.findViewById(R.id.person_linearLayout_district);
                layoutSendword = (LinearLayout) contentView.findViewById(R.id.person_linearLayout_sendword);
                layoutName.setBackgroundResource(R.drawable.input_normal_background);
                layoutDistrict.setBackgroundResource(R.drawable.input_press_background);
                layoutSendword.setBackgroundResource(R.drawable.input_normal_background);

                // 点击编辑框，光标最后位置
                Editable mEditable = mEditTextDistrict.getText();
                if (mEditable != null) {
                    mEditTextDistrict.setSelection(mEditable.length());
                }
            }
        });

        // Same pattern as the name field, with the motto row highlighted.
        mEditTextSendword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange (View v, boolean hasFocus) {
                layoutName = (LinearLayout) contentView.findViewById(R.id.person_linearLayout);
                layoutDistrict = (LinearLayout) contentView.findViewById(R.id.person_linearLayout_district);
                layoutSendword = (LinearLayout) contentView.findViewById(R.id.person_linearLayout_sendword);
                layoutName.setBackgroundResource(R.drawable.input_normal_background);
                layoutDistrict.setBackgroundResource(R.drawable.input_normal_background);
                layoutSendword.setBackgroundResource(R.drawable.input_press_background);
                // 点击编辑框，光标最后位置
                Editable mEditable = mEditTextSendword.getText();
                if (mEditable != null) {
                    mEditTextSendword.setSelection(mEditable.length());
                }
            }
        });

        // Limits the nickname by weight rather than character count: each character
        // StringUtils.isChinese accepts counts 2 and every other character counts 1.
        mEditTextName.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;

            private int selectionStart;

            private int selectionEnd;

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

                // Keeps the sequence handed to beforeTextChanged; afterTextChanged weighs the
                // contents of this sequence as they are when it runs.
                temp = s;
            }

            @Override
            public void afterTextChanged (Editable s) {
                selectionStart = mEditTextName.getSelectionStart();
                selectionEnd = mEditTextName.getSelectionEnd();

                int nicknamecharsize = 0;
                char[] charnickname = temp.toString().toCharArray();
                if (temp != null && temp.toString().length() > 0) {
                    for (int i = 0; i < temp.length(); i++) {
                        Boolean misChinese = StringUtils.isChinese(charnickname[i]);
                        if (misChinese == true) {
                            nicknamecharsize = nicknamecharsize + 2;
                        } else {
                            nicknamecharsize = nicknamecharsize + 1;
                        }
                    }
                    // Limit is 20 units: ten Chinese characters weigh 10*2 = 20 and pass, while
                    // nine Chinese plus three Latin letters weigh 18+3 = 21 and are trimmed.
                    if (nicknamecharsize > 20) {
                        ToastTool.getInstance(activity).showTip(activity.getResources().getString(R.string.sns_person_set_check_nickname), 0);
                        // Deletes the character just before the cursor, together with any selected
                        // range; setText then fires this watcher again, so trimming repeats while
                        // the weight is still over the limit.
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart;
                        mEditTextName.setText(s);
                        mEditTextName.setSelection(tempSelection);
                        hideDialog();
                    }
                }
            }
        });
        // Same weighting as the nickname watcher, applied to the motto.
        mEditTextSendword.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;

            private int selectionStart;

            private int selectionEnd;

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

                temp = s;
            }

            @Override
            public void afterTextChanged (Editable s) {
                selectionStart = mEditTextSendword.getSelectionStart();
                selectionEnd = mEditTextSendword.getSelectionEnd();

                int nicknamecharsize = 0;
                char[] charnickname = temp.toString().toCharArray();
                if (temp != null && temp.toString().length() > 0) {
                    for (int i = 0; i < temp.length(); i++) {
                        Boolean misChinese = StringUtils.isChinese(charnickname[i]);
                        if (misChinese == true) {
                            nicknamecharsize = nicknamecharsize + 2;
                        } else {
                            nicknamecharsize = nicknamecharsize + 1;
                        }
                    }
                    // Motto limit is 60 units, e.g. thirty Chinese characters (30*2 = 60) pass,
                    // but thirty Chinese plus one Latin letter (61) are trimmed.
                    if (nicknamecharsize > 60) {
                        ToastTool.getInstance(activity).showTip(activity.getResources().getString(R.string.sns_person_set_check_sendword), 0);
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart;
                        mEditTextSendword.setText(s);
                        mEditTextSendword.setSelection(tempSelection);
                        hideDialog();
                    }
                }
            }
        });
        mButtonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                // The progress dialog shown here is hidden by whichever upload or submit callback
                // ends the request chain.
                showDialog();
                // Marks the blog view so that it reloads the next time it is shown.
                MyBlogView.getInstance().isNeedLoad = true;
                // Keeps the live Editables in fields; the upload callback calls toString on them
                // only when it runs, so it sends their text as it is at that point.
                nickname = mEditTextName.getText();
                Sendword = mEditTextSendword.getText();
                district = mEditTextDistrict.getText();
                sex = null;
                int sexint = changesex;
                // Maps changesex to the server code: 1 (female) is sent as "2" and 0 (male) as
                // "1".
                if (sexint == 1)
                    sex = "2";
                else if (sexint == 0)
                    sex = "1";

                // With a new head picture the profile update is chained inside the upload's
                // success callback, so the fields are sent only after the picture upload succeeds;
                // an upload error hides the dialog and submits nothing.
                if (isModifiedHead) {
                    try {
                        Drawable headD = mImageView.getDrawable();
                        // Expects the image view to hold a BitmapDrawable; a failed cast, a
                        // compress failure or running out of memory is caught below and no request
                        // is sent.
                        Bitmap headB = ((BitmapDrawable) headD).getBitmap();

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        // Re-encodes the displayed bitmap as JPEG at quality 80; the byte array is
                        // the upload body.
                        headB.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        byte[] data = baos.toByteArray();
                        mPersonCenterService.uploadHeadRequest(new IViewCallBack() {

                            @Override
                            public void loadDataCallBack (Object[] objects) {
                                isModifiedHead = false;
                                Toast.makeText(activity, activity.getResources().getString(R.string.sns_person_photo_success), Toast.LENGTH_SHORT).show();

                                mPersonCenterService.getModifyUserRequest(getSubmitPersonInformationCallBack, nickname.toString(), sex, district.toString(), Sendword.toString());
                            }

                            @Override
                            public void loadDataErrorCallback (int errorCode, String msg) {
                                hideDialog();
                                // Codes 2 and 0 each map to their own string resource; any other
                                // code only hides the dialog.
                                if (errorCode == 2) {
                                    Toast.makeText(mContext, activity.getResources().getString(R.string.sns_person_photo_server_error), 2000).show();
                                } else if (errorCode == 0) {
                                    Toast.makeText(mContext, activity.getResources().getString(R.string.sns_person_photo_connection_error), 2000).show();
                                }
                            }
                        }, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else {
                    mPersonCenterService.getModifyUserRequest(getSubmitPersonInformationCallBack, nickname.toString(), sex, district.toString(), Sendword.toString());
                }
                // Set once the request has been issued; a later fetch through getUserInfoCallBack
                // then keeps isNeedLoad true.
                OKButton = true;
            }
        });
        // Clears the three text fields and resets sex to male (0); it does not navigate away or
        // touch the head picture or isModifiedHead.
        mButtonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                mEditTextName.setText("");
                mEditTextDistrict.setText("");
                mEditTextSendword.setText("");
                mperson_img_sex.setBackgroundResource(R.drawable.ses_ind_center_sex_press_male);
                changesex = 0;
            }
        });
    };

    /**
     * Builds a fresh dialog on each call with three choices: photo album, camera and cancel.
     */
    public void showModifyHeadDialog () {
        shelfDialogMgr = new DialogMgr();
        shelfDialogMgr.showCustomDialog(mContext, R.layout.sns_v2_write_blog_dialog, true);
        RelativeLayout confirmButton = (RelativeLayout) shelfDialogMgr.dialog.findViewById(R.id.photo_album);
        RelativeLayout negativeButton = (RelativeLayout) shelfDialogMgr.dialog.findViewById(R.id.take_photos);
        Button cancelButton = (Button) shelfDialogMgr.dialog.findViewById(R.id.cancleOperation);
        // 判断手机型号
        String phoneModel = android.os.Build.MODEL;
        // On devices whose Build.MODEL starts with "MEIZU" the camera choice is hidden, leaving
        // only the album and cancel.
        if (phoneModel != null && phoneModel.startsWith("MEIZU")) {
            negativeButton.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                shelfDialogMgr.dismissDialog();
                // 打开手机内部存储 相册
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
                ((Activity) mContext).startActivityForResult(intent, PHOTOZOOM);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                shelfDialogMgr.dismissDialog();
                // 直接启动摄像机拍照
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera intent is told to write its photo to temp.jpg in the external storage
                // root instead of returning a thumbnail; the result arrives under PHOTOHRAPH (1).
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));

                ((Activity) mContext).startActivityForResult(intent, PHOTOHRAPH);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                shelfDialogMgr.dismissDialog();
            }
        });
    }

    /**
     * Called each time the view is shown; it fetches only when isNeedLoad is true, and
     * getUserInfoCallBack decides whether that flag stays set.
     */
    @Override
    public void loadData() {
        OKButton = false;
        // While the request runs the form and picture are invisible and the progress dialog is up;
        // both callbacks of getUserInfoCallBack hide the dialog.
        if (isNeedLoad) {
            if (mPersonCenterService == null) {
                // Created lazily from the application context, which keeps the service independent
                // of this view's activity instance.
                mPersonCenterService = PersonCenterService.getInstance(activity.getApplicationContext());
            }
            showDialog();
            linearpersonsetview.setVisibility(View.INVISIBLE);
            mImageView.setVisibility(View.INVISIBLE);
            mPersonCenterService.getUserInfoRequest(getUserInfoCallBack);
        }
    }

    @Override
    public void finishView () {
        super.finishView();
    }

    @Override
    public void resetView () {

    }

    /**
     * Handles the result of getModifyUserRequest, whether called directly by OK or after a head
     * upload.
     */
    IViewCallBack getSubmitPersonInformationCallBack = new IViewCallBack() {

        @Override
        public void loadDataCallBack (Object[] objs) {
            // After success the view navigates back and then requests the user info again, so the
            // stored fields match what the server saved.
            hideDialog();
            ((Read365Activity) activity).goBack(null);
            Toast.makeText(mContext, activity.getResources().getString(R.string.sns_person_submit_success), 2000).show();

            // 重新获取用户信息
            if (mPersonCenterService == null) {
                mPersonCenterService = PersonCenterService.getInstance(activity.getApplicationContext());
            }
            mPersonCenterService.getUserInfoRequest(getUserInfoCallBack);
        }

        @Override
        public void loadDataErrorCallback (int errorCode, String msg) {
            hideDialog();
            // Codes 519, 2, 0 and 1004 each map to their own string resource; any other code only
            // hides the dialog.
            if (errorCode == 519) {
                Toast.makeText(mContext, activity.getResources().getString(R.string.sns_person_notactivate), 2000).show();
            } else if (errorCode == 2) {
                Toast.makeText(mContext, activity.getResources().getString(R.string.sns_person_submit_server_error), 2000).show();
            } else if (errorCode == 0) {
                Toast.makeText(mContext, activity.getResources().getString(R.string.sns_person_submit_connection_error), 2000).show();
            } else if (errorCode == 1004) {
                Toast.makeText(mContext, activity.getResources().getString(R.string.sns_person_submit_user_norepeat), 2000).show();
            }
        }
    };

    /**
     * Fills the form from the UserInfo in objs[1] and loads the head picture; used both by
     * loadData and after a successful submit.
     */
    IViewCallBack getUserInfoCallBack = new IViewCallBack() {

        @Override
        public void loadDataCallBack (Object[] objs) {
            hideDialog();
            linearpersonsetview.setVisibility(View.VISIBLE);
            UserInfo mUserInfo = (UserInfo) objs[1];

            if (mUserInfo.getNickName() != null) {
                // Only when a nickname came back: after a plain load isNeedLoad becomes false so
                // returning to the view does not refetch, while after an OK click it stays true so
                // the next loadData fetches fresh data.
                if (!OKButton) {
                    isNeedLoad = false;
                } else {
                    isNeedLoad = true;
                }
                mTextView.setText(mUserInfo.getNickName());
                mEditTextName.setText(mUserInfo.getNickName());
                Editable mEditable = mEditTextName.getText();
                if (mEditable != null) {
                    mEditTextName.setSelection(mEditable.length());
                }
            }
            if (mUserInfo.getRegion() != null) {
                mEditTextDistrict.setText(mUserInfo.getRegion().toString());
            }
            // A null sex becomes "", so the equals calls below cannot fail; a value other than "1"
            // or "2" leaves changesex and the image as they were.
            String sex = "";
            if (mUserInfo.getSex() != null) {
                sex = mUserInfo.getSex();
            }
            if (sex.equals("1")) {
                mperson_img_sex.setBackgroundResource(R.drawable.ses_ind_center_sex_press_male);
                changesex = 0;
            } else if (sex.equals("2")) {
                mperson_img_sex.setBackgroundResource(R.drawable.ses_ind_center_sex_press_female);
                changesex = 1;
            }
            if (mUserInfo.getMotto() != null) {
                mEditTextSendword.setText(mUserInfo.getMotto());
            }

            try {

                // The same key "head_big_" plus the current user id is passed for all three name
                // arguments; an empty or null URL goes straight to the default picture.
                if (mUserInfo.headImgUrl != null && !"".equals(mUserInfo.headImgUrl)) {
                    Drawable cachedImage = imageManager.loadDrawable(activity, mUserInfo.headImgUrl, ImageManager.TYPE_HEAD, "head_big_" + Constants.CURRENTUSER.userId, "head_big_" + Constants.CURRENTUSER.userId, "head_big_"
                            + Constants.CURRENTUSER.userId, new ImageManager.ImageCallback() {

                        @Override
                        public void imageLoaded (Drawable imageDrawable, String imageKey) {
                            // A null drawable passed to the callback falls back to the default
                            // user image.
                            if (imageDrawable != null) {
                                mImageView.setImageDrawable(imageDrawable);
                            } else {
                                mImageView.setImageResource(R.drawable.sns_v2_content_user_default);
                            }
                        }
                    });
                    // The drawable returned directly is shown at once, or the default image when
                    // it is null; the callback above may replace it later.
                    if (cachedImage != null) {
                        mImageView.setImageDrawable(cachedImage);
                    } else {
                        mImageView.setImageResource(R.drawable.sns_v2_content_user_default);
                    }
                } else {
                    mImageView.setImageResource(R.drawable.sns_v2_content_user_default);
                }

            } catch (Exception e) {
                // Any exception or out-of-memory error while loading the picture leaves the
                // default image in place instead of failing the whole fill.
                mImageView.setImageResource(R.drawable.sns_v2_content_user_default);
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                mImageView.setImageResource(R.drawable.sns_v2_content_user_default);
                e.printStackTrace();
            }

            // Shown only now, after the picture or its default is set, so the previous user's
            // image never flashes.
            mImageView.setVisibility(View.VISIBLE);

        }

        @Override
        public void loadDataErrorCallback (int errorCode, String msg) {
            // If this view is still the main content, the activity switches to the error view,
            // putting this view's index under "index" in args; an existing args Bundle is reused.
            hideDialog();
            // 如果当前页面是个人中心修改界面，切换到其他页面
            if (((Read365Activity) activity).getMainView() instanceof MyProfileEditView) {
                if (args == null) {
                    args = new Bundle();
                }
                args.putInt("index", SNSViewIndex.MY_PROFILE_EDIT);
                ((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
            }
        }
    };
}
