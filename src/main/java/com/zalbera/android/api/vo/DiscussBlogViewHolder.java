/*
 * Groups the views that show one reply: user name, time, head image, content and user-type image.
 */
package com.zalbera.android.api.vo;

import android.widget.ImageView;
import android.widget.TextView;

public class DiscussBlogViewHolder {
	public TextView rplayUserName;

	public TextView rplayTime;

	public ImageView rplayUserHead;
	
	public TextView rplayContent;
	
	public ImageView userType;
	
}
