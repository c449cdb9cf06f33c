/*
 * Public-field holder for an activity's id, picture, title and content.
 */
package com.zalbera.android.api.vo;

public class BlogActivities {
	public int activityId;
	public String activityPic;
	public String activityTitle;
	public String activityContent;
}
