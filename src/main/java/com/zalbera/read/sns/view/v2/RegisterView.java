/*
 * Builds the registration screen and sends a register request once the entered account and
 * passwords pass local checks. Text watchers copy the three fields into static strings, and the
 * register button validates those strings before calling SettingService. loadData clears the
 * fields and, when online, asks PersonCenterService for the current user's info so
 * getRegisterCallBack can show an existing head image. Tapping the image or the setting label
 * opens a dialog that starts the album or camera for a result. After a successful registration,
 * registerCallBack uploads the bitmap shown in mImageView as the head image and switches the
 * activity to the setting view.
 */
package com.zalbera.read.sns.view.v2;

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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.GlobalMap;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.PersonCenterService;
import com.zalbera.android.api.service.sns.SettingService;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.reader.view.DialogMgr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 * 
 */
public class RegisterView extends SNSBaseView {

    /**
     * These four input values are static, so every RegisterView instance shares them and they
     * outlive any one instance. They change only through the text watchers set up in initView.
     */
    private static String userIdStr = "";	//输入的用户名
    private static String userPwStr = "";	//输入的密码
    private static String confirmPwStr = "";//确认密码
    /**
     * Both password watchers write this, so it holds the length of whichever password field
     * changed last. The register button accepts 6 to 16 inclusive.
     */
    private static int strNum = 0;			//输入密码的位数
    private Button registerBtn;				//注册按钮
    /**
     * Stays null until the first register click that passes every check, then is reused.
     */
    private SettingService settingService;	// 设置业务层
    private TextView person_setting; 		//设置头像
    private EditText userIdEt;				//用户Id
    private EditText userPwEt;				//用户第一个密码
    private EditText confirmPwEt;			//用户第二次密码
    /**
     * Also stored in GlobalMap under mImageView2. Its current drawable is what registerCallBack
     * compresses and uploads after a successful registration.
     */
    ImageView mImageView;					//头像
    LinearLayout userIdLl;					//id的布局
    LinearLayout userPwLl;					//第一个密码的布局
    LinearLayout confirmPwLl;				//确认密码的布局
    /**
     * Filled from index 1 of the integrated-info response in getRegisterCallBack.
     */
    UserInfo mUserInfo;						//用户信息
    PersonCenterService mPersonCenterService;	//个人中心服务
    /**
     * Recreated on each showModifyHeadDialog call; the dialog's buttons dismiss the dialog through
     * this field.
     */
    DialogMgr shelfDialogMgr;				//对话框
    ImageManager imageManager;				//图片管理器

    /** 取消按钮 */
    private Button cancelBtn;

    /**
     * Request codes for startActivityForResult; whatever handles the result must match on these
     * same values.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 从相册选取
    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Every widget and listener is wired in the constructor, so the fields exist before loadData
     * clears them.
     */
    public RegisterView(Context context) {
        super(context, R.layout.sns_v2_register_view);
        initView();
    }

