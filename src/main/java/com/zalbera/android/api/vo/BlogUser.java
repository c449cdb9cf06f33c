/*
 * Public-field holder for a blog user's profile, with string type codes declared as constants.
 */
package com.zalbera.android.api.vo;

public class BlogUser {
	//typ: 0 普通用户，1 作家用户，2 机构用户
	public static final String COMMON = "0";
	public static final String AUTHORIAL = "1";
	public static final String ORGANIZATION = "2";

	public int userId;

	public String headImgUrl;
	public String nickName;
	public String userType;
	public int favoriteBookCount;

	public String motto;

	public String isMyFriend;
}
