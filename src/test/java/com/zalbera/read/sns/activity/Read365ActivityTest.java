/*
 * Drives the network activity through its channel list, page swipes, title-bar taps, the menu key,
 * the exit dialog and the About page's version check. The helpers of NetworkScreenTest open the
 * activity, show views and let time pass. Touches are built as MotionEvents and sent to the decor
 * view or the title strip, so they take the path a finger would. Each test then checks which view
 * class is the main view and what text it shows.
 */
package com.zalbera.read.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalbera.android.api.common.Constants;
import com.zalbera.read.R;
import com.zalbera.read.sns.dialog.Menu;
import com.zalbera.read.sns.view.v2.AboutView;
import com.zalbera.read.sns.view.v2.BookCategoryView;
import com.zalbera.read.sns.view.v2.BookNewsView;
import com.zalbera.read.sns.view.v2.HotBookListView;
import com.zalbera.read.sns.view.v2.MyBookAllView;
import com.zalbera.read.sns.view.v2.RecommendedBookView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;
import com.zalbera.read.sns.view.v2.SearchView;
import com.zalbera.read.sns.view.v2.SettingView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The network shell: channels, pages, menu, exit and the version check. */
public class Read365ActivityTest extends NetworkScreenTest {

	/**
	 * Sends one touch at height 400 with a down time of 0 and recycles the event after dispatch;
	 * callers give x and an event time, so a series of calls forms a gesture.
	 */
	private void touch(View target, int action, float x, long time) {
		MotionEvent ev = MotionEvent.obtain(0, time, action, x, 400, 0);
		target.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void opensOnTheNamedChannelAndSwipesAndTitlesSwitchViews() throws Exception {
		open("allbook");
		assertTrue(activity.getMainView() instanceof MyBookAllView);
		assertTrue(activity.flipContentView.isShow());
		// the channel list lies behind the content; choosing the store opens its recommended page
		activity.channelButton.performClick();
		settle();
		assertFalse(activity.flipContentView.isShow());
		activity.channelListView.performItemClick(null, 0, 0);
		settle();
		assertTrue(activity.flipContentView.isShow());
		assertTrue(activity.getMainView() instanceof RecommendedBookView);
		assertTrue(screen().contains("灯塔的守望者"));
		// a swipe to the left turns to the hot lists
		long t = SystemClock.uptimeMillis();
		View window = activity.getWindow().getDecorView();
		touch(window, MotionEvent.ACTION_DOWN, 400, t);
		// Five moves of 60 px each, 20 ms apart, take x from 400 to 100 (340, 280, 220, 160, 100);
		// the lift follows at 120 ms.
		for (int i = 1; i <= 5; i++) {
			touch(window, MotionEvent.ACTION_MOVE, 400 - 60 * i, t + 20 * i);
		}
		touch(window, MotionEvent.ACTION_UP, 100, t + 120);
		settle();
		assertTrue(activity.getMainView() instanceof HotBookListView);
		assertTrue(screen().contains("海的故事"));
		// tapping the left of the title bar goes back twice
		for (int i = 0; i < 2; i++) {
			// x = 5 falls on the left end of the title strip; both taps reuse the same times, t
			// and t + 50.
			touch(activity.titlesView, MotionEvent.ACTION_DOWN, 5, t);
			touch(activity.titlesView, MotionEvent.ACTION_UP, 5, t + 50);
			settle();
		}
		assertTrue(activity.getMainView() instanceof BookNewsView);
		assertTrue(screen().contains("《灯塔的守望者》出版"));
	}

	@Test
	public void aSlowDragToTheRightUncoversTheChannelList() throws Exception {
		open("setting");
		show(SNSViewIndex.SEARCH, null); // the search page: a single view of the first grade
		assertTrue(activity.flipContentView.isShow());
		long t = SystemClock.uptimeMillis();
		View window = activity.getWindow().getDecorView();
		for (int i = 0; i <= 11; i++) { // down, ten moves, up: 400 px in a second along the top bar
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 11 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			// x is 20 + 40 * min(i, 10), so it runs 20, 60, … 420 and the lift stays at 420;
			// events come 100 ms apart from down time t at y = 20, far slower than the swipe in
			// the first test.
			MotionEvent ev = MotionEvent.obtain(t, t + 100 * i, action, 20 + 40 * Math.min(i, 10), 20, 0);
			window.dispatchTouchEvent(ev);
			ev.recycle();
		}
		settle();
		assertFalse(activity.flipContentView.isShow());
		assertTrue(activity.getMainView() instanceof SearchView);
	}

	@Test
	public void startedAsTheBookstoreButtonStartsItTheContentIsInPlace() throws Exception {
		activity = Robolectric.buildActivity(Read365Activity.class).setup().get(); // no extras
		settle();
		assertTrue(activity.getMainView() instanceof RecommendedBookView);
		int[] at = new int[2];
		activity.findViewById(R.id.allContentView).getLocationOnScreen(at);
		// A left edge at 0 means the content covers the screen rather than sitting beside the
		// channel list.
		assertEquals(0, at[0]);
		// and hides the channel list behind it
		assertEquals(PixelFormat.OPAQUE, activity.findViewById(R.id.allContentView).getBackground().getOpacity());
		// a tap at the screen's right edge on the title strip turns to the next page
		activity.titlesView.getLocationInWindow(at);
		View window = activity.getWindow().getDecorView();
		float y = at[1] + activity.titlesView.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// The event time t + 50 * action gives t for ACTION_DOWN (0) and t + 50 for ACTION_UP
			// (1); x is 5 px inside the window's right edge and y is the middle of the title
			// strip.
			MotionEvent ev = MotionEvent.obtain(t, t + 50 * action, action, window.getWidth() - 5, y, 0);
			window.dispatchTouchEvent(ev);
			ev.recycle();
		}
		settle();
		assertTrue(activity.getMainView() instanceof HotBookListView);
	}