    /**
     * 初始化界面
     * 
     */
    @Override
    public void initView() {
        super.initView();
        // Flags read by SNSBaseView: show the top back button and hide the channel bar.
        isShowTopBackButton = true;
        isShowTopChannel = false;
        grade = 2;

        registerBtn = (Button) contentView
                .findViewById(R.id.v2_register_loginbtn);
        mImageView = (ImageView) contentView.findViewById(R.id.person_pic);
        person_setting = (TextView) contentView
                .findViewById(R.id.person_setting);
        imageManager = ImageManager.getInstance();

        // Lets code outside this view reach the head image view by the key mImageView2.
        GlobalMap.getInst().getMap().put("mImageView2", mImageView);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: network, all fields empty, account format, password
                // match, length. Each failure shows a single toast, and the last three also clear
                // both password fields. Example: id 12345678901 with abcdef typed in both password
                // fields passes the mobile pattern, the strings are equal and strNum is 6, so the
                // request is sent.
                if (NetUtil.checkNet(activity)) {
                    // Submission stops here only when all three fields are empty. A partly filled
                    // form goes on to the format check, where an empty id matches neither pattern.
                    if (userIdEt.getText().toString().equals("")
                            && userPwEt.getText().toString().equals("")
                            && confirmPwEt.getText().toString().equals("")) {
                        Toast.makeText(activity, "请正确填写之后再提交",
                                Toast.LENGTH_SHORT).show();
                    } else if (isMobileNO(userIdStr) || isEmail(userIdStr)) {
                        // Compares the static copies kept by the watchers, not the current
                        // EditText contents.
                        if (userPwStr.equals(confirmPwStr)) {
                            // strNum comes from the last password field edited. When both strings
                            // are equal, both lengths are the same, so the choice of field does
                            // not matter here.
                            if (strNum >= 6 && strNum <= 16) {
                                // Both branches show the progress dialog before sending, because
                                // registerCallBack hides it on every outcome.
                                if (settingService == null) {
                                    showDialog();
                                    settingService = SettingService
                                            .getInstance(activity
                                                    .getApplicationContext());
                                    // Sends the id and both passwords; the result arrives in
                                    // registerCallBack.
                                    settingService.getRegisterRequest(
                                            registerCallBack, userIdStr,
                                            userPwStr, confirmPwStr);
                                } else {
                                    showDialog();
                                    settingService.getRegisterRequest(
                                            registerCallBack, userIdStr,
                                            userPwStr, confirmPwStr);
                                }
                            } else {
                                // Setting empty text fires the password watchers, which resets
                                // userPwStr, confirmPwStr and strNum to empty and 0.
                                userPwEt.setText("");
                                confirmPwEt.setText("");
                                Toast.makeText(activity, "输入的密码字数在6至16之间",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            userPwEt.setText("");
                            confirmPwEt.setText("");
                            Toast.makeText(activity, "两次输入的密码不一致，请重新输入",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        userPwEt.setText("");
                        confirmPwEt.setText("");
                        Toast.makeText(activity, "输入的邮箱或手机号码格式不正确，请重新输入",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "当前网络不可用，请联网", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Going back is routed through the host activity, so the cast needs activity to be a
        // Read365Activity.
        cancelBtn = (Button) contentView.findViewById(R.id.v2_register_cancelbtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Read365Activity) activity).goBack(null);
            }
        });
        userIdLl = (LinearLayout) contentView
                .findViewById(R.id.v2_register_userIdLl);
        userPwLl = (LinearLayout) contentView
                .findViewById(R.id.v2_register_userPwLl);
        confirmPwLl = (LinearLayout) contentView
                .findViewById(R.id.v2_register_confirmPwLl);
        userIdEt = (EditText) contentView.findViewById(R.id.v2_register_id);
        // On focus, the soft keyboard opens and the row switches to the highlighted background;
        // losing focus restores the normal one. The two password rows below follow the same
        // pattern.
        userIdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Util.showInputMethod(activity);
                    userIdEt.requestFocus();
                    userIdLl.setBackgroundResource(R.drawable.sns_write_blog_title_bg);
                } else {
                    userIdLl.setBackgroundResource(R.drawable.sns_write_blog_content_bg);
                }
            }
        });
        userIdEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the setText calls in loadData and the click
                // handler, so userIdStr always tracks the field.
                userIdStr = userIdEt.getText().toString();
            }
        });
        userPwEt = (EditText) contentView
                .findViewById(R.id.v2_register_password);
        userPwEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Util.showInputMethod(activity);
                    userPwEt.requestFocus();
                    userPwLl.setBackgroundResource(R.drawable.sns_write_blog_title_bg);
                } else {
                    userPwLl.setBackgroundResource(R.drawable.sns_write_blog_content_bg);
                }
            }
        });
        userPwEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm field's watcher overwrites this value, so the later edit decides the
                // length checked at submit time.
                strNum = s.length();
                userPwStr = userPwEt.getText().toString();
            }
        });
        confirmPwEt = (EditText) contentView
                .findViewById(R.id.v2_register_confirm_password);
        confirmPwEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Util.showInputMethod(activity);
                    confirmPwEt.requestFocus();
                    confirmPwLl.setBackgroundResource(R.drawable.sns_write_blog_title_bg);
                } else {
                    confirmPwLl.setBackgroundResource(R.drawable.sns_write_blog_content_bg);
                }
            }
        });
        confirmPwEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replaces the length recorded by the first password field.
                strNum = s.length();
                confirmPwStr = confirmPwEt.getText().toString();
            }
        });

        // The image and the setting label both open the same picker dialog.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyHeadDialog();
            }
        });
        person_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyHeadDialog();
            }
        });
    }

    /**
     * Shows the custom dialog with album, camera and cancel entries. Each entry dismisses the
     * dialog before acting, so only one activity is started per choice.
     */
    public void showModifyHeadDialog() {
        shelfDialogMgr = new DialogMgr();
        shelfDialogMgr.showCustomDialog(activity,
                R.layout.sns_v2_write_blog_dialog, true);
        // confirmButton holds the album row and negativeButton holds the camera row.
        RelativeLayout confirmButton = (RelativeLayout) shelfDialogMgr.dialog
                .findViewById(R.id.photo_album);
        RelativeLayout negativeButton = (RelativeLayout) shelfDialogMgr.dialog
                .findViewById(R.id.take_photos);
        Button cancelButton = (Button) shelfDialogMgr.dialog
                .findViewById(R.id.cancleOperation);
        // 魅族机型隐藏拍照选项
        if (Build.MODEL.startsWith("MEIZU")) {
            negativeButton.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shelfDialogMgr.dismissDialog();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_UNSPECIFIED);
                activity.startActivityForResult(intent, PHOTOZOOM);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shelfDialogMgr.dismissDialog();
                // Asks the camera app to write the photo to temp.jpg at the root of external
                // storage. The handler for PHOTOHRAPH has to read that same file.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "temp.jpg")));
                activity.startActivityForResult(intent, PHOTOHRAPH);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shelfDialogMgr.dismissDialog();
            }
        });
    }

    @Override
    public void loadData() {
        // The person center service is created once here and is also used by the register
        // callback for the head upload.
        if (mPersonCenterService == null) {
            mPersonCenterService = PersonCenterService.getInstance(activity
                    .getApplicationContext());
        }
        // Offline, no request is made and the dialog is not shown. Online, getRegisterCallBack
        // hides the dialog on success and on error.
        if (NetUtil.checkNet(activity)) {
            showDialog();
            mPersonCenterService.getUserIntegratedInfoRequest(getRegisterCallBack);
        }
        // Clearing the fields on every load also resets the static strings and strNum through the
        // watchers, so no earlier input reaches the next submit.
        userIdEt.setText("");
        userPwEt.setText("");
        confirmPwEt.setText("");
        userIdEt.requestFocus();	
    }

    @Override
    public void resetView() {
    }

    @Override
    public void finishView() {
    }

    /**
     * Handles the result of getRegisterRequest. Success triggers the head upload and navigation;
     * errors are mapped by result code to toasts.
     */
    IViewCallBack registerCallBack = new IViewCallBack() {
        @Override
        public void loadDataCallBack(Object[] data) {
            Log.v("返回的resultCode", "");
            String userId = (String) data[0];
            hideDialog();
            Toast.makeText(activity, "您注册已成功", Toast.LENGTH_SHORT)
                    .show();
            // The head image upload is sent only once the registration has succeeded, so it
            // goes out as the new user that the register request has just made current. It
            // depends on mPersonCenterService, which is assigned in loadData.
            try {
                // If the view has no drawable or it is not a BitmapDrawable, the resulting
                // exception is caught below, so the switch to the setting view after the try still
                // happens.
                Drawable headD = mImageView.getDrawable();
                BitmapDrawable bm = (BitmapDrawable) headD;
                Bitmap headB = bm.getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 80 out of 100. The full byte array becomes the upload payload.
                headB.compress(
                        Bitmap.CompressFormat.JPEG, 80,
                        baos);
                byte[] headData = baos.toByteArray();
                mPersonCenterService
                        .uploadHeadRequest(
                                new IViewCallBack() {
                                    @Override
                                    public void loadDataCallBack(
                                            Object[] data) {
                                        // Success of the upload only shows a toast; navigation has
                                        // already been requested by the outer callback.
                                        Toast.makeText(
                                                activity,
                                                activity.getResources()
                                                        .getString(
                                                        R.string.sns_person_photo_success),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    @Override
                                    public void loadDataErrorCallback(
                                            int resultCode,
                                            String errorString) {
                                        // resultCode 2 shows the server-error string and 0 shows
                                        // the connection-error string. Any other code only hides
                                        // the dialog.
                                        hideDialog();
                                        if (resultCode == 2) {
                                            Toast.makeText(
                                                    activity,
                                                    activity.getResources()
                                                            .getString(
                                                            R.string.sns_person_photo_server_error),
                                                    2000)
                                                    .show();
                                        } else if (resultCode == 0) {
                                            Toast.makeText(
                                                    activity,
                                                    activity.getResources()
                                                            .getString(
                                                            R.string.sns_person_photo_connection_error),
                                                    2000)
                                                    .show();
                                        }
                                    }
                                }, headData);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            ((Read365Activity) activity).setMainContent(
                    SNSViewIndex.SETTING, false, null);
        }

        @Override
        public void loadDataErrorCallback(int resultCode, String errorString) {
            // 426 shows the already-bound-phone message, 457 the already-registered-account
            // message, 422 a server connection failure, and any other code a timeout. Every branch
            // hides the dialog first.
            if (resultCode == 426) {
                hideDialog();
                Toast.makeText(activity,
                        "该手机已经被绑定，请使用原有账号，勿重复注册",
                        Toast.LENGTH_SHORT).show();
            } else if (resultCode == 457) {
                hideDialog();
                Toast.makeText(activity, "当前手机号或邮箱已经被注册，请使用其他邮箱或手机号注册",
                        Toast.LENGTH_SHORT).show();
            } else if (resultCode == 422) {
                hideDialog();
                Toast.makeText(activity, "服务器连接失败", Toast.LENGTH_SHORT)
                        .show();
            } else {
                hideDialog();
                Toast.makeText(activity, "连接服务器超时", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * Handles the integrated-info response requested in loadData. On success it shows the user's
     * head image; on failure it may route to the error view.
     */
    IViewCallBack getRegisterCallBack = new IViewCallBack() {
        @Override
        public void loadDataCallBack(Object[] data) {
            hideDialog();
            // The response array carries the UserInfo at index 1. A null value leaves the image
            // unchanged.
            mUserInfo = (UserInfo) data[1];
            if (mUserInfo != null) {
                if (mImageView != null) {
                    // The cache key is head_big_ plus the current user's id, or empty when no user
                    // is set. For example, user id 42 gives head_big_42. The same key is passed
                    // for all three key arguments.
                    String key = "";
                    if (Constants.CURRENTUSER != null) {
                        key = "head_big_" + Constants.CURRENTUSER.userId;
                    }
                    try {
                        if (null != mUserInfo.headImgUrl
                                && !"".equals(mUserInfo.headImgUrl)) {
                            // The returned drawable is shown at once, or the default head if it is
                            // null. When imageLoaded fires later, it replaces the image, again
                            // falling back to the default on null.
                            Drawable drawable = imageManager.loadDrawable(
                                    activity, mUserInfo.headImgUrl,
                                    ImageManager.TYPE_HEAD, key, key, key,
                                    new ImageManager.ImageCallback() {
                                        @Override
                                        public void imageLoaded(
                                                Drawable drawable,
                                                String imageUrl) {
                                            if (drawable != null) {
                                                mImageView
                                                        .setImageDrawable(drawable);
                                            } else {
                                                mImageView
                                                        .setImageResource(R.drawable.sns_v2_content_user_default);
                                            }
                                        }
                                    });
                            if (drawable != null) {
                                mImageView.setImageDrawable(drawable);
                            } else {
                                mImageView
                                        .setImageResource(R.drawable.sns_v2_content_user_default);
                            }

                        } else {
                            // With no head URL, the default head picture is shown.
                            mImageView
                                    .setImageResource(R.drawable.sns_v2_content_user_default);
                        }
                    } catch (Exception e) {
                        // Any exception or OutOfMemoryError while loading leaves the default head
                        // picture in place.
                        mImageView
                                .setImageResource(R.drawable.sns_v2_content_user_default);
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        mImageView
                                .setImageResource(R.drawable.sns_v2_content_user_default);
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void loadDataErrorCallback(int resultCode, String errorString) {
            hideDialog();
            // The error view opens only when MyProfileView is the current main view; otherwise the
            // error ends after hiding the dialog.
            if (((Read365Activity) activity).getMainView() instanceof MyProfileView) {
                if (args == null) {
                    args = new Bundle();
                }
                // Reuses args if it already holds a Bundle. The ERROR view receives REGISTER under
                // index and the error text under errorMsg.
                args.putInt("index", SNSViewIndex.REGISTER);
                args.putString("errorMsg", errorString);
                ((Read365Activity) activity)
                        .setMainContent(
                                SNSViewIndex.ERROR,
                                false, args);
            }
        }
    };

    // 判断邮箱是否合法
    public static boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_.!#$%&'*+/=?^`{|}~-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]+)*\\.[a-zA-Z0-9_-]{2,})$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /** 验证手机格式 */
    public static boolean isMobileNO(String mobiles) {
    	// matches() requires the whole string, so only exactly 11 ASCII digits pass. 12345678901
    	// passes; a leading + or any space fails.
    	Pattern p = Pattern.compile("[0-9]{11}"); 
        Matcher m = p.matcher(mobiles); 
        return m.matches();
    }

}
