package com.zalbera.android.api.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.zalbera.android.api.common.AES;
import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.http.IGetFileListener;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.http.IRequest;
import com.zalbera.android.api.request.sns.GetBookCategoryRequest;
import com.zalbera.android.api.request.sns.GetBookDetailRequest;
import com.zalbera.android.api.request.sns.GetLoginRequest;
import com.zalbera.android.api.request.sns.GetSearchWordsBookListRequest;
import com.zalbera.android.api.request.sns.SNSBaseRequest;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.Catalog;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class AccountsAndStoreTest extends StandInTest {

	@Test
	public void registerThenLogInAndAWrongPasswordIsRefused() throws Exception {
		UserInfo ann = newUser("ann");
		Constants.CURRENTUSER = null;

		Result bad = new Result();
		send(bad, new GetLoginRequest(app, bad, ann.userAccount, "not-her-password"));
		assertEquals(Integer.valueOf(3147), bad.code);

		Result ok = new Result();
		send(ok, new GetLoginRequest(app, ok, ann.userAccount, "pw-ann"));
		assertNotNull(ok.message, ok.data);
		assertEquals(ann.userAccount, Constants.CURRENTUSER.userAccount);
		assertEquals(ann.password, Constants.CURRENTUSER.password);
	}

	@Test
	public void theCategoryListNamesEachCategorysBooks() throws Exception {
		Result r = new Result();
		send(r, new GetBookCategoryRequest(app, r));
		@SuppressWarnings("unchecked")
		List<Catalog> categories = (List<Catalog>) r.data[0];
		assertEquals(3, categories.size());
		assertEquals("散文", categories.get(1).title);
		assertEquals("河边的小镇、山中十日", categories.get(1).bookName);
	}

	@Test
	public void aBooksDetail() throws Exception {
		Result r = new Result();
		send(r, new GetBookDetailRequest(app, r, 104));
		ContentInfo book = (ContentInfo) r.data[0];
		assertEquals("山中十日", book.title);
		assertEquals("苏晴", book.personName);
		assertEquals("3.00", book.bookPrice);
		assertEquals("0", book.isFree);
		assertEquals("山|旅行", book.description);
	}

	@Test
	public void aSearchFindsASeededBookAndAnotherFindsNone() throws Exception {
		Result found = new Result();
		send(found, new GetSearchWordsBookListRequest(app, found, 1, 10, "Orchard"));
		assertEquals(1, found.data[0]);
		assertEquals("102", ((List<ContentInfo>) found.data[1]).get(0).contentId);

		Result none = new Result();
		send(none, new GetSearchWordsBookListRequest(app, none, 1, 10, "submarine"));
		assertEquals(0, none.data[0]);
		assertTrue(((List<?>) none.data[1]).isEmpty());
	}

	@Test
	public void aFreeBookIsDownloadedAndAnInterruptedTransferResumed() throws Exception {
		newUser("dora");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Resource resource = resource("101");
		assertEquals("free", resource.ticket);
		String url = new String(AES.decrypt(AES.parseHexStr2Byte(resource.url), "AES_KEY_16_CHARS"), "UTF-8");

		File whole = new File(Constants.BOOKS_PATH_SD + "101.epub");
		whole.delete();
		
		assertTrue(fetch(url, whole, 0));
		byte[] book = Files.readAllBytes(whole.toPath());
		assertEquals("PK", new String(book, 0, 2, "US-ASCII"));

		// an interrupted transfer left the first 1000 bytes: the rest comes by a Range request
		File part = new File(Constants.BOOKS_PATH_SD + "101-part.epub");
		Files.write(part.toPath(), Arrays.copyOf(book, 1000));
		assertTrue(fetch(url, part, 1000));
		assertArrayEquals(book, Files.readAllBytes(part.toPath()));
	}

	@Test
	public void aPaidBookIsRefused() throws Exception {
		newUser("paul");
		Resource resource = resource("104");
		assertNull(resource.url);
		assertTrue(resource.body, resource.body.contains("<resultCode>3146</resultCode>"));
	}

	/** Step one of a download as GetDownloadResourceRequest sends it (that class waits for DownloadService). */
	private Resource resource(String bookId) throws InterruptedException {
		Resource r = new Resource(bookId);
		HttpService.getInstance().sendHttpRequest(r);
		for (int i = 0; i < 500 && r.body == null; i++) {
			Thread.sleep(10);
		}
		return r;
	}

	private static class Resource extends SNSBaseRequest {
		final String bookId;
		IHttpTask task;
		volatile String body, url, ticket;

		Resource(String bookId) {
			this.bookId = bookId;
			this.method = "download/DownloadBookAction.do";
		}

		@Override
		public IHttpTask createHttpTask() {
			return task = super.createHttpTask();
		}

		@Override
		public byte[] createBody() {
			return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GetBookResourceByIdActionReq><bookId>" + bookId
					+ "</bookId></GetBookResourceByIdActionReq>").getBytes();
		}

		@Override
		public boolean handleResponseCode(IHttpTask t, int code) {
			return true;
		}

		@Override
		public void onReceiveData(byte[] data) {
			String u = task.getHttpResponse("BookUrl-Content-Length"), t = task.getHttpResponse("BookTicket-Content-Length");
			if (u != null && t != null && task.getHttpResponse("RegCode-Content-Length") != null
					&& data.length == Integer.parseInt(task.getHttpResponse("Content-Length"))) {
				url = new String(data, 0, Integer.parseInt(u));
				ticket = new String(data, Integer.parseInt(u), Integer.parseInt(t));
			}
			body = new String(data);
		}
	}

	/** Step two as DownloadRequest makes it: a GET_FILE task, with the break point when resuming. */
	private boolean fetch(final String url, final File file, final long breakPoint) throws InterruptedException {
		final Boolean[] done = new Boolean[1];
		final IGetFileListener listener = new IGetFileListener() {
			public void onStart(long total) {
			}

			public void onProgressChanged(long got, long total, long speed) {
			}

			public void onPaused() {
				done[0] = false;
			}

			public void onCanceled() {
				done[0] = false;
			}

			public void onSuccess(Context c) {
				done[0] = true;
			}

			public void onError(int c, String m) {
				done[0] = false;
			}

			public void onTimeOut(int c, String m) {
				done[0] = false;
			}

			public void onConnError(int c, String m) {
				done[0] = false;
			}
		};
		HttpService.getInstance().sendHttpRequest(new IRequest() {
			public IHttpTask createHttpTask() {
				IHttpTask task = HttpService.getInstance().createHttpTask(HttpService.TaskType.GET_FILE, app, listener);
				task.setFileDir(file.getParent() + "/");
				task.setFileName(file.getName());
				task.setHttpUrl(url);
				task.setTimer(null);
				if (breakPoint > 0) {
					task.setBreakPoint(breakPoint);
					task.setBreakPointHeader();
				}
				return task;
			}

			public byte[] createBody() {
				return null;
			}

			public void setTaskHandle(TaskHandle h) {
			}
		});
		for (int i = 0; i < 500 && done[0] == null; i++) {
			Thread.sleep(10);
		}
		return Boolean.TRUE.equals(done[0]);
	}
}
