package com.zalbera.reader.vo;

/** A book as the shelf and the book lists show it. */
public class SimpleBook {
	private long bookId = -1;
	private String bookName;
	private String author;
	private String contentId;
	private String coverPath;
	private byte[] coverData;
	private String filePath;
	private String publisher;
	/** The share of the book read, as text such as "35%". */
	private String progress = "0%";

	public long getBookId() { return bookId; }
	public void setBookId(long bookId) { this.bookId = bookId; }
	public String getBookName() { return bookName; }
	public void setBookName(String bookName) { this.bookName = bookName; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getContentId() { return contentId; }
	public void setContentId(String contentId) { this.contentId = contentId; }
	public String getCoverPath() { return coverPath; }
	public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
	/** The cover image's bytes when they were read from the book file, else null. */
	public byte[] getCoverData() { return coverData; }
	public void setCoverData(byte[] coverData) { this.coverData = coverData; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public String getPublisher() { return publisher; }
	public void setPublisher(String publisher) { this.publisher = publisher; }
	public String getProgress() { return progress; }
	public void setProgress(String progress) { this.progress = progress; }
}
