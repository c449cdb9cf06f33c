/*
 * Runs DriftActivity's sea view under Robolectric with native graphics. SurfaceView is replaced by
 * a shadow whose holder paints into 480x800 bitmaps and keeps the recent frames, so tests can
 * compare pixels. start points the service URL at StandInServer.start()'s address, gives every
 * media source a 500 ms duration and mounts external storage; stop destroys any surface and clears
 * the URL and the current user. Tests create users and throw bottles through the services
 * directly, waiting with idle. They then call openSea, which must fire surfaceCreated before the
 * view can draw, and drive the sea with touches at fixed screen points.
 */
package com.zalbera.read.sns.view.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.GetRegisterRequest;
import com.zalbera.android.api.request.sns.SNSBaseRequest;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.vo.DownloadInfo;
import com.zalbera.android.api.vo.DriftBook;
import com.zalbera.android.api.vo.DriftMessage;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.DriftActivity;
import com.zalbera.read.sns.adapter.v2.CollectListAdapter;
import com.zalbera.read.sns.adapter.v2.DriftListAdapter;
import com.zalbera.read.sns.dialog.DriftMessageDialog;
import com.zalbera.read.sns.vo.DriftBookBubble;
import com.zalbera.reader.vo.SimpleBook;
import com.zalbera.standin.StandInServer;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The drift screen (DriftActivity and its SurfaceView sea) against the stand-in server. The test
 * plays the device's part: a surface whose canvas is a bitmap, sounds that play, a mounted card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = DriftTest.ShadowBitmapSurfaceView.class)
public class DriftTest {

	/** The device's surface: lockCanvas draws into a bitmap; the last eight posted frames are kept. */
	@Implements(SurfaceView.class)
	public static class ShadowBitmapSurfaceView extends ShadowSurfaceView {
		/**
		 * The list only grows. Frames more than eight back are set to null to release their
		 * bitmaps, but their indexes stay valid, so an old index reads null rather than a
		 * different frame.
		 */
		final List<Bitmap> frames = new ArrayList<>();
		private Bitmap screen;
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Each lock makes a new bitmap, so posted frames never share pixels. screen holds
				// it until the post adds it to frames.
				screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
				return new Canvas(screen);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				// Frames are posted from the view's drawing thread while the test reads count and
				// frame, so every access locks frames.
				synchronized (frames) {
					frames.add(screen);
					if (frames.size() > 8) {
						// For example, after the ninth post the size is 9 and index 0 is nulled;
						// after the tenth, index 1 is nulled.
						frames.set(frames.size() - 9, null);
					}
				}
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		void create() {
			// The view's callback is registered on this holder when the view is built, so calling
			// this after setup is what starts the drawing.
			for (SurfaceHolder.Callback c : holder.getCallbacks()) {
				c.surfaceCreated(holder);
			}
		}

		void destroy() {
			// The loop runs over a copy, so callbacks that remove themselves while handling
			// surfaceDestroyed don't disturb it.
			for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
				c.surfaceDestroyed(holder);
			}
		}

		int count() {
			synchronized (frames) {
				return frames.size();
			}
		}

