package com.weibo.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Weibo SDK's sign-in and posting service, which can't be had here. It keeps the
 * app key it is given and refuses sign-in: authorize answers the listener's onError, on the main
 * thread, with a message.
 */
public class Weibo {
	public static String SERVER = "https://api.weibo.com/2/";
	static final String NOT_AVAILABLE = "Weibo service not available";

	private static Weibo instance;
	private static String appKey;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public static String getAppKey() {
		return appKey;
	}

	public void setupConsumerConfig(String key, String secret) {
		appKey = key;
	}

	public void setRedirectUrl(String url) {
	}

	public void setAccessToken(AccessToken token) {
	}

	public void authorize(Activity activity, final WeiboDialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new DialogError(NOT_AVAILABLE));
			}
		});
	}
}
