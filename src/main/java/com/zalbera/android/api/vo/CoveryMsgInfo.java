/*
 * Holds one cover-page message: an int id and four strings. Each field is set only through its own
 * setter, which stores the value unchecked, null included.
 */
package com.zalbera.android.api.vo;

/**
 * A message of the cover (start) page.
 */
public class CoveryMsgInfo {

	private int msgId;

	private String title;

	private String content;

	private String imgUrl;

	private String addTime;

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
