/*
 * Holds one user's account, session and profile data; because it is Serializable, whole objects
 * can be written to and read back from Java object streams. Some fields are public and can be read
 * or written directly, bypassing the accessors. The rest are private and reachable only through
 * getters and setters.
 */
package com.zalbera.android.api.vo;

import java.io.Serializable;

/** The signed-in user (kept in the books database) or another user of the book network. */
public class UserInfo implements Serializable {
	/**
	 * Fixed at 1; changing it makes streams written with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty string instead of null, unlike the other string fields, so it stays
	 * non-null until a setter or a direct write changes it.
	 */
	public String userId = "";
	public String userAccount;
	/** The SHA-256 hex of the password, sent as X-User-Hash. */
	public String password;
	public String deviceId;
	/**
	 * No accessor here; it is only read or written as a public field.
	 */
	public String sessionId;
	public String registCode;
	public String nickName;
	public String headImgUrl;
	public String userSinaAccount;
	/**
	 * These four counts have getters but no setters, so they are filled by writing the public
	 * fields directly.
	 */
	public int readTimeAmount;
	public int blogCount;
	public int fansCount;
	public int frientCount;
	private String sex;
	private String motto;
	private String region;
	private String readingBook;
	private String timeStamp;
	private int aroundBookCount;
	private int favActivityCount;
	/**
	 * Has a setter but no getter, so no accessor here reads it back.
	 */
	private int libraryCount;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserAccount() { return userAccount; }
	public void setUserAccount(String userAccount) { this.userAccount = userAccount; }
	public void setPassword(String password) { this.password = password; }
	public String getDeviceId() { return deviceId; }
	public String getRegistCode() { return registCode; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getHeadImgUrl() { return headImgUrl; }
	public void setHeadImgUrl(String headImgUrl) { this.headImgUrl = headImgUrl; }
	public String getUserSinaAccount() { return userSinaAccount; }
	public void setUserSinaAccount(String userSinaAccount) { this.userSinaAccount = userSinaAccount; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getMotto() { return motto; }
	public void setMotto(String motto) { this.motto = motto; }
	public String getRegion() { return region; }
	public void setRegion(String region) { this.region = region; }
	public String getReadingBook() { return readingBook; }
	public void setReadingBook(String readingBook) { this.readingBook = readingBook; }
	public String getTimeStamp() { return timeStamp; }
	public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
	public int getReadTimeAmount() { return readTimeAmount; }
	public int getBlogCount() { return blogCount; }
	public int getFansCount() { return fansCount; }
	public int getFrientCount() { return frientCount; }
	public int getAroundBookCount() { return aroundBookCount; }
	public void setAroundBookCount(int aroundBookCount) { this.aroundBookCount = aroundBookCount; }
	public int getFavActivityCount() { return favActivityCount; }
	public void setFavActivityCount(int favActivityCount) { this.favActivityCount = favActivityCount; }
	public void setLibraryCount(int libraryCount) { this.libraryCount = libraryCount; }
}
