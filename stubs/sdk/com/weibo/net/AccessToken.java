package com.weibo.net;

/**
 * Stand-in for the Weibo SDK's access token (see Weibo): a token and its secret, which no request
 * carries, since the service can't be had.
 */
public class AccessToken {
	public AccessToken(String token, String secret) {
	}
}
