/*
 * Covers the user's shelf and labels: subscribing to a label twice, adding and deleting a catalog
 * and a book in it, uploading, listing and deleting a bookmark, and replaying the offline
 * synchronization queue. MARK and UNMARK are the raw XML bodies that add and remove one bookmark
 * on book 101, and both the bookmark test and the sync test use them. Queued rows are written
 * straight into BooksDatabase, and SynchronizationRequest sends them to the server and clears the
 * rows that went through.
 */
package com.zalbera.android.api.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbera.android.api.request.sns.AddUserBookRequest;
import com.zalbera.android.api.request.sns.AddUserCatalogRequest;
import com.zalbera.android.api.request.sns.DeleteBookMarkRequest;
import com.zalbera.android.api.request.sns.DeleteUserBookRequest;
import com.zalbera.android.api.request.sns.DeleteUserCatalogRequest;
import com.zalbera.android.api.request.sns.GetBookItemAllBookMarksRequest;
import com.zalbera.android.api.request.sns.GetSubscribeLabelRequest;
import com.zalbera.android.api.request.sns.GetUserCatalogRequest;
import com.zalbera.android.api.request.sns.SubscribeLabelUpload;
import com.zalbera.android.api.request.sns.SynchronizationRequest;
import com.zalbera.android.api.request.sns.UploadBookMarkRequest;
import com.zalbera.android.api.vo.Catalog;
import com.zalbera.android.api.vo.LabelInfo;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.reader.vo.Synchronization;

import java.util.List;

import org.junit.Test;

public class ShelfAndLabelsTest extends StandInTest {

	/**
	 * Position "12|3|0" is the bookmark's key. The listing returns it as the LabelInfo id, and
	 * UNMARK must repeat it to delete the same mark.
	 */
	private static final String MARK = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<AddBookMarkActionReq><userBookMarkList>"
			+ "<bookId>101</bookId><position>12|3|0</position><content>海风从北面吹来</content></userBookMarkList></AddBookMarkActionReq>";
	private static final String UNMARK = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DeleteBookMarkActionReq><userBookMarkList>"
			+ "<bookId>101</bookId><position>12|3|0</position></userBookMarkList></DeleteBookMarkActionReq>";

	@Test
	public void aSubscribedLabelIsListed() throws Exception {
		newUser("gus");
		Result subscribed = new Result();
		send(subscribed, new SubscribeLabelUpload(app, subscribed, "灯塔"));
		Result again = new Result();
		send(again, new SubscribeLabelUpload(app, again, "灯塔"));
		// A second subscription to the same label fails with code 3145 instead of adding a
		// duplicate.
		assertEquals(Integer.valueOf(3145), again.code);

		Result mine = new Result();
		send(mine, new GetSubscribeLabelRequest(app, mine, 1, 10));
		LabelInfo label = ((List<LabelInfo>) mine.data[0]).get(0);
		assertEquals("灯塔", label.name);
		// isOrder comes back as the string "1" for a subscribed label.
		assertEquals("1", label.isOrder);
	}

	@Test
	public void aCatalogIsAddedABookPutInItAndBothDeleted() throws Exception {
		newUser("hal");
		Result added = new Result();
		send(added, new AddUserCatalogRequest(app, added, "海边", 0));
		Result book = new Result();
		// The book is put into the catalog by the catalog's name.
		send(book, new AddUserBookRequest(app, book, 101, "海边", "0"));
		Result catalogs = new Result();
		send(catalogs, new GetUserCatalogRequest(app, catalogs));
		assertEquals("海边", ((List<Catalog>) catalogs.data[0]).get(0).title);

		Result bookGone = new Result();
		send(bookGone, new DeleteUserBookRequest(app, bookGone, 101));
		Result catalogGone = new Result();
		send(catalogGone, new DeleteUserCatalogRequest(app, catalogGone, "海边"));
		// A null code shows that the catalog delete succeeded.
		assertNull(catalogGone.code);
		Result after = new Result();
		send(after, new GetUserCatalogRequest(app, after));
		assertTrue(((List<?>) after.data[0]).isEmpty());
		Result bookAgain = new Result();
		send(bookAgain, new DeleteUserBookRequest(app, bookAgain, 101));
		// Deleting the book a second time fails with code 2013, which confirms that the first
		// delete removed it.
		assertEquals(Integer.valueOf(2013), bookAgain.code);
	}

	@Test
	public void aBookmarkIsUploadedListedAndDeleted() throws Exception {
		newUser("ida");
		Result up = new Result();
		send(up, new UploadBookMarkRequest(app, up, MARK));
		Result listed = new Result();
		send(listed, new GetBookItemAllBookMarksRequest(app, listed, 101, 10, 1));
		// data[0] is the bookmark count and data[1] the list.
		assertEquals(1, listed.data[0]);
		LabelInfo mark = ((List<LabelInfo>) listed.data[1]).get(0);
		// The listing maps position to id and content to name.
		assertEquals("12|3|0", mark.id);
		assertEquals("海风从北面吹来", mark.name);

		Result down = new Result();
		send(down, new DeleteBookMarkRequest(app, down, UNMARK));
		Result after = new Result();
		send(after, new GetBookItemAllBookMarksRequest(app, after, 101, 10, 1));
		assertTrue(((List<?>) after.data[1]).isEmpty());
	}

	@Test
	public void theSyncQueueIsSentAndTheRowsItDidAreCleared() throws Exception {
		newUser("jon");
		Result up = new Result();
		send(up, new UploadBookMarkRequest(app, up, MARK));
		// UNMARK is queued against the bookmark just uploaded, so replaying it should remove that
		// mark.
		queue("users/DeleteBookMarkAction.do", UNMARK);
		// This catalog name matches no catalog, so replaying this row fails and the row is
		// expected to stay in the queue.
		queue("users/DeleteUserCatalogAction.do", "<DeleteUserCatalogActionReq><catalogName>none</catalogName></DeleteUserCatalogActionReq>");

		Result synced = new Result();
		send(synced, new SynchronizationRequest(app, synced));
		assertTrue(synced.called);
		List<Synchronization> left = BooksDatabase.Instance().getAllSynchInfo();
		// Only the row that failed remains; the bookmark delete row was cleared.
		assertEquals(1, left.size());
		assertEquals("users/DeleteUserCatalogAction.do", left.get(0).getActionUrl());
		Result listed = new Result();
		send(listed, new GetBookItemAllBookMarksRequest(app, listed, 101, 10, 1));
		// The replayed delete also removed the mark on the server.
		assertTrue(((List<?>) listed.data[1]).isEmpty());
	}

	/**
	 * Adds a row to the local sync queue, holding the action path relative to the service URL and
	 * the request body as text.
	 */
	private static void queue(String action, String body) {
		Synchronization row = new Synchronization();
		row.setActionUrl(action);
		row.setData(body);
		BooksDatabase.Instance().addSynchronInfo(row);
	}
}
