/*
 * Drives the blog screens end to end through the helpers inherited from NetworkScreenTest. Each
 * test first builds its state through the UI: it registers users, publishes blogs and follows
 * people, and switches the current account with register or logIn, because follows, fans and
 * messages only show for the other account. It then reads the screens with sees, said and screen.
 * Each action is followed by settle before its result is checked, so the order of steps inside a
 * test matters.
 */
package com.zalbera.read.sns.view.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewFlipper;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.NetworkScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Blogs, friends and messages on the stand-in server. */
public class BlogScreensTest extends NetworkScreenTest {

	/** Opens another person's blogs and follows them with the top right button. */
	private void follow(String userId) throws InterruptedException {
		// The other person's blog view takes the id as an int, so a user id that is not numeric
		// throws NumberFormatException here, before any view opens.
		Bundle other = new Bundle();
		other.putInt("userId", Integer.parseInt(userId));
		show(SNSViewIndex.OTHER_PERSONAL_BLOG, other);
		activity.getRightTopButton().performClick();
		settle();
	}

	/** Writes and publishes a blog through the write view, as the blog list's button opens it. */
	private void publish(String title, String content) throws InterruptedException {
		Bundle from = new Bundle();
		from.putInt(WriteBlogView.FROM_WHAT, 20);
		show(SNSViewIndex.WRITE_BLOG, from);
		type(R.id.etWriteBlogTitle, title);
		type(R.id.etWriteBlogContent, content);
		// With the title and content typed, the right top button publishes. settle lets the
		// publish finish before the caller reads anything.
		activity.getRightTopButton().performClick();
		settle();
	}

