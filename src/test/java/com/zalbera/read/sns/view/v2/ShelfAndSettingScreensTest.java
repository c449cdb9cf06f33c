/*
 * Moves from the reader's ShelfActivity into Read365Activity and checks that a download shows up
 * on both shelves, that the card scan counts files, that audio books list and play, and the
 * settings pages. It uses NetworkScreenTest's activity and server fields and its helpers. Some
 * tests reach into the running StandInServer by reflection, either to hold its store's lock or to
 * add audio entries. Others point the service URL at a port where nothing listens, to make
 * requests fail.
 */
package com.zalbera.read.sns.view.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.GridView;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.request.sns.SNSBaseRequest;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.NetworkScreenTest;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.reader.activity.ShelfActivity;
import com.zalbera.standin.StandInServer;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** From the shelf into the store: downloads and the shelves, listening, and the settings pages. */
public class ShelfAndSettingScreensTest extends NetworkScreenTest {

	@Test
	public void aDownloadRunsIsDoneAndIsOnTheShelves() throws Exception {
		ActivityController<ShelfActivity> shelf = Robolectric.buildActivity(ShelfActivity.class).setup();
		shelf.get().findViewById(R.id.btnBookShop).performClick(); // the shelf's Bookstore button
		// The bookstore button only starts an intent. The test builds Read365Activity from that
		// intent and checks its class first.
		Intent bookstore = shadowOf(shelf.get()).getNextStartedActivity();
		assertEquals(Read365Activity.class.getName(), bookstore.getComponent().getClassName());
		activity = Robolectric.buildActivity(Read365Activity.class, bookstore).setup().get();
		// The shelf is paused and stopped as when it is left, and restarted at the end so it
		// reloads.
		shelf.pause().stop();
		settle();
		register("ann", "secret1");
		Bundle book = new Bundle();
		book.putString("bookId", "101");
		show(SNSViewIndex.BOOK_DETAIL, book);
		// the server holds the book's file back while the download manager is looked at: it may
		// answer (while the test waits on its store) the request for the file's address only
		Object store = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(StandInServer.class, "running"), "store");
		synchronized (store) {
			activity.getMainView().contentView.findViewById(R.id.sns_v2_downloadbtn).performClick();
			sees(BookDetailView.class, "正在下载"); // asked for
			ShadowLooper.idleMainLooper();
			// wait releases the store's lock for up to 100 ms at a time, so the server can answer
			// the address request. The loop ends once the main looper has work pending, or after
			// 100 rounds.
			for (int i = 0; i < 100 && ShadowLooper.shadowMainLooper().isIdle(); i++) {
				store.wait(100); // until the answer waits on the main thread
			}
			show(SNSViewIndex.DOWNLOAD, null);
			sees(DownloadView.class, "（1）|灯塔的守望者|下载进度：", "|（0）|"); // one in progress, none done
		}
		// Leaving the synchronized block lets the server send the file, so the download moves from
		// in progress to done.
		sees(DownloadView.class, "（0）||（1）|林远|灯塔的守望者"); // none in progress, one done
		activity.goBack(null);
		sees(BookDetailView.class, "开始阅读"); // the button now opens it
		show(SNSViewIndex.MYBOOK_DOWNLOAD, null);
		sees(MyBookDownloadView.class, "灯塔的守望者");
		show(SNSViewIndex.MYBOOK_ALL, null);
		sees(MyBookAllView.class, "灯塔的守望者");
		show(SNSViewIndex.MYBOOK_LOCAL, null); // the local tab loads its own (empty) category into the shared Library
		sees(MyBookLocalView.class);
		shelf.restart().start().resume(); // back on the reader's shelf
		settle();
		// Back on the shelf, its grid must hold exactly the downloaded book.
		assertEquals(1, ((GridView) shelf.get().findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals("灯塔的守望者", Library.Instance().getBookItems().get(0).getBookName());
	}

	@Test
	public void aQuickScanOfTheCardTellsHowManyBooksItFound() throws Exception {
		FileWriter book = new FileWriter(new File(Environment.getExternalStorageDirectory(), "alpha.txt"));
		book.write("Alpha text.\n");
		book.close();
		open("localbook");
		show(SNSViewIndex.SCANFILE_LOCAL, null);
		// it ends before the main thread has handled any of the rows it sent
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity.getRightTopButton().performClick();
		settle();
		sees(ScanFileView.class, "Scan result: 1 books found", "alpha");
	}

	@Test
	public void audioBooksAreListedAndAChapterPlays() throws Exception {
		// The chapter's URL is the server address with /service/ replaced by the audio file path.
		// It is given a 60 s duration so the player can prepare it.
		String chapter = server.replace("/service/", "/files/audio/201_2.wav");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapter), new ShadowMediaPlayer.MediaInfo(60000, 0));
		open("setting");
		show(SNSViewIndex.LISTEN_LIST, null);
		sees(ListenListView.class, "灯塔的守望者（有声版）", "The Quiet Orchard (audio)");
		tap(list(0), 0);
		sees(ListenDetailView.class, "章节数：3章", "第二章 来信");
		tap(list(0), 2); // below the book's header
		ListenPlayView play = (ListenPlayView) activity.getMainView();
		assertTrue(play.mMediaPlayer.isPlaying());
	}

	@Test
	public void aLaterListenPageThatFailsKeepsTheBooksShown() throws Exception {
		open("setting");
		show(SNSViewIndex.LISTEN_LIST, null);
		show(SNSViewIndex.SETTING, null); // leaving it caches the two audio books
		activity.finish();
		Map<Integer, Object> audios = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getStaticField(StandInServer.class, "running"), "store"), "audios");
		try {
			// Copies of entry 202 are put under ids 203 to 213 in the server's audios map.
			for (int id = 203; id <= 213; id++) { // the server now lists 13, more than a page of 12
				audios.put(id, audios.get(202));
			}
			open("setting");
			ListenListView listen = show(SNSViewIndex.LISTEN_LIST, null);
			assertEquals(12, listen.adapter.getCount());
			System.setProperty(SNSBaseRequest.SERVICE_URL_PROPERTY, "http://127.0.0.1:1/service/"); // nothing listens there
			// The list is moved to its last row before the drag, so the drag at the end asks for
			// page 2.
			listen.contentlist.setSelection(12);
			settle();
			listen.contentlist.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 400, 0)); // dragged at the end: page 2
			// isDataBack is false while page 2 is loading. After the failed request it turns true,
			// and the twelve rows stay.
			assertFalse(listen.isDataBack);
			settle();
			assertTrue(listen.isDataBack);
			assertEquals(12, listen.adapter.getCount());
		} finally {
			// The extra entries are removed even if an assertion fails, so later tests see the
			// server's original list.
			for (int id = 203; id <= 213; id++) {
				audios.remove(id);
			}
		}
	}

	@Test
	public void afterStopTheNextChapterPlaysAndPauses() throws Exception {
		// Chapters 2 and 3 are both registered, because next moves from the second chapter to the
		// third.
		for (int n = 2; n <= 3; n++) {
			String chapter = server.replace("/service/", "/files/audio/201_" + n + ".wav");
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapter), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		open("setting");
		show(SNSViewIndex.LISTEN_LIST, null);
		tap(list(0), 0);
		tap(list(0), 2); // 第二章
		ListenPlayView play = (ListenPlayView) activity.getMainView();
		tap(R.id.stop);
		tap(R.id.next);
		assertTrue(play.mMediaPlayer.isPlaying());
		tap(R.id.pause);
		assertFalse(play.mMediaPlayer.isPlaying());
	}

	@Test
	public void settingsMessageSettingsFeedbackHelpAndAbout() throws Exception {
		open("setting");
		sees(SettingView.class);
		tap(R.id.msg_btn);
		sees(MessageSettingView.class);
		tap(R.id.switch_attention_off);
		// Turning the switch off stores 0 both in the messageSetting preferences and in Constants.
		assertEquals(0, activity.getSharedPreferences("messageSetting", Context.MODE_PRIVATE).getInt("attentionSwitch", 1));
		assertEquals(0, Constants.attentionSwitch);
		activity.goBack(null);
		tap(R.id.feedback_btn);
		type(R.id.feedback_mainet, "希望有夜间模式");
		type(R.id.feedback_accessoryet, "reader@example.com");
		activity.getRightTopButton().performClick();
		settle();
		said("发送成功，感谢您的宝贵建议");
		activity.goBack(null);
		tap(R.id.help_btn);
		sees(HelpView.class, "返回频道页");
		activity.goBack(null);
		tap(R.id.about_btn);
		sees(AboutView.class, "beta 1.0");
	}

	@Test
	public void feedbackSentWhileTheServerIsDownIsToldFailed() throws Exception {
		open("setting");
		tap(R.id.feedback_btn);
		type(R.id.feedback_mainet, "希望有夜间模式");
		type(R.id.feedback_accessoryet, "reader@example.com");
		// The URL is changed after the fields are filled, so only the send fails.
		System.setProperty(SNSBaseRequest.SERVICE_URL_PROPERTY, "http://127.0.0.1:1/service/"); // nothing listens there
		activity.getRightTopButton().performClick();
		said("连接服务器超时");
	}
}
