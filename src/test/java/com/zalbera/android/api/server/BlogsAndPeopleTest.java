/*
 * Covers the social requests through the StandInTest helpers. The tests publish a blog, list it,
 * and add and delete a comment on it; follow a user and see the link from both sides; and list and
 * then delete the notice that a follow produces. Each test relies on the user created last making
 * the requests that follow, until the acting user is switched.
 */
package com.zalbera.android.api.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.request.sns.AddBlogDiscussRequest;
import com.zalbera.android.api.request.sns.DeleteBlogDiscussRequest;
import com.zalbera.android.api.request.sns.DeleteUserMessageRequest;
import com.zalbera.android.api.request.sns.GetAddAttentionRequest;
import com.zalbera.android.api.request.sns.GetBlogDiscussRequest;
import com.zalbera.android.api.request.sns.GetBlogListRequest;
import com.zalbera.android.api.request.sns.GetMyAttentionRequest;
import com.zalbera.android.api.request.sns.GetMyFanRequest;
import com.zalbera.android.api.request.sns.GetSearchWordsUserListRequest;
import com.zalbera.android.api.request.sns.GetUserMessageRequest;
import com.zalbera.android.api.request.sns.PublishBlogRequest;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.DiscussBlog;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.android.api.vo.UserMessage;

import java.util.List;

import org.junit.Test;

public class BlogsAndPeopleTest extends StandInTest {

	@Test
	public void aBlogIsPublishedListedCommentedOnAndItsCommentDeleted() throws Exception {
		newUser("bea");
		Blog blog = new Blog();
		blog.setContentType("blog");
		blog.setTitle("Lamps");
		blog.setContent("The lighthouse book & its keeper");
		// The input text is split into labels; the later check expects two labels from these two
		// words.
		blog.setLabelInfos(Util.getLabelListFromInputText("灯塔 海"));
		blog.setRefBookId(101);
		Result published = new Result();
		send(published, new PublishBlogRequest(app, published, blog, new byte[] {1, 2, 3}));
		// data[0] carries the new blog's id as an Integer.
		int blogId = (Integer) published.data[0];

		Result list = new Result();
		send(list, new GetBlogListRequest(app, list, 1, 10, "0", "0"));
		// The new blog is expected first in the list.
		Blog listed = ((List<Blog>) list.data[1]).get(0);
		assertEquals(blogId, listed.getBlogid());
		assertEquals("The lighthouse book & its keeper", listed.getContent());
		assertEquals(2, listed.getLabelInfos().size());
		// The referenced book id 101 is resolved to its seeded book, which is included in the
		// listing.
		assertEquals("灯塔的守望者", listed.getBook().bookName);

		Result added = new Result();
		send(added, new AddBlogDiscussRequest(app, added, "Well said", blogId, ""));
		Result discussions = new Result();
		send(discussions, new GetBlogDiscussRequest(app, discussions, 10, 1, blogId, "0", "0"));
		DiscussBlog comment = ((List<DiscussBlog>) discussions.data[0]).get(0);
		assertEquals("Well said", comment.getContent());

		Result deleted = new Result();
		// The comment id from the listing is sent as a string.
		send(deleted, new DeleteBlogDiscussRequest(app, deleted, String.valueOf(comment.getDiscussId())));
		Result after = new Result();
		send(after, new GetBlogDiscussRequest(app, after, 10, 1, blogId, "0", "0"));
		assertTrue(((List<?>) after.data[0]).isEmpty());
	}

	@Test
	public void aFollowedUserIsInMyAttentionAndIAmInTheirFans() throws Exception {
		UserInfo cal = newUser("cal");
		UserInfo dan = newUser("dan");
		// The user id comes from the user search, since only the account of the object newUser
		// returned is used here.
		String calId = find(cal.userAccount).userId;
		Result follow = new Result();
		// The follow request takes a numeric id, so the string id is parsed; a non-numeric id
		// would throw NumberFormatException.
		send(follow, new GetAddAttentionRequest(app, follow, Integer.parseInt(calId)));

		Result attention = new Result();
		send(attention, new GetMyAttentionRequest(app, attention, 10, 1, "0", "0"));
		// data[0] is the count of followed users, here exactly one.
		assertEquals(1, attention.data[0]);
		assertEquals(calId, ((List<UserInfo>) attention.data[1]).get(0).userId);

		as(cal);
		Result fans = new Result();
		send(fans, new GetMyFanRequest(app, fans, 10, 1, "0", "0"));
		// Seen from the other side, the follower must be the user who sent the follow.
		assertEquals(find(dan.userAccount).userId, ((List<UserInfo>) fans.data[1]).get(0).userId);
	}

	@Test
	public void aMessageIsListedAndDeleted() throws Exception {
		UserInfo eve = newUser("eve");
		String eveId = find(eve.userAccount).userId;
		newUser("fay");
		Result follow = new Result();
		send(follow, new GetAddAttentionRequest(app, follow, Integer.parseInt(eveId)));

		as(eve);
		Result messages = new Result();
		send(messages, new GetUserMessageRequest(app, messages, 10, 1));
		UserMessage notice = ((List<UserMessage>) messages.data[1]).get(0);
		// Following a user produces a notice of type friendNotice for that user.
		assertEquals("friendNotice", notice.getContentType());

		Result deleted = new Result();
		send(deleted, new DeleteUserMessageRequest(app, deleted, notice.getNoticeId()));
		Result after = new Result();
		send(after, new GetUserMessageRequest(app, after, 10, 1));
		assertTrue(((List<?>) after.data[1]).isEmpty());
	}

	/** Finds a user by account through the app's user search. */
	private UserInfo find(String account) throws InterruptedException {
		Result r = new Result();
		send(r, new GetSearchWordsUserListRequest(app, r, 1, 10, account));
		return ((List<UserInfo>) r.data[1]).get(0);
	}
}
