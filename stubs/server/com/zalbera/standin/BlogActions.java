// Stand-in for the app's server (stubs/server): the real one can't be had. Blogs: the activity feed, blogs by
// book, by label and by person, searches of posts, detail, discussions, publish (multipart), delete, collect.
package com.zalbera.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Serves blogs kept in Store.blogs, each with its discussions, labels, the set of users who
 * favoured it and an optional referenced activity. Listing handlers pass a predicate to list,
 * which filters through blogs, sorting newest added first and then by higher id. list then pages
 * the result with Store.page and writes each item with blog. blog nests a forwarded activity one
 * level deep, then writes the author, the blog's fields and its book. Adding a discussion notifies
 * the blog's owner, and also the user named by refUserId when that user exists. Detail, delete and
 * discussions find a blog by its id, while favouring finds it by activityId.
 */
final class BlogActions {
	private BlogActions() {
	}

	static void register(StandInServer s) {
		Store st = s.store;
		s.on("GetUserActivityAction", r -> list(s, r, b -> r.user == null || b.userId == r.user.id
				|| r.user.following.containsKey(b.userId)));
		s.on("GetActivityByBookAction", r -> {
			Store.Book book = st.books.get(r.i("bookId", -1));
			Xml x = Xml.ok(StandInServer.rsp(r));
			if (book != null) {
				x.open("bookInfo").add("bookId", book.id).add("bookType", book.type()).add("bookName", book.name)
						.add("coverImgUrl", s.fileUrl("cover/" + book.id + ".png")).add("summary", book.summary).close();
			}
			return list(s, x, r, b -> book != null && b.bookId == book.id);
		});
		s.on("GetActivityByLabelAction", r -> {
			String label = r.s("labelName", "");
			Xml x = Xml.ok(StandInServer.rsp(r)).open("userLabel");
			for (Store.Mark m : st.userLabels.values()) {
				if (r.user != null && m.userId == r.user.id && m.name.equals(label)) {
					x.add("userLabelId", m.id);
				}
			}
			x.add("labelId", ShelfActions.labelId(st, label)).add("labelName", label).close();
			return list(s, x, r, b -> b.labels.contains(label));
		});
		s.on("SearchActivityByLabelAction", r -> {
			String word = r.s("labelName", "");
			return list(s, r, b -> !word.isEmpty() && (b.labels.stream().anyMatch(l -> l.contains(word))
					|| String.valueOf(b.title).contains(word) || String.valueOf(b.content).contains(word)));
		});
		s.user("GetFavoriteActivityAction", r -> list(s, r, b -> b.favouredBy.contains(r.user.id)));
		s.on("GetUserBlogListAction", r -> {
			Store.User u = st.users.get(r.i("userId", r.user == null ? -1 : r.user.id));
			if (u == null) {
				return Xml.fail(StandInServer.rsp(r), 3140, "用户不存在");
			}
			List<Store.Blog> all = blogs(st, b -> b.userId == u.id);
			Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", all.size()).open("userBlogList");
			for (Store.Blog b : Store.page(all, r, "pageSize")) {
				blog(s, x, b, "userBlog");
				x.close();
			}
			// the person last: GetMyblogsRequest reads this reply with a handler that knows only <users>
			return x.close().open("userInfo").add("userId", u.id).add("userType", 0).add("nickName", AccountActions.nick(u))
					.add("motto", u.motto).add("headImgUrl", AccountActions.head(s, u))
					.add("isMyFriend", r.user != null && r.user.following.containsKey(u.id) ? 1 : 0).close();
		});
		s.on("GetBlogDetailAction", r -> {
			Store.Blog b = st.blogs.get(r.i("blogId", -1));
			if (b == null) {
				return Xml.fail(StandInServer.rsp(r), 1001, "博客不存在");
			}
			b.clicks++;
			Xml x = Xml.ok(StandInServer.rsp(r));
			blog(s, x, b, "userBlog");
			x.open("userBlogDiscussList");
			for (Store.Discuss d : b.discussions) {
				discuss(s, x, d);
			}
			return x.close().close();
		});
		s.on("GetBlogDiscussAction", r -> {
			Store.Blog b = st.blogs.get(r.i("blogId", -1));
			if (b == null) {
				return Xml.fail(StandInServer.rsp(r), 1001, "博客不存在");
			}
			// newest first; direction 0 gives those newer than timeStamp, 1 those older (no time: from the newest)
			long time = r.l("timeStamp", 0);
			List<Store.Discuss> all = new ArrayList<>();
			for (Store.Discuss d : b.discussions) {
				if (time <= 0 || ("0".equals(r.s("direction")) ? d.added > time : d.added < time)) {
					all.add(0, d);
				}
			}
			Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", all.size()).open("userBlogDiscussList");
			for (Store.Discuss d : Store.page(all, r, "pageSize")) {
				discuss(s, x, d);
			}
			return x.close();
		});
		s.user("AddBlogDiscussAction", r -> {
			Store.Blog b = st.blogs.get(r.i("blogId", -1));
			if (b == null || r.s("content", "").isEmpty()) {
				return Xml.fail(StandInServer.rsp(r), b == null ? 1001 : 3145, b == null ? "博客不存在" : "评论内容不能为空");
			}
			Store.Discuss d = new Store.Discuss();
			d.id = st.nextId();
			d.blogId = b.id;
			d.userId = r.user.id;
			d.content = r.s("content");
			d.refUserId = st.users.containsKey(r.i("refUserId", -1)) ? r.s("refUserId") : null;
			b.discussions.add(d);
			st.notify(b.userId, r.user.id, "discussNotice", String.valueOf(b.id), AccountActions.nick(r.user) + " 评论了你的博客");
			if (d.refUserId != null) {
				st.notify(Integer.parseInt(d.refUserId), r.user.id, "discussNotice", String.valueOf(b.id),
						AccountActions.nick(r.user) + " 回复了你的评论");
			}
			return Xml.ok(StandInServer.rsp(r)).add("discussId", d.id);
		});
		s.user("DelBlogDiscussAction", r -> {
			int id = r.i("discussId", -1);
			for (Store.Blog b : st.blogs.values()) {
				if (b.discussions.removeIf(d -> d.id == id && (d.userId == r.user.id || b.userId == r.user.id))) {
					return Xml.ok(StandInServer.rsp(r));
				}
			}
			return Xml.fail(StandInServer.rsp(r), 3145, "评论不存在");
		});
		s.user("AddUserBlogAction", r -> {
			if (r.s("content", "").isEmpty() && r.s("title", "").isEmpty() && !r.files.containsKey("imgFile")) {
				return Xml.fail(StandInServer.rsp(r), 3145, "博客内容不能为空");
			}
			Store.Blog b = new Store.Blog();
			b.id = st.nextId();
			b.activityId = st.nextId();
			b.userId = r.user.id;
			b.contentType = r.s("contentType", "blog");
			b.title = r.s("title", "");
			b.content = r.s("content", "");
			b.position = r.s("position");
			b.positionDesc = r.s("positionDesc");
			b.toSns = r.s("toSns");
			b.bookId = st.books.containsKey(r.i("bookId", -1)) ? r.i("bookId", -1) : -1;
			b.refActivityId = r.i("refActivityId", -1);
			b.image = r.files.get("imgFile");
			for (String l : r.s("labels", "").split("\\|")) {
				if (!l.trim().isEmpty() && !b.labels.contains(l.trim())) {
					b.labels.add(l.trim());
				}
			}
			st.blogs.put(b.id, b);
			return Xml.ok(StandInServer.rsp(r)).add("blogId", b.id).add("activityId", b.activityId);
		});
		s.user("DeleteMyBlogAction", r -> {
			Store.Blog b = st.blogs.get(r.i("blogId", -1));
			if (b == null || b.userId != r.user.id) {
				return Xml.fail(StandInServer.rsp(r), 1001, "博客不存在");
			}
			st.blogs.remove(b.id);
			return Xml.ok(StandInServer.rsp(r));
		});
		s.user("FavActivityAction", r -> {
			Store.Blog b = byActivity(st, r.i("activityId", -1));
			return b == null ? Xml.fail(StandInServer.rsp(r), 1001, "博客不存在")
					: b.favouredBy.add(r.user.id) ? Xml.ok(StandInServer.rsp(r)) : Xml.fail(StandInServer.rsp(r), 411, "已经收藏过了");
		});
		s.user("DelFavActivityAction", r -> {
			Store.Blog b = byActivity(st, r.i("activityId", -1));
			return b != null && b.favouredBy.remove(r.user.id) ? Xml.ok(StandInServer.rsp(r))
					: Xml.fail(StandInServer.rsp(r), 3145, "没有收藏该博客");
		});
	}

