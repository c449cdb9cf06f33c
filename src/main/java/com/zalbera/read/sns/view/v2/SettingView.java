/*
 * Builds the settings screen: the account and Sina authorization entries, links to help, message
 * settings, downloads, about and feedback, and the theme swatches. initView wires each button, and
 * most of them just switch Read365Activity's main content to another view; it also borders the
 * swatch for the current theme. loadData restores the shared Constants.CURRENTUSER from
 * BooksDatabase and from the "sinaCount" preference when needed, then labels the login and Sina
 * buttons from that user. Theme clicks update both Constants.THEME and the "theme" preference
 * before asking the activity to repaint, so the swatches and later views agree.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.vo.WeiboUtil;
import com.zalbera.reader.view.ZalbeRaDialogForAlert;

public class SettingView extends SNSBaseView {

	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	Button login_btn;
	Button sina_btn;
	Button help_btn;
	Button msg_btn;
	Button download_btn;
	Button about_btn;
	Button feedback_btn;
	ImageView theme_blue;
	ImageView theme_black;
	ImageView theme_add;

	public SettingView(Context context) {
		super(context, R.layout.sns_v2_setting);
		initView();

	}

	@Override
	public void initView() {
		super.initView();

		isShowTopBackButton = true;
		isShowTopChannel = false;
		login_btn = (Button) contentView.findViewById(R.id.login_btn);
		sina_btn = (Button) contentView.findViewById(R.id.autho_sina_btn);
		help_btn = (Button) contentView.findViewById(R.id.help_btn);
		msg_btn = (Button) contentView.findViewById(R.id.msg_btn);
		download_btn = (Button) contentView.findViewById(R.id.download_btn);
		about_btn = (Button) contentView.findViewById(R.id.about_btn);
		feedback_btn = (Button) contentView.findViewById(R.id.feedback_btn);

		theme_blue = (ImageView) contentView.findViewById(R.id.theme_blue);
		theme_black = (ImageView) contentView.findViewById(R.id.theme_black);
		theme_add = (ImageView) contentView.findViewById(R.id.theme_add);

		// Any theme value other than "blue" gets the bordered black swatch.
		if (Constants.THEME.equals("blue")) {
			theme_black
					.setBackgroundResource(R.drawable.transparent_background);
			theme_blue
					.setBackgroundResource(R.drawable.sns_v2_set_pic_bg_border);
		} else {
			theme_blue
					.setBackgroundResource(R.drawable.transparent_background);
			theme_black
					.setBackgroundResource(R.drawable.sns_v2_set_pic_bg_border);
		}

		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check runs only when the network is up. A user with a non-empty account goes
				// to password change, while a user object with no account goes to login.
				if (NetUtil.checkNet(activity)) {
					if (Constants.CURRENTUSER != null
							&& (Constants.CURRENTUSER.userAccount != null)
							&& (Constants.CURRENTUSER.userAccount.length() > 0)) {
						((Read365Activity) activity).setMainContent(
								SNSViewIndex.MODIFY_PWD, true,
								null);
					} else if (Constants.CURRENTUSER != null) {

						((Read365Activity) activity).setMainContent(
								SNSViewIndex.LOGIN, true,
								null);
					} else {
						Toast.makeText(activity, R.string.sns_v2_no_network, 0)
								.show();
					}

				} else {
					Toast.makeText(activity, R.string.sns_v2_no_network, 0)
							.show();
				}

			}
		});

		sina_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The close callback runs when the authorization dialog finishes; it removes the
				// Sina icon and shows the returned account name in its place.
				final WeiboUtil weiUtil = WeiboUtil.getInstence(activity,
						new WeiboUtil.AuthoSinaDialogCloseCallBack() {

							@Override
							public void close(String name) {
								sina_btn.setCompoundDrawables(null, null, null,
										null);
								sina_btn.setText(name);
							}
						});

				// 如果已经授权，这点击再授权就是注销授权
				if (weiUtil.isAutho()) { 
					
					// When already authorized, a click asks for confirmation before cancelling the
					// authorization; otherwise weiUtil.show starts it.
					ZalbeRaDialogForAlert.Builder builder = new ZalbeRaDialogForAlert.Builder(activity);
					builder.setMessage(R.string.autho_cancel_content);
					builder.setTitle(R.string.autho_cancel_title);
					builder.setPositiveButton(R.string.autho_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// After cancelling, the button returns to the icon-and-prompt
									// look that loadData uses when there is no Sina account.
									weiUtil.cancelAuth();
									Drawable drawableLeft;
									drawableLeft = activity
											.getResources()
											.getDrawable(
													R.drawable.sns_v2_1_sina);
									// setCompoundDrawables draws the drawable within its bounds,
									// so they are first set to its natural size.
									drawableLeft.setBounds(
											0,
											0,
											drawableLeft
													.getMinimumWidth(),
											drawableLeft
													.getMinimumHeight());
									sina_btn.setCompoundDrawables(
											drawableLeft, null, null, null);
									sina_btn.setText(R.string.sns_v2_setting_sina);
								}
							});
					builder.setNegativeButton(R.string.autho_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Declining only closes the dialog and leaves the
									// authorization as it is.
									dialog.dismiss();

								}
							});

					builder.create().show();
					
					
				} else {
					weiUtil.show();
				}

			}
		});

		help_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Help is opened with a "from" extra set to "setting".
				Bundle bundle = new Bundle();
				bundle.putString("from", "setting");
				((Read365Activity) activity).setMainContent(
						SNSViewIndex.HELP, true, bundle);

			}
		});
		msg_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Read365Activity) activity).setMainContent(
						SNSViewIndex.MESSAGE_SETTING, true, null);
			}
		});

		download_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Read365Activity) activity).setMainContent(
						SNSViewIndex.DOWNLOAD, true, null);

			}
		});
		about_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Read365Activity) activity).setMainContent(
						SNSViewIndex.ABOUT, true, null);

			}
		});

		feedback_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((Read365Activity) activity).setMainContent(
						SNSViewIndex.FEEDBACK, true, null);

			}
		});

		theme_blue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the swatch that is already active does nothing. Otherwise the choice is
				// saved to preferences and to Constants.THEME, the borders swap, and the activity
				// repaints.
				if (!Constants.THEME.equals("blue")) {
					((Read365Activity) activity).setSharePreStr("theme", "blue");
					Constants.THEME = "blue";
					theme_black
							.setBackgroundResource(R.drawable.transparent_background);
					theme_blue
							.setBackgroundResource(R.drawable.sns_v2_set_pic_bg_border);
					((Read365Activity) activity).changeTheme("blue");
				}
			}
		});

		theme_black.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This mirrors the blue handler: the theme is saved first, then the borders swap
				// and the activity repaints.
				if (!Constants.THEME.equals("black")) {
					((Read365Activity) activity).setSharePreStr("theme", "black");
					Constants.THEME = "black";
					theme_blue
							.setBackgroundResource(R.drawable.transparent_background);
					theme_black
							.setBackgroundResource(R.drawable.sns_v2_set_pic_bg_border);
					((Read365Activity) activity).changeTheme("black");
				}

			}
		});

		theme_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This swatch adds no theme and only shows a toast.
				Toast.makeText(activity, "敬请期待", 0).show();

			}
		});

	}

	@Override
	public void resetView() {

	}

	@Override
	public void loadData() {

		// When no user is in memory, the saved user is reloaded from the database; a null result
		// leaves CURRENTUSER null, and both buttons then show their prompts.
		if (Constants.CURRENTUSER == null) {
			BooksDatabase booksDatabases = BooksDatabase.Instance();
			UserInfo userInfo = booksDatabases.loadUser();
			if (userInfo != null) {
				Constants.CURRENTUSER = userInfo;
			}

		}
		// A Sina account name kept in the "sinaCount" preference fills in a missing one on the
		// user object.
		if (Constants.CURRENTUSER != null
				&& Constants.CURRENTUSER.userSinaAccount == null) {
			String sinaCount = ((Read365Activity) activity).getSharePreStr(
					"sinaCount", null);
			if (sinaCount != null) {
				Constants.CURRENTUSER.setUserSinaAccount(sinaCount);
			}
		}

		// A null user, a null account and an empty account all show the login prompt instead of a
		// name.
		if (Constants.CURRENTUSER == null
				|| Constants.CURRENTUSER.getUserAccount() == null
				|| (Constants.CURRENTUSER.getUserAccount().length() == 0)) {
			login_btn.setText(R.string.sns_v2_setting_login);
		} else {
			login_btn.setText(Constants.CURRENTUSER.userAccount);
		}

		// Without a Sina account the button shows the icon and a prompt; with one it shows the
		// name and no icon, matching what the authorization callbacks set.
		if (Constants.CURRENTUSER == null
				|| Constants.CURRENTUSER.getUserSinaAccount() == null
				|| (Constants.CURRENTUSER.getUserSinaAccount().length() == 0)) {
			Drawable drawableLeft;
			drawableLeft = activity.getResources().getDrawable(
					R.drawable.sns_v2_1_sina);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
					drawableLeft.getMinimumHeight());
			sina_btn.setCompoundDrawables(drawableLeft, null, null, null);
			sina_btn.setText(R.string.sns_v2_setting_sina);
		} else {
			sina_btn.setCompoundDrawables(null, null, null, null);
			sina_btn.setText(Constants.CURRENTUSER.getUserSinaAccount());
		}

		// The keyboard is hidden whenever settings is shown, in case a previous view left it open.
		Util.hideInputMethod(activity);

	}

	@Override
	public void finishView() {

	}
}
