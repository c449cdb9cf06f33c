package com.weibo.net;

/**
 * Stand-in for the Weibo SDK's request error (see Weibo).
 */
public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
