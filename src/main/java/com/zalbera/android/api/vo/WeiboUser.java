/*
 * Holder for a microblog user profile; every field, including the follower, friend, status and
 * favourite counts, is a String.
 */
package com.zalbera.android.api.vo;

public class WeiboUser {
    public String id;
    
    public String name;
    
    public String province;
    
    public String city;
    
    public String location;
    
    public String description;
    
    public String url;
    
    public String profile_image_url;
    
    public String gender;
    
    public String followers_count;
    
    public String friends_count;
    
    public String statuses_count;
    
    public String favourites_count;
   
    
}
