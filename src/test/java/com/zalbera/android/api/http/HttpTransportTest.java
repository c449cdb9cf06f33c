package com.zalbera.android.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.request.sns.GetReadDemoBookRequest;
import com.zalbera.android.api.request.sns.SNSBaseRequest;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.read.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The transport rules, through the app's own requests against a tiny server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpTransportTest {

	private HttpServer server;
	private Application app;
	/**
	 * These fields are written by the test thread and read by the server thread, hence volatile.
	 * status and reply must be set before the request goes out.
	 */
	private volatile int status;
	private volatile String reply;
	private volatile String seen;

	/** Records what the app's callback got. */
	private static class Result implements IViewCallBack {
		/**
		 * Set by whichever callback fires. await stops as soon as either data or code is non-null.
		 */
		volatile Object[] data;
		volatile Integer code;
		volatile String message;

		public void loadDataCallBack(Object[] backData) {
			data = backData;
		}

		public void loadDataErrorCallback(int c, String m) {
			code = c;
			message = m;
		}

		/**
		 * Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each round
		 * so posted work runs. On timeout it returns quietly and leaves the assertions to fail.
		 */
		void await() throws InterruptedException {
			for (int i = 0; i < 500 && data == null && code == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		}
	}

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, which is read back below to build the service
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/service/", this::answer);
		server.start();
		// Requests read this property to reach the local server. stopServer clears it so it does
		// not carry into other tests.
		System.setProperty(SNSBaseRequest.SERVICE_URL_PROPERTY,
				"http://127.0.0.1:" + server.getAddress().getPort() + "/service/");
		UserInfo user = new UserInfo();
		user.userAccount = "reader1";
		user.password = "hash1";
		// This account is expected to appear in the X-User-Account header of the service request.
		Constants.CURRENTUSER = user;
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty(SNSBaseRequest.SERVICE_URL_PROPERTY);
		Constants.CURRENTUSER = null;
	}

	private void answer(HttpExchange exchange) throws java.io.IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		in.transferTo(body);
		// For example, the book detail test records "POST /service/books/GetBookDetailAction.do
		// application/xml reader1 " followed by the XML body. A missing header shows as "null"
		// through string concatenation.
		seen = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
				+ exchange.getRequestHeaders().getFirst("Content-Type") + " "
				+ exchange.getRequestHeaders().getFirst("X-User-Account") + " " + body.toString("UTF-8");
		byte[] out = reply.getBytes("UTF-8");
		// For HttpServer, a length of -1 means no body follows, which the empty reply needs; 0
		// would instead mean chunked encoding.
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	@Test
	public void postsTheXmlBodyAndParsesTheReply() throws Exception {
		status = 200;
		reply = "<GetBookDetailActionRsp><resultCode>200</resultCode><resultMsg>ok</resultMsg>"
				+ "<book><bookId>7</bookId><bookName>Tom &amp; Jerry</bookName></book></GetBookDetailActionRsp>";
		Result result = new Result();
		BookStoreService.getInstance(app).getBookDetailRequest(result, 7);
		result.await();

		// The recorded request is passed as the assertion message, so it is shown if the check
		// fails.
		assertTrue(seen, seen.startsWith("POST /service/books/GetBookDetailAction.do application/xml reader1 "));
		assertTrue(seen, seen.contains("<GetBookDetailActionReq><bookId>7</bookId></GetBookDetailActionReq>"));
		ContentInfo book = (ContentInfo) result.data[0];
		assertEquals("7", book.contentId);
		// The parser decodes the &amp; entity in the reply to a plain ampersand.
		assertEquals("Tom & Jerry", book.title);
	}

	@Test
	public void aRefusalInTheBodyIsAnErrorWhateverTheStatus() throws Exception {
		// A resultCode of 3001 in the body with a 500 status still yields error code 2 and the
		// generic server-error message, not the HTTP status.
		status = 500;
		reply = "<GetBookDetailActionRsp><resultCode>3001</resultCode><resultMsg>no such book</resultMsg></GetBookDetailActionRsp>";
		Result result = new Result();
		BookStoreService.getInstance(app).getBookDetailRequest(result, 8);
		result.await();

		assertEquals(Integer.valueOf(2), result.code);
		assertEquals(app.getString(R.string.sns_rsp_server_error), result.message);
	}

	@Test
	public void aDownloadResumesFromItsBreakPoint() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.createContext("/books/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Keeps only the digits of the Range header as the offset: "bytes=4-" gives 4, so the
			// reply is "456789" with status 206 and a Content-Range of "bytes 4-9/10".
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			byte[] out = "0123456789".substring(from).getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-9/10");
			exchange.sendResponseHeaders(range == null ? 200 : 206, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		File dir = new File(app.getCacheDir(), "dl");
		dir.mkdirs();
		File file = new File(dir, "b.txt");
		// Four bytes already on disk match the break point of 4 set below, so a correct resume
		// appends the remaining six.
		Files.write(file.toPath(), "0123".getBytes("UTF-8"));
		// Index 0 flags success and index 1 any other ending. They are array slots so the local
		// class can set them.
		final boolean[] done = new boolean[2];
		class Download implements IRequest, IGetFileListener {
			public IHttpTask createHttpTask() {
				IHttpTask task = HttpService.getInstance().createHttpTask(HttpService.TaskType.GET_FILE, app, this);
				task.setFileDir(dir.getPath() + "/");
				task.setFileName("b.txt");
				task.setHttpUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/books/b.txt");
				task.setBreakPoint(4);
				// Comes after setBreakPoint so the header can carry the offset 4 that the handler
				// above reads.
				task.setBreakPointHeader();
				return task;
			}
			public byte[] createBody() { return null; }
			public void setTaskHandle(TaskHandle h) { }
			public void onStart(long total) { }
			public void onProgressChanged(long got, long total, long speed) { }
			public void onPaused() { done[1] = true; }
			public void onCanceled() { done[1] = true; }
			public void onSuccess(Context c) { done[0] = true; }
			public void onError(int c, String m) { done[1] = true; }
			public void onTimeOut(int c, String m) { done[1] = true; }
			public void onConnError(int c, String m) { done[1] = true; }
		}
		HttpService.getInstance().sendHttpRequest(new Download());
		// Waits up to about 5 seconds for either flag, without idling the main looper.
		for (int i = 0; i < 500 && !done[0] && !done[1]; i++) {
			Thread.sleep(10);
		}

		assertTrue(done[0]);
		assertEquals("0123456789", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void aBadStatusReachesARequestThatLeavesItToTheTransport() throws Exception {
		// The empty reply with status 503 goes out with no body. GetReadDemoBookRequest is
		// expected to hand that status itself to the callback as the error code.
		status = 503;
		reply = "";
		Result result = new Result();
		HttpService.getInstance().sendHttpRequest(new GetReadDemoBookRequest(app, result, "9"));
		result.await();

		assertEquals(Integer.valueOf(503), result.code);
		// The request body still carried the book id given to the request.
		assertTrue(seen, seen.contains("<BookId>9</BookId>"));
	}
}
