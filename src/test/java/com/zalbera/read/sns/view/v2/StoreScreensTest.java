package com.zalbera.read.sns.view.v2;

import com.zalbera.read.sns.activity.NetworkScreenTest;
import com.zalbera.read.sns.view.publisher.PublisherListView;
import com.zalbera.read.sns.view.publisher.PublisherNewsView;
import com.zalbera.read.sns.view.publisher.PublisherRecommendView;
import com.zalbera.read.sns.view.publisher.PublisherSpecialDetailView;
import com.zalbera.read.sns.view.publisher.PublisherSpecialView;

import org.junit.Test;

/** The store's pages list the stand-in server's books, and a book's detail opens. */
public class StoreScreensTest extends NetworkScreenTest {

	@Test
	public void storePagesListBooksAndABooksDetailOpens() throws Exception {
		open("allbook");
		show(7, null);
		sees(RankingBookView.class, "灯塔的守望者", "下载次数：", "山中十日", "3.00元");
		show(0, null);
		sees(BookCategoryView.class, "散文", "河边的小镇、山中十日");
		tap(list(0), 1);
		sees(BookCategoryListView.class, "河边的小镇", "山中十日");
		show(5, null);
		sees(HotBookListView.class, "海的故事", "Slow Reading");
		tap(list(0), 0);
		sees(HotBookListDetailView.class, "灯塔的守望者", "The Last Ferry");
		show(2, null);
		tap(list(0), 0);
		sees(BookNewsDetailAllView.class, "《灯塔的守望者》出版", "免费试读: 灯塔的守望者");
		show(4, null);
		sees(RecommendedBookView.class, "灯塔的守望者");
		tap(list(0), 1); // row 0 is the gallery
		sees(BookDetailView.class, "《灯塔的守望者》", "作者：林远", "分类：小说", "老周守了一辈子灯塔");
	}

	@Test
	public void publisherPagesListTheirBooks() throws Exception {
		open("allbook");
		show(49, null);
		sees(PublisherListView.class, "晨光出版社", "Harbour Books");
		tap(list(0), 1);
		sees(PublisherRecommendView.class, "灯塔的守望者", "山中十日");
		show(51, null);
		sees(PublisherNewsView.class, "《灯塔的守望者》出版");
		show(53, null);
		sees(PublisherSpecialView.class, "海的故事");
		tap(list(0), 0);
		sees(PublisherSpecialDetailView.class, "灯塔的守望者", "The Last Ferry");
	}
}
