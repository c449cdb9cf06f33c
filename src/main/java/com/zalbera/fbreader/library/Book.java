/*
 * Mostly a plain holder: its fields are filled through the constructors and setters and only read
 * back. Authors and tags are lists made on first add and handed out as read-only views. The
 * package-private WithNoCheck methods add without checks, while addAuthor trims names and skips
 * blanks and duplicates. getUser and checkBookItemByBookName query the BooksDatabase singleton on
 * every call and cache nothing.
 */
package com.zalbera.fbreader.library;

import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.reader.vo.SimpleBook;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A book of the library: its file, what the store says about it, and its place in the database. */
public class Book {
	public enum BookType {
		/** A file found on the device by the scan. */
		BOOK_LOCAL,
		/** A downloaded free or bought copy. */
		BOOK_FREE,
		/** A downloaded trial copy. */
		BOOK_TRIAL
	}

	/**
	 * The book's file; OEBPlugin, for one, reads book.File to find its OPF.
	 */
	public ZLFile File;

	/** The database id; -1 while the book is not stored. */
	private long myId = -1;
	private String myUserId;
	private String myContentId;
	private String myProductId;
	private String myTitle;
	private String myEncoding;
	private String myLanguage;
	private String myContentLicensePath;
	private String myProductLicensePath;
	private String myCoverPath;
	private String myPublisher;
	private long myLastActionTime;
	/**
	 * New books count as local until a type is given.
	 */
	private BookType myType = BookType.BOOK_LOCAL;
	private String myPrice;
	private long myDownloadId;
	private String myPublishDate;
	private String mySummary;
	private String myShareHistoryId;
	private List<Author> myAuthors;
	private List<Tag> myTags;
	private SeriesInfo mySeriesInfo;
	private boolean myIsSaved;

	/**
	 * Leaves the id at -1 and the type local.
	 */
	public Book() {
	}

	public Book(long id, String title, String coverPath, ZLFile file, BookType type) {
		myId = id;
		myTitle = title;
		myCoverPath = coverPath;
		File = file;
		myType = type;
	}

	/**
	 * Delegates the fields it shares with the short form, then sets the rest; publish date,
	 * summary, download id and share id stay unset.
	 */
	public Book(long id, ZLFile file, String userId, String contentId, String productId, String title,
			String encoding, String language, String contentLicensePath, String productLicensePath,
			String coverPath, String publisher, long lastActionTime, BookType type, String price) {
		this(id, title, coverPath, file, type);
		myUserId = userId;
		myContentId = contentId;
		myProductId = productId;
		myEncoding = encoding;
		myLanguage = language;
		myContentLicensePath = contentLicensePath;
		myProductLicensePath = productLicensePath;
		myPublisher = publisher;
		myLastActionTime = lastActionTime;
		myPrice = price;
	}

	/**
	 * getId and getMyId read the same field, and setId and setMyId both write it; setId takes an
	 * int, widened to long.
	 */
	public long getId() { return myId; }
	public void setId(int id) { myId = id; }
	public long getMyId() { return myId; }
	public void setMyId(long id) { myId = id; }
	public boolean isSaved() { return myIsSaved; }
	public void setMyIsSaved(boolean saved) { myIsSaved = saved; }
	public String getTitle() { return myTitle; }
	public void setTitle(String title) { myTitle = title; }
	public String getEncoding() { return myEncoding; }
	public void setEncoding(String encoding) { myEncoding = encoding; }
	public String getLanguage() { return myLanguage; }
	public String getContentId() { return myContentId; }
	public void setContentId(String contentId) { myContentId = contentId; }
	public String getContentLicensePath() { return myContentLicensePath; }
	public void setContentLicensePath(String path) { myContentLicensePath = path; }
	public String getProductLicensePath() { return myProductLicensePath; }
	public String getProductId() { return myProductId; }
	public void setProductId(String productId) { myProductId = productId; }
	public long getDownloadId() { return myDownloadId; }
	public void setDownloadId(long downloadId) { myDownloadId = downloadId; }
	public String getPublishDate() { return myPublishDate; }
	public void setPublishDate(String publishDate) { myPublishDate = publishDate; }
	public String getSummary() { return mySummary; }
	public void setSummary(String summary) { mySummary = summary; }
	public String getPrice() { return myPrice; }
	public void setPrice(String price) { myPrice = price; }
	public String getShareHistoryId() { return myShareHistoryId; }
	public void setShareHistoryId(String shareHistoryId) { myShareHistoryId = shareHistoryId; }
	public BookType getType() { return myType; }
	public void setType(BookType type) { myType = type; }
	public String getUserId() { return myUserId; }
	public void setUserId(String userId) { myUserId = userId; }
	public String getCoverPath() { return myCoverPath; }
	public void setCoverPath(String coverPath) { myCoverPath = coverPath; }
	public String getPublisher() { return myPublisher; }
	public long getLastActionTime() { return myLastActionTime; }
	public void setLastActionTime(long time) { myLastActionTime = time; }

	/** The stored user that downloaded the book (its DRM keys are made for that user). */
	public UserInfo getUser() {
		// Looked up by the stored user id on each call.
		return BooksDatabase.Instance().loadUserById(myUserId);
	}

	public boolean isLocal() {
		return myType == BookType.BOOK_LOCAL;
	}

	public List<Author> authors() {
		// Callers get a read-only view, or an empty list before the first author; either way they
		// can't add through it.
		return myAuthors != null ? Collections.unmodifiableList(myAuthors) : Collections.<Author>emptyList();
	}

	/**
	 * No trimming and no duplicate check; the author is added as given.
	 */
	void addAuthorWithNoCheck(Author author) {
		if (myAuthors == null) {
			myAuthors = new ArrayList<Author>();
		}
		myAuthors.add(author);
	}

	public void addAuthor(String name) {
		// Null or blank names are ignored.
		if (name == null || name.trim().length() == 0) {
			return;
		}
		// The trimmed name serves as both display name and sort key.
		final Author author = new Author(name.trim(), name.trim());
		// contains uses Author.equals, which compares display names only, so adding " Anon " after
		// "Anon" adds nothing.
		if (myAuthors == null || !myAuthors.contains(author)) {
			addAuthorWithNoCheck(author);
		}
	}

	public List<Tag> tags() {
		return myTags != null ? Collections.unmodifiableList(myTags) : Collections.<Tag>emptyList();
	}

	void addTagWithNoCheck(Tag tag) {
		if (myTags == null) {
			myTags = new ArrayList<Tag>();
		}
		myTags.add(tag);
	}

	public SeriesInfo getSeriesInfo() {
		return mySeriesInfo;
	}

	void setSeriesInfoWithNoCheck(String name, int index) {
		// Replaces any earlier series info.
		mySeriesInfo = new SeriesInfo(name, index);
	}

	public void setSeriesInfo(String name, Integer index) {
		// A null name clears the series; a null index becomes 0.
		if (name == null) {
			mySeriesInfo = null;
		} else {
			setSeriesInfoWithNoCheck(name, index != null ? index : 0);
		}
	}

	/** Whether a book with this title is already in the library. */
	public boolean checkBookItemByBookName(String name) {
		// Scans every stored book; the match is exact and case-sensitive, and books without a name
		// are skipped.
		for (SimpleBook book : BooksDatabase.Instance().getAllBooks()) {
			if (book.getBookName() != null && book.getBookName().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
