/*
 * Record of one download: source and info URLs, target path, display name, status, byte counts,
 * timing, product identifiers, owner and descriptive text. It has a full-field constructor and a
 * writeToParcel that flattens most fields in a fixed order.
 */
package com.zalbera.android.api.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadRecord implements Parcelable{
	public int id;
	public String url;
	public String filePath;
	public String displayName;
	public int status;
	public long totalLen;
	public long currentLen;
	public long finishTime;
	public long startTime;
	
	public String productId;
	public String bookId;
	public String contentId;
	public String downloadInfoUrl;
	
	public String userName; //  归属人
	public String author;
	public String summary;
	
	public String progress; // 进度
	public String shareHistoryId;
	public String price;
	
	public DownloadRecord() {}
	
	/**
	 * Lengths and times arrive as int and are widened into the long fields. contentId comes before
	 * productId and bookId in the parameter list, unlike the assignment order.
	 */
	public DownloadRecord(int downloadId, String url, String downloadinfourl, String filesavepath, 
			String displayName, int downloadstatus, int filelength, int currentlength
			, int starttime, int finishtime, String username, String contentId
			, String productId, String bookId, String author, String summary, String progress, String shareHistoryId, String price) {
		this.id = downloadId;
		this.url = url;
		this.downloadInfoUrl = downloadinfourl;
		this.filePath = filesavepath;
		this.displayName = displayName;
		this.status = downloadstatus;
		this.totalLen = filelength;
		this.currentLen = currentlength;
		this.startTime = starttime;
		this.finishTime = finishtime;
		this.userName = username;
		
		this.productId = productId;
		this.contentId = contentId;
		this.bookId = bookId;
		this.author = author;
		this.summary = summary;
		this.progress = progress;
		this.shareHistoryId = shareHistoryId;
		this.price = price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// Order: id, url, filePath, displayName, status, the four longs, then contentId,
		// downloadInfoUrl, productId, userName, bookId, author, summary and price. progress and
		// shareHistoryId are not written, and code reading this parcel must follow the same order.
		dest.writeInt(id);
		dest.writeString(url);
		dest.writeString(filePath);
		dest.writeString(displayName);
		dest.writeInt(status);
		dest.writeLong(totalLen);
		dest.writeLong(currentLen);
		dest.writeLong(finishTime);
		dest.writeLong(startTime);
		
		dest.writeString(contentId);
		dest.writeString(downloadInfoUrl);
		dest.writeString(productId);
		dest.writeString(userName);
		dest.writeString(bookId);
		
		dest.writeString(author);
		dest.writeString(summary);
		dest.writeString(price);
	}
}