	/** Swipes the blog shown in the detail view by dx, as a finger does, then waits. */
	private void swipe(int dx) throws InterruptedException {
		// The touches go to the flipper's current page, not to the flipper itself, so the gesture
		// reaches the page showing the blog.
		View page = ((ViewFlipper) activity.getMainView().contentView.findViewById(R.id.viewflipper)).getCurrentView();
		long t = SystemClock.uptimeMillis();
		// Five events spaced 20 ms apart: a down, three moves, then an up.
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// x starts at 240 - dx/2 and moves dx/4 each step, so the finger crosses dx around the
			// centre: for dx -400 it visits 440, 340, 240, 140, 40 at a steady y of 300.
			MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, 240 - dx / 2 + dx * i / 4, 300, 0);
			page.dispatchTouchEvent(e);
			e.recycle();
		}
		settle();
	}

	/**
	 * A negative type skips opening the search view, so the words go into a page already shown.
	 * Otherwise the type goes into the bundle: the tests use 1 for books and 0 for posts and
	 * users.
	 */
	private void search(int type, int edit, int button, String words) throws InterruptedException {
		if (type >= 0) {
			Bundle kind = new Bundle();
			kind.putInt("type", type);
			show(SNSViewIndex.SEARCH, kind);
		}
		type(edit, words);
		tap(button);
	}

	@Test
	public void searchFindsBooksPostsAndUsers() throws Exception {
		open("setting");
		register("ann", "secret1");
		// The display name the screens are expected to show is 书友 plus the id, read while the new
		// user is still the current one.
		String annName = "书友" + Constants.CURRENTUSER.userId;
		publish("海边的灯", "灯塔下的夜晚。");
		search(1, R.id.search_edit_v2, R.id.search_button_v2, "灯塔");
		// Type 1 searches books, so the hit is the store's book, not the blog just published.
		sees(SearchBookView.class, "找到1个结果", "灯塔的守望者", "作者：林远");
		// A search with no hits stays on the same page and shows the recommended list instead.
		search(-1, R.id.v2_search_edit_book, R.id.v2_search_button_book, "无此书zq"); // no hit, same page
		AdapterView<?> recommended = list(0);
		assertEquals(View.VISIBLE, recommended.getVisibility());
		// The first row holds both lines. Its text is joined with | separators, and doubled
		// separators are collapsed before the comparison.
		assertEquals("Nothing found|Recommended books|", text(recommended.getChildAt(0)).replace("||", "|"));
		sees(SearchBookView.class, "灯塔的守望者", "The Quiet Orchard", "山中十日");
		tap(recommended, 2);
		sees(BookDetailView.class, "《The Quiet Orchard》");
		search(0, R.id.search_edit_v2, R.id.search_button_v2, "海边");
		sees(SearchSNSView.class, "找到1个结果", "海边的灯", annName);
		// Searching by a reader's name lists that reader, not their posts.
		search(-1, R.id.v2_search_edit_sns, R.id.v2_bkfriend_button_sns, annName);
		sees(SearchSNSView.class, "暂无阅读"); // a reader's row
	}

	@Test
	public void writeAndPublishMyBlogsAnotherPersonsBlogsFollowFansAndUnfollow() throws Exception {
		open("setting");
		// register returns the login name, which logIn needs later with the same password.
		String ann = register("ann", "secret1");
		String annId = Constants.CURRENTUSER.userId;
		show(SNSViewIndex.BLOG_LIST, null);
		activity.getRightTopButton().performClick(); // write
		settle();
		type(R.id.etWriteBlogTitle, "灯塔读后");
		type(R.id.etWriteBlogContent, "守灯人的一年，写得很安静。");
		activity.getRightTopButton().performClick(); // publish
		settle();
		said(activity.getString(R.string.sns_v2_publish_blog_successful));
		show(SNSViewIndex.MY_BLOG, null);
		sees(MyBlogView.class, "灯塔读后");
		String bob = register("bob", "secret1");
		String bobName = "书友" + Constants.CURRENTUSER.userId;
		// bob is now the current user, so the follow is made from bob to ann.
		follow(annId);
		sees(OtherPersonalBlogView.class, "灯塔读后", "书友" + annId);
		// Switching back to ann lets her follower list show bob.
		logIn(44, ann, "secret1");
		show(SNSViewIndex.MY_FOLLOWER, null);
		sees(MyFollowerView.class, bobName);
		logIn(44, bob, "secret1");
		show(SNSViewIndex.MY_ATTENTION, null);
		sees(MyAttentionView.class, "书友" + annId);
		AdapterView<?> follows = list(0);
		// The long-click listener is called directly. It opens a confirmation dialog, and clicking
		// its ok button does the unfollow.
		follows.getOnItemLongClickListener().onItemLongClick(follows, null, 1, 0); // unfollow
		ShadowDialog.getLatestDialog().findViewById(R.id.sns_v2_deleteBook_ok).performClick();
		settle();
		assertFalse(screen().contains("书友" + annId));
	}

	@Test
	public void theBlogDetailTurnsBackAfterFetchingMoreBlogs() throws Exception {
		open("setting");
		register("ann", "secret1");
		// A one-element array lets the anonymous callback count publishes. Errors are not counted.
		final int[] published = {0};
		IViewCallBack counted = new IViewCallBack() {
			public void loadDataCallBack(Object[] d) {
				published[0]++;
			}

			public void loadDataErrorCallback(int code, String msg) {
			}
		};
		// Rows 0 and 1 of the list are the pull-to-refresh and banner rows. With the newest blog
		// first, the ten blogs of the first page fill rows 2 to 11, so row 11 is 第2站.
		for (int i = 1; i <= 11; i++) { // one more than the list's first page
			Blog blog = new Blog();
			blog.setContentType(Blog.mTypeBlog);
			blog.setTitle("第" + i + "站");
			blog.setContent("航海日志。");
			BlogService.getInstance(activity).publisBlogRequest(counted, blog, null);
			// Each publish waits up to 200 rounds of 10 ms for its callback, so the blogs reach
			// the server one at a time in order. A failed publish only runs out the wait.
			for (int w = 0; w < 200 && published[0] < i; w++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
		}
		show(SNSViewIndex.BLOG_LIST, null);
		tap(list(0), 11); // the last of the first page, below the pull-to-refresh and banner rows
		sees(BlogDetailAllView.class, "第2站");
		// A negative dx moves the finger leftward past the last loaded blog. The positive swipe
		// after it must land back on 第2站.
		swipe(-400); // on past the last: more blogs are fetched
		swipe(400); // and back
		View page = ((ViewFlipper) activity.getMainView().contentView.findViewById(R.id.viewflipper)).getCurrentView();
		// The page text is used as the failure message.
		assertTrue(text(page), text(page).contains("第2站"));
	}

	@Test
	public void blogListDetailCommentCollectAndMessages() throws Exception {
		open("setting");
		String ann = register("ann", "secret1");
		String annId = Constants.CURRENTUSER.userId;
		publish("渡船", "最后一班渡船。");
		register("bob", "secret1");
		follow(annId);
		show(SNSViewIndex.BLOG_LIST, null);
		sees(BlogListView.class, "渡船");
		tap(list(0), 2); // below the pull-to-refresh and banner rows
		sees(BlogDetailAllView.class, "渡船", "评论 (0)");
		type(R.id.rplayText, "好书");
		tap(R.id.rplayBtn);
		// The comment count on the detail view goes from 0 to 1, and then to 2 after the second
		// reply.
		said("Reply sent");
		sees(BlogDetailAllView.class, "评论 (1)", "好书");
		type(R.id.rplayText, "再读一遍");
		tap(R.id.rplayBtn); // the view asks for the comments newer than its top one
		sees(BlogDetailAllView.class, "评论 (2)", "再读一遍");
		tap(R.id.blog_collection);
		said("收藏成功");
		show(SNSViewIndex.MY_COLLECTION, null);
		sees(MyCollectionBlogListView.class, "渡船");
		// Back as ann, her messages hold bob's comment, bob's follow and the welcome notice.
		logIn(44, ann, "secret1");
		show(SNSViewIndex.MY_MESSAGE, null);
		sees(MyMessageView.class, "评论了你的博客", "关注了你", "欢迎使用书友");
		tap("欢迎使用书友");
		sees(SystemMessageDetailView.class, "欢迎使用书友，发现你喜欢的书。");
	}
}
