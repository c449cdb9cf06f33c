/*
 * Lists download records in an ExpandableListView whose first two groups are expanded. loadData
 * reloads the records from DownloadDbService and starts updateTimer when downloads are active.
 * UpdateTask then checks DownloadService every 200 ms after a 1 s delay. It posts UPDATE to
 * handler, which refreshes the adapter on the thread that created the view. redownloadBook
 * rebuilds a DownloadInfo from a stored record, resuming from its saved length, and hands it to
 * DownloadService.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ExpandableListView;

import com.zalbera.android.api.common.AES;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.service.sns.DownloadDbService;
import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.vo.DownloadInfo;
import com.zalbera.android.api.vo.DownloadRecord;
import com.zalbera.read.R;
import com.zalbera.read.sns.adapter.v2.DownloadAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadView extends SNSBaseView
{
	private ExpandableListView downloadListView;
	private DownloadAdapter downloadAdapter;
	private List<DownloadRecord> downloadList;
	public DownloadService downloadService;
	public DownloadDbService downloadDbService = DownloadDbService.getInstance();
	/**
	 * This is the only message code handler reacts to.
	 */
	public static final int UPDATE = 0;

	/**
	 * A null value means no polling is running. Both start sites check it, so only one timer
	 * exists at a time.
	 */
	Timer updateTimer;

	public DownloadView(Context context)
	{
		super(context, R.layout.sns_download);
		initView();
	}

	@Override
	public void initView()
	{
		super.initView();
		isShowTopBackButton = true;
		isShowTopChannel = false;
		grade = 2;
		downloadService = DownloadService.getInstance(activity.getApplicationContext());
		downloadListView = (ExpandableListView) contentView.findViewById(R.id.downloadListView);
		downloadListView.setGroupIndicator(null);
		// Records are initialised before the adapter is built. The adapter starts with a null list
		// and receives the real one in loadData.
		downloadDbService.initDownloadRecords();
		isShow = true;
		downloadAdapter = new DownloadAdapter(activity, this, downloadList, downloadListView);
		downloadListView.setAdapter(downloadAdapter);
		downloadListView.expandGroup(0);
		downloadListView.expandGroup(1);
	}

	/**
	 * UpdateTask posts refreshes only while this is true.
	 */
	boolean isShow = true;

	@Override
	public void loadData()
	{
		// The adapter's list field is replaced directly and then told to redraw.
		downloadList = downloadDbService.getRecordList();
		downloadAdapter.downloadList = downloadList;
		downloadAdapter.notifyDataSetChanged();
		int downloadingCount = downloadDbService.getDownloadingCount();
		if (updateTimer == null && downloadingCount > 0)
		{
			updateTimer = new Timer();
			// The timer runs after a 1000 ms delay and then every 200 ms.
			updateTimer.schedule(new UpdateTask(), 1000, 200);
		}
	}

	@Override
	public void resetView()
	{

	}

	/**
	 * The timer thread must not touch views. This Handler is bound to the looper of the thread
	 * that built the view, so notifyDataSetChanged runs there.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case UPDATE:
					TW.log("handleMessage", "UPDATE");
					downloadAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	// Refreshes the list while downloads run; stops itself once none are left
	class UpdateTask extends TimerTask
	{
		public void run()
		{
			if (isShow)
			{
				// While downloads are active, a tick refreshes only when the service has set
				// upadte, and it clears the flag. Once downloadingCount reaches 0, it refreshes
				// once more and cancels the timer. With 2 downloads and the flag unset, nothing
				// happens that tick.
				if (downloadService.downloadingCount > 0 && downloadService.upadte)
				{
					handler.sendEmptyMessage(UPDATE);
					downloadService.upadte = false;
				} else if (downloadService.upadte || downloadService.downloadingCount == 0)
				{
					handler.sendEmptyMessage(UPDATE);
					downloadService.upadte = false;
					if (updateTimer != null)
					{
						updateTimer.cancel();
						updateTimer = null;
					}
				}
			}
		}
	}

	public void redownloadBook(String recordId)
	{
		if (recordId != null)
		{
			// parseInt throws NumberFormatException on non-numeric ids.
			DownloadRecord record = downloadDbService.findRecordById(Integer.parseInt(recordId));
			DownloadInfo downloadInfo = new DownloadInfo();
			// Starting from currentLen lets the service resume from the bytes already saved rather
			// than starting over.
			downloadInfo.breakPoint = record.currentLen;
			downloadInfo.contentId = record.contentId;
			downloadInfo.downloadId = record.id;
			downloadInfo.downloadUrl = record.url;
			downloadInfo.filePath = record.filePath;
			downloadInfo.productId = record.productId;
			downloadInfo.title = record.displayName;
			downloadInfo.size = "" + record.totalLen;
			downloadInfo.personName = record.author;
			downloadInfo.shareHistoryId = record.shareHistoryId;

			// Stored download URLs are AES-encrypted hex strings
			byte[] url = AES.decrypt(AES.parseHexStr2Byte(downloadInfo.downloadUrl), "AES_KEY_16_CHARS");
			// The decrypted bytes are turned into text with the platform default charset.
			downloadInfo.downloadUrl = new String(url);

			// The count is read before this download is submitted, so a timer starts here only if
			// other downloads are already active.
			int downloadingCount = downloadDbService.getDownloadingCount();
			if (updateTimer == null && downloadingCount > 0)
			{
				updateTimer = new Timer();
				updateTimer.schedule(new UpdateTask(), 1000, 200);
			}

			// Progress is not reported through this callback; the list is refreshed only by the
			// UpdateTask polling.
			downloadService.downloadBook(downloadInfo, new DownloadService.DownloadStatusCallback()
			{
				@Override
				public void excute(DownloadInfo downloadInfo, int excuteId)
				{

				}
			});
		}
	}

}
