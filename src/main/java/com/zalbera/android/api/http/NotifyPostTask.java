package com.zalbera.android.api.http;

import android.content.Context;

/**
 * A POST whose answer is not read: the server is only told (TaskType.POST_NOTIFY, own queue).
 */
class NotifyPostTask extends HttpTask {

	public NotifyPostTask(Context context, IHttpListener listener) {
		super(context, listener);
	}
}
