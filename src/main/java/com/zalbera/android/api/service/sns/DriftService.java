/*
 * Singleton that wraps the drift-book message calls: each method builds a request with the stored
 * context and the caller's IViewCallBack and passes it to HttpService, which reports back through
 * that callback.
 */
package com.zalbera.android.api.service.sns;

import android.content.Context;

import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.GetDriftBookMessageListRequest;
import com.zalbera.android.api.request.sns.ReplyDriftMessageRequest;
import com.zalbera.android.api.service.IViewCallBack;

public class DriftService {
	private static DriftService instance = null;

	private Context context;

	public static DriftService getInstance(Context context) {
		if (instance == null) {
			instance = new DriftService(context);

		}
		return instance;

	}

	private DriftService(Context context) {
		this.context = context;
	}

	/**
	 * shareHistoryId picks the drift book, and cpage and pageSize are passed on unchanged for
	 * paging.
	 */
	public void getDriftBookMessageListRequest(IViewCallBack callback,
			String shareHistoryId, int cpage, int pageSize) {
		GetDriftBookMessageListRequest request = new GetDriftBookMessageListRequest(
				context, callback, shareHistoryId, cpage, pageSize);
		HttpService.getInstance().sendHttpRequest(request);
	}

	public void replyDriftMessageRequest(IViewCallBack callback,
			String shareHistoryId, String content) {
		ReplyDriftMessageRequest request = new ReplyDriftMessageRequest(
				context, callback, shareHistoryId, content);
		HttpService.getInstance().sendHttpRequest(request);
	}
}
