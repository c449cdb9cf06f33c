/*
 * Holds one notice: the sender's int id and head image address, its own int id, nick name, jump
 * type and description, text, type and read flag. Nick name and jump type have setters but no
 * getters here; the other fields have both.
 */
package com.zalbera.android.api.vo;

/**
 * A notice to the user; contentType is friendNotice, discussNotice, replayNotice or systemNotice, isRead "0" or "1".
 */
public class UserMessage {

	/**
	 * An int here, whereas UserInfo keeps its user id as a string, so moving ids between them
	 * needs a conversion.
	 */
	private int userId;

	private int noticeId;

	private String headImgUrl;

	private String nickName;

	private String jumpType;

	private String jumpDesc;

	private String content;

	private String contentType;

	/**
	 * Text, not a boolean, so compare it with equals rather than ==.
	 */
	private String isRead;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public String getJumpDesc() {
		return jumpDesc;
	}

	public void setJumpDesc(String jumpDesc) {
		this.jumpDesc = jumpDesc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
