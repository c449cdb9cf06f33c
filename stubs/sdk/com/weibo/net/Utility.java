package com.weibo.net;

/**
 * Stand-in for the Weibo SDK's request helpers (see Weibo): keeps the authorisation header that
 * requests would carry.
 */
public class Utility {
	private static Oauth2AccessTokenHeader authorization;

	public static void setAuthorization(Oauth2AccessTokenHeader header) {
		authorization = header;
	}
}
