/*
 * Adds to the failure callbacks the start, progress, pause, cancel and success events of a
 * download.
 */
package com.zalbera.android.api.http;

import android.content.Context;

/**
 * Listener of a file download (GetFileTask).
 */
public interface IGetFileListener extends IHttpListener {
	void onStart(long totalLength);

	void onProgressChanged(long getLength, long totalLength, long speed);

	void onPaused();

	void onCanceled();

	void onSuccess(Context context);
}
