/*
 * Public-field holder for a book; bookId starts at -1 until assigned.
 */
package com.zalbera.android.api.vo;

public class BlogBook {
	public int bookId = -1;
	public String bookName;
	public String coverImgUrl;
	public String bookType;
	public String summary;
}
