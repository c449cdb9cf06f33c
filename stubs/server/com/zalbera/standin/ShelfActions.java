// Stand-in for the app's server (stubs/server): the real one can't be had. Labels (hot, subscribed), the
// user's shelf (catalogs, books, bookmarks, reading progress and time), the sync action that replays queued
// bodies, and drift books (send, list, receive, messages).
package com.zalbera.standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShelfActions {
	private ShelfActions() {
	}

	static int labelId(Store st, String name) {
		return st.labelIds.computeIfAbsent(name, n -> st.nextId());
	}

	static void register(StandInServer s) {
		Store st = s.store;
		// labels
		s.on("GetHotLabelAction", r -> labels(st, r, hot(st), false));
		s.user("GetUnSubscribeHotLabelAction", r -> labels(st, r, hot(st), true));
		s.user("GetUserLabelAction", r -> {
			List<String> mine = new ArrayList<>();
			for (Store.Mark m : st.userLabels.values()) {
				if (m.userId == r.user.id) {
					mine.add(m.name);
				}
			}
			return labels(st, r, mine, false);
		});
		s.user("SubscribeUserLabelAction", r -> {
			String name = r.s("labelName", "");
			if (name.isEmpty() || find(st.userLabels, r.user.id, name) != null) {
				return Xml.fail(StandInServer.rsp(r), 3145, name.isEmpty() ? "标签不能为空" : "已经订阅了");
			}
			Store.Mark m = mark(st, st.userLabels, r.user.id, null, name);
			return Xml.ok(StandInServer.rsp(r)).add("userLabelId", m.id);
		});
		s.user("DeleteUserLabelAction", r -> remove(r, st.userLabels, r.i("userLabelId", -1), "没有订阅该标签"));
		// catalogs and books of the shelf
		s.user("GetUserCatalogAction", r -> {
			Xml x = Xml.ok(StandInServer.rsp(r));
			for (Store.Mark m : st.catalogs.values()) {
				if (m.userId == r.user.id) {
					x.open("userCatalog").add("userCatalogId", m.id).add("catalogName", m.name).close();
				}
			}
			return x;
		});
		s.user("AddUserCatalogAction", r -> {
			String name = r.s("catalogName", "");
			if (name.isEmpty() || find(st.catalogs, r.user.id, name) != null) {
				return Xml.fail(StandInServer.rsp(r), 3145, name.isEmpty() ? "分类名不能为空" : "分类已存在");
			}
			return Xml.ok(StandInServer.rsp(r)).add("userCatalogId", mark(st, st.catalogs, r.user.id, null, name).id);
		});
		s.user("ModifyUserCatalogAction", r -> {
			Store.Mark m = find(st.catalogs, r.user.id, r.s("oldCatalogName", ""));
			String name = r.s("newCatalogName", "");
			if (m == null || name.isEmpty() || find(st.catalogs, r.user.id, name) != null) {
				return Xml.fail(StandInServer.rsp(r), 3145, m == null ? "分类不存在" : "新分类名不可用");
			}
			for (Store.Mark b : st.userBooks.values()) {
				if (b.userId == r.user.id && m.name.equals(b.name)) {
					b.name = name;
				}
			}
			m.name = name;
			return Xml.ok(StandInServer.rsp(r));
		});
		s.user("DeleteUserCatalogAction", r -> {
			Store.Mark m = find(st.catalogs, r.user.id, r.s("catalogName", ""));
			if (m == null) {
				return Xml.fail(StandInServer.rsp(r), 3145, "分类不存在");
			}
			st.catalogs.remove(m.id);
			for (Store.Mark b : st.userBooks.values()) {
				if (b.userId == r.user.id && m.name.equals(b.name)) {
					b.name = "";
				}
			}
			return Xml.ok(StandInServer.rsp(r));
		});
		s.user("AddUserBookAction", r -> {
			String bookId = r.s("bookId", ""), catalog = r.s("catalogName", "");
			if (bookId.isEmpty()) {
				return Xml.fail(StandInServer.rsp(r), 2013, "图书不存在");
			}
			if (!catalog.isEmpty() && find(st.catalogs, r.user.id, catalog) == null) {
				mark(st, st.catalogs, r.user.id, null, catalog);
			}
			Store.Mark b = byBook(st.userBooks, r.user.id, bookId, null);
			if (b == null) {
				b = mark(st, st.userBooks, r.user.id, bookId, catalog);
			}
			b.name = catalog;
			return Xml.ok(StandInServer.rsp(r));
		});
		s.user("DeleteUserBookAction", r -> {
			Store.Mark b = byBook(st.userBooks, r.user.id, r.s("bookId", ""), null);
			return b == null ? Xml.fail(StandInServer.rsp(r), 2013, "书架上没有这本书") : remove(r, st.userBooks, b.id, "");
		});
		// bookmarks, progress, reading time
		s.user("AddBookMarkAction", r -> {
			int added = 0;
			for (Map<String, String> g : marks(r)) {
				String bookId = g.get("bookId"), position = g.get("position");
				if (bookId == null || position == null || byBook(st.bookmarks, r.user.id, bookId, position) != null) {
					continue;
				}
				Store.Mark m = mark(st, st.bookmarks, r.user.id, bookId, g.getOrDefault("content", g.getOrDefault("markName", position)));
				m.position = position;
				added++;
			}
			return added > 0 ? Xml.ok(StandInServer.rsp(r)) : Xml.fail(StandInServer.rsp(r), 3124, "书签已存在或不完整");
		});
		StandInServer.Action delete = r -> {
			for (Map<String, String> g : marks(r)) {
				Store.Mark m = byBook(st.bookmarks, r.user.id, g.get("bookId"), g.get("position"));
				if (m != null) {
					st.bookmarks.remove(m.id);
				}
			}
			return Xml.ok(StandInServer.rsp(r));
		};
		s.user("DeleteUserBookMarkAction", delete);
		s.user("DeleteBookMarkAction", delete);
		s.user("GetLabelByBookAction", r -> {
			List<Store.Mark> list = new ArrayList<>();
			for (Store.Mark m : st.bookmarks.values()) {
				if (m.userId == r.user.id && m.bookId.equals(r.s("bookId"))) {
					list.add(m);
				}
			}
			Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", list.size());
			for (Store.Mark m : Store.page(list, r, "page")) {
				x.open("label").add("labelId", m.position).add("labelName", m.name).close();
			}
			return x;
		});
		s.user("SyncReadProgressAction", r -> {
			String bookId = r.s("bookId", "");
			if (bookId.isEmpty() || r.s("position") == null) {
				return Xml.fail(StandInServer.rsp(r), 3145, "进度不完整");
			}
			Store.Mark m = byBook(st.progress, r.user.id, bookId, null);
			m = m != null ? m : mark(st, st.progress, r.user.id, bookId, "");
			m.position = r.s("position");
			m.name = r.s("percent", "");
			m.added = System.currentTimeMillis();
			return Xml.ok(StandInServer.rsp(r));
		});
		s.user("SyncReadTimeAction", r -> {
			long seconds = r.l("readTime", -1);
			if (seconds < 0) {
				return Xml.fail(StandInServer.rsp(r), 3145, "阅读时长不正确");
			}
			r.user.readSeconds += seconds;
			return Xml.ok(StandInServer.rsp(r)).add("readTimeAmount", r.user.readSeconds * 1000);
		});
		s.user("SynchronizeToServerAction", r -> {
			Xml x = new Xml(StandInServer.rsp(r)).add("resultCode", 200).open("items");
			for (Map<String, String> item : r.groups("item")) {
				String action = item.getOrDefault("action", "");
				action = action.substring(action.lastIndexOf('/') + 1).replace(".do", "").trim();
				boolean done;
				try {
					byte[] body = Base64.getMimeDecoder().decode(item.getOrDefault("data", "").trim());
					Object reply = s.call(action, new HashMap<>(), body, "application/xml", r.user.account, r.user.hash);
					done = reply instanceof Xml ? new String(((Xml) reply).bytes(), StandardCharsets.UTF_8).contains("<resultCode>200</resultCode>")
							: ((StandInServer.Raw) reply).status == 200;
				} catch (RuntimeException e) {
					done = false;
				}
				x.open("item").add("id", item.get("id")).add("result", done ? 1 : 0).close();
			}
			return x;
		});
		// drift books
		s.user("SentAroundBookAction", r -> {
			Store.Book book;
			byte[] file = r.files.get("bookFile");
			if (file != null && file.length > 0) {
				book = new Store.Book();
				book.id = st.nextId();
				String fileName = r.fileNames.get("bookFile");
				book.name = r.s("bookName", fileName);
				book.author = "";
				book.file = fileName.contains(".") ? fileName : fileName + ".txt";
				book.price = "0";
				book.hidden = true;
				book.comment = book.summary = "";
				book.added = LocalDate.now().toString();
				book.data = file;
				st.books.put(book.id, book);
			} else {
				book = st.books.get(r.i("bookId", -1));
				if (book == null) {
					return Xml.fail(StandInServer.rsp(r), 2013, "图书不存在");
				}
				if (!book.free()) {
					return Xml.fail(StandInServer.rsp(r), 3146, "该书需要购买，不能漂流");
				}
			}
			Store.Share sh = new Store.Share();
			sh.id = st.nextId();
			sh.userId = r.user.id;
			sh.bookId = book.id;
			sh.bookName = r.s("bookName", book.name);
			sh.message = r.s("shareMsg", "");
			st.shares.put(sh.id, sh);
			return Xml.ok(StandInServer.rsp(r)).add("shareId", sh.id);
		});
		s.user("GetAroundBookAction", r -> {
			List<Store.Share> all = new ArrayList<>();
			for (Store.Share sh : st.shares.values()) {
				if (sh.userId != r.user.id && history(st, sh.id, r.user.id) == null) {
					all.add(0, sh);
				}
			}
			Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", all.size());
			for (Store.Share sh : Store.page(all, r, "pageSize")) {
				drift(s, x, sh).close();
			}
			return x;
		});
		s.user("ACKReceiveAroundBookAction", r -> {
			Store.Share sh = st.shares.get(r.i("shareId", -1));
			if (sh == null || sh.userId == r.user.id) {
				return Xml.fail(StandInServer.rsp(r), 3145, "漂流书不存在");
			}
			Store.ShareHistory h = history(st, sh.id, r.user.id);
			if (h == null) {
				h = new Store.ShareHistory();
				h.id = st.nextId();
				h.shareId = sh.id;
				h.receiverId = r.user.id;
				st.histories.put(h.id, h);
			}
			return Xml.ok(StandInServer.rsp(r)).add("shareHistoryId", h.id);
		});
		s.user("GetAroundBookMsgListAction", r -> {
			Store.ShareHistory h = visible(st, r);
			if (h == null) {
				return Xml.fail(StandInServer.rsp(r), 3145, "漂流记录不存在");
			}
			Store.Share sh = st.shares.get(h.shareId);
			Xml x = Xml.ok(StandInServer.rsp(r)).add("shareId", sh.id).add("shareUserId", sh.userId).add("receiveUserId", h.receiverId);
			for (Store.Discuss m : r.i("pageSize", 0) > 0 ? Store.page(h.messages, r, "pageSize") : h.messages) { // the app asks with pageSize 0 for all
				Store.User u = st.users.get(m.userId);
				x.open("aroundBookMsg").add("msgId", m.id).add("content", m.content).add("addTime", m.added).open("usersVO")
						.add("userId", u.id).add("nickName", AccountActions.nick(u)).add("headImgUrl", AccountActions.head(s, u)).close().close();
			}
			return x;
		});
		s.user("SendAroundBookMsgAction", r -> {
			Store.ShareHistory h = visible(st, r);
			if (h == null || r.s("content", "").isEmpty()) {
				return Xml.fail(StandInServer.rsp(r), 3145, h == null ? "漂流记录不存在" : "内容不能为空");
			}
			Store.Share sh = st.shares.get(h.shareId);
			Store.Discuss m = new Store.Discuss();
			m.id = st.nextId();
			m.userId = r.user.id;
			m.content = r.s("content");
			h.messages.add(m);
			st.notify(r.user.id == sh.userId ? h.receiverId : sh.userId, r.user.id, "replayNotice", String.valueOf(h.id),
					AccountActions.nick(r.user) + " 回复了漂流书 <<" + sh.bookName + ">>: " + m.content);
			return Xml.ok(StandInServer.rsp(r));
		});
		s.user("GetAroundBookInfoAction", r -> {
			Xml x = Xml.ok(StandInServer.rsp(r));
			int n = 0;
			for (String id : r.s("shareHistoryIds", "").split("[,|;\\s]+")) {
				Store.ShareHistory h = st.histories.get(CatalogueActions.number(id));
				Store.Share sh = h == null ? null : st.shares.get(h.shareId);
				if (sh != null && (h.receiverId == r.user.id || sh.userId == r.user.id)) {
					drift(s, x, sh).add("shareHistoryId", h.id).add("nickName", AccountActions.nick(st.users.get(h.receiverId))).close();
					n++;
				}
			}
			return x.add("amount", n);
		});
	}

	private static Store.ShareHistory history(Store st, int shareId, int receiverId) {
		for (Store.ShareHistory h : st.histories.values()) {
			if (h.shareId == shareId && h.receiverId == receiverId) {
				return h;
			}
		}
		return null;
	}

	/** The drift record named by shareHistoryId, if the caller is its sender or receiver. */
	private static Store.ShareHistory visible(Store st, Req r) {
		Store.ShareHistory h = st.histories.get(r.i("shareHistoryId", -1));
		return h != null && (h.receiverId == r.user.id || st.shares.get(h.shareId).userId == r.user.id) ? h : null;
	}

	private static Xml drift(StandInServer s, Xml x, Store.Share sh) {
		Store.Book b = s.store.books.get(sh.bookId);
		Store.User u = s.store.users.get(sh.userId);
		return x.open("aroundBook").add("shareId", sh.id).add("bookId", b.id).add("bookName", sh.bookName).add("authorName", b.author)
				.add("coverImgUrl", s.fileUrl("cover/" + b.id + ".png")).add("shareMsg", sh.message).add("shareUserId", u.id)
				.add("shareUserNickName", AccountActions.nick(u)).add("headImgUrl", AccountActions.head(s, u)).add("addTime", sh.added);
	}

	/** The bookmark groups of an add or delete body, or the body's own fields when it has none. */
	private static List<Map<String, String>> marks(Req r) {
		List<Map<String, String>> groups = r.groups("userBookMarkList");
		if (groups.isEmpty()) {
			groups.add(r.fields);
		}
		return groups;
	}

	private static List<String> hot(Store st) {
		Map<String, Integer> count = new LinkedHashMap<>();
		for (Store.Book b : st.shelf()) {
			b.labels.forEach(l -> count.merge(l, 1, Integer::sum));
		}
		for (Store.Blog b : st.blogs.values()) {
			b.labels.forEach(l -> count.merge(l, 1, Integer::sum));
		}
		for (Store.Mark m : st.userLabels.values()) {
			count.merge(m.name, 1, Integer::sum);
		}
		List<String> list = new ArrayList<>(count.keySet());
		list.sort((a, b) -> count.get(b) - count.get(a));
		return list;
	}

	private static Xml labels(Store st, Req r, List<String> names, boolean unsubscribedOnly) {
		List<String> all = new ArrayList<>();
		for (String n : names) {
			if (!unsubscribedOnly || find(st.userLabels, r.user.id, n) == null) {
				all.add(n);
			}
		}
		Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", all.size());
		for (String n : Store.page(all, r, "pageSize")) {
			Store.Mark m = r.user == null ? null : find(st.userLabels, r.user.id, n);
			x.open("label").add("labelId", labelId(st, n)).add("labelName", n).add("subscribeLabel", m == null ? 0 : 1)
					.add("userLabelId", m == null ? null : m.id).close();
		}
		return x;
	}

	private static Store.Mark mark(Store st, Map<Integer, Store.Mark> into, int userId, String bookId, String name) {
		Store.Mark m = new Store.Mark();
		m.id = st.nextId();
		m.userId = userId;
		m.bookId = bookId;
		m.name = name;
		into.put(m.id, m);
		return m;
	}

	private static Store.Mark find(Map<Integer, Store.Mark> in, int userId, String name) {
		for (Store.Mark m : in.values()) {
			if (m.userId == userId && m.name.equals(name)) {
				return m;
			}
		}
		return null;
	}

	private static Store.Mark byBook(Map<Integer, Store.Mark> in, int userId, String bookId, String position) {
		for (Store.Mark m : in.values()) {
			if (m.userId == userId && m.bookId.equals(bookId) && (position == null || position.equals(m.position))) {
				return m;
			}
		}
		return null;
	}

	private static Xml remove(Req r, Map<Integer, Store.Mark> in, int id, String missing) {
		Store.Mark m = in.get(id);
		if (m == null || m.userId != r.user.id) {
			return Xml.fail(StandInServer.rsp(r), 3145, missing);
		}
		in.remove(id);
		return Xml.ok(StandInServer.rsp(r));
	}
}
