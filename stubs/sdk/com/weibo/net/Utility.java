package com.weibo.net;

/**
 * Stand-in for the Weibo SDK's request helpers (see Weibo): the authorisation header is taken and
 * dropped, since no request is sent.
 */
public class Utility {
	public static void setAuthorization(Oauth2AccessTokenHeader header) {
	}
}
