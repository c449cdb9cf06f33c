/*
 * Feedback form with a suggestion box and a contact box for an email address or phone number. Text
 * watchers copy each box into a string field, and another watcher caps the suggestion at 400
 * characters while a counter shows its length. Focus listeners raise the soft keyboard and swap
 * the box backgrounds. The top-right button sends the form only with a network connection, both
 * boxes filled and a contact that passes isEmail or isMobileNO; it then shows the wait dialog and
 * calls SettingService with feedbackCallBack, whose success path opens the settings screen.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.SettingService;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.reader.util.ToastTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackView extends SNSBaseView {
	EditText feedbackMainEt;
	EditText feedbackAccessoryEt;
	// 记录输入字的个数
	TextView recordWordsNumberTv;
	int recordWordNumber = 0;
	/**
	 * Maximum length of the suggestion text; the truncation below also uses the literal 400, so
	 * both must change together.
	 */
	int limitedNumber = 400;
	/**
	 * Copies of the two boxes' text, refreshed by their watchers and sent with the request; both
	 * become empty when loadData clears the boxes.
	 */
	String mainTextString;
	String feedbackAccessoryString;
	private SettingService settingService;

	public FeedbackView(Context context) {
		super(context, R.layout.sns_feedback);
		initView();
	}

	@Override
	public void initView() {
		super.initView();

		isShowTopChannel = false;
		isShowTopBackButton = true;
		grade = 2;
		isShowTopRightButton = true;
		feedbackMainEt = (EditText) contentView.findViewById(R.id.feedback_mainet);

		feedbackMainEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mainTextString = feedbackMainEt.getText().toString();
			}
		});

		feedbackAccessoryEt = (EditText) contentView
				.findViewById(R.id.feedback_accessoryet);
		feedbackAccessoryEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 弹出软键盘
					Util.showInputMethod(activity);
					feedbackAccessoryEt.requestFocus();
					feedbackAccessoryEt.setBackgroundResource(R.drawable.sns_write_blog_title_bg);

				} else {// 失去焦点跳出输入框的背景
					feedbackAccessoryEt.setBackgroundResource(R.drawable.sns_write_blog_content_bg);
				}
			}
		});
		feedbackAccessoryEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				feedbackAccessoryString = feedbackAccessoryEt.getText().toString();
			}
		});

		recordWordsNumberTv = (TextView) contentView
				.findViewById(R.id.feedback_changetv);

		feedbackMainEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 弹出软键盘
					Util.showInputMethod(activity);
					feedbackMainEt.requestFocus();
					feedbackMainEt.setBackgroundResource(R.drawable.sns_write_blog_title_bg);
				} else {// 失去焦点跳出输入框的背景
					feedbackMainEt.setBackgroundResource(R.drawable.sns_write_blog_content_bg);
				}
			}
		});

		feedbackMainEt.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the full new text so afterTextChanged can test its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				recordWordsNumberTv.setText("" + number);
				selectionStart = feedbackMainEt.getSelectionStart();
				selectionEnd = feedbackMainEt.getSelectionEnd();
				// Over the limit, only the first 400 characters are kept and the cursor moves to
				// the end. setText runs this watcher again with 400 characters, which sets the
				// counter to 400 and passes the check, so there is no loop; pasting up to 405
				// characters leaves 400 and shows the tip.
				if (temp.length() > limitedNumber) {
					String str = s.toString().substring(0, 400);
					feedbackMainEt.setText(str);
					feedbackMainEt.setSelection(str.length());
					ToastTool.getInstance(activity).showTip("您输入的内容已经超过最大限制",
							1);
				}
			}
		});

		// Send action for the top-right button, which runs the request only after the network
		// check, the non-empty check and the contact format check pass.
		topRightMenuListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检测网络
				if (!NetUtil.checkNet(activity))
					return;
				
				// EditText输入框为空的时候不能跳转到另一个页面
				if (feedbackMainEt.getText()
						.toString()
						.equals("")
						|| feedbackAccessoryEt.getText().toString()
								.equals("")) {
					// The empty check reads the boxes' live text rather than the copied strings,
					// so feedbackAccessoryString is only used below once its watcher has set it.
					Toast.makeText(activity, "请您先填写建议和邮箱手机号，再点击发送按钮",
							3000).show();
				} else if (!isEmail(feedbackAccessoryString)
						&& !isMobileNO(feedbackAccessoryString)) {
					// The contact is accepted when it matches either pattern, so a valid email or
					// an 11-digit number both pass.
					Toast.makeText(activity, "邮箱或手机号码格式不正确", 3000)
							.show();
				} else {
					// 显示加载对话框
					showDialog();

					// The service is looked up on each send from the application context, and the
					// reply arrives through feedbackCallBack, which hides the dialog shown above.
					settingService = SettingService
							.getInstance(activity
									.getApplicationContext());
					settingService.getFeedBackRequest(feedbackCallBack,
							mainTextString, feedbackAccessoryString);
				}
			}
		};

	}

	/**
	 * Success and failure both hide the wait dialog. Success then thanks the user and opens the
	 * settings screen; failure shows a timeout toast and leaves the form filled.
	 */
	IViewCallBack feedbackCallBack = new IViewCallBack() {

		@Override
		public void loadDataCallBack(Object[] datas) {
			Log.v("返回的resultCode", "");
			String result = (String) datas[0];
			hideDialog();
			Toast.makeText(activity, "发送成功，感谢您的宝贵建议", 3000)
					.show();
			((Read365Activity) activity).setMainContent(SNSViewIndex.SETTING, false, null);
			
		}

		@Override
		public void loadDataErrorCallback(int errorType, String errorMsg) {
			hideDialog();
			Toast.makeText(activity, "连接服务器超时", 3000).show();
		}
	};

	/**
	 * Each time the view is shown the form is emptied, which also resets the copied strings
	 * through the watchers, and the main box takes focus.
	 */
	@Override
	public void loadData() {
		feedbackMainEt.setText("");
		feedbackAccessoryEt.setText("");
		feedbackMainEt.requestFocus();
	}

	@Override
	public void resetView() {
	}

	@Override
	public void setTheme() {
		// Picks the send-button drawable to match the blue or default theme.
		if ("blue".equals(Constants.THEME)) {
			topRightButtonRes = R.drawable.sns_v2_feedback_topbtn_blue_selector;
		} else {
			topRightButtonRes = R.drawable.sns_v2_feedback_topbtn_selector;
		}
	}
	/**
	 * 作用：判断邮箱格式
	 * 
	 * @param strEmail
	 * @return
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";

		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	
	/**
	 * <b>验证手机号码：11位数字</b>
	 * 
	 * @param mobiles
	 * @return
	 */

	public static boolean isMobileNO(String mobiles) {
		// matches() requires the whole string to be exactly 11 digits, so 10 or 12 digits, spaces
		// or a leading + are rejected.
		Pattern p = Pattern.compile("[0-9]{11}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
