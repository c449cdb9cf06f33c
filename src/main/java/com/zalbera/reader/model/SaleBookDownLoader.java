/*
 * Fetches a book by content id and either opens it in the reader or confirms the save with a
 * toast. A full copy is downloaded through DownloadService, and its status callback opens the
 * stored book on FINISHED or closes the loading dialog and window on failure. A trial copy is
 * skipped when a non-trial copy is stored; otherwise it is requested over HTTP, written to a demo
 * file, added to the Library as a trial book and passed to the same status callback. Both paths
 * share one DownloadInfo instance.
 */
package com.zalbera.reader.model;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.DownloadStatus;
import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.GetReadDemoBookRequest;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.DownloadInfo;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 商业书籍下载及操作类
 */
public class SaleBookDownLoader {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Taken from FBReaderApp.Instance() in the callbacks when the constructor was given null.
	 */
	private FBReaderApp fbReader = null;
	private Context mContext = null;

	/**
	 * Created on first use and reused by every later call, so fields not overwritten carry over
	 * from the previous book.
	 */
	private DownloadInfo mDownloadInfo = null;

	public SaleBookDownLoader(Context context, FBReaderApp app, boolean openFlag) {
		this.mContext = context;
		this.fbReader = app;
		this.openFlag = openFlag;
	}

	/**
	 * The initializer runs before the constructor body, so the constructor argument always wins;
	 * when false, a finished book is announced by toast instead of opened.
	 */
	private boolean openFlag = true;

