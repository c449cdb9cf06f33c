/*
 * Runs the book download flow from the server to the local library. startNewDownload checks a
 * limit of five running requests and whether a non-trial copy is already stored, then asks for the
 * download resource. A shared book is acknowledged first; then startToGetFile saves a
 * DownloadRecord, decrypts the URL, fetches the cover and calls downloadBook, which sends the
 * DownloadRequest. requestMap and downloadInfoMap are keyed by the download id as a string, and
 * contentInfoMap is keyed by content id so the same content is not started twice. The download
 * callback keeps the record in DownloadDbService up to date, and pause, error and success clear
 * all three map entries. Success also adds the book to Library, posts a notification and sends a
 * broadcast.
 */
package com.zalbera.android.api.service.sns;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalbera.android.api.common.AES;
import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.DownloadStatus;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.ACKReceiveAroundBookRequest;
import com.zalbera.android.api.request.sns.DownloadRequest;
import com.zalbera.android.api.request.sns.GetDownloadResourceRequest;
import com.zalbera.android.api.service.IDownloadSNSCallBack;
import com.zalbera.android.api.service.IViewCallBackExtra;
import com.zalbera.android.api.vo.DownloadInfo;
import com.zalbera.android.api.vo.DownloadRecord;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.zlibrary.core.config.ZLConfig;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadService {

	/**
	 * Receives the DownloadInfo and a DownloadStatus code at each stage: EXCEEDMAX, FINISHED,
	 * DOWNLOADING, NORESOURCE or START.
	 */
	public interface DownloadStatusCallback {
		public void excute(DownloadInfo downInfo, int downStatus);
	}

	/**
	 * Created on the first getInstance call; the context passed on that first call is the one kept
	 * for every later use.
	 */
	private static DownloadService instance = null;

	/**
	 * Its size is the concurrency limit checked in startNewDownload, so an entry must be removed
	 * on every end of a download or slots are lost.
	 */
	private Map<String /* downloadId */, DownloadRequest> requestMap = new HashMap<String, DownloadRequest>();

	private Map<String /* downloadId */, DownloadInfo> downloadInfoMap = new HashMap<String, DownloadInfo>();

	/**
	 * Filled as soon as the resource request is sent, before any downloadId exists, so a repeat
	 * tap during the resource or ack phase is already caught.
	 */
	private Map<String /* contentId */, DownloadInfo> contentInfoMap = new HashMap<String, DownloadInfo>();

	private Context context;

	private ImageManager imageManager;

	/**
	 * Codes passed to refreshNotification to pick the message; startToGetFile passes a literal 0,
	 * which matches this start case.
	 */
	public static final int DOWND_DOING = 0;

	public static final int DOWND_SUCCESS = 1;

	public static final int DOWND_ERROR = 2;
	
	public static final int DOWND_PAUSE = 3;

	/**
	 * Reloaded from the database in downloadBook and decremented on success, pause and error,
	 * never below zero.
	 */
	public int downloadingCount;

	/**
	 * Set to true by progress and pause callbacks; it is never cleared or read in this class.
	 */
	public boolean upadte = false;

	public static DownloadService getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadService(context);

		}
		return instance;

	}

	/**
	 * The stored download records are loaded through initDownloadRecords before any download can
	 * start.
	 */
	private DownloadService(Context context) {
		this.context = context;
		downloadDbService = DownloadDbService.getInstance();
		downloadDbService.initDownloadRecords();
		database = BooksDatabase.Instance();
		imageManager = ImageManager.getInstance();
	}

	public void startNewDownload(DownloadInfo downInfo,
			DownloadStatusCallback downStatus) {
		// With five requests already in requestMap, a sixth call only reports EXCEEDMAX and sends
		// nothing.
		if (requestMap.size() >= 5) {
			downStatus.excute(downInfo, DownloadStatus.EXCEEDMAX);
		} else {
			// A stored copy that is not a trial counts as done. A trial copy, or no copy at all,
			// goes on to download, so a trial book can be replaced by the full one.
			List<Book> book = database.loadBookByContentId(downInfo.contentId);
			if (book != null && book.size() > 0
					&& book.get(0).getType() != Book.BookType.BOOK_TRIAL) {
				downStatus.excute(downInfo, DownloadStatus.FINISHED);
			} else {
				// Content that is already in flight gets a toast and a DOWNLOADING broadcast
				// instead of a second request.
				if(contentInfoMap.get(downInfo.contentId) != null){
					downStatus.excute(downInfo, DownloadStatus.DOWNLOADING);
					Toast.makeText(context, "正在下载…", Toast.LENGTH_SHORT).show();
					Intent bIntent = new Intent().setAction("com.zalbera.read.download");
					bIntent.putExtra("contentId",downInfo.contentId);
					bIntent.putExtra("status",DownloadStatus.DOWNLOADING);
					context.sendBroadcast(bIntent);
				}else{
					// Both error callbacks remove this entry so the user can retry after a failed
					// resource or ack call.
					contentInfoMap.put(downInfo.contentId, downInfo);
					GetDownloadResourceRequest request = new GetDownloadResourceRequest(
							context, getBookResourceCallback, downStatus, downInfo);
					HttpService.getInstance().sendHttpRequest(request);
				}
			}
		}
	}

	private IViewCallBackExtra getBookResourceCallback = new IViewCallBackExtra() {
		@Override
		public void loadDataCallBack(Object[] data) {
			// data holds the DownloadInfo and the status callback in that order, the same layout
			// that startToGetFile reads.
			DownloadInfo downInfo = (DownloadInfo) data[0];
			DownloadStatusCallback downStatusCallback = (DownloadStatusCallback) data[1];
			// A non-null shareId sends an acknowledgement first. Its success callback then calls
			// startToGetFile with the same data array.
			if(downInfo.shareId != null){
				ACKReceiveAroundBookRequest request = new ACKReceiveAroundBookRequest(
						context, ackReceiveAroundBookCallBack,
						downStatusCallback,	downInfo);
				HttpService.getInstance().sendHttpRequest(request);
			}else{
				startToGetFile(data);
			}
		}

		@Override
		public void loadDataErrorCallback(Object[] data, int errorCode,
				String errorDesc) {
			// data[0]: download info, data[1]: status callback
			DownloadInfo downInfo = (DownloadInfo) data[0];
			DownloadStatusCallback downStatusCallback = (DownloadStatusCallback) data[1];
			if (downStatusCallback != null) {
				downStatusCallback.excute(downInfo, DownloadStatus.NORESOURCE);
			}
			// Removed so the same content can be requested again after this failure.
			contentInfoMap.remove(downInfo.contentId);
			Toast.makeText(context, errorDesc, 0).show();
		}

	};
	
	IViewCallBackExtra ackReceiveAroundBookCallBack = new IViewCallBackExtra(){

		@Override
		public void loadDataCallBack(Object[] data) {
			startToGetFile(data);
			
		}

		@Override
		public void loadDataErrorCallback(Object[] data, int errorCode,
				String errorDesc) {
			// data[0]: download info, data[1]: status callback
			DownloadInfo downInfo = (DownloadInfo) data[0];
			DownloadStatusCallback downStatusCallback = (DownloadStatusCallback) data[1];
			if (downStatusCallback != null) {
				downStatusCallback.excute(downInfo, DownloadStatus.NORESOURCE);
			}
			contentInfoMap.remove(downInfo.contentId);
			Toast.makeText(context, "漂流书下载失败啦", 0).show();
			
		}
		
	};

	/**
	 * Builds a default path when none is set. For contentId "123" with type null it becomes
	 * BOOKS_PATH_SD + "123.epub", and with type "txt" it becomes "123.txt". A path that is already
	 * set is kept, so a resumed download writes to the same file.
	 */
	public void downloadBook(DownloadInfo downInfo,
			DownloadStatusCallback downStatus) {
		if (downInfo.filePath == null || downInfo.filePath.length() == 0) {
			String temp = "";
			if (downInfo.type != null) {
				temp = downInfo.contentId
						+ "." + downInfo.type;
			} else {
				temp = downInfo.contentId
						+ ".epub";

			}
			String filePath = Constants.BOOKS_PATH_SD + temp;
			downInfo.filePath = filePath;
		}
		// A paused DownloadInfo is left alone. isPause is set by pauseDownload.
		if(!downInfo.isPause){
			downloadingCount = downloadDbService.getDownloadingCount();
			
			DownloadRequest request = new DownloadRequest(context,
					downloadCallback, downStatus, downInfo);
			// The keys are the download id plus "", so getRequest and pauseDownload must be given
			// that same string form.
			requestMap.put(downInfo.downloadId+"", request);
			downloadInfoMap.put(downInfo.downloadId+"", downInfo);
			HttpService.getInstance().sendHttpRequest(request);
		}
	}

	private IDownloadSNSCallBack downloadCallback = new IDownloadSNSCallBack() {

		@Override
		public void notifyPaused(DownloadInfo downInfo) {
			// Only a partial file strictly between 0 and the total is saved. For example, 400
			// bytes of size "1000" stores currentLen 400. A size that does not parse is caught, so
			// the status still becomes PAUSED.
			DownloadRecord record = downloadDbService.findRecordById(downInfo.downloadId);
			if(record != null){
				try {
					File file = new File(downInfo.filePath);
					if (file.exists()) {
						long length = file.length();
						long totalLength = Long.parseLong(downInfo.size);
						if(length > 0 && totalLength > 0 && length < totalLength){
							record.currentLen = length;
							record.filePath = downInfo.filePath;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				record.status = DownloadStatus.PAUSED;
				downloadDbService.updateRecord(record);
				downloadInfoMap.remove(downInfo.downloadId+"");
				requestMap.remove(downInfo.downloadId+"");
				contentInfoMap.remove(downInfo.contentId);
				if (downloadingCount > 0) {
					downloadingCount--;
				}
				upadte = true;
			}
		}
		
		@Override
		public void notifyUpdateRegcode(DownloadInfo downInfo) {

		}

		@Override
		public void notifyStart(DownloadInfo downInfo) {
			// size is parsed with Long.parseLong with no catch here, so a non-numeric size ends
			// this call before updateRecord.
			DownloadRecord record = downloadDbService
					.findRecordById(downInfo.downloadId);
			if (record != null) {
				record.totalLen = Long.parseLong(downInfo.size);
				downloadDbService.updateRecord(record);
			}
		}

		@Override
		public void notifySuccess(DownloadInfo downInfo,
				DownloadStatusCallback downStatusCallback) {
			DownloadRecord record = downloadDbService
					.findRecordById(downInfo.downloadId);
			
			// The length is copied from totalLen, which notifyStart and progress set, because the
			// file is taken as complete.
			record.currentLen = record.totalLen;
			record.status = DownloadStatus.FINISHED;
			record.finishTime = System.currentTimeMillis();
			record.filePath = downInfo.filePath;

			Book book = null;
			// When the library holds no items, it is filled first from the configured category,
			// with "1" as the default. The value is parsed as a float and cast, so "2.0" gives
			// category 2.
			if(Library.Instance().getBookItems().size() == 0 ){
				String categoryId = ZLConfig.Instance().getValue("categoryGroup",
						"category_id", "1");
				float f = Float.valueOf(categoryId).floatValue();
				Library.Instance().loadBooksByCategroyId((int) f);
			}
			
			List<Book> books = database
					.loadBookByContentId(downInfo.contentId);
			// For every stored book with this content id, its download info is deleted. A trial
			// copy is kept to be updated in place, and any other copy is deleted from the library.
			for (int i = 0; i < books.size(); i++) {
				Book temp = books.get(i);
				downloadDbService.deleteDownloadInfo((int)temp.getDownloadId());
				if (temp.getType() == Book.BookType.BOOK_TRIAL) {
					book = temp;
					continue;
				}
				Library.Instance().deleteBook(temp);
			}
			if (book == null) {
				// With no trial copy to reuse, a new Book is made with id -1.
				book = new Book();
				book.setMyId(-1L);
			}
			book.setTitle(downInfo.title);
			book.addAuthor(downInfo.personName);
			File logFile = new File(Constants.LOGOS_PATH_SD + downInfo.contentId
					+ ".png");
			if (logFile.exists()) {
				book.setCoverPath(Constants.LOGOS_PATH_SD+downInfo.contentId+".png");
			}
			book.setContentId(downInfo.contentId);
			book.setContentLicensePath(downInfo.contentPath);
			book.setDownloadId(downInfo.downloadId);
			book.setProductId(downInfo.productId);
			book.setUserId(Constants.CURRENTUSER.userId);
			book.setPublishDate(downInfo.publishDate);
			book.setSummary(downInfo.summary);
			book.setLastActionTime(System.currentTimeMillis());
			book.setPrice(downInfo.price);
			book.setSeriesInfo("全部", Integer.valueOf("1"));

			ZLFile zlfile = ZLFile.createFileByPath(downInfo.filePath);
			book.File = zlfile;

			// Saved as BOOK_FREE, so a later startNewDownload for this content sees a non-trial
			// copy and reports FINISHED.
			book.setType(Book.BookType.BOOK_FREE);
			book.setShareHistoryId(downInfo.shareHistoryId);
			book.setMyIsSaved(false);
			
			Library.Instance().addBook(book);
			
			// The book id is read after addBook and stored on the record, linking the download
			// record to the library entry.
			record.bookId = book.getId()+"";
			downloadDbService.updateRecord(record);
			
			if (downloadingCount > 0) {
				downloadingCount--;
			}
			// The maps are cleared before the callback and broadcast, so a listener that starts
			// the same content again is not reported as DOWNLOADING.
			downloadInfoMap.remove(downInfo.downloadId+"");
			requestMap.remove(downInfo.downloadId+"");
			contentInfoMap.remove(downInfo.contentId);

			GeneralRecorder.getInstance().setMyBooksMap();
			downStatusCallback.excute(downInfo, DownloadStatus.FINISHED);
			refreshNotification(downInfo, DOWND_SUCCESS);
			Intent bIntent = new Intent().setAction("com.zalbera.read.download");
			bIntent.putExtra("contentId",downInfo.contentId);
			bIntent.putExtra("status",DownloadStatus.FINISHED);
			context.sendBroadcast(bIntent);
		}

		@Override
		public void notifyProgressChanged(DownloadInfo downInfo,
				long downloadSize, long fileSize, long speed) {

			DownloadRecord record = downloadDbService
					.findRecordById(downInfo.downloadId);
			if (record != null) {
				upadte = true;
				record.currentLen = downloadSize;
				record.totalLen = fileSize;
				// FINISHED is set only when a non-zero size has reached the file size. For
				// example, 1000 of 1000 sets it, while 0 of 0 does not.
				if(downloadSize > 0 && downloadSize == fileSize){
					record.status = DownloadStatus.FINISHED;
				}
				TW
						.log(
								"notifyProgressChanged",
								downInfo.contentId + "_" + downloadSize + "_"
										+ fileSize);
			}

		}

		@Override
		public void notifyError(DownloadInfo downInfo, int downStatus,
				String errorDesc) {
			DownloadRecord record = downloadDbService
					.findRecordById(downInfo.downloadId);
			if (record != null) {
				// Code 3 keeps the partial length for a resume, using the same rule as
				// notifyPaused. Code 4 only shows a storage toast, and any other code shows
				// nothing.
				switch (downStatus) {
				case 3:
					// 图书文件获取失败: keep the partial file for resuming
					try {
						File file = new File(downInfo.filePath);
						if (file.exists()) {
							long length = file.length();
							long totalLength = Long.parseLong(downInfo.size);
							if(length > 0 && totalLength > 0 && length < totalLength){
								record.currentLen = length;
								record.filePath = downInfo.filePath;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Toast.makeText(context, "图书文件获取失败", 0).show();
					break;
				case 4:
					Toast.makeText(context, "SDCard存储空间不足", 0).show();
					break;
				default:
					break;
				}
				// Every error is stored as PAUSED, not as a failure, so the record can be resumed
				// later.
				record.status = DownloadStatus.PAUSED;
				downloadDbService.updateRecord(record);
				refreshNotification(downInfo, DOWND_ERROR);
				if (downloadingCount > 0) {
					downloadingCount--;
				}
				downloadInfoMap.remove(downInfo.downloadId+"");
				requestMap.remove(downInfo.downloadId+"");
				contentInfoMap.remove(downInfo.contentId);

			}
		}
	};

	/**
	 * recordId must be the string form of the download id used as the key in downloadBook.
	 */
	public DownloadRequest getRequest(String recordId) {
		return requestMap.get(recordId);
	}

	/**
	 * Setting isPause stops downloadBook from resending this DownloadInfo. The result is always
	 * true, even when the id is not in the map.
	 */
	public boolean pauseDownload(String recordId) {
		DownloadInfo info = downloadInfoMap.get(recordId);
		if (info != null) {
			DownloadRequest request = requestMap.get(recordId);
			info.isPause = true;
			if (request != null) {
				request.cancel();
			}
			downloadInfoMap.remove(recordId);
			requestMap.remove(recordId);
			contentInfoMap.remove(info.contentId);
		}
		return true;
	}

	/**
	 * Assigned in the constructor and shared by every callback.
	 */
	DownloadDbService downloadDbService;

	BooksDatabase database;

	/**
	 * The record is saved first, and record.id is then read as the downloadId. The record's url
	 * keeps the still-encrypted hex string, because decryption happens after the save.
	 */
	protected void startToGetFile(Object[] data) {
		DownloadInfo downInfo = (DownloadInfo) data[0];
		DownloadRecord record = new DownloadRecord();
		record.currentLen = 0;
		record.contentId = downInfo.contentId;
		record.displayName = downInfo.title;
		record.productId = downInfo.productId;
		record.status = DownloadStatus.DOWNLOADING;
		record.totalLen = 0;
		record.currentLen = 0;
		record.url = downInfo.downloadUrl;
		record.startTime = System.currentTimeMillis();
		record.userName = Constants.CURRENTUSER.userAccount;
		record.summary = downInfo.summary;
		record.author = downInfo.personName;
		record.shareHistoryId = downInfo.shareHistoryId;
		downloadDbService.saveBookDownloadInfo(record);
		downInfo.downloadId =record.id;
		// The hex string is turned into bytes and decrypted. The result replaces downloadUrl,
		// which the DownloadRequest then uses.
		byte[] k = AES.decrypt(AES.parseHexStr2Byte(downInfo.downloadUrl),
				"AES_KEY_16_CHARS");
		String ulr = new String(k);
		downInfo.downloadUrl = ulr;
		TW.log("getBookResourceCallback", downInfo.downloadUrl);
		DownloadStatusCallback downStatusCallback = (DownloadStatusCallback) data[1];
		refreshNotification(downInfo, 0);
		if(downStatusCallback != null){
			downStatusCallback.excute(downInfo, DownloadStatus.START);
		}
		if(downInfo.coverUrl != null && downInfo.coverUrl.startsWith("http")){
			String logoName = "book_"+downInfo.contentId;
			// the cover url carries a 13-digit timestamp right before the extension
			int last = downInfo.coverUrl.lastIndexOf(".");
			int first = last - 13;
			String timeStamp = "";
			if(first > 0 && first < last){
				timeStamp = downInfo.coverUrl.substring(first, last);
				timeStamp = logoName+"_"+ timeStamp +".png";
			}
			File logFile = new File(Constants.LOGOS_PATH_SD + timeStamp);
			if (!logFile.exists()) {
				imageManager.loadImageFromUrl(downInfo.coverUrl, ImageManager.TYPE_BOOKCOVER, logoName);
			}
		}
		downloadBook(downInfo, downStatusCallback);
	}

	/**
	 * Every call uses notification id 0, so each message replaces the one before. Tapping it opens
	 * Read365Activity with "to" set to "download". An unknown code gives an empty message.
	 */
	public void refreshNotification(DownloadInfo downInfo, int what) {
		NotificationManager notifManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		Intent intent = new Intent(context, Read365Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("to", "download");
		bundle.putInt("id", 0);
		intent.putExtras(bundle);
		PendingIntent launchIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		String msg = "";
		switch (what) {
		case 0:
			msg = "开始下载《" + downInfo.title + "》";
			break;
		case DOWND_SUCCESS:
			msg = "《" + downInfo.title + "》下载成功";
			break;
		case DOWND_ERROR:
			msg = "《" + downInfo.title + "》下载失败";
			break;
		case DOWND_PAUSE:
			msg = "暂停下载《" + downInfo.title + "》";
			break;
		default:
			break;
		}

		notification.icon = R.drawable.sns_v2_downicon;
		notification.when = System.currentTimeMillis();
		notification.tickerText = msg;
		notification.setLatestEventInfo(context, "Read365", msg,
				launchIntent);
		notifManager.notify(0, notification);
	}
}
