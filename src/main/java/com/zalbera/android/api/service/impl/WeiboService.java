/*
 * Carries out IWeiboService by turning each call into one asynchronous Weibo request. Each method
 * fills a WeiboParameters bundle and picks a relative endpoint path and an HTTP verb. It then
 * calls sendRequest, which adds the path to Weibo.SERVER and starts a new AsyncWeiboRunner on the
 * Weibo singleton. The result comes back on an anonymous RequestListener, and what happens next
 * differs by method. Some pass data or errors to the IViewCallBack, some only log, some show a
 * Toast through the stored Context, and some ignore the outcome. Every error passed to
 * loadDataErrorCallback uses code 0 and the exception's message.
 */
package com.zalbera.android.api.service.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalbera.android.api.jsonhandler.WeiboListHandler;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.IWeiboService;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.IOException;

import org.json.JSONObject;

public class WeiboService implements IWeiboService {
	/**
	 * Log tag for the listeners that log through it; getFriendsTimeline and getTopics use their
	 * own method names as tags instead.
	 */
	public static final String TAG = "WeiboService";
	/**
	 * Shared by every request, since it is passed to AsyncWeiboRunner.request, and by every Toast
	 * that a listener shows.
	 */
	private Context context;

	public WeiboService(Context context) {
		this.context = context;
	}

	/**
	 * 发送请求
	 * 
	 * @param bundle
	 * @param urlLast
	 * @param method
	 * @param listener
	 */
	private void sendRequest(WeiboParameters bundle, String urlLast, String method, AsyncWeiboRunner.RequestListener listener) {
		// Paths in this class are relative, such as "statuses/update.json", and are appended to
		// Weibo.SERVER as they are.
		String url = Weibo.SERVER + urlLast;
		Weibo weibo = Weibo.getInstance();
		// A new runner is built for each call, so no state is kept between requests beyond the
		// Weibo singleton.
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(this.context, url, bundle, method, listener);
	}

	/**
	 * 发布一条微博信息
	 */
	@Override
	public void sendWeibo(final IViewCallBack callBack, String file, String status, String lon, String lat) {
		WeiboParameters bundle = new WeiboParameters();
		String urlLast = "statuses/update.json";
		// A non-empty file adds "pic" and switches the endpoint to upload. For example, file
		// "a.jpg" goes to statuses/upload.json, while null or "" stays on statuses/update.json.
		if (file != null && file.length() > 0) {
			bundle.add("pic", file);
			urlLast = "statuses/upload.json";
		}
		bundle.add("status", status);
		// Coordinates are optional: TextUtils.isEmpty drops null or "" so no empty lon or lat is
		// sent.
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		this.sendRequest(bundle, urlLast, "POST", new AsyncWeiboRunner.RequestListener() {
			@Override
			public void onComplete(String value) {
				// Success passes null rather than an array, so callers of sendWeibo must not index
				// backData.
				callBack.loadDataCallBack(null);
			}

			@Override
			public void onIOException(IOException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}

			@Override
			public void onError(WeiboException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}
		});
	}

