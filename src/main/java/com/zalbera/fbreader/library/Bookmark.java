/*
 * The position and details are fixed at construction, which only package code can do; only the id
 * changes, through save and delete. save writes the bookmark and takes the id the database
 * returns. delete removes it once and marks it unstored with -1, so a second delete does nothing.
 */
package com.zalbera.fbreader.library;

import com.zalbera.zlibrary.text.view.ZLTextFixedPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A marked place in a book, kept in the books database. */
public final class Bookmark extends ZLTextFixedPosition {
	/**
	 * Selectors for getTime.
	 */
	public static final int CREATION = 0;
	public static final int MODIFICATION = 1;
	public static final int ACCESS = 2;

	/** The bookmarks of the book that the reader shows, oldest first. */
	public static List<Bookmark> visiableBookmarks(Book book) {
		if (book == null) {
			// A null book gives a new empty list without a database query.
			return new ArrayList<Bookmark>();
		}
		return BooksDatabase.Instance().loadBookmarks(book.getId(), true);
	}

	private long myId;
	private final long myBookId;
	private final String myBookTitle;
	private final String myText;
	private final Date myCreationDate;
	private final Date myModificationDate;
	private final Date myAccessDate;
	private final int myAccessCount;
	private final String myModelId;
	private final boolean myIsVisible;

	Bookmark(long id, long bookId, String bookTitle, String text,
			Date creationDate, Date modificationDate, Date accessDate, int accessCount,
			String modelId, int paragraphIndex, int elementIndex, int charIndex, boolean isVisible) {
		// The paragraph, element and character indices are the position held by
		// ZLTextFixedPosition.
		super(paragraphIndex, elementIndex, charIndex);
		myId = id;
		myBookId = bookId;
		myBookTitle = bookTitle;
		myText = text;
		myCreationDate = creationDate;
		myModificationDate = modificationDate;
		myAccessDate = accessDate;
		myAccessCount = accessCount;
		myModelId = modelId;
		myIsVisible = isVisible;
	}

	public long getId() {
		return myId;
	}

	public long getBookId() {
		return myBookId;
	}

	public String getBookTitle() {
		return myBookTitle;
	}

	public String getText() {
		return myText;
	}

	public String getModelId() {
		return myModelId;
	}

	public boolean isVisible() {
		return myIsVisible;
	}

	public int getAccessCount() {
		return myAccessCount;
	}

	/** CREATION, MODIFICATION or ACCESS; a date not yet set is null. */
	public Date getTime(int timeStamp) {
		switch (timeStamp) {
			case MODIFICATION:
				return myModificationDate;
			case ACCESS:
				return myAccessDate;
			// CREATION and any unknown selector both give the creation date.
			default:
				return myCreationDate;
		}
	}

	public void save() {
		myId = BooksDatabase.Instance().saveBookmark(this);
	}

	public void delete() {
		// -1 marks a bookmark not in the database, so there is nothing to delete.
		if (myId != -1) {
			BooksDatabase.Instance().deleteBookmark(this);
			myId = -1;
		}
	}
}
