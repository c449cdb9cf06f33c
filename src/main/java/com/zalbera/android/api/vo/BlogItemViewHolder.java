/*
 * Groups the image, text and layout view references of one blog item, all public and assigned by
 * callers.
 */
package com.zalbera.android.api.vo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BlogItemViewHolder {
	public ImageView ivItemPortrait;//头像
	public ImageView ivItemBlogBookCover;//blog书的图片

	public TextView tvBlogType;
	public TextView tvItemUserName;
	public TextView tvItemBlogTime;
	public TextView tvItemBlogTile;

	public LinearLayout llBogContentView;

	public ImageView userType;
}
