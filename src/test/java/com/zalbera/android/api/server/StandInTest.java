package com.zalbera.android.api.server;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.http.IRequest;
import com.zalbera.android.api.request.sns.GetRegisterRequest;
import com.zalbera.android.api.request.sns.SNSBaseRequest;
import com.zalbera.android.api.service.IDownloadFontSNSCallBack;
import com.zalbera.android.api.service.IDownloadSNSCallBack;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.IViewCallBackExtra;
import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.vo.DownloadInfo;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's own requests and handlers against the stand-in server (stubs/server), on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class StandInTest {
	/**
	 * Per-JVM counter mixed into account names so that two newUser calls with the same name still
	 * register different accounts. It is static, so it keeps counting across tests.
	 */
	private static int accounts;

	protected Application app;

	/** What the app's callback got. */
	protected static class Result implements IViewCallBack, IViewCallBackExtra {
		/**
		 * The fields are volatile so that a write from whichever thread runs the callback is
		 * visible to the polling loop in await.
		 */
		public volatile Object[] data;
		public volatile Integer code;
		public volatile String message;
		/**
		 * Only loadDataCallBack sets this flag. The error callbacks set code instead, and await
		 * stops on either one.
		 */
		public volatile boolean called;

		public void loadDataCallBack(Object[] backData) {
			data = backData;
			called = true;
		}

		/**
		 * An error without data leaves called false. A non-null code alone is what ends the wait.
		 */
		public void loadDataErrorCallback(int c, String m) {
			code = c;
			message = m;
		}

		public void loadDataErrorCallback(Object[] backData, int c, String m) {
			data = backData;
			code = c;
			message = m;
		}
	}

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Requests read the service URL from this property, so it must be set before any request
		// is sent.
		System.setProperty(SNSBaseRequest.SERVICE_URL_PROPERTY, StandInServer.start());
		// The instance is not kept. It is built only for what its constructor sets up.
		new SQLiteBooksDatabase(app, "READER");
		// Clears the user here and again after the test, so a login from one test cannot leak into
		// the next.
		Constants.CURRENTUSER = null;
	}

	@After
	public void clearSetting() {
		System.clearProperty(SNSBaseRequest.SERVICE_URL_PROPERTY);
		Constants.CURRENTUSER = null;
	}

	/** Sends one request as the app does and waits for its callback. */
	protected Result send(Result result, IRequest request) throws InterruptedException {
		// The callback arrives asynchronously, so the result is only complete once await has seen
		// called or code.
		HttpService.getInstance().sendHttpRequest(request);
		return await(result);
	}

	protected static Result await(Result result) throws InterruptedException {
		// Each round runs whatever is queued on the main looper and then sleeps 10 ms, so the wait
		// lasts about 5 s at most. On timeout the result is returned unfilled, and the caller's
		// asserts must catch that.
		for (int i = 0; i < 500 && !result.called && result.code == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result;
	}

	/** Registers a new account through the app's register request; it becomes the current user. */
	protected UserInfo newUser(String name) throws InterruptedException {
		// For example, the first call with "alice" gives "alice1_" followed by the current
		// nanoTime.
		String account = name + (++accounts) + "_" + System.nanoTime();
		Result r = new Result();
		// The password and its confirmation are the same, so registration cannot fail on a
		// mismatch.
		send(r, new GetRegisterRequest(app, r, account, "pw-" + name, "pw-" + name));
		// A failed registration reports the server's message as the assertion text.
		assertNotNull(r.message, r.data);
		return Constants.CURRENTUSER;
	}

	/** Makes an earlier user current again. */
	protected static void as(UserInfo user) {
		Constants.CURRENTUSER = user;
	}

	/** What a download request reported: true on success, false on an error or a pause. */
	protected static class Download implements IDownloadSNSCallBack, IDownloadFontSNSCallBack {
		/**
		 * Stays null while the download is pending. It becomes true on success and false on an
		 * error or a pause.
		 */
		public volatile Boolean done;

		/**
		 * Each notification comes in two overloads, one with a DownloadInfo and one without, one
		 * set for each implemented interface. Only success, error and pause change done.
		 */
		public void notifyStart(DownloadInfo info) {
		}

		public void notifyProgressChanged(DownloadInfo info, long got, long total, long speed) {
		}

		public void notifySuccess(DownloadInfo info, DownloadService.DownloadStatusCallback status) {
			done = true;
		}

		public void notifyError(DownloadInfo info, int code, String message) {
			done = false;
		}

		public void notifyPaused(DownloadInfo info) {
			done = false;
		}

		public void notifyUpdateRegcode(DownloadInfo info) {
		}

		public void notifyStart() {
		}

		public void notifyProgressChanged(long got, long total, long speed) {
		}

		public void notifySuccess() {
			done = true;
		}

		public void notifyError(int code, String message) {
			done = false;
		}

		public void notifyPaused() {
			done = false;
		}

		public void notifyUpdateRegcode() {
		}

		/**
		 * Sends the request and polls like StandInTest.await, up to 500 rounds of 10 ms.
		 */
		public boolean await(IRequest request) throws InterruptedException {
			HttpService.getInstance().sendHttpRequest(request);
			for (int i = 0; i < 500 && done == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// A timeout leaves done null, and that counts as failure here.
			return Boolean.TRUE.equals(done);
		}
	}
}
