/*
 * Integer result codes; parsed results are compared against SUCCESS (200).
 */
package com.zalbera.android.api.request.sns;

public class ResponseCode {

	public static final int CONNECT_ERROR = 0;
	public static final int TIMEOUT_ERROR = 1;
	public static final int SERVER_ERROR = 2;

	public static final int SUCCESS = 200;

}
