package com.zalbera.android.api.http;

/**
 * Sees the HTTP status first. Returning true means handled: the task then skips its own check
 * (a status other than 2xx is an error) and reads the body whatever the status.
 */
public interface IResponseCodeListener {
	boolean handleResponseCode(IHttpTask task, int responseCode);
}
