/*
 * Keeps an in-memory copy of the download records stored in BooksDatabase, as a list plus two maps
 * keyed by the string form of each record's id and contentId. Every write goes to the database
 * first, then updates the list and both maps inside one block synchronized on recordList, so the
 * three change together. initDownloadRecords fills the cache only while the list is empty.
 */
package com.zalbera.android.api.service.sns;

import com.zalbera.android.api.common.DownloadStatus;
import com.zalbera.android.api.vo.DownloadRecord;
import com.zalbera.fbreader.library.BooksDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadDbService {
	/**
	 * 存储下载档案
	 */
	private List<DownloadRecord> recordList = new ArrayList<DownloadRecord>();

	private static DownloadDbService instance;

	/**
	 * Both maps hold the same objects as recordList, and the keys are built with + "", so a record
	 * with id 7 is stored under "7".
	 */
	private HashMap<String, DownloadRecord> contentId2RecordMap = new HashMap<String, DownloadRecord>();
	private HashMap<String, DownloadRecord> id2RecordMap = new HashMap<String, DownloadRecord>();
	
	BooksDatabase database = BooksDatabase.Instance();

	protected DownloadDbService() {
	}
	
	public static DownloadDbService getInstance(){
		if(instance == null){
			instance = new DownloadDbService();
		}
		return instance;
	}

	public void initDownloadRecords() {
		synchronized (recordList) {
			// Runs only while the list is empty, so a later call neither reloads nor duplicates
			// records.
			if (recordList == null || recordList.size() <= 0) {
				List<DownloadRecord> loaded = database.loadDownload();
				if (loaded != null) {
					recordList.addAll(loaded);
					for (int i = 0, size = recordList.size(); i < size; i++) {
						contentId2RecordMap.put(recordList.get(i).contentId
								+ "", recordList.get(i));
						id2RecordMap.put(recordList.get(i).id + "", recordList.get(i));
					}
				}
			}
		}
	}

	public List<DownloadRecord> getRecordList() {
		return recordList;
	}

	public void saveBookDownloadInfo(DownloadRecord record) {
		synchronized (recordList) {
			database.saveBookDownloadInfo(record);
			// New records go to the front, so the list runs newest first; saving a second record
			// with an existing id replaces that map entry but leaves both records in the list.
			recordList.add(0, record);
			contentId2RecordMap.put(record.contentId + "", record);
			id2RecordMap.put(record.id + "", record);
		}
	}

	public boolean deleteDownloadInfo(int id) {
		synchronized (recordList) {
			database.deleteDownloadInfo(id);

			// Only the first list entry with a matching id is removed; the database delete has
			// already run even if no cached entry matches.
			for (int i = 0; i < recordList.size(); i++) {
				if (recordList.get(i).id == id) {
					DownloadRecord record = recordList.get(i);
					recordList.remove(record);
					id2RecordMap.remove(record.id + "");
					contentId2RecordMap.remove(record.contentId + "");
					break;
				}
			}
		}
		return true;
	}

	public boolean removeFinishedRecords() {
		synchronized (recordList) {
			database.deleteFinishedDownloadInfo();

			// Matches are collected first and removed afterwards, because removing from recordList
			// inside its for-each loop would throw ConcurrentModificationException.
			List<DownloadRecord> removeList = new ArrayList<DownloadRecord>();
			for (DownloadRecord d : recordList) {
				if (DownloadStatus.FINISHED == d.status) {
					removeList.add(d);
				}
			}
			for (DownloadRecord d : removeList) {
				recordList.remove(d);
				id2RecordMap.remove(d.id + "");
				contentId2RecordMap.remove(d.contentId + "");
			}
		}
		return true;
	}

	public boolean updateRecord(DownloadRecord record) {
		synchronized (recordList) {
			database.updateDownloadInfo(record);

			// If no cached record has this id, only the database row changes and the cache stays
			// as it was.
			for (int i = 0; i < recordList.size(); i++) {
				if (recordList.get(i).id == record.id) {
					recordList.set(i, record);
					id2RecordMap.put(record.id + "", record);
					contentId2RecordMap.put(record.contentId + "", record);
					break;
				}
			}
		}
		return true;
	}

	public int getDownloadingCount() {
		int count = 0;
		synchronized (recordList) {
			for (int i = 0; i < recordList.size(); i++) {
				// status 1: downloading
				if (1 == recordList.get(i).status) {
					count++;
				}
			}
		}
		return count;
	}

	public DownloadRecord findRecordById(int recordId) {
		synchronized (recordList) {
			return id2RecordMap.get(recordId + "");
		}
	}
	
	public DownloadRecord findRecordByBookId(String bookId) {
		synchronized (recordList) {
			// bookId + "" leaves a String unchanged, except that null becomes the key "null".
			return contentId2RecordMap.get(bookId + "");
		}
	}

}
