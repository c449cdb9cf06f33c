/*
 * A form for changing the account password, with fields for the old password, the new one and a
 * confirmation. Each field's TextWatcher copies its text into a String field, and those strings
 * are what the confirm handler checks and sends. The confirm button checks the network, that not
 * all fields are empty, that the two new passwords match, and that the length is 6 to 16. It then
 * shows a progress dialog and calls SettingService.getModifyPwRequest with modifyPwCallBack. The
 * callback hides the dialog and either goes back on success or shows a message chosen by status
 * code.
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

public class ModifyPwdView extends SNSBaseView {

	private EditText oldPwEditText;
	private LinearLayout oldPwLinearLayout;
	private EditText pwEditText;
	private LinearLayout pwLinearLayout;
	private EditText confirmPwEditText;
	private LinearLayout confirmPwEditTextLayout;
	private Button confirmBtn;
	private Button cancelBtn;
	/**
	 * Kept in step by the watchers' afterTextChanged, including when code calls setText(""), so
	 * clearing a field also resets its string.
	 */
	private String oldPwEditTextString = "";
	private String pwEditTextString = "";
	private String confirmPwEditTextString = "";
	
	/**
	 * Static and shared by all three text watchers, so it holds the length of whichever field
	 * changed last. Being static, it also carries
	 * over between instances.
	 */
	private static int stringNum = 0;
	

	// 一个SettingService对象service
	private SettingService settingService;

	// 构造函数
	public ModifyPwdView(Context context) {
		super(context, R.layout.sns_v2_modifypw_view);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		
		isShowTopBackButton = true;
		isShowTopChannel = false;
		
		// grade is an inherited field whose use is not shown here.
		grade = 2;

		


		// 初始化各个控件
		oldPwLinearLayout = (LinearLayout) contentView
				.findViewById(R.id.modifypw_oldpwlayout);
		pwLinearLayout = (LinearLayout) contentView
				.findViewById(R.id.modifypw_pwlayout);
		confirmPwEditTextLayout = (LinearLayout) contentView
				.findViewById(R.id.modifypw_confirm_pwlayout);
		oldPwEditText = (EditText) contentView.findViewById(R.id.modifypw_oldpwet);
		oldPwEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						// Gaining focus shows the soft keyboard and swaps the container to the
						// highlighted background. Losing focus restores the plain one. The two
						// other fields below repeat this pattern.
						if (hasFocus) {
							// 此处为得到焦点时的处理内容
							Util.showInputMethod(activity);
							oldPwEditText.requestFocus();
							oldPwLinearLayout
									.setBackgroundResource(R.drawable.sns_write_blog_title_bg);
						} else {
							// 此处为失去焦点时的处理内容
							oldPwLinearLayout
									.setBackgroundResource(R.drawable.sns_write_blog_content_bg);
						}
					}
				});
		oldPwEditText.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				stringNum = arg0.length();
				oldPwEditTextString = oldPwEditText.getText()
				.toString();			
			}});
		pwEditText = (EditText) contentView.findViewById(R.id.modifypw_pwet);
		pwEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						if (hasFocus) {
							// 此处为得到焦点时的处理内容
							Util.showInputMethod(activity);
							pwEditText.requestFocus();
							pwLinearLayout
									.setBackgroundResource(R.drawable.sns_write_blog_title_bg);
						} else {
							// 此处为失去焦点时的处理内容
							pwLinearLayout
									.setBackgroundResource(R.drawable.sns_write_blog_content_bg);
						}
					}
				});
		pwEditText.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				stringNum = arg0.length();				
				pwEditTextString = pwEditText.getText()
				.toString();
			}});
		confirmPwEditText = (EditText) contentView
				.findViewById(R.id.modifypw_confirm_pwet);
		confirmPwEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						if (hasFocus) {
							// 此处为得到焦点时的处理内容
							Util.showInputMethod(activity);
							confirmPwEditText.requestFocus();
							confirmPwEditTextLayout
									.setBackgroundResource(R.drawable.sns_write_blog_title_bg);
						} else {
							// 此处为失去焦点时的处理内容
							confirmPwEditTextLayout
									.setBackgroundResource(R.drawable.sns_write_blog_content_bg);
						}
					}
				});
		confirmPwEditText.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				stringNum = arg0.length();			
				confirmPwEditTextString = confirmPwEditText.getText()
				.toString();
			}});
		confirmBtn = (Button) contentView.findViewById(R.id.modifypw_confirmbtn);
		confirmBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// 网络检查
				if (com.zalbera.android.api.common.NetUtil
						.checkNet(activity)) {
					
					// Only rejects the case where all three fields are empty. If any one is
					// filled, checking continues, so an empty old password with "abcdef" entered
					// twice still reaches the request.
					if(oldPwEditText.getText().toString().equals("")&&
							pwEditText.getText().toString().equals("")&&
							confirmPwEditText.getText().toString().equals(""))
					{
						Toast.makeText(
								activity,
								"请正确填写之后再提交", Toast.LENGTH_LONG).show();
					}else{
//						已经检测了网络连接正常
						// 检查两次输入的新密码是否一致
						if (!pwEditTextString.equals(confirmPwEditTextString)) {
							// On a mismatch all three fields are cleared, including the old
							// password, and the user starts over.
							oldPwEditText.setText("");
							pwEditText.setText("");
							confirmPwEditText.setText("");
							Toast.makeText(activity,
									"两次输入的新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
						}else{
									  // The bitwise | evaluates both comparisons but gives the
									  // same result as ||. Lengths 5 and 17 are rejected, while 6
									  // and 16 pass. Length counts Java chars.
									  if(pwEditTextString.length() < 6 | pwEditTextString.length() > 16)
									  {									   
										   oldPwEditText.setText("");
										   pwEditText.setText("");
										   confirmPwEditText.setText("");
										   Toast.makeText(activity, "输入的密码字数在6至16之间", Toast.LENGTH_SHORT).show();									  
									  }else{
//									已经完成了检查两次的密码是否一致
												if(settingService==null){
													// The service is fetched lazily on the first valid
													// submit, using the application context, and then
													// reused. Both branches show the dialog before the
													// request, so every callback path can hide it.
													showDialog();
													settingService= SettingService
													.getInstance(activity
															.getApplicationContext());
													settingService.getModifyPwRequest(
															modifyPwCallBack, oldPwEditTextString, 
															pwEditTextString , confirmPwEditTextString);
												}else{
													showDialog();
													settingService.getModifyPwRequest(
															modifyPwCallBack, oldPwEditTextString, 
															pwEditTextString , confirmPwEditTextString);
												}
										}								
								}
							}
						}else {
							// Without a network connection nothing is validated or sent; only this
							// toast appears.
							Toast.makeText(activity, R.string.sns_v2_no_network,
									Toast.LENGTH_SHORT).show();
						}}
		});
		cancelBtn = (Button) contentView.findViewById(R.id.modifypw_cancelbtn);
		cancelBtn.setOnClickListener(new Button.OnClickListener() {
			// Hides the keyboard before navigating back so it does not stay open over the previous
			// screen.
			public void onClick(View v) {
				// 返回上一级
				Util.hideInputMethod(activity);
				((Read365Activity) activity).goBack(null);
			}
		});
	}

	@Override
	public void resetView() {
	}

	@Override
	public void loadData() {
		// Clearing the fields also fires the watchers, resetting the three string fields. Focus
		// then goes to the old-password field.
		oldPwEditText.setText("");
		pwEditText.setText("");
		confirmPwEditText.setText("");
		oldPwEditText.requestFocus();
		
	}

	/**
	 * Receives the result of getModifyPwRequest. Success shows a toast and navigates back. Errors
	 * keep the user on the form.
	 */
	IViewCallBack modifyPwCallBack = new IViewCallBack() {

		@Override
		public void loadDataCallBack(Object[] obj) {

			Log.v("返回的resultCode", "");
			String string = (String) obj[0];
			//进度条消失
			hideDialog();			
			// 弹出Toast提示
			Toast.makeText(activity, "修改密码成功", Toast.LENGTH_SHORT).show();
			// 返回到上一级
			((Read365Activity) activity).goBack(null);

		}

		@Override
		public void loadDataErrorCallback(int statusCode, String errMsg) {
			// 当旧密码输入错误时或是该用户名不存在时，用错误提示语提示用户。
			// 当出现请求超时或是其它失败时，显示请求超时。
			if (statusCode == 427) {
				hideDialog();
				Toast.makeText(activity, "用户名密码不存在",
						Toast.LENGTH_SHORT).show();
			} else if (statusCode == 422) {
				hideDialog();
				Toast.makeText(activity, "连接服务器失败，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else if (statusCode == 443) {
				hideDialog();
				Toast.makeText(activity, "您输入的旧密码有误，请重新输入旧密码",
						Toast.LENGTH_SHORT).show();
			}else if (statusCode == 454) {
				hideDialog();
				Toast.makeText(activity, "服务器发生异常，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {				
				hideDialog();
				Toast.makeText(activity, "请求时间超时",
						Toast.LENGTH_SHORT).show();
			}

		}

	};

}
