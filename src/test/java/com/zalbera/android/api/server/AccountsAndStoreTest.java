/*
 * Exercises account and bookstore requests end to end through the helpers inherited from
 * StandInTest. Each test builds a real request, sends it with send, and reads the Result it fills.
 * Together they cover login with a wrong and a right password, the category list, one book's
 * detail, search with and without a hit, a free book download with a resumed transfer, and refusal
 * of a paid book. They depend on the seeded data they query, such as book ids 101, 102 and 104.
 */
package com.zalbera.android.api.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.zalbera.android.api.common.AES;
import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.request.sns.GetBookCategoryRequest;
import com.zalbera.android.api.request.sns.DownloadRequest;
import com.zalbera.android.api.request.sns.GetBookDetailRequest;
import com.zalbera.android.api.request.sns.GetDownloadResourceRequest;
import com.zalbera.android.api.request.sns.GetLoginRequest;
import com.zalbera.android.api.request.sns.GetSearchWordsBookListRequest;
import com.zalbera.android.api.vo.Catalog;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.DownloadInfo;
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
		// The current user is cleared so the later checks show that the successful login itself
		// sets it.
		Constants.CURRENTUSER = null;

		Result bad = new Result();
		send(bad, new GetLoginRequest(app, bad, ann.userAccount, "not-her-password"));
		// A wrong password comes back as error code 427 rather than data.
		assertEquals(Integer.valueOf(427), bad.code);

		Result ok = new Result();
		send(ok, new GetLoginRequest(app, ok, ann.userAccount, "pw-ann"));
		// The error message is used as the assertion text, so it is shown if no data arrived.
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
		// bookName joins the category's book titles with "、", in seeded order.
		assertEquals("河边的小镇、山中十日", categories.get(1).bookName);
	}

	@Test
	public void aBooksDetail() throws Exception {
		Result r = new Result();
		send(r, new GetBookDetailRequest(app, r, 104));
		ContentInfo book = (ContentInfo) r.data[0];
		assertEquals("山中十日", book.title);
		assertEquals("苏晴", book.personName);
		assertEquals("3", book.bookPrice);
		// Price and the free flag arrive as strings, not numbers.
		assertEquals("0", book.isFree);
		assertEquals("山|旅行", book.description);
	}

	@Test
	public void aSearchFindsASeededBookAndAnotherFindsNone() throws Exception {
		Result found = new Result();
		send(found, new GetSearchWordsBookListRequest(app, found, 1, 10, "Orchard"));
		// data[0] is the hit count and data[1] the book list.
		assertEquals(1, found.data[0]);
		assertEquals("102", ((List<ContentInfo>) found.data[1]).get(0).contentId);

		Result none = new Result();
		send(none, new GetSearchWordsBookListRequest(app, none, 1, 10, "submarine"));
		assertEquals(0, none.data[0]);
		assertEquals(3, ((List<?>) none.data[1]).size()); // the recommended books, the count still the amount
	}

	@Test
	public void aFreeBookIsDownloadedAndAnInterruptedTransferResumed() throws Exception {
		newUser("dora");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DownloadInfo info = resource("101");
		// The resource reply points the content path at a .cert file named after the book id, in
		// the books directory.
		assertEquals(Constants.BOOKS_PATH_SD + "101.cert", info.contentPath);
		// The download address arrives as AES-encrypted hex text. It is decrypted to plain UTF-8
		// before the download request uses it.
		info.downloadUrl = new String(AES.decrypt(AES.parseHexStr2Byte(info.downloadUrl), "AES_KEY_16_CHARS"), "UTF-8");
		info.filePath = Constants.BOOKS_PATH_SD + "101.epub";
		Download whole = new Download();
		assertTrue(whole.await(new DownloadRequest(app, whole, null, info)));
		byte[] book = Files.readAllBytes(new File(info.filePath).toPath());
		// An EPUB is a zip archive, so the file must start with the bytes "PK".
		assertEquals("PK", new String(book, 0, 2, "US-ASCII"));

		// an interrupted transfer left the first 1000 bytes: the rest comes from the break point
		info.filePath = Constants.BOOKS_PATH_SD + "101-again.epub";
		Files.write(new File(info.filePath).toPath(), Arrays.copyOf(book, 1000));
		info.breakPoint = 1000;
		Download resumed = new Download();
		assertTrue(resumed.await(new DownloadRequest(app, resumed, null, info)));
		// Byte-for-byte equality with the whole download shows that nothing was duplicated or
		// skipped where the two parts join.
		assertArrayEquals(book, Files.readAllBytes(new File(info.filePath).toPath()));
	}

	@Test
	public void aPaidBookIsRefused() throws Exception {
		newUser("paul");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Result r = new Result();
		DownloadInfo info = new DownloadInfo();
		info.contentId = "104";
		send(r, new GetDownloadResourceRequest(app, r, null, info));
		// The refusal comes back as error code 1. It leaves the info without an address and writes
		// no certificate file.
		assertEquals(Integer.valueOf(1), r.code);
		assertNull(info.downloadUrl);
		assertFalse(new File(Constants.BOOKS_PATH_SD + "104.cert").exists());
	}

	/** Step one of a download: the book's encrypted address, as DownloadService asks for it. */
	private DownloadInfo resource(String bookId) throws InterruptedException {
		DownloadInfo info = new DownloadInfo();
		info.contentId = bookId;
		Result r = new Result();
		send(r, new GetDownloadResourceRequest(app, r, null, info));
		// The message is passed as the assertion text, so the server's reason shows if an error
		// came back.
		assertNull(r.message, r.code);
		return (DownloadInfo) r.data[0];
	}
}
