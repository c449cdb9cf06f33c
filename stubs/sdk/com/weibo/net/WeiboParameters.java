package com.weibo.net;

/**
 * Stand-in for the Weibo SDK's request parameters (see Weibo): the named values of a request, which
 * AsyncWeiboRunner refuses without sending.
 */
public class WeiboParameters {
	public void add(String key, String value) {
	}
}
