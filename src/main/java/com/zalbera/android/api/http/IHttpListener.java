package com.zalbera.android.api.http;

/**
 * Callbacks of an HTTP task that failed. They run on the task's worker thread.
 */
public interface IHttpListener {
	void onError(int code, String message);

	void onTimeOut(int code, String message);

	void onConnError(int code, String message);
}
