/*
 * Opens the store tab and checks that the ranking, category, hot list, news, recommended and
 * publisher pages show the server's catalogue, and that the pages open details when tapped. A
 * priced book's purchase is also traced: it goes only as far as sending an SMS, and the book stays
 * unbought.
 */
package com.zalbera.read.sns.view.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.zalbera.android.api.common.Constants;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.NetworkScreenTest;
import com.zalbera.read.sns.view.publisher.PublisherListView;
import com.zalbera.read.sns.view.publisher.PublisherNewsView;
import com.zalbera.read.sns.view.publisher.PublisherRecommendView;
import com.zalbera.read.sns.view.publisher.PublisherSpecialDetailView;
import com.zalbera.read.sns.view.publisher.PublisherSpecialView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The store's pages list the stand-in server's books, and a book's detail opens. */
public class StoreScreensTest extends NetworkScreenTest {

	@Test
	public void storePagesListBooksAndABooksDetailOpens() throws Exception {
		open("allbook");
		show(SNSViewIndex.RANKING_BOOK, null);
		sees(RankingBookView.class, "灯塔的守望者", "下载次数：", "山中十日", "3元");
		show(SNSViewIndex.BOOK_CATEGORY, null);
		sees(BookCategoryView.class, "散文", "河边的小镇、山中十日");
		tap(list(0), 1);
		sees(BookCategoryListView.class, "河边的小镇", "山中十日");
		show(SNSViewIndex.HOT_BOOKLIST, null);
		sees(HotBookListView.class, "海的故事", "Slow Reading");
		tap(list(0), 0);
		sees(HotBookListDetailView.class, "灯塔的守望者", "The Last Ferry");
		show(SNSViewIndex.BOOK_NEWS, null);
		tap(list(0), 0);
		sees(BookNewsDetailAllView.class, "《灯塔的守望者》出版", "免费试读: 灯塔的守望者");
		show(SNSViewIndex.RECOMMENDED_BOOK, null);
		sees(RecommendedBookView.class, "灯塔的守望者");
		tap(list(0), 1); // row 0 is the gallery
		sees(BookDetailView.class, "《灯塔的守望者》", "作者：林远", "分类：小说", "老周守了一辈子灯塔");
	}

	@Test
	public void theSaleBooksDetailOffersItsPriceAndItStaysUnpaid() throws Exception {
		open("allbook");
		register("eve", "secret1");
		Bundle book = new Bundle();
		book.putString("bookId", "104");
		show(SNSViewIndex.BOOK_DETAIL, book);
		sees(BookDetailView.class, "《山中十日》", "购买", "售价：3元", "大小：2KB");
		// The device is given a subscriber id before buying.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890"); // China Mobile
		tap(R.id.sns_v2_downloadbtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // 购买, 支付：3元
		settle();
		// The SMS text is 030# plus the user id and |104. For example, user 7 sends 030#7|104.
		assertEquals("030#" + Constants.CURRENTUSER.userId + "|104", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		sees(BookDetailView.class, "购买"); // no operator reply: unpaid, not downloaded, not opened
		// No activity is started, so no reader opens for the unpaid book.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void publisherPagesListTheirBooks() throws Exception {
		open("allbook");
		show(SNSViewIndex.PUBLISHER_LIST, null);
		sees(PublisherListView.class, "晨光出版社", "Harbour Books");
		tap(list(0), 1);
		sees(PublisherRecommendView.class, "灯塔的守望者", "山中十日");
		show(SNSViewIndex.PUBLISHER_NEWS, null);
		sees(PublisherNewsView.class, "《灯塔的守望者》出版");
		show(SNSViewIndex.PUBLISHER_SPECIAL, null);
		sees(PublisherSpecialView.class, "海的故事");
		tap(list(0), 0);
		sees(PublisherSpecialDetailView.class, "灯塔的守望者", "The Last Ferry");
	}
}