	static Store.Blog byActivity(Store st, int activityId) {
		for (Store.Blog b : st.blogs.values()) {
			if (b.activityId == activityId) {
				return b;
			}
		}
		return null;
	}

	static List<Store.Blog> blogs(Store st, Predicate<Store.Blog> which) {
		List<Store.Blog> list = new ArrayList<>();
		for (Store.Blog b : st.blogs.values()) {
			if (which.test(b)) {
				list.add(b);
			}
		}
		list.sort(Comparator.comparingLong((Store.Blog b) -> -b.added).thenComparingInt(b -> -b.id));
		return list;
	}

	private static Xml list(StandInServer s, Req r, Predicate<Store.Blog> which) {
		return list(s, Xml.ok(StandInServer.rsp(r)), r, which);
	}

	/** A page of <userActivity> items as BlogInfoListHandler reads them. */
	private static Xml list(StandInServer s, Xml x, Req r, Predicate<Store.Blog> which) {
		List<Store.Blog> all = blogs(s.store, which);
		x.add("amount", all.size());
		for (Store.Blog b : Store.page(all, r, "pageSize")) {
			blog(s, x, b, "userActivity");
			x.close();
		}
		return x;
	}

	/**
	 * Opens one blog as the three blog handlers read it; the caller closes it. A forwarded activity comes first, inside refUserActivity,
	 * because the detail handler moves the discussCount read so far to it when that element ends.
	 */
	static void blog(StandInServer s, Xml x, Store.Blog b, String tag) {
		x.open(tag);
		Store.Blog ref = byActivity(s.store, b.refActivityId);
		if (ref != null && !tag.equals("refUserActivity")) {
			blog(s, x, ref, "refUserActivity");
			x.close();
		}
		user(s, x, s.store.users.get(b.userId));
		String img = b.image == null ? null : s.fileUrl("blog/" + b.id + ".jpg");
		x.add("activityId", b.activityId).add("blogId", b.id).add("contentType", b.contentType).add("contendType", b.contentType)
				.add("title", b.title).add("content", b.content).add("imgFileUrl", img).add("thumbImgFileUrl", img)
				.add("position", b.position).add("positionDesc", b.positionDesc).add("addTime", b.added)
				.add("allLabel", String.join("|", b.labels)).add("totalClickCount", b.clicks).add("clickCount", b.clicks)
				.add("discussCount", b.discussions.size());
		Store.Book book = s.store.books.get(b.bookId);
		if (book != null) {
			x.open("book").add("bookId", book.id).add("bookType", book.type()).add("bookName", book.name)
					.add("coverImgUrl", s.fileUrl("cover/" + book.id + ".png")).close();
		}
	}

	private static void user(StandInServer s, Xml x, Store.User u) {
		if (u != null) {
			int books = (int) s.store.userBooks.values().stream().filter(m -> m.userId == u.id).count();
			x.open("users").add("userId", u.id).add("userType", 0).add("nickName", AccountActions.nick(u))
					.add("headImgUrl", AccountActions.head(s, u)).add("favoriteBookCount", books).close();
		}
	}

	private static void discuss(StandInServer s, Xml x, Store.Discuss d) {
		Store.User ref = d.refUserId == null ? null : s.store.users.get(Integer.parseInt(d.refUserId));
		x.open("userBlogDiscuss").add("discussId", d.id).add("blogId", d.blogId).add("content", d.content)
				.add("addTime", d.added).add("refUserId", d.refUserId).add("refNickName", ref == null ? null : AccountActions.nick(ref));
		user(s, x, s.store.users.get(d.userId));
		x.close();
	}
}