	@Test
	public void theMenuOffersRecommendSearchSettingsAndExitAsksAndCloses() throws Exception {
		open("allbook");
		show(SNSViewIndex.BOOK_CATEGORY, null); // the store's categories
		pressMenu();
		assertTrue(activity.customMenu.isShowing());
		List<Integer> titles = new ArrayList<Integer>();
		for (Menu m : activity.menus) {
			titles.add(m.getTitle());
		}
		// Exactly four entries: recommend, search, settings and exit, each located by its title
		// rather than by position.
		assertEquals(4, titles.size());
		assertTrue(titles.contains(R.string.sns_v2_m_recommend));
		assertTrue(titles.contains(R.string.sns_v2_m_setting));
		assertTrue(titles.contains(R.string.sns_v2_m_exit));
		int search = titles.indexOf(R.string.sns_v2_m_search_book);
		activity.customMenu.gvMenu.performItemClick(null, search, search);
		settle();
		assertTrue(activity.getMainView() instanceof SearchView);
		// Back from search, then settings from the menu, then back again, must return to the
		// categories page the test started from.
		press(KeyEvent.KEYCODE_BACK);
		pick(R.string.sns_v2_m_setting);
		assertTrue(activity.getMainView() instanceof SettingView);
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.getMainView() instanceof BookCategoryView);
		pick(R.string.sns_v2_m_recommend); // shares the app with a chooser
		// The started activity is a chooser whose EXTRA_INTENT holds the ACTION_SEND intent with
		// the share text.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Constants.SHARE_STRING, share.getStringExtra(Intent.EXTRA_TEXT));

		// exit asks first, then finishes the activities and kills the process (here a stand-in one)
		Process process = new ProcessBuilder("sleep", "60").start();
		// A real child process running sleep 60 lends its pid to the app, so the kill on exit can
		// be seen: waitFor returns true only if the process ends within ten seconds.
		ShadowProcess.setPid((int) process.pid());
		pick(R.string.sns_v2_m_exit);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// The negative button closes the dialog and leaves the activity running; the second exit
		// confirms with the positive button.
		ask.findViewById(R.id.negativeButton).performClick();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());
		pick(R.string.sns_v2_m_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(process.waitFor(10, TimeUnit.SECONDS));
	}

	/**
	 * Sends key down then key up to the decor view, as hardware keys arrive, then lets time pass.
	 */
	private void press(int key) throws InterruptedException {
		View window = activity.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		settle();
	}

	/** The menu key, as a phone of the app's time sends it. */
	private void pressMenu() throws InterruptedException {
		press(KeyEvent.KEYCODE_MENU);
	}

	/**
	 * Opens the menu and clicks each entry whose title resource equals title; the int ids are
	 * compared with ==.
	 */
	private void pick(int title) throws InterruptedException {
		pressMenu();
		for (int i = 0; i < activity.menus.size(); i++) {
			if (activity.menus.get(i).getTitle() == title) {
				activity.customMenu.gvMenu.performItemClick(null, i, i);
			}
		}
		settle();
	}

	@Test
	public void theVersionCheckOffersAnUpdate() throws Exception {
		open("setting");
		AboutView about = show(SNSViewIndex.ABOUT, null);
		// The version check answers with a dialog whose layout text must hold the update notes;
		// the assertion message shows the whole text on failure.
		about.contentView.findViewById(R.id.version_checkbtn).performClick();
		settle();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertTrue(text(offer.findViewById(R.id.dialogLayout)), text(offer.findViewById(R.id.dialogLayout)).contains("新增书签同步和听书"));
	}
}
