package com.zalbera.android.api.http;

/**
 * Listener of a POST task: gets the whole response body once.
 */
public interface IPostRequestListener extends IHttpListener {
	void onReceiveData(byte[] data);
}
