/*
 * Holds one drift-book message: an int id, its text, the add time as a string and the UserInfo
 * attached to it. The id can be set but has no getter here.
 */
package com.zalbera.android.api.vo;

/**
 * A message about a drift book, with its sender.
 */
public class DriftMessage {

	private int msgId;

	private String msgContent;

	private String addTime;

	private UserInfo userInfo;

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
