/*
 * Public-field holder for one recommendation entry: id, title, author, url and content type.
 */
package com.zalbera.android.api.vo;

public class BookstoreIndexRecommend {

	public String recommendId;
	public String title;
	public String author;
	public String url;
	public String recommendContentType;
}
