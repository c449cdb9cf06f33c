/*
 * Shows a login form with an account field, which takes a phone number or an email, a password
 * field, a login button and a back button. Text watchers copy each field into static strings and
 * record the password length. The login click checks those cached values in order (network,
 * emptiness, account format, password length) and then sends them through a SettingService that it
 * creates only when first needed. loginCallBack hides the progress dialog, shows a toast and, on
 * success, switches the activity to the settings content. loadData clears both fields, and through
 * the watchers this also resets the cached values.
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

public class SwitchAccountView extends SNSBaseView {

	EditText idEt,pwEt;
	LinearLayout idLl,pwLl;
	Button loginBtn,backBtn;
	SettingService settingService;
	/**
	 * Static, so the values outlive this view instance; the login click reads these rather than
	 * the EditTexts.
	 */
	public static String idString="";
	public static String pwString="";
	/**
	 * Set only by the password watcher; stays 0 until the password field changes, so an untouched
	 * password fails the 6 to 16 check.
	 */
	private static int stringNum;

	public SwitchAccountView(Context context) {
		super(context, R.layout.sns_v2_login_view);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		isShowTopBackButton = true;
		isShowTopChannel = false;
		grade = 2;

		idEt = (EditText)contentView.findViewById(R.id.v2_login_id);
		pwEt = (EditText)contentView.findViewById(R.id.v2_login_pw);
		idLl = (LinearLayout)contentView.findViewById(R.id.v2_login_id_layout);
		pwLl = (LinearLayout)contentView.findViewById(R.id.v2_login_pw_layout);

		// Focus shows the soft keyboard and swaps the row's background drawable; losing focus
		// restores the other drawable.
		idEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Util.showInputMethod(activity);
					idEt.requestFocus();
					idLl.setBackgroundResource(R.drawable.sns_write_blog_title_bg);
				}else{
					idLl.setBackgroundResource(R.drawable.sns_write_blog_content_bg);
				}
			}
		});
		pwEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Util.showInputMethod(activity);
					pwEt.requestFocus();
					pwLl.setBackgroundResource(R.drawable.sns_write_blog_title_bg);
				}else{
					pwLl.setBackgroundResource(R.drawable.sns_write_blog_content_bg);
				}
			}
		});

		idEt.addTextChangedListener(new TextWatcher() {    
		@Override    
			public void onTextChanged(CharSequence s, int start, int before, int count) {}    
		    
			@Override    
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}    
		    
			@Override    
			public void afterTextChanged(Editable s) {
				idString = idEt.getText().toString();
			}
		}); 
		
		pwEt.addTextChangedListener(new TextWatcher() {    
			@Override    
			public void onTextChanged(CharSequence s, int start, int before, int count) {    
		    }
		    @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override    
			public void afterTextChanged(Editable s) {
				pwString = pwEt.getText().toString();
		    	// Equal to pwString.length(); clearing the field with setText("") fires this
		    	// watcher and resets it to 0.
		    	stringNum = s.length();
			}
		}); 

		loginBtn = (Button)contentView.findViewById(R.id.v2_login_loginbtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Nothing is validated without a network; the no-network toast comes first.
				if (NetUtil.checkNet(activity)) {
					
					if (idEt.getText().toString().equals("") && pwEt.getText().toString().equals("")) {
						Toast.makeText(activity, "请正确填写之后再提交", Toast.LENGTH_SHORT).show();
					}else if(!isMobileNO(idString) && !isEmail(idString)){
						Toast.makeText(activity, "输入的邮箱和手机号码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
					} else if(stringNum<6||stringNum>16) {
						pwEt.setText("");
						Toast.makeText(activity, "输入的密码字数在6至16之间", Toast.LENGTH_SHORT).show();
					}else{
						// Both branches show the dialog before the request so loginCallBack always
						// has a dialog to hide.
						if(settingService == null){
							showDialog();
							settingService = SettingService.getInstance(activity.getApplicationContext());
							settingService.getLoginRequest(loginCallBack, idString, pwString);
						}else{
							showDialog();
							settingService.getLoginRequest(loginCallBack, idString, pwString);
						}
					}
				} else {
					Toast.makeText(activity, R.string.sns_v2_no_network, Toast.LENGTH_SHORT).show();
				}
			}
		});

		backBtn = (Button)contentView.findViewById(R.id.v2_login_registerbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Read365Activity)activity).goBack(null);
			}
		});	

	}


	/**
	 * Receives the SettingService login result; every path hides the dialog before showing its
	 * toast.
	 */
	IViewCallBack loginCallBack = new IViewCallBack() {

		public void loadDataCallBack(Object[] obj) {
			Log.v("返回的resultCode", "");
			String result = (String)obj[0];
			hideDialog();
			Toast.makeText(activity,"登陆成功", Toast.LENGTH_SHORT).show();
			((Read365Activity)activity).setMainContent(SNSViewIndex.SETTING,false,null);
		}

		public void loadDataErrorCallback(int errorCode, String str) {
			// 427 maps to an "account does not exist" toast, 422 to a server-connection-failure
			// toast, and any other code to a timeout toast.
			if (errorCode == 427) {
				hideDialog();
				Toast.makeText(activity,"账号不存在" ,Toast.LENGTH_SHORT).show();
			}else if(errorCode == 422){
				hideDialog();
				Toast.makeText(activity,"服务器连接失败" ,Toast.LENGTH_SHORT).show();
			}else{
				hideDialog();
				Toast.makeText(activity,"连接服务器超时" ,Toast.LENGTH_SHORT).show();
			}
		}
	};


	@Override
	public void loadData() {
		// Runs each time the view is shown, so a returning user starts from empty fields with
		// focus on the account field.
		idEt.setText("");
		pwEt.setText("");
		idEt.requestFocus();
	}

	/**
	 * 判断邮箱
	 */
	public static boolean isEmail(String strEmail){   
		String strPattern = "^([a-zA-Z0-9_.!#$%&'*+/=?^`{|}~-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]+)*\\.[a-zA-Z0-9_-]{2,})$";   
		Pattern p = Pattern.compile(strPattern);   
		Matcher m = p.matcher(strEmail);   
		return m.matches();   
	}
	/**
	 * 验证手机
	 */
	public static boolean isMobileNO(String mobiles){   
		// matches() requires the whole string, so only exactly 11 digits pass; spaces, a leading
		// "+" or 12 digits fail.
		Pattern p = Pattern.compile("[0-9]{11}");   
		Matcher m = p.matcher(mobiles);   
		return m.matches();   
	}  

	@Override
	public void resetView() {
		
	}

	@Override
	public void finishView() {
		
	}

}
