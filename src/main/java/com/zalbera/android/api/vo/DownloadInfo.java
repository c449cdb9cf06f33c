package com.zalbera.android.api.vo;

/**
 * A book to download: what the store or a drift book gives, and where the download stands.
 */
public class DownloadInfo {

	/** Id of the DownloadRecord row. */
	public int downloadId;

	/** Bytes already on disk; the download resumes from here. */
	public long breakPoint;

	public boolean isPause;

	public String contentId;

	public String contentPath;

	public String coverUrl;

	/** Hex text of the encrypted URL until DownloadService decrypts it. */
	public String downloadUrl;

	public String filePath;

	public String personName;

	public String price;

	public String productId;

	public String publishDate;

	public String shareHistoryId;

	public String shareId;

	/** Total length in bytes, as decimal text. */
	public String size;

	public String summary;

	public String title;

	/** File extension, e.g. epub. */
	public String type;
}
