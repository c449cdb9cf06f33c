/*
 * Holds in-memory state shared across screens through one lazily created instance. The state
 * includes search keywords, blog URL maps keyed by integer id, the current lists of blogs, book
 * news and content items, the listened book with its chapters, and references to an activity, a
 * dialog and a broadcast receiver. Nothing is persisted: each getter returns whatever the last
 * setter stored for the life of the process. The blog maps are created on first add, so their
 * getters return null until then. The owned-books map is filled from Library's category 1 books on
 * first request or when setMyBooksMap is called.
 */
package com.zalbera.read.sns.common;

import android.content.BroadcastReceiver;

import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.BookInfo;
import com.zalbera.android.api.vo.Chapter;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.sns.activity.DriftActivity;
import com.zalbera.read.sns.dialog.DriftMessageDialog;
import com.zalbera.reader.vo.SimpleBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralRecorder {

	private static GeneralRecorder instance;
	/**
	 * Each maps an integer id to a URL string; put replaces an existing URL for the same id.
	 */
	private Map<Integer, String> myBlog;
	private Map<Integer, String> snsBlog;
	private Map<Integer, String> lableBlog;
	private Map<Integer, String> BookBlog;
	private Map<Integer, String> PersonBlog;
	private HashMap<String, String> myBooksMap;
	private List<Blog> blogList;
	private List<BookInfo> booknewslist;
	private List<ContentInfo> booklist;

	private ContentInfo listenContentInfo;
	private List<Chapter> chapterList;
	private BroadcastReceiver downloadReceiver;
	private DriftActivity driftActivity;
	/**
	 * These start as empty strings rather than null, so their getters return "" before any setter
	 * call.
	 */
	private String snsKeyWords = "";
	private String bookKeyWords = "";
	/**
	 * Static and public, so it is shared by all code without going through getInstance.
	 */
	public static boolean isSwitchForbidden = false;
	DriftMessageDialog driftMessageDialog;
	// 试阅书籍
	ContentInfo previewBook;
	String bookPath;
	String publisherId;
	String publisherName;

	/**
	 * Public and created with the instance, so callers add and remove ids directly on this list.
	 */
	public List<Integer> notificationIdList = new ArrayList<Integer>();

	public String getSnsKeyWords() {
		return snsKeyWords;
	}

	public void setSnsKeyWords(String snsKeyWords) {
		this.snsKeyWords = snsKeyWords;
	}

	public String getBookKeyWords() {
		return bookKeyWords;
	}

	public void setBookKeyWords(String bookKeyWords) {
		this.bookKeyWords = bookKeyWords;
	}

	/**
	 * Returns the live map, not a copy, and null until addMyBlog has run at least once.
	 */
	public Map<Integer, String> getMyBlog() {
		return myBlog;
	}

	/**
	 * Creates the map on first use; a duplicate id overwrites the earlier URL.
	 */
	public void addMyBlog(int id, String url) {
		if (myBlog == null)
			myBlog = new HashMap<Integer, String>();
		myBlog.put(id, url);
	}

	private GeneralRecorder() {

	}

	/**
	 * Creates the instance on the first call; later calls return the same object, so state set in
	 * one place is seen everywhere.
	 */
	public static GeneralRecorder getInstance() {
		if (instance == null) {
			instance = new GeneralRecorder();
		}
		return instance;
	}

	public ContentInfo getListenContentInfo() {
		return listenContentInfo;
	}

	public void setListenContentInfo(ContentInfo listenContentInfo) {
		this.listenContentInfo = listenContentInfo;
	}

	public List<Chapter> getChapterList() {
		return chapterList;
	}

	public void setChapterList(List<Chapter> chapterList) {
		this.chapterList = chapterList;
	}

	public DriftActivity getDriftActivity() {
		return driftActivity;
	}

	public void setDriftActivity(DriftActivity driftActivity) {
		this.driftActivity = driftActivity;
	}

	public Map<Integer, String> getSnsBlog() {
		return snsBlog;
	}

	public void addSnsBlog(int id, String url) {
		if (snsBlog == null)
			snsBlog = new HashMap<Integer, String>();
		snsBlog.put(id, url);
	}

	public Map<Integer, String> getLableBlog() {
		return lableBlog;
	}

	public void addLableBlog(int id, String url) {
		if (lableBlog == null)
			lableBlog = new HashMap<Integer, String>();
		lableBlog.put(id, url);
	}

	public Map<Integer, String> getBookBlog() {
		return BookBlog;
	}

	public void addBookBlog(int id, String url) {
		if (BookBlog == null)
			BookBlog = new HashMap<Integer, String>();
		BookBlog.put(id, url);
	}

	public Map<Integer, String> getPersonBlog() {
		return PersonBlog;
	}

	public void addPersonBlog(int id, String url) {
		if (PersonBlog == null)
			PersonBlog = new HashMap<Integer, String>();
		PersonBlog.put(id, url);
	}

	public List<ContentInfo> getBooklist() {
		return booklist;
	}

	public void setBooklist(List<ContentInfo> booklist) {
		this.booklist = booklist;
	}

	public List<Blog> getBlogList() {
		return blogList;
	}

	public void setBlogList(List<Blog> blogList) {
		this.blogList = blogList;
	}

	/**
	 * Builds the map on first access only. Later calls return it unchanged, even if the library
	 * has changed, until setMyBooksMap rebuilds it.
	 */
	public HashMap<String, String> getMyBooksMap() {
		if (myBooksMap == null) {
			initMyBooksMap();
		}
		return myBooksMap;
	}

	/**
	 * Forces a rebuild from the library and discards the current entries.
	 */
	public void setMyBooksMap() {
		initMyBooksMap();
	}

	/**
	 * Clears and refills the map in place, so code already holding the map sees the new contents.
	 * It loads category id 1 and stores each book's content id as both key and value, so the map
	 * acts as a set. For example, books with ids "a" and "b" give {a=a, b=b}, and containsKey
	 * tells whether a content id is among them. A null book list leaves the map empty.
	 */
	protected void initMyBooksMap() {
		if (myBooksMap == null) {
			myBooksMap = new HashMap<String, String>();
		}
		myBooksMap.clear();
		library = Library.Instance();
		library.loadBooksByCategroyId(1);
		List<SimpleBook> booklist = library.getBookItems();
		if (booklist != null) {
			for (int i = 0, size = booklist.size(); i < size; i++) {
				myBooksMap.put(booklist.get(i).getContentId(), booklist.get(i).getContentId());
			}
		}
	}

	public List<BookInfo> getBooknewslist() {
		return booknewslist;
	}

	public void setBooknewslist(List<BookInfo> booknewslist) {
		this.booknewslist = booknewslist;
	}

	public BroadcastReceiver getDownloadReceiver() {
		return downloadReceiver;
	}

	public void setDownloadReceiver(BroadcastReceiver downloadReceiver) {
		this.downloadReceiver = downloadReceiver;
	}

	/**
	 * Assigned only in initMyBooksMap, from Library.Instance, and kept afterwards.
	 */
	Library library;

	public DriftMessageDialog getDriftMessageDialog() {
		return driftMessageDialog;
	}

	public void setDriftMessageDialog(DriftMessageDialog driftMessageDialog) {
		this.driftMessageDialog = driftMessageDialog;
	}

	public ContentInfo getPreviewBook() {
		return previewBook;
	}

	public void setPreviewBook(ContentInfo previewBook) {
		this.previewBook = previewBook;
	}

	public String getBookPath() {
		return bookPath;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

}
