package com.weibo.net;

/**
 * Stand-in for the Weibo SDK's sign-in error (see Weibo).
 */
public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
