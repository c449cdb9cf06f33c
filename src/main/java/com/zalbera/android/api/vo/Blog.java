/*
 * Mutable data holder for one blog entry, reached through a getter and setter per field. It holds
 * ids, title and content, content type, comments and their count, labels, a heat value, position
 * text, add time, author, attached book, a referenced blog with its activity and book ids, and
 * picture fields.
 */
package com.zalbera.android.api.vo;

import java.util.ArrayList;

public class Blog {
	/**
	 * Candidate values for contentType, which starts as "blog", the same text as mTypeBlog.
	 */
	public static String mTypeDiscuss = "discuss";
	public static String mTypeNote = "note";
	public static String mTypeBlog = "blog";
	public static String mTypeSummary = "summary";

	/**
	 * Starts at -1 until a setter assigns it; refActivityId and refBookId do the same.
	 */
	private int blogid = -1;
	private int activityId = -1;
	/**
	 * Stored as given; nothing in this class computes it.
	 */
	private int endIndex;

	private String title;
	private String content;
	private String contentType = "blog";
	/**
	 * The getters return the stored lists themselves, so callers that modify them change this
	 * Blog.
	 */
	private ArrayList<DiscussBlog> discussBlogs;
	/**
	 * Set separately and not derived from the size of discussBlogs.
	 */
	private int discussCount;

	private ArrayList<LabelInfo> labelInfos;
	/**
	 * Read and written by both getBlogHot/setBlogHot and getHot/setHot.
	 */
	private int hot;

	/**
	 * Both position strings start empty rather than null.
	 */
	private String postion = "";
	private String postionDesc = "";

	/**
	 * 0 until setAddTime stores the value passed as clientAddTime.
	 */
	private long addTime = 0;

	private BlogUser user;
	private BlogBook book;
	/**
	 * Nests another Blog, which may hold its own refBlog in turn.
	 */
	private Blog refBlog;
	private int refActivityId = -1;
	private int refBookId = -1;
	
	private String toSns;
	
	private String blogPic;
	private String thumbBlogPic;
	
	public int getEndIndex() {
		return endIndex;
	}
	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}
	public ArrayList<DiscussBlog> getDiscussBlogs() {
		return discussBlogs;
	}
	public void setDiscussBlogs(ArrayList<DiscussBlog> discussBlogs) {
		this.discussBlogs = discussBlogs;
	}
	
	public int getDiscussCount() {
		return discussCount;
	}
	public void setDiscussCount(int disscussCount) {
		this.discussCount = disscussCount;
	}
	public String getToSns() {
		return toSns;
	}
	public void setToSns(String toSns) {
		this.toSns = toSns;
	}
	public int getRefBookId() {
		return refBookId;
	}
	public void setRefBookId(int refBookId) {
		this.refBookId = refBookId;
	}
	public int getBlogHot() {
		return hot;
	}
	public void setBlogHot(int blogHot) {
		this.hot = blogHot;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public ArrayList<LabelInfo> getLabelInfos() {
		return labelInfos;
	}
	public void setLabelInfos(ArrayList<LabelInfo> labelInfos) {
		this.labelInfos = labelInfos;
	}
	public int getHot() {
		return hot;
	}
	public void setHot(int hot) {
		this.hot = hot;
	}
	public BlogUser getUser() {
		return user;
	}
	public void setUser(BlogUser user) {
		this.user = user;
	}
	public BlogBook getBook() {
		return book;
	}
	public void setBook(BlogBook book) {
		this.book = book;
	}

	public Blog getRefBlog() {
		return refBlog;
	}
	public void setRefBlog(Blog refBlog) {
		this.refBlog = refBlog;
	}
	public int getBlogid() {
		return blogid;
	}
	public void setBlogid(int blogid) {
		this.blogid = blogid;
	}
	public int getActivityId() {
		return activityId;
	}
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getPostion() {
		return postion;
	}
	public void setPostion(String postion) {
		this.postion = postion;
	}
	public String getPostionDesc() {
		return postionDesc;
	}	
	public void setPostionDesc(String postionDesc) {
		this.postionDesc = postionDesc;
	}
	public long getAddTime() {
		return addTime;
	}
	public void setAddTime(long clientAddTime) {
		this.addTime = clientAddTime;
	}
	public int getRefActivityId() {
		return refActivityId;
	}
	public void setRefActivityId(int refActivityId) {
		this.refActivityId = refActivityId;
	}
	public String getBlogPic() {
		return blogPic;
	}
	public void setBlogPic(String blogPic) {
		this.blogPic = blogPic;
	}
	public String getThumbBlogPic() {
		return thumbBlogPic;
	}
	public void setThumbBlogPic(String thumbBlogPic) {
		this.thumbBlogPic = thumbBlogPic;
	}
	
}
