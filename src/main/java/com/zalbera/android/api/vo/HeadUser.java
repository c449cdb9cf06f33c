package com.zalbera.android.api.vo;

/**
 * 用户头像信息
 *
 */
public class HeadUser {

    /**用户Id */
    public int userId;
    /**用户昵称 */
    public String nickName;
    /**用户头像 */
    public String headImgUrl;
    /**用户个人名言 */
    public String motto;
    /**该用户是否是我的朋友 */
    public String isMyFriend;

}
