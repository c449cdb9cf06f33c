/*
 * Holder for one microblog post; counts are kept as Strings and the author is nested as a
 * WeiboUser.
 */
package com.zalbera.android.api.vo;

/**
 * 微博信息
 *
 */
public class WeiboInfo {

    public String id;

    public String created_at;

    public String text;

    public String source;

    public String comments_count;
    
    public String reposts_count;

    public String original_pic;
    
    public String thumbnail_pic;
    
    public String bmiddle_pic;
    
    public WeiboUser user;
    
}