	/**
	 * 下载商业版权书籍回调函数
	 */
	private DownloadService.DownloadStatusCallback mDownLoadStatusCallBack = new DownloadService.DownloadStatusCallback() {

		// Called by DownloadService and by downLoadSuccess with FINISHED. A null downloadInfo only
		// closes the loading dialog; status values other than FINISHED, NORESOURCE and FAILED are
		// ignored.
		@Override
		public void excute(DownloadInfo downloadInfo, int errorNumber) {
			Log.e(getClass().getSimpleName(), "DownloadStatusCallback excute called");
			if (fbReader == null) {
				fbReader = (FBReaderApp) FBReaderApp.Instance();
			}
			if (downloadInfo == null) {
				fbReader.closeLoadingDialog();
				return;
			}

			// 4: 下载完成; 3、5: 下载失败
			if (errorNumber == DownloadStatus.FINISHED) {
				BooksDatabase db = BooksDatabase.Instance();
				List<Book> books = db.loadBookByContentId(String.valueOf(downloadInfo.contentId));
				Book b = null;
				// When several stored books share the content id, the first is reloaded by its
				// database id.
				if (books != null && books.size() > 0) {
					// 如果已经存在
					b = db.loadBook(books.get(0).getId());
				}

				if (b != null) {
					Log.e(getClass().getSimpleName(),
							"DownloadStatusCallback book download success,open it now");
					// The book opens only when the context is the FBReader activity and openFlag
					// is set; otherwise a toast confirms the save.
					if (mContext instanceof FBReader && openFlag) {
						fbReader.openBook(b, null, ((FBReader) mContext).getInitAction());
					} else {
						Toast.makeText(mContext, R.string.tip_save_trial_success, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (errorNumber == DownloadStatus.NORESOURCE || errorNumber == DownloadStatus.FAILED) {
				fbReader.closeLoadingDialog();
				fbReader.closeWindow();
			}
		}
	};

	public void getTrialBookInternal(ContentInfo contentInodefo) {
		// 下载试读图书并加入图书馆
		if (mDownloadInfo == null) {
			mDownloadInfo = new DownloadInfo();
		}

		mDownloadInfo.contentId = contentInodefo.contentId;
		mDownloadInfo.title = contentInodefo.title;
		mDownloadInfo.personName = contentInodefo.personName;
		mDownloadInfo.publishDate = contentInodefo.publishDate;
		mDownloadInfo.coverUrl = contentInodefo.smallLogo;
		mDownloadInfo.price = contentInodefo.bookPrice;

		// isTrialBookExist also sets the demo file path that saveBookFile writes to, so it must
		// run before the request is sent.
		if (!isTrialBookExist()) {
			GetReadDemoBookRequest getDemoBookR = new GetReadDemoBookRequest(mContext, mGetBookFileCallBack,
					mDownloadInfo.contentId);
			HttpService.getInstance().sendHttpRequest(getDemoBookR);
		}
	}

	/**
	 * 获取商业版权书籍
	 */
	public void getSaleBookInternal(ContentInfo contentInfo) {
		if (contentInfo == null) {
			Log.e(TAG, "No Book ContentInfo");
			return;
		}

		if (mDownloadInfo == null) {
			mDownloadInfo = new DownloadInfo();
		}

		DownloadService ds = DownloadService.getInstance(mContext);
		mDownloadInfo.contentId = contentInfo.contentId;
		mDownloadInfo.title = contentInfo.title;
		mDownloadInfo.personName = contentInfo.personName;// 版权所有者的名字
		mDownloadInfo.publishDate = contentInfo.publishDate;
		mDownloadInfo.coverUrl = contentInfo.smallLogo;
		// Full copies go to BOOKS_PATH_SD plus the content id and .epub; trial copies add _demo
		// before the extension.
		mDownloadInfo.filePath = Constants.BOOKS_PATH_SD + contentInfo.contentId + ".epub";

		ds.startNewDownload(mDownloadInfo, mDownLoadStatusCallBack);

	}

	/**
	 * 判断图书是否已存在: 若已有正式版则直接打开, 否则设置试读版的保存路径
	 * 
	 * @return
	 */
	private boolean isTrialBookExist() {
		boolean ret = false;
		BooksDatabase database = BooksDatabase.Instance();
		List<Book> books = database.loadBookByContentId(mDownloadInfo.contentId);

		if (books != null && books.size() > 0) {
			Book b = books.get(0);
			// Only a non-trial stored copy stops the download; an existing trial copy is fetched
			// again into the same demo path.
			if (b.getType() != Book.BookType.BOOK_TRIAL) { // 正式购买的书籍，
															// 直接打开文件并返回

				Log.e(SaleBookDownLoader.this.getClass().getSimpleName(),
						"Trial book already exists just open it, filepath=" + b.File.getPath());
				if (mContext instanceof FBReader && openFlag) {
					fbReader.openBook(b, null, ((FBReader) mContext).getInitAction());
				} else {
					Toast.makeText(mContext, R.string.tip_save_trial_success, Toast.LENGTH_SHORT).show();
				}

				return true;
			}
		}

		mDownloadInfo.filePath = Constants.BOOKS_PATH_SD + mDownloadInfo.contentId + "_demo" + ".epub";
		return ret;
	}

	/**
	 * 调用接口获取试读图书成功后的回调
	 */
	private IViewCallBack mGetBookFileCallBack = new IViewCallBack() {
		@Override
		public void loadDataErrorCallback(int errorCode, String message) {
			ToastTool.getInstance(mContext).showTip(R.string.msg_download_failed, Toast.LENGTH_SHORT);
			Log.e(TAG, "downloadError code=" + errorCode + ", message=" + message);
			if (fbReader == null) {
				fbReader = (FBReaderApp) FBReaderApp.Instance();
			}
			fbReader.closeLoadingDialog();
			fbReader.closeWindow();

		}

		@Override
		public void loadDataCallBack(Object[] result) {
			// The first result element is expected to hold the trial file bytes.
			saveBookFile((byte[]) result[0]);

			downLoadSuccess();
		}
	};

	/**
	 * 保存试读图书到文件系统
	 */
	private void saveBookFile(byte[] result) {
		// 判断文件系统是否挂载
		String state = Environment.getExternalStorageState();
		// Without mounted external storage, or without a target path, nothing is written;
		// downLoadSuccess still runs afterwards.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		if (mDownloadInfo == null || mDownloadInfo.filePath == null || mDownloadInfo.filePath.length() == 0) {
			return;
		}

		try {
			// The file is opened for overwrite, so an earlier trial file at the same path is
			// replaced.
			FileOutputStream fos = new FileOutputStream(new File(mDownloadInfo.filePath));

			fos.write(result);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			Log.e(SaleBookDownLoader.this.getClass().getSimpleName(), "File not found");
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 下载试读图书成功之后的操作
	 */
	private void downLoadSuccess() {

		List<Book> books = BooksDatabase.Instance().loadBookByContentId(mDownloadInfo.contentId);

		if (books != null && books.size() > 0) {

			Book b = books.get(0);
			// Same check as isTrialBookExist, repeated after the download; a full copy found now
			// is opened instead of registering the trial.
			if (b.getType() != Book.BookType.BOOK_TRIAL) { // 正式购买的书籍，
															// 直接打开文件并返回
				if (mContext instanceof FBReader && openFlag) {
					fbReader.openBook(b, null, ((FBReader) mContext).getInitAction());
				} else {
					Toast.makeText(mContext, R.string.tip_save_trial_success, Toast.LENGTH_SHORT).show();
				}

				return;
			}
		}

		// 试读图书的信息添加到图书馆
		Book tempBook = new Book();
		tempBook.setMyId(-1L);
		tempBook.setTitle(mDownloadInfo.title);
		tempBook.addAuthor(mDownloadInfo.personName);
		// The cover is set only when a logo image for this content id already exists on external
		// storage.
		if (new File(Constants.LOGOS_PATH_SD + mDownloadInfo.contentId + ".png").exists()) {
			tempBook.setCoverPath(Constants.LOGOS_PATH_SD + mDownloadInfo.contentId + ".png");
		}
		tempBook.setContentId(mDownloadInfo.contentId);
		tempBook.setContentLicensePath(mDownloadInfo.contentPath);
		tempBook.setDownloadId(mDownloadInfo.downloadId);
		tempBook.setProductId(mDownloadInfo.productId);

		ZLFile f = ZLFile.createFileByPath(mDownloadInfo.filePath);
		tempBook.File = f;
		tempBook.setUserId(Constants.CURRENTUSER.userId);
		tempBook.setPublishDate(mDownloadInfo.publishDate);
		tempBook.setSummary(mDownloadInfo.summary);
		tempBook.setType(Book.BookType.BOOK_TRIAL);
		// the reader offers the full copy, free or to buy, by the price
		tempBook.setPrice(mDownloadInfo.price);

		Library.Instance().addBook(tempBook);

		// Reuses the download callback's FINISHED branch, which finds the book only if addBook
		// stored it under this content id.
		mDownLoadStatusCallBack.excute(mDownloadInfo, DownloadStatus.FINISHED);
	}

}
