/*
 * Integer codes for a message's read state: unread or marked read.
 */
package com.zalbera.android.api.common;

public final class MessageStatus {

	public static final int UNREAD = 0;

	public static final int MARKREAD = 1;
}