	/**
	 * 获取获取当前用户关注的好友微博信息
	 */
	@Override
	public void getFriendsTimeline(final IViewCallBack callBack, int count, int page, int feature) {
		String urlLast = "statuses/friends_timeline.json";
		WeiboParameters bundle = new WeiboParameters();
		// Ints become strings by concatenation; for example, count 20 is sent as "20".
		bundle.add("count", count + "");
		bundle.add("page", page + "");
		bundle.add("feature", feature + "");
		// Results from this request do not reach callBack; the outcome is shown only as Toasts.
		this.sendRequest(bundle, urlLast, "GET", new AsyncWeiboRunner.RequestListener() {
			@Override
			public void onComplete(String value) {
				Log.i("getFriendsTimeline", value);
				// A null or empty body skips both parsing and the Toast, so nothing is shown.
				if (value != null && value.length() > 0) {
					WeiboListHandler weiboListHandler = new WeiboListHandler(value);
					Object[] objs = weiboListHandler.handler();
					// The count is read by printing objs[0] as text and parsing it, so the
					// handler's first element must print as a decimal integer. For example, 12
					// makes the Toast report 12 posts.
					int count = Integer.parseInt(objs[0] + "");
					Toast.makeText(context, "获取" + count + "条微博", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onIOException(IOException e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(WeiboException e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * 获取用户信息
	 */
	@Override
	public void userShow(final IViewCallBack callBack, String source, String uid) {
		WeiboParameters bundle = new WeiboParameters();
		String urlLast = "users/show.json";
		bundle.add("source", source);
		bundle.add("uid", uid);
		this.sendRequest(bundle, urlLast, "GET", new AsyncWeiboRunner.RequestListener() {

			@Override
			public void onComplete(String value) {
				// If the body is not valid JSON, the exception is dropped and json stays null, so
				// the callback still fires with {null}. Callers should check backData[0].
				JSONObject json = null;
				try {
					json = new JSONObject(value);
				} catch (Exception e) {
				}
				callBack.loadDataCallBack(new Object[] { json });
			}

			@Override
			public void onIOException(IOException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}

			@Override
			public void onError(WeiboException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}
		});
	}

	/**
	 * 评论一条微博
	 */
	@Override
	public void commentsWeibo(final IViewCallBack callBack, String comment, String id) {
		WeiboParameters bundle = new WeiboParameters();
		String urlLast = "comments/create.json";
		bundle.add("comment", comment);
		bundle.add("id", id);
		this.sendRequest(bundle, urlLast, "POST", new AsyncWeiboRunner.RequestListener() {
			@Override
			public void onComplete(String value) {
				// The raw response string is passed through unparsed as backData[0].
				callBack.loadDataCallBack(new Object[] { value });
			}

			@Override
			public void onIOException(IOException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}

			@Override
			public void onError(WeiboException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}
		});
	}

	/**
	 * 获取用户发布的微博信息列表
	 */
	@Override
	public void getUserTimeline(final IViewCallBack callBack, String source, String uid, String since_id, String max_id, String feature,
			String base_app, String trim_user) {
		String urlLast = "statuses/user_timeline.json";
		WeiboParameters bundle = new WeiboParameters();
		// Every argument is added as given, unlike the lon and lat checks in sendWeibo.
		bundle.add("source", source);
		bundle.add("uid", uid);
		bundle.add("since_id", since_id);
		bundle.add("max_id", max_id);
		bundle.add("feature", feature);
		bundle.add("base_app", base_app);
		bundle.add("trim_user", trim_user);
		this.sendRequest(bundle, urlLast, "GET", new AsyncWeiboRunner.RequestListener() {

			@Override
			public void onComplete(String value) {
				// Success is only logged, and both failure handlers are empty, so callBack
				// receives nothing from this request.
				Log.i(TAG, "getUserTimeline" + value);
			}

			@Override
			public void onIOException(IOException e) {

			}

			@Override
			public void onError(WeiboException e) {

			}
		});
	}

	/**
	 * 获取用户发布的微博ID列表
	 */
	@Override
	public void getUserWeiboIds(final IViewCallBack callBack, String source, String uid, String since_id, String max_id, String feature,
			String base_app) {
		// Asks for the ids variant of the user timeline with the same paging parameters, but
		// without trim_user.
		String urlLast = "statuses/user_timeline/ids.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("uid", uid);
		bundle.add("since_id", since_id);
		bundle.add("max_id", max_id);
		bundle.add("feature", feature);
		bundle.add("base_app", base_app);
		this.sendRequest(bundle, urlLast, "GET", new AsyncWeiboRunner.RequestListener() {

			@Override
			public void onComplete(String value) {
				// As with getUserTimeline, the response is only logged and failures are ignored.
				Log.i(TAG, "getUserWeiboIds " + value);
			}

			@Override
			public void onIOException(IOException e) {

			}

			@Override
			public void onError(WeiboException e) {

			}
		});
	}

	/**
	 * 批量获取用户的粉丝数、关注数、微博数
	 */
	@Override
	public void userCounts(final IViewCallBack callBack, String source, String uids) {
		WeiboParameters bundle = new WeiboParameters();
		String urlLast = "users/counts.json";
		bundle.add("source", source);
		bundle.add("uids", uids);
		this.sendRequest(bundle, urlLast, "GET", new AsyncWeiboRunner.RequestListener() {

			// Success does nothing here; only failures reach callBack.
			@Override
			public void onComplete(String value) {
			}

			@Override
			public void onIOException(IOException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}

			@Override
			public void onError(WeiboException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}
		});
	}

	/**
	 * 获取某话题的微博内容
	 */
	@Override
	public void getTopics(final IViewCallBack callBack, String topic, int count, int page) {
		WeiboParameters bundle = new WeiboParameters();
		String urlLast = "search/topics.json";
		// The topic is sent under the query key "q".
		bundle.add("q", topic);
		bundle.add("count", count + "");
		bundle.add("page", page + "");
		this.sendRequest(bundle, urlLast, "GET", new AsyncWeiboRunner.RequestListener() {

			@Override
			public void onComplete(String value) {
				Log.i("getTopics", value);
				if (value != null && value.length() > 0) {
					WeiboListHandler weiboListHandler = new WeiboListHandler(value);
					// The handler's result is discarded and callBack is not called, so this
					// request has no visible effect apart from the log.
					weiboListHandler.handler();
				}
			}

			@Override
			public void onIOException(IOException e) {

			}

			@Override
			public void onError(WeiboException e) {

			}
		});
	}

	/**
	 * 关注一个用户
	 */
	@Override
	public void friendShipsCreate(final IViewCallBack callBack, String source, String uid) {
		WeiboParameters bundle = new WeiboParameters();
		String urlLast = "friendships/create.json";
		bundle.add("source", source);
		bundle.add("uid", uid);
		this.sendRequest(bundle, urlLast, "POST", new AsyncWeiboRunner.RequestListener() {

			// Success is silent, while the two failure kinds go different ways: IO errors reach
			// callBack, and a WeiboException appears as a Toast.
			@Override
			public void onComplete(String value) {
			}

			@Override
			public void onIOException(IOException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}

			@Override
			public void onError(WeiboException e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 退出登录，无返回值。
	 */
	@Override
	public void accountEnd(final IViewCallBack callBack, String source) {
		WeiboParameters bundle = new WeiboParameters();
		String urlLast = "account/end_session.json";
		bundle.add("source", source);
		// Ends the session with a GET. Success reports nothing, and only failures reach callBack.
		this.sendRequest(bundle, urlLast, "GET", new AsyncWeiboRunner.RequestListener() {

			@Override
			public void onComplete(String value) {
			}

			@Override
			public void onIOException(IOException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}

			@Override
			public void onError(WeiboException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}
		});
	}

	/**
	 * 转发一条微博
	 */
	@Override
	public void repost(final IViewCallBack callBack, String source, String id, String status, String is_comment) {
		String urlLast = "statuses/repost.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("id", id);
		bundle.add("status", status);
		// is_comment is passed through as a string exactly as the caller gives it.
		bundle.add("is_comment", is_comment);
		this.sendRequest(bundle, urlLast, "POST", new AsyncWeiboRunner.RequestListener() {

			@Override
			public void onComplete(String value) {
				Log.i(TAG, "repost" + value);
				// The raw response is logged and then passed unparsed as backData[0].
				callBack.loadDataCallBack(new Object[] { value });
			}

			@Override
			public void onIOException(IOException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}

			@Override
			public void onError(WeiboException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}
		});
	}

	/**
	 * 删除某一条微博信息
	 */
	@Override
	public void destroyWeiboInfo(final IViewCallBack callBack, String source, String id) {
		String urlLast = "statuses/destroy.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("id", id);
		this.sendRequest(bundle, urlLast, "POST", new AsyncWeiboRunner.RequestListener() {
			@Override
			public void onComplete(String value) {
				Log.i(TAG, "destroyWeiboInfo" + value);
				// Same pattern as repost: the raw body is logged and forwarded as the single
				// element of backData.
				callBack.loadDataCallBack(new Object[] { value });
			}

			@Override
			public void onIOException(IOException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}

			@Override
			public void onError(WeiboException e) {
				callBack.loadDataErrorCallback(0, e.getMessage());
			}
		});
	}

	/**
	 * 获取某条微博的评论列表
	 */
	@Override
	public void showWeiboCommentList(final IViewCallBack callBack, String source, String id, String since_id, String max_id, String filter_by_author) {
		String urlLast = "comments/show.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("id", id);
		bundle.add("since_id", since_id);
		bundle.add("max_id", max_id);
		bundle.add("filter_by_author", filter_by_author);
		this.sendRequest(bundle, urlLast, "GET", new AsyncWeiboRunner.RequestListener() {
			@Override
			public void onComplete(String value) {
				// The comment list is only logged, and failures are ignored, so callBack is not
				// called.
				Log.i(TAG, "showWeiboCommentList" + value);
			}

			@Override
			public void onIOException(IOException e) {

			}

			@Override
			public void onError(WeiboException e) {

			}
		});
	}

	/**
	 * 回复一条评论信息
	 */
	@Override
	public void commentsReply(final IViewCallBack callBack, String cid, String id, String comment) {
		WeiboParameters bundle = new WeiboParameters();
		String urlLast = "comments/reply.json";
		bundle.add("cid", cid);
		bundle.add("id", id);
		bundle.add("comment", comment);
		// callBack is unused here; success and both kinds of failure are reported only as Toasts
		// through context.
		this.sendRequest(bundle, urlLast, "POST", new AsyncWeiboRunner.RequestListener() {

			@Override
			public void onComplete(String value) {
				// The success Toast uses fixed text and ignores the response body.
				Toast.makeText(context, "回复成功！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onIOException(IOException e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(WeiboException e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

}
