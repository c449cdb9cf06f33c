package com.weibo.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Weibo SDK's request runner (see Weibo): the service can't be had, so every
 * request is answered through the listener's onError, on the main thread, with a message.
 */
public class AsyncWeiboRunner {
	public AsyncWeiboRunner(Weibo weibo) {
	}

	public void request(Context context, final String url, WeiboParameters params, String httpMethod,
			final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new WeiboException(Weibo.NOT_AVAILABLE + ": " + url));
			}
		});
	}

	public interface RequestListener {
		void onComplete(String response);

		void onIOException(java.io.IOException e);

		void onError(WeiboException e);
	}
}
