/*
 * Plain holder pairing a book id and chapter id with a long updateTime; it has no behavior.
 */
package com.zalbera.android.api.vo;

public class HistoryInfo {
	public String bookId;
	public String chapterId;
	public long updateTime;
}
