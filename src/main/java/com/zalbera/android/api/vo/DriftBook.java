/*
 * Public-field holder for a shared book: book details, sharer identity, share message and history
 * id; isCollected starts false.
 */
package com.zalbera.android.api.vo;

public class DriftBook {
	public String bookName;
	public String contentId;
	
	public String description;
	public String imageUrl;	
	public long  addTime;
	
	public String shareId;
	public String shareUserId;
	public String nickName;
	public String headImgUrl;
	
	public String authorName;
	public String bookId;
	
	public boolean   isCollected = false;
	public String    shareHistoryId;
	public String shareMsg;
}
