/*
 * Holds one blog comment: two int ids, its text, a long add time, a referred user's id and name as
 * strings, and a BlogUser. Each field has a plain getter and setter pair that stores and returns
 * values unchecked.
 */
package com.zalbera.android.api.vo;

/**
 * A comment on a blog (BlogDetailInfoHandler fills it through its setters by reflection).
 */
public class DiscussBlog {

	private int blogId;

	private int discussId;

	private String content;

	/**
	 * A long here, while the other message types keep their add time as text.
	 */
	private long addTime;

	private String refUserId;

	private String refUserName;

	private BlogUser user;

	public int getBlogId() {
		return blogId;
	}

	public void setBlogId(int blogId) {
		this.blogId = blogId;
	}

	public int getDiscussId() {
		return discussId;
	}

	public void setDiscussId(int discussId) {
		this.discussId = discussId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getRefUserId() {
		return refUserId;
	}

	public void setRefUserId(String refUserId) {
		this.refUserId = refUserId;
	}

	public String getRefUserName() {
		return refUserName;
	}

	public void setRefUserName(String refUserName) {
		this.refUserName = refUserName;
	}

	public BlogUser getUser() {
		return user;
	}

	public void setUser(BlogUser user) {
		this.user = user;
	}
}
