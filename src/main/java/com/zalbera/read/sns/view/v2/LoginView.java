/*
 * Collects an account (mobile number or email) and a password, checks them locally and submits
 * them through SettingService. Text watchers copy both fields into static strings and record the
 * password length, and the login button checks the network, empty input, account format and that
 * length before sending. loginCallBack reports the outcome and opens the settings view on success.
 * loadData clears both fields each time the view is shown.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.SettingService;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginView extends SNSBaseView {
	
	LinearLayout idLl;
	LinearLayout pwLl;
	EditText idEt;
	EditText pwEt;
	/**
	 * Static copies kept current by the text watchers; the login request sends these rather than
	 * reading the fields.
	 */
	public static String idString = "";
	public static String pwString = "";
	/**
	 * Password length after the last edit, checked against the range 6 to 16.
	 */
	private static int stringNum = 0;
	Button loginBtn;
	Button registerBtn;
	SettingService settingService;
	public LoginView(Context context) {
		super(context, R.layout.sns_v2_login_view);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		this.isShowTopBackButton = true;
		this.isShowTopChannel = false;
		this.grade = 2;

		idEt = (EditText) contentView.findViewById(R.id.v2_login_id);
		pwEt = (EditText) contentView.findViewById(R.id.v2_login_pw);
		idLl = (LinearLayout) contentView.findViewById(R.id.v2_login_id_layout);
		pwLl = (LinearLayout) contentView.findViewById(R.id.v2_login_pw_layout);
		idEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Gaining focus raises the keyboard and highlights the field's frame; losing it
				// restores the plain frame.
				if (hasFocus == true) {
					Util.showInputMethod(activity);
					idEt.requestFocus();
					idLl.setBackgroundResource(R.drawable.sns_write_blog_title_bg);
				} else {
					idLl.setBackgroundResource(R.drawable.sns_write_blog_content_bg);
				}
			}
		});
		pwEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					Util.showInputMethod(activity);
					pwEt.requestFocus();
					pwLl.setBackgroundResource(R.drawable.sns_write_blog_title_bg);
				} else {
					pwLl.setBackgroundResource(R.drawable.sns_write_blog_content_bg);
				}
			}
		});

		idEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				idString = idEt.getText().toString();
			}
		});

		pwEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				pwString = pwEt.getText().toString();
				stringNum = editable.length();
			}
		});

		loginBtn = (Button) contentView.findViewById(R.id.v2_login_loginbtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 必须是联网的
				if (NetUtil.checkNet(activity)) {
					// 是空的情况
					if (idEt.getText().toString().equals("") && pwEt.getText().toString().equals("")) {
						// Reached only when both fields are empty; a single empty field is caught
						// by the format or length checks below.
						Toast.makeText(activity, "请正确填写之后再提交", Toast.LENGTH_SHORT).show();
					}
					// 格式出错时
					else if (!isMobileNO(idString) && !isEmail(idString)) {
						Toast.makeText(activity, "输入的邮箱和手机号码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
					}
					// 对字段密码长度的判断
					else if (stringNum < 6 || stringNum > 16) {
						// A length outside 6 to 16, e.g. 5 or 17 characters, also clears the
						// password field before the message.
						pwEt.setText("");
						Toast.makeText(activity, "输入的密码字数在6到16之间", Toast.LENGTH_SHORT).show();
					} else {
						// The service is fetched on the first valid submit and reused; both
						// branches show the dialog before sending.
						if (settingService == null) {
							showDialog();
							settingService = SettingService.getInstance(activity.getApplicationContext());
							settingService.getLoginRequest(loginCallBack, idString, pwString);
						} else {
							showDialog();
							settingService.getLoginRequest(loginCallBack, idString, pwString);
						}
					}
				} else {
					Toast.makeText(activity, "当前网络不可用，请联网", Toast.LENGTH_SHORT).show();
				}

			}
		});
		registerBtn = (Button) contentView.findViewById(R.id.v2_login_registerbtn);
		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Read365Activity) activity).setMainContent(SNSViewIndex.REGISTER, true, null);
			}
		});
	}

	@Override
	public void loadData() {
		idEt.setText("");
		pwEt.setText("");
		idEt.requestFocus();
	}

	@Override
	public void resetView() {
	}

	@Override
	public void finishView() {
	}
	/**
	 * Success hides the dialog, shows a success toast and replaces this view with the settings
	 * view.
	 */
	IViewCallBack loginCallBack = new IViewCallBack() {

		@Override
		public void loadDataCallBack(Object[] object) {
			Log.v("返回的resultCode", "");
			String result = (String) object[0];
			hideDialog();
			Toast.makeText(activity, "登陆成功", Toast.LENGTH_LONG).show();
			((Read365Activity)activity).setMainContent(SNSViewIndex.SETTING, false, null);

		}

		@Override
		public void loadDataErrorCallback(int reasonCode, String errorInfo) {
			// Reason codes 427 and 422 get their own messages (account not found, server
			// connection failure); any other code is reported as a timeout, and each branch hides
			// the dialog.
			if (reasonCode == 427) {
				hideDialog();
				Toast.makeText(activity, "账号不存在", 0).show();
			} else if (reasonCode == 422) {
				hideDialog();
				Toast.makeText(activity, "服务器连接失败", 0).show();
			} else {
				hideDialog();
				Toast.makeText(activity, "连接服务器超时", 0).show();
			}

		}

	};
	public static boolean isEmail(String strEmail) {
		String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\." +
			"-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	// 是否是手机号码
	public static boolean isMobileNO(String mobiles) {
		// matches() covers the whole string, so exactly eleven digits pass, such as 12345678901,
		// while ten or twelve digits or a leading + fail.
		Pattern p = Pattern.compile("[0-9]{11}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