		Bitmap frame(int i) {
			synchronized (frames) {
				return frames.get(i);
			}
		}
	}

	/**
	 * Collects a service callback. The fields are volatile because the answer may arrive on
	 * another thread; either one becoming non-null marks the request done.
	 */
	static class Result implements IViewCallBack {
		volatile Object[] data;
		volatile Integer code;

		public void loadDataCallBack(Object[] d) {
			data = d;
		}

		public void loadDataErrorCallback(int c, String m) {
			code = c;
		}
	}

	private Application app;
	private DriftActivity activity;
	private DriftPlayView sea;
	private ShadowBitmapSurfaceView surface;

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		System.setProperty(SNSBaseRequest.SERVICE_URL_PROPERTY, StandInServer.start());
		// Every media source reports a 500 ms duration, so the sea's sounds can be prepared and
		// played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		if (surface != null) {
			surface.destroy();
		}
		System.clearProperty(SNSBaseRequest.SERVICE_URL_PROPERTY);
		// The current user is cleared so the next test starts logged out.
		Constants.CURRENTUSER = null;
	}

	private void newUser(String name) throws InterruptedException {
		Result r = new Result();
		// The nanoTime suffix gives each registration a different name, so repeated calls in one
		// test don't collide.
		HttpService.getInstance().sendHttpRequest(new GetRegisterRequest(app, r, name + System.nanoTime(), "pw", "pw"));
		// Waits for either a success or an error, and then requires that the registration logged a
		// user in.
		idle(() -> r.data != null || r.code != null);
		assertNotNull(Constants.CURRENTUSER);
	}

	/** Opens the drift screen and lets the device create its surface. */
	private void openSea() {
		// setup runs create, start and resume, so the sea view exists before its shadow is taken.
		activity = Robolectric.buildActivity(DriftActivity.class).setup().get();
		sea = (DriftPlayView) activity.findViewById(R.id.driftView);
		surface = (ShadowBitmapSurfaceView) Shadow.extract(sea);
		surface.create();
	}

	/**
	 * Waits at most 500 rounds of 10 ms, about five seconds. It returns silently on timeout, so
	 * callers assert afterwards.
	 */
	static void idle(BooleanSupplier until) throws InterruptedException {
		for (int i = 0; i < 500 && !until.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private void touch(int x, int y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap.
		sea.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		sea.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Another user throws a free book of the store's catalogue into the sea. */
	private void throwBottle(int bookId, String name, String message) throws InterruptedException {
		newUser("sender");
		Result sent = new Result();
		BookStoreService.getInstance(app).getSendDriftBookStoreRequest(sent, bookId, name, message, null);
		idle(() -> sent.data != null || sent.code != null);
		assertNotNull(sent.data);
	}

	@Test
	public void theSeaDrawsAndMovesItsSpritesAndABottlesCover() throws Exception {
		// The bottle is thrown by another user first, so the user who opens the sea afterwards
		// finds it.
		throwBottle(102, "The Quiet Orchard", "an apple seed");
		newUser("sea");
		openSea();
		idle(() -> sea.bookList != null);
		// Only frames drawn after the book list arrived are checked: the first three after that
		// point.
		int first = surface.count();
		idle(() -> surface.count() >= first + 3);
		assertTrue("frames keep coming with a bottle at sea", surface.count() >= first + 3);
		Bitmap background = BitmapFactory.decodeResource(app.getResources(), R.drawable.sns_drift_bg);
		Bitmap driftButton = BitmapFactory.decodeResource(app.getResources(), R.drawable.sns_drift_btn_drift_normal);
		for (int i = first; i < first + 3; i++) {
			// In each of the three frames, fixed sample points must match the background and the
			// drift button taken from their resources.
			assertEquals(background.getPixel(240, 380), surface.frame(i).getPixel(10, 60));
			assertEquals("frame " + i, driftButton.getPixel(20, 20), surface.frame(i).getPixel(372, 670));
		}
		// Two successive frames must differ, showing that the sprites move.
		assertTrue("bubbles rise and fish swim from frame to frame", !surface.frame(first + 1).sameAs(surface.frame(first + 2)));
		// Covers are cached under drift_ plus the book id.
		idle(() -> sea.imageCache.get("drift_102") != null);
		Bitmap cover = ((BitmapDrawable) sea.imageCache.get("drift_102").get()).getBitmap();
		Bitmap fallback = BitmapFactory.decodeResource(app.getResources(), R.drawable.sns_booklist_cover_small);
		// At the sampled point, the cached cover must differ from the small default cover.
		assertNotEquals("the bottle's cover comes from the server", fallback.getPixel(30, 40), cover.getPixel(40, 55));
	}

	@Test
	public void aLocalBookIsThrownAsADriftBottle() throws Exception {
		newUser("thrower");
		// The book is a text file in the app's files directory, added to the library as a free
		// book.
		java.io.File text = new java.io.File(app.getFilesDir(), "shell.txt");
		java.nio.file.Files.write(text.toPath(), "A song the sea sang to a shell.".getBytes("UTF-8"));
		Book book = new Book();
		book.setMyId(-1L);
		book.setTitle("Shell Song");
		book.File = ZLFile.createFileByPath(text.getPath());
		book.setType(Book.BookType.BOOK_FREE);
		Library.Instance().addBook(book);
		openSea();

		// (370, 670) is the drift button. Exactly one book, this one, may be thrown.
		touch(370, 670); // the drift button: the list of books that may be thrown comes up
		ListView list = activity.driftBookListView;
		assertEquals(1, list.getAdapter().getCount());
		// Choosing the book opens a dialog with a message field and a send button.
		list.performItemClick(null, 0, 0);
		EditText message = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.drift_sendcontent);
		message.setText("for whoever finds it");
		ShadowDialog.getLatestDialog().findViewById(R.id.drif_sharemsg_topCommonButton).performClick();
		// The throw is done once the local database reports the book as drifted, which it does by
		// returning 1.
		idle(() -> activity.database.selectIsAlreadyDrift(book.getId()) == 1);
		assertEquals(1, activity.database.selectIsAlreadyDrift(book.getId()));

		newUser("finder");
		Result found = new Result();
		// Another user asks for page 1 with up to 10 bottles. Element 1 of the answer is the list
		// of bottles.
		BookStoreService.getInstance(app).GetDriftBookListRequest(found, 1, 10);
		idle(() -> found.data != null || found.code != null);
		DriftBook bottle = ((List<DriftBook>) found.data[1]).get(0);
		assertEquals("Shell Song", bottle.bookName);
		assertEquals("for whoever finds it", bottle.description);
	}

	@Test
	public void aDriftingBookIsCaughtItsMessageReadAndRepliedTo() throws Exception {
		throwBottle(105, "The Last Ferry", "one stormy crossing");
		newUser("catcher");
		openSea();
		idle(() -> sea.bookList != null && bubbleWith("The Last Ferry") != null);
		DriftBookBubble bubble = bubbleWith("The Last Ferry");
		// The tap lands 111 px inside the bubble. y is kept at 20 or more so the tap stays on
		// screen, for example a bubble at y -150 is tapped at y 20.
		touch(bubble.x + 111, Math.max(bubble.y + 111, 20));
		// The message is shown indented by two tabs and converted to full-width characters.
		assertEquals("\t\tｏｎｅ　ｓｔｏｒｍｙ　ｃｒｏｓｓｉｎｇ", activity.driftBookDescribe.getText().toString()); // indented, full width

		activity.findViewById(R.id.drift_shouLiu).performClick(); // keep it
		idle(() -> messageDialog() != null);
		Dialog messages = messageDialog();
		assertNotNull(messages);
		ListView replies = (ListView) messages.findViewById(R.id.drift_reply_listview_v2);
		for (String words : new String[] {"thank you, sailor", "see you at the lighthouse"}) {
			// The adapter can still be null before the first reply, which counts as zero rows.
			int before = replies.getAdapter() == null ? 0 : replies.getAdapter().getCount();
			((EditText) messages.findViewById(R.id.drift_reply_edit_v2)).setText(words);
			messages.findViewById(R.id.drift_reply_button_v2).performClick();
			// Each reply is waited for until the list grows, so the two replies keep their order.
			idle(() -> replies.getAdapter() != null && replies.getAdapter().getCount() > before);
		}
		assertEquals(2, replies.getAdapter().getCount());
		assertEquals("thank you, sailor", ((DriftMessage) replies.getAdapter().getItem(0)).getMsgContent());
		assertEquals("see you at the lighthouse", ((DriftMessage) replies.getAdapter().getItem(1)).getMsgContent());
		// Keeping the bottle also records it among the collected books.
		idle(() -> activity.database.getCollectBookAll().size() == 1);
		assertEquals("The Last Ferry", activity.database.getCollectBookAll().get(0).bookName);
	}

	@Test
	public void theDriftListsShowTheBooksKeptAndTheBooksToThrow() throws Exception {
		throwBottle(101, "灯塔的守望者", "a light for you");
		newUser("keeper");
		Result found = new Result();
		BookStoreService.getInstance(app).GetDriftBookListRequest(found, 1, 10);
		idle(() -> found.data != null);
		DriftBook bottle = ((List<DriftBook>) found.data[1]).get(0);
		DownloadInfo kept = new DownloadInfo(); // kept as the keep button does
		kept.contentId = bottle.bookId;
		kept.title = bottle.bookName;
		kept.shareId = bottle.shareId;
		kept.price = "0";
		DownloadService.getInstance(app).startNewDownload(kept, (info, status) -> { });
		idle(() -> BooksDatabase.Instance().getCollectBookAll().size() == 1);
		openSea();

		ListView list = activity.driftBookListView;
		// (275, 670) is the keep button. Its list is ready once the adapter becomes a
		// CollectListAdapter holding one row.
		touch(275, 670); // the keep button: the books kept from the sea
		idle(() -> list.getAdapter() instanceof CollectListAdapter && list.getAdapter().getCount() == 1);
		DriftBook row = (DriftBook) list.getAdapter().getItem(0);
		assertEquals("灯塔的守望者", row.bookName);
		assertEquals("a light for you", row.description);
		// Switching to the drift button replaces the adapter, and the kept book is listed among
		// those that can be thrown.
		touch(370, 670); // the drift button: the books that may be thrown, the kept one too
		assertTrue(list.getAdapter() instanceof DriftListAdapter);
		assertEquals("灯塔的守望者", ((SimpleBook) list.getAdapter().getItem(0)).getBookName());
	}

	/**
	 * Only a DriftMessageDialog that is still showing counts. Without one, this returns null.
	 */
	private static Dialog messageDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof DriftMessageDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	/** The book bubble on screen, above the buttons, that shows the book of that name. */
	private DriftBookBubble bubbleWith(String name) {
		for (DriftBookBubble b : sea.bookBubbles) {
			// Only bubbles with y between -170 and 480 count. bookPostion indexes sea.bookList to
			// find the bubble's book name.
			if (b.y > -170 && b.y < 480 && name.equals(sea.bookList.get(b.bookPostion).bookName)) {
				return b;
			}
		}
		return null;
	}
}
