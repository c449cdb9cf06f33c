/*
 * Keeps one shared helper that signs the user in to Sina Weibo through the com.weibo.net library,
 * posts text with an optional picture, and reacts to the results. At construction, a token saved
 * in the "read365" preferences marks the user as authorized. show() starts sign-in, and
 * AuthDialogListener then stores the new token and fetches the user's profile, which is bound to
 * the server. Sends run on a worker thread and report through callbacks that post to myHandler for
 * dialogs and toasts. The last sent post is kept in catchWeibo so it can be sent again after an
 * expired token is renewed.
 */
package com.zalbera.read.sns.vo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.impl.WeiboService;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.read.R;
import com.zalbera.reader.view.ZalbeRaDialogForAlert;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Oauth2AccessTokenHeader;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboUtil {

	private static final String TAG = "WeiboUtil";
	private static final int SEND_OK = 0;
	private static final String CONSUMER_KEY = "YOUR_APP_KEY";
	private static final String CONSUMER_SECRET = "YOUR_APP_SECRET";
	private WeiboService service;
	private static final int EXPIRED_TOKEN = 0;
	private static final int SEND_SUCESSFULLY = 1;
	/**
	 * Account-type code sent with the bind request in getUserInfoCallback.
	 */
	private static final String SINA_WEIBO = "1";
	/**
	 * Keys of the catchWeibo map that holds the last sent post.
	 */
	private static final String CATCH_KEY_CONTENT = "weibo_content";
	private static final String CATCH_KEY_PATH = "file_path";
	/**
	 * isAutho means a token is believed usable; isExpire is set when a send fails with an expired
	 * token or sign-in fails, and onComplete reads it to decide whether to resend the cached post.
	 */
	private boolean isAutho = false;
	private boolean isExpire = false;
	private SharedPreferences sharedPreferences = null;
	private Context context;
	/**
	 * Static, so the latest values set through getInstence apply to the single instance.
	 */
	private static AuthoSinaDialogCloseCallBack dialogCloseCallBack;
	private static Map<String, String> catchWeibo = null;
	private static WeiboUtil weiboUtil;

	/**
	 * Restores authorization from the stored token, installing it on the Weibo singleton so later
	 * requests can use it.
	 */
	private WeiboUtil(Context context) {
		this.context = context;
		service = new WeiboService(context);
		sharedPreferences = context.getSharedPreferences("read365",
				Context.MODE_PRIVATE);
		String token = sharedPreferences
				.getString("access_token", null);
		// An empty stored token counts as absent; CONSUMER_SECRET is passed as the token's secret.
		if (token != null && !"".equals(token)) {
			AccessToken accessToken = new AccessToken(token, CONSUMER_SECRET);
			Weibo.getInstance().setAccessToken(accessToken);
			isAutho = true;
		} else {
			isAutho = false;
		}
	}

	public boolean isAutho() {
		return isAutho;
	}

	public boolean isExpire() {
		return isExpire;
	}

	/**
	 * Each call replaces the kept context with the caller's, so the sign-in and expiry dialogs
	 * use the latest caller. Each call also replaces the close callback.
	 */
	public static WeiboUtil getInstence(Context context,
			AuthoSinaDialogCloseCallBack callBack) {
		if (weiboUtil == null) {
			weiboUtil = new WeiboUtil(context);
		}
		weiboUtil.context = context;
		dialogCloseCallBack = callBack;
		return weiboUtil;
	}

	/**
	 * context must be an Activity here because it is cast for authorize; the consumer key, secret
	 * and redirect address are set before every authorization.
	 */
	public void show() {
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig(CONSUMER_KEY, CONSUMER_SECRET);
		weibo.setRedirectUrl("http://www.sina.com.cn/");
		weibo.authorize((Activity) context, new AuthDialogListener());
	}

	public void cancelAuth() {// 取消授权
		// Removing access_token makes the next completed sign-in count as the first one, which
		// posts the default message in onComplete.
		sharedPreferences.edit().remove("access_token").commit();
		sharedPreferences.edit().remove("sinaCount").commit();
		Weibo.getInstance().setAccessToken(null);
		isAutho = false;
	}

	/**
	 * Does nothing when not authorized. The post is built and sent on a new thread, and the lock
	 * on WeiBoBitmapFactory.class stops one send's delete-and-save of the image file from
	 * interleaving with another's.
	 */
	public void sendWeibo(final String content, final Bitmap data) {
		if (isAutho) {
			// 初始化鉴权对象
			Utility.setAuthorization(new Oauth2AccessTokenHeader());
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (WeiBoBitmapFactory.class) {
						String path = "";
						Bitmap bitmap = null;
						String weiBoContent = content;
						WeiBoBitmapFactory.deleteBitmap();
						// Text over 140 characters is drawn together with data into one picture,
						// and the text is cut to its first 140 characters; for example, 200
						// characters give a picture plus characters 0 to 139. Otherwise data, if
						// present, is saved as is, and an empty path means a text-only post.
						if (weiBoContent.length() > 140) {
							bitmap = WeiBoBitmapFactory.createBitemap(content, data);
							path = WeiBoBitmapFactory.SaveBitmap(
									"combiningPhoto", bitmap);
							weiBoContent = content.substring(0, 140);
						} else {
							if (data != null) {
								path = WeiBoBitmapFactory.SaveBitmap(
										"takePhoto", data);
							}
						}
						service.sendWeibo(sendWeiboCallback, path, weiBoContent,
								"", "");
						// Kept for a resend in onComplete after re-authorization; cleared when the
						// send succeeds.
						catchWeibo(path, weiBoContent);
					}
				}
			}).start();
		}

	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates this object; the send callbacks post here so that dialogs and toasts run on that
	 * thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Expired token: cancelling or the negative button drops the authorization, and the
			// positive button restarts sign-in through show().
			case EXPIRED_TOKEN:
				ZalbeRaDialogForAlert.Builder builder = new ZalbeRaDialogForAlert.Builder(
						context);
				builder.setTitle(R.string.autho_login_title);
				builder.setMessage(R.string.autho_expired);
				builder.setCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelAuth();
					}
				});
				builder.setNegativeButton(R.string.autho_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								cancelAuth();
								dialog.dismiss();
							}
						});
				builder.setPositiveButton(R.string.autho_login,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								WeiboUtil.this.show();
							}
						});
				builder.create().show();
				break;
			case SEND_SUCESSFULLY:
				Toast.makeText(context,
						R.string.sns_v2_publish_blog_successful,
						Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};

	/**
	 * Receives the sign-in result from Weibo.authorize.
	 */
	class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// Set first so that sendWeibo below passes its isAutho check.
			isAutho = true;
			Toast.makeText(context,
					Util.getStringText(context, R.string.autho_sucessful),
					Toast.LENGTH_LONG).show();
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String user_id = values.getString("uid");
			// Checked before the new token is saved below: with no stored token this is a first
			// sign-in, which posts a default message.
			if (sharedPreferences.getString("access_token", null) == null) {
				sendWeibo(Util.getStringText(context,
						R.string.defaul_send_weibo_msg), null);
			}
			// After an expired token or a failed sign-in, a cached post that has text is sent
			// again with its stored image path.
			if (isAutho && isExpire && catchWeibo != null) {
				String content = catchWeibo.get(CATCH_KEY_CONTENT);
				if (content != null && !"".equals(content)) {
					String path = catchWeibo.get(CATCH_KEY_PATH);
					service.sendWeibo(sendWeiboCallback, path, content, "", "");
				}
			}
			sharedPreferences.edit()
					.putString("access_token", token).commit();
			sharedPreferences.edit()
					.putString("expires_in", expires_in).commit();
			isExpire = false;
			// Fetches the profile for the returned uid; getUserInfoCallback continues from there.
			service.userShow(getUserInfoCallback, Weibo.getAppKey(), user_id);

		}

		@Override
		public void onError(DialogError e) {
			// Every failure path clears authorization and sets isExpire, so a later successful
			// sign-in tries the cached resend.
			isAutho = false;
			isExpire = true;
			Toast.makeText(context, "Auth error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			isAutho = false;
			isExpire = true;
			Toast.makeText(context, "Auth cancel", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			isAutho = false;
			isExpire = true;
			Toast.makeText(context,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Overwrites the single cached post, so only the latest send is kept.
	 */
	private void catchWeibo(String path, String weiBoContent) {
		if (catchWeibo == null) {
			catchWeibo = new HashMap<String, String>();
		}
		catchWeibo.put(CATCH_KEY_CONTENT, weiBoContent);
		catchWeibo.put(CATCH_KEY_PATH, path);
	}

	private void clearCatch() {
		if (catchWeibo != null) {
			catchWeibo.clear();
		}
	}

	public static interface AuthoSinaDialogCloseCallBack {
		public void close(String nickName);
	}

	private IViewCallBack sendWeiboCallback = new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int result, String value) {
			// The error body is expected to be JSON with error_code and error keys; anything else
			// ends in the catch and is only printed.
			try {
				JSONObject error;
				error = new JSONObject(value);
				String error_code = error.getString("error_code");
				String errorMessage = error.getString("error");
				Log.i(TAG, "send fail error _ code : " + error_code);
				// Only this exact error and code pair raises the expiry dialog; other errors are
				// just logged.
				if ("expired_token".equals(errorMessage)
						&& "21327".equals(error_code)) {
					isExpire = true;
					Message message = new Message();
					message.what = EXPIRED_TOKEN;
					myHandler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void loadDataCallBack(Object[] values) {
			Log.i(TAG, "send sucessfully");
			// Clearing the cache stops onComplete from resending a post that already went out.
			clearCatch();
			myHandler.sendEmptyMessage(SEND_SUCESSFULLY);
		}
	};

	private IViewCallBack getUserInfoCallback = new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int code, String msg) {
			Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_LONG).show();
		}

		@Override
		public void loadDataCallBack(Object[] values) {
			// values[0] must be the user JSONObject; a missing key throws JSONException and skips
			// every step after it.
			JSONObject user = (JSONObject) values[0];
			String sex = "";
			try {
				sex = user.getString("gender");
				if("m".equals(sex)||"f".equals(sex)){
					//用户设置过性别
				}
				// Passes the account name to the callback registered through getInstence, stores
				// it as sinaCount, then binds the account to the server with type SINA_WEIBO and
				// the user's id and name.
				if (dialogCloseCallBack != null) {
					dialogCloseCallBack.close(user.getString("name"));
				}
				sharedPreferences
						.edit()
						.putString("sinaCount", user.getString("name"))
						.commit();
				BlogService.getInstance(context).getBoundSinaRequest(
						boundSinacallBack, SINA_WEIBO,user.getString("id"), user.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Result of the server bind: a failure asks the user to authorize again, and success is only
	 * logged.
	 */
	IViewCallBack boundSinacallBack = new IViewCallBack() {
		
		@Override
		public void loadDataErrorCallback(int code, String msg) {
			Toast.makeText(context, "提交用户信息到服务器失败,请重新授权", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void loadDataCallBack(Object[] data) {
			Log.i(TAG, "bound sucessfully");
		}
	};
}
