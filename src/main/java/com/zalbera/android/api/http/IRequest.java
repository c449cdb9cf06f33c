package com.zalbera.android.api.http;

import com.zalbera.android.api.threadpool.TaskHandle;

/**
 * A request that HttpService.sendHttpRequest queues: it builds its task and gets the handle back.
 */
public interface IRequest {
	IHttpTask createHttpTask();

	byte[] createBody();

	void setTaskHandle(TaskHandle taskHandle);
}
