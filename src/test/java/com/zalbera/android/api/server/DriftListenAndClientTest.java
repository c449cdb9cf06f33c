/*
 * Exercises drift books, audio books, fonts and version checks through the StandInTest helpers. A
 * drift book passes between two users: it is sent with a file and parameters, listed, received and
 * replied to, and the sender then reads the reply. The audio test follows a chapter's resource
 * address and reads its first bytes over HTTP. The font test downloads a font and compares it with
 * the seed copy. The version test asks once with an old version number and once with the current
 * one.
 */
package com.zalbera.android.api.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.request.sns.ACKReceiveAroundBookRequest;
import com.zalbera.android.api.request.sns.DownloadFontTypeRequest;
import com.zalbera.android.api.request.sns.GetDownloadFontListRequest;
import com.zalbera.android.api.request.sns.GetDriftBookListRequest;
import com.zalbera.android.api.request.sns.GetDriftBookMessageListRequest;
import com.zalbera.android.api.request.sns.GetFontTypeDownloadUrlRequest;
import com.zalbera.android.api.request.sns.GetListenBookDetailAndChapterRequest;
import com.zalbera.android.api.request.sns.GetListenResourceByChapterRequest;
import com.zalbera.android.api.request.sns.GetUpdateUrlRequest;
import com.zalbera.android.api.request.sns.GetVersionRequest;
import com.zalbera.android.api.request.sns.ReplyDriftMessageRequest;
import com.zalbera.android.api.request.sns.SendDriftBookRequest;
import com.zalbera.android.api.vo.Chapter;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.DownloadInfo;
import com.zalbera.android.api.vo.DriftBook;
import com.zalbera.android.api.vo.DriftMessage;
import com.zalbera.android.api.vo.FontInfo;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.android.api.vo.VersionInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class DriftListenAndClientTest extends StandInTest {

	@Test
	public void aDriftBookIsSentListedReceivedAndRepliedTo() throws Exception {
		UserInfo kim = newUser("kim");
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookName", "Notes");
		// The bookId parameter is sent empty, alongside the uploaded file named notes.txt.
		params.put("bookId", "");
		params.put("shareMsg", "Read me on the train");
		Result sent = new Result();
		send(sent, new SendDriftBookRequest(app, sent, "Some notes.".getBytes("UTF-8"), params, "notes.txt"));
		// data[0] holds 200 when the send succeeds.
		assertEquals(200, sent.data[0]);

		// A second user is created so the list is read by someone other than the sender.
		newUser("lee");
		Result list = new Result();
		send(list, new GetDriftBookListRequest(app, list, 1, 10));
		DriftBook book = ((List<DriftBook>) list.data[1]).get(0);
		assertEquals("Read me on the train", book.description);

		DownloadInfo drift = new DownloadInfo();
		drift.shareId = book.shareId;
		Result received = new Result();
		// Receiving needs only the share id. The answer carries the history id, which ties the
		// reply and the sender's message list to this share.
		send(received, new ACKReceiveAroundBookRequest(app, received, null, drift));
		String history = ((DownloadInfo) received.data[0]).shareHistoryId;
		Result reply = new Result();
		send(reply, new ReplyDriftMessageRequest(app, reply, history, "Thank you"));
		Result after = new Result();
		send(after, new GetDriftBookListRequest(app, after, 1, 10));
		// Once the book is received, it no longer appears in the receiver's drift list, so the
		// count is zero.
		assertEquals(0, after.data[0]);

		as(kim);
		Result messages = new Result();
		// The sender reads the messages by the same history id.
		send(messages, new GetDriftBookMessageListRequest(app, messages, history, 1, 10));
		DriftMessage message = ((List<DriftMessage>) messages.data[0]).get(0);
		assertEquals("Thank you", message.getMsgContent());
	}

	@Test
	public void anAudioBooksChaptersAndAChaptersResource() throws Exception {
		Result book = new Result();
		send(book, new GetListenBookDetailAndChapterRequest(app, book, 10, 1, "201"));
		// data[1] holds the book and data[2] its chapter list.
		assertEquals("灯塔的守望者（有声版）", ((ContentInfo) book.data[1]).title);
		List<Chapter> chapters = (List<Chapter>) book.data[2];
		assertEquals(3, chapters.size());
		assertEquals("第二章 来信", chapters.get(1).chapterName);

		Result resource = new Result();
		// The chapter's own chapterUrl is sent to ask for its resource, and the chapterUrl in the
		// answer is the address to fetch.
		send(resource, new GetListenResourceByChapterRequest(app, resource, chapters.get(1).chapterUrl));
		String url = ((Chapter) resource.data[0]).chapterUrl;
		try (InputStream in = new URL(url).openStream()) {
			// A WAV file starts with the four bytes "RIFF", so reading them shows the address
			// serves audio data.
			assertEquals("RIFF", new String(in.readNBytes(4), "US-ASCII"));
		}
	}

	@Test
	public void theFontListAndOneFontDownloaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Result list = new Result();
		send(list, new GetDownloadFontListRequest(app, list));
		FontInfo font = ((List<FontInfo>) list.data[0]).get(0);
		assertEquals("Ogham", font.fontName);
		assertEquals(".zip", font.suffix);

		Result url = new Result();
		send(url, new GetFontTypeDownloadUrlRequest(app, url, font));
		// The returned address replaces the font's downloadUrl before the download request is
		// built from the font.
		font.downloadUrl = (String) url.data[0];
		Download download = new Download();
		assertTrue(download.await(new DownloadFontTypeRequest(app, download, null, font)));
		// The seed path is relative to the working directory of the test run, and the saved font
		// must match it byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/seed/Ogham.ttf").toPath()),
				Files.readAllBytes(new File(Constants.FONTTYPE_PATH_SD + "Ogham.ttf").toPath()));
	}

	@Test
	public void aVersionCheckOffersAnUpdateOrNot() throws Exception {
		Result old = new Result();
		send(old, new GetVersionRequest(app, old, 1));
		VersionInfo offer = (VersionInfo) old.data[0];
		// Asking as version 1 gets an offer of version 20.
		assertEquals(20, offer.getClientVersionId());
		Result update = new Result();
		send(update, new GetUpdateUrlRequest(app, update, offer.getDownloadUrl()));
		assertTrue(((VersionInfo) update.data[0]).getDownloadUrl().endsWith("/files/apk/2.0.apk"));

		Result current = new Result();
		send(current, new GetVersionRequest(app, current, 20));
		// Asking as version 20 yields no data and error code 433.
		assertNull(current.data);
		assertEquals(Integer.valueOf(433), current.code);
	}
}
