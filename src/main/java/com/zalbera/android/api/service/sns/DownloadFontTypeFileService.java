/*
 * Downloads a server-supplied list of font packages one after another, records each font and its
 * text-role file mapping in ZLConfig, and reports progress through a system notification.
 * startNewDownload asks for the list, and its callback stores it and starts the first font. Each
 * font first requests its download URL, then the file itself, and the success callback reads
 * use.xml, saves settings and starts the next font. fontList, fontFileCount, currentFontIndex and
 * currentDownLoadFont are shared across these asynchronous callbacks, so calling startNewDownload
 * mid-chain resets the counters the running chain depends on.
 */
package com.zalbera.android.api.service.sns;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.DownloadFontTypeRequest;
import com.zalbera.android.api.request.sns.GetDownloadFontListRequest;
import com.zalbera.android.api.request.sns.GetFontTypeDownloadUrlRequest;
import com.zalbera.android.api.service.IDownloadFontSNSCallBack;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.IViewCallBackExtra;
import com.zalbera.android.api.vo.FontFile;
import com.zalbera.android.api.vo.FontInfo;
import com.zalbera.android.api.xmlhandler.sns.FontTyleFileExplainHandler;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.zlibrary.core.config.ZLConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class DownloadFontTypeFileService {
	private static DownloadFontTypeFileService instance;
	private Context context;

	private ArrayList<FontInfo> fontList;
	private int fontFileCount;
	private int currentFontIndex;

	public boolean upadte = false;
	public int downloadingCount;

	/**
	 * Values passed as optType to refreshNotification to choose the notification text.
	 */
	public static final int DOWND_DOING = 0;
	public static final int DOWND_SUCCESS = 1;
	public static final int DOWND_ERROR = 2;
	public static final int DOWND_START = 3;
	/**
	 * Matched against FontFile.use values parsed from use.xml to decide whether a file is the
	 * main-text or the other-text font.
	 */
	public static final String FONTUSE_MAINTEXT = "正文";
	public static final String FONTUSE_OTHERTEXT = "其他";

	public FontInfo currentDownLoadFont;

	private DownloadFontTypeFileService(Context context) {
		this.context = context;
	}

	/**
	 * Created lazily on first call, so the Context given then is kept for every later call and
	 * later arguments are ignored.
	 */
	public static DownloadFontTypeFileService getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadFontTypeFileService(context);
		}
		return instance;
	}

	public void startNewDownload() {
		fontFileCount = 0;
		currentFontIndex = 0;
		GetDownloadFontListRequest request = new GetDownloadFontListRequest(
				context, getFontTypeListCallback);
		HttpService.getInstance().sendHttpRequest(request);
	}

	private IViewCallBackExtra getFontTypeListCallback = new IViewCallBackExtra() {

		@Override
		public void loadDataErrorCallback(Object[] data, int errowCode,
				String errorMsg) {
			ToastTool.getInstance(context).showTip(errorMsg, 0);

		}

		@Override
		public void loadDataCallBack(Object[] data) {
			startToGetFile(data);

		}
	};

	/**
	 * Expects exactly one element, the font list. Null data, any other length, or an empty list
	 * does nothing and leaves the counters at zero.
	 */
	protected void startToGetFile(Object[] data) {
		if (data == null || data.length != 1) {
			return;
		}
		fontList = (ArrayList<FontInfo>) data[0];
		if (fontList != null && fontList.size() > 0) {
			fontFileCount = fontList.size();
			downloadFont(fontList.get(0));
		}
	}

	public void downloadFont(FontInfo fontInfo) {
		// Must be set before the URL request, because both the URL callback and the success
		// callback read this field rather than a parameter.
		currentDownLoadFont = fontInfo;
		getFontUrl(currentDownLoadFont);
	}

	public void getFontUrl(FontInfo fontInfo) {
		GetFontTypeDownloadUrlRequest request = new GetFontTypeDownloadUrlRequest(
				context, mGetFontUrlCallBack, fontInfo);
		HttpService.getInstance().sendHttpRequest(request);
	}

	private IViewCallBack mGetFontUrlCallBack = new IViewCallBack() {

		public void loadDataErrorCallback(int errowCode, String errorMsg) {
			ToastTool.getInstance(context).showTip(errorMsg, 0);
		}

		public void loadDataCallBack(Object[] data) {
			// If the result is not a single element, downloadUrl keeps its previous value and the
			// download request is still sent.
			if (data != null && data.length == 1) {
				currentDownLoadFont.downloadUrl = (String) data[0];
			}
			DownloadFontTypeRequest request = new DownloadFontTypeRequest(
					context, mDownloadFontSNSCallBack, null,
					currentDownLoadFont);
			HttpService.getInstance().sendHttpRequest(request);
		}
	};

	private IDownloadFontSNSCallBack mDownloadFontSNSCallBack = new IDownloadFontSNSCallBack() {

		public void notifyUpdateRegcode() {

		}

		public void notifyStart() {
			refreshNotification(DOWND_START, "0");
		}

		public void notifySuccess() {
			// Runs first so the font's file roles are saved before the font is marked downloaded
			// and set as CURRENTFONTTYPE.
			processUseXml();
			refreshNotification(DOWND_SUCCESS, "0");
			ZLConfig.Instance().setValue(currentDownLoadFont.fontName,
					"isDownFontType", "1");
			ZLConfig.Instance().setValue(
					"CURRENTFONTTYPE", "",
					currentDownLoadFont.fontName);
			boolean isexist = false;
			// downloadFontList stores names under fontList0..fontList(n-1) with listCount n. For
			// example, with listCount 2 holding A and B, finishing C writes fontList2=C and
			// listCount=3, while finishing A again changes nothing.
			int count = Integer.parseInt(ZLConfig.Instance().getValue(
					"downloadFontList", "listCount", "0"));
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					if (ZLConfig.Instance().getValue("downloadFontList",
							"fontList" + i, "").equals(
							currentDownLoadFont.fontName)) {
						isexist = true;
						break;
					}
				}
			}
			if (!isexist) {
				ZLConfig.Instance().setValue("downloadFontList",
						"fontList" + count, currentDownLoadFont.fontName);
				ZLConfig.Instance().setValue("downloadFontList", "listCount",
						String.valueOf((count + 1)));
			}
			// Advances the chain. With three fonts, the third success makes the index 3, which
			// equals the count, so both counters reset and the global isDownFontType flag is
			// written under an empty section name.
			currentFontIndex++;
			if (currentFontIndex < fontFileCount) {
				downloadFont(fontList.get(currentFontIndex));
			} else {
				currentFontIndex = 0;
				fontFileCount = 0;
				ZLConfig.Instance().setValue("", "isDownFontType", "1");
			}
		}

		public void notifyProgressChanged(long currentlength, long totalLength,
				long speed) {
			// Integer percentage, for example 512 of 2048 bytes gives 512*100/2048 = 25, shown as
			// "25%".
			refreshNotification(DOWND_DOING, String.valueOf(currentlength * 100
					/ totalLength)
					+ "%");

		}

		public void notifyPaused() {

		}

		public void notifyError(int errorCode, String errorMsg) {
			// Only updates the notification. currentFontIndex does not advance, so any remaining
			// fonts in the list are not downloaded.
			refreshNotification(DOWND_ERROR, "0");
		}
	};

	/**
	 * Parses use.xml from the font directory, then writes each file whose use matches one of the
	 * two constants to MAINTEXTFONT or OTHERTEXTFONT under the font's name. A later entry with the
	 * same use overwrites an earlier one, and entries with other uses are ignored.
	 */
	protected void processUseXml() {
		String filePath = Constants.FONTTYPE_PATH_SD + "use.xml";
		File file = new File(filePath);
		if (file.exists()) {
			FontTyleFileExplainHandler handler = new FontTyleFileExplainHandler();
			XMLReader xmler = new XMLReader(handler);
			FileInputStream input = null;
			try {
				input = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (null != input) {
				xmler.readXML(input);
			}
				// Deleted whether or not it could be opened, so a later font's success cannot
				// reread this font's mapping.
				file.delete();
				if(currentDownLoadFont != null){
				currentDownLoadFont.fontFileList = handler.fontList;
				if (currentDownLoadFont.fontFileList != null
						&& currentDownLoadFont.fontFileList.size() > 0) {
					ZLConfig config = ZLConfig.Instance();
					String fontGroupName = currentDownLoadFont.fontName;
					for (int i = 0; i < currentDownLoadFont.fontFileList.size(); i++) {
						FontFile fontFile = currentDownLoadFont.fontFileList
								.get(i);
						if (fontFile != null) {
							if (FONTUSE_MAINTEXT.equals(fontFile.use)) {
								config.setValue(fontGroupName,
										"MAINTEXTFONT",  fontFile.fileName);
							} else if (FONTUSE_OTHERTEXT.equals(fontFile.use)) {
								config.setValue(fontGroupName,
										"OTHERTEXTFONT", fontFile.fileName);
							}
						}
					}

				}
			}
		}
	}

	public void refreshNotification(int optType, String percent) {
		// Every call posts under id 0, so each update replaces the previous one instead of
		// stacking.
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String text = "";
		Notification notification = new Notification();
		Intent intent = new Intent(context, Read365Activity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		switch (optType) {
		case DownloadFontTypeFileService.DOWND_DOING:
			text = "已下载" + percent;
			break;
		case DownloadFontTypeFileService.DOWND_SUCCESS:
			text = "下载成功";
			break;
		case DownloadFontTypeFileService.DOWND_ERROR:
			text = "下载失败";
			break;
		case DownloadFontTypeFileService.DOWND_START:
			text = "开始下载";
		default:
			break;
		}
		notification.icon = R.drawable.sns_v2_downicon;
		notification.when = System.currentTimeMillis();

		notification.tickerText = text;

		notification.setLatestEventInfo(context, "Read365", text, contentIntent);

		manager.notify(0, notification);

		// Success and error are posted, then cancelled straight away, so the final state does not
		// stay in the notification area.
		if (DownloadFontTypeFileService.DOWND_SUCCESS == optType
				|| DownloadFontTypeFileService.DOWND_ERROR == optType) {
			manager.cancel(0);
		}
	}

	public interface DownloadStatusCallback {

		public void excute(int optType);
	}
}
