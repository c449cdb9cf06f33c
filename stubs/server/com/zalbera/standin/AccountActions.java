// Stand-in for the app's server (stubs/server): the real one can't be had. Accounts and people: register,
// login, user info and its changes, head picture, notices, follows, feedback and user searches.
package com.zalbera.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

final class AccountActions {
	private AccountActions() {
	}

	static void register(StandInServer s) {
		Store st = s.store;
		s.on("RegisterAction", r -> {
			String account = r.s("userAccount"), hash = r.s("userHash");
			if (account == null || account.isEmpty() || hash == null || hash.isEmpty()) {
				return Xml.fail(StandInServer.rsp(r), 3145, "账号和密码不能为空");
			}
			if (st.userByAccount(account) != null) {
				return Xml.fail(StandInServer.rsp(r), 457, "该账号已注册");
			}
			Store.User u = new Store.User();
			u.id = st.nextId();
			u.account = account;
			u.hash = hash;
			st.users.put(u.id, u);
			return Xml.ok(StandInServer.rsp(r)).add("userId", u.id);
		});
		s.on("LoginAction", r -> {
			Store.User u = st.userByAccount(String.valueOf(r.s("userAccount")));
			return u == null || !u.hash.equals(r.s("userHash")) ? Xml.fail(StandInServer.rsp(r), 427, "用户名或密码错误")
					: Xml.ok(StandInServer.rsp(r)).add("userId", u.id);
		});
		s.user("GetUserInfoAction", r -> Xml.ok(StandInServer.rsp(r)).open("userInfo")
				.add("nickName", r.user.nickName.isEmpty() ? null : r.user.nickName).add("sex", r.user.sex)
				.add("motto", r.user.motto).add("areaName", r.user.area).add("headImgUrl", head(s, r.user)).close());
		s.user("ModifyUserInfoAction", r -> {
			Store.User u = r.user;
			for (Store.User other : st.users.values()) {
				if (other != u && !other.nickName.isEmpty() && other.nickName.equals(r.s("nickName"))) {
					return Xml.fail(StandInServer.rsp(r), 1004, "昵称已被使用");
				}
			}
			u.nickName = r.s("nickName", u.nickName);
			u.sex = r.s("sex", u.sex);
			u.area = r.s("areaName", u.area);
			u.motto = r.s("motto", u.motto);
			return Xml.ok(StandInServer.rsp(r));
		});
		s.user("ModifyPasswordAction", r -> {
			if (!r.user.hash.equals(r.s("oldUserHash")) || r.s("userHash", "").isEmpty()) {
				return Xml.fail(StandInServer.rsp(r), 443, "原密码错误");
			}
			r.user.hash = r.s("userHash");
			return Xml.ok(StandInServer.rsp(r));
		});
		s.user("UploadHeadImgAction", r -> {
			byte[] img = r.files.get("headImgFile");
			if (img == null || img.length == 0) {
				return Xml.fail(StandInServer.rsp(r), 3145, "没有收到头像");
			}
			r.user.head = img;
			return Xml.ok(StandInServer.rsp(r)).add("headImgUrl", head(s, r.user));
		});
		s.user("GetUserIntegratedInfoAction", r -> {
			Store.User u = r.user;
			int blogs = 0, favs = 0, shares = 0;
			for (Store.Blog b : st.blogs.values()) {
				blogs += b.userId == u.id ? 1 : 0;
				favs += b.favouredBy.contains(u.id) ? 1 : 0;
			}
			for (Store.Share sh : st.shares.values()) {
				shares += sh.userId == u.id ? 1 : 0;
			}
			return Xml.ok(StandInServer.rsp(r)).open("userInfo").add("nickName", nick(u))
					.add("readTimeAmount", u.readSeconds * 1000).add("blogCount", blogs).add("fansCount", fans(st, u.id).size())
					.add("frientCount", u.following.size()).add("headImgUrl", head(s, u)).add("aroundBookCount", shares)
					.add("favActivityCount", favs).close();
		});
		s.on("SaveSuggestAction", r -> {
			if (r.s("content", "").isEmpty()) {
				return Xml.fail(StandInServer.rsp(r), 3145, "反馈内容不能为空");
			}
			st.feedback.add(new String[] {r.user == null ? "" : r.user.account, r.s("content"), r.s("contactWay", "")});
			return Xml.ok(StandInServer.rsp(r)).add("resultMsg", "感谢您的反馈");
		});
		s.user("GetNoticeListAction", r -> {
			List<Store.Notice> mine = new ArrayList<>();
			int unread = 0;
			for (Store.Notice n : st.notices) {
				if (n.toUserId == r.user.id) {
					mine.add(0, n);
					unread += n.read ? 0 : 1;
				}
			}
			Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", mine.size()).add("unreadAmount", unread);
			for (Store.Notice n : Store.page(mine, r, "pageSize")) {
				Store.User from = st.users.get(n.fromUserId);
				x.open("notice").add("noticeId", n.id).add("userId", n.fromUserId).add("nickName", from == null ? "" : nick(from))
						.add("headImgUrl", from == null ? null : head(s, from)).add("jumpType", n.type).add("jumpDesc", n.jumpDesc)
						.add("content", n.content).add("contentType", n.type).add("isRead", n.read ? 1 : 0).close();
				n.read = true;
			}
			return x;
		});
		s.user("DelNoticeAction", r -> {
			int id = r.i("noticeId", -1);
			return st.notices.removeIf(n -> n.id == id && n.toUserId == r.user.id) ? Xml.ok(StandInServer.rsp(r))
					: Xml.fail(StandInServer.rsp(r), 3145, "消息不存在");
		});
		s.user("AddFriendAction", r -> {
			Store.User f = st.users.get(r.i("friendUserId", -1));
			if (f == null || f.id == r.user.id) {
				return Xml.fail(StandInServer.rsp(r), 3140, "用户不存在");
			}
			if (r.user.following.putIfAbsent(f.id, System.currentTimeMillis()) != null) {
				return Xml.fail(StandInServer.rsp(r), 3145, "已经关注了");
			}
			st.notify(f.id, r.user.id, "friendNotice", String.valueOf(r.user.id), nick(r.user) + " 关注了你");
			return Xml.ok(StandInServer.rsp(r));
		});
		s.user("DeleteFriendAction", r -> r.user.following.remove(r.i("friendUserId", -1)) != null
				? Xml.ok(StandInServer.rsp(r)) : Xml.fail(StandInServer.rsp(r), 3145, "没有关注该用户"));
		s.user("GetMyInterestUserListAction", r -> {
			List<Store.User> list = new ArrayList<>();
			r.user.following.keySet().forEach(id -> list.add(0, st.users.get(id)));
			return users(s, r, list, u -> r.user.following.get(u.id));
		});
		s.user("GetMyFansListAction", r -> users(s, r, fans(st, r.user.id), u -> u.following.get(r.user.id)));
		s.on("GetThreeActiveUserAction", r -> {
			List<Store.User> list = new ArrayList<>(st.users.values());
			list.removeIf(u -> r.user != null && u.id == r.user.id);
			list.sort(Comparator.comparingInt((Store.User u) -> -activity(st, u.id)));
			Xml x = Xml.ok(StandInServer.rsp(r));
			for (Store.User u : list.subList(0, Math.min(list.size(), Math.max(1, r.i("amount", 3))))) {
				x.open("users").add("userId", u.id).add("nickName", nick(u)).add("headImgUrl", head(s, u)).close();
			}
			return x;
		});
		s.on("SearchUserByLabelAction", r -> {
			String word = r.s("labelName", "");
			List<Store.User> list = new ArrayList<>();
			for (Store.User u : st.users.values()) {
				boolean hit = !word.isEmpty() && (nick(u).contains(word) || u.account.contains(word));
				for (Store.Mark m : st.userLabels.values()) {
					hit |= m.userId == u.id && m.name.equals(word);
				}
				if (hit) {
					list.add(u);
				}
			}
			return users(s, r, list, u -> u.added);
		});
	}

	static String nick(Store.User u) {
		return u.nickName.isEmpty() ? "书友" + u.id : u.nickName;
	}

	static String head(StandInServer s, Store.User u) {
		return u.head == null ? null : s.fileUrl("head/" + u.id + ".png");
	}

	static List<Store.User> fans(Store st, int userId) {
		List<Store.User> list = new ArrayList<>();
		for (Store.User u : st.users.values()) {
			if (u.following.containsKey(userId)) {
				list.add(u);
			}
		}
		return list;
	}

	private static int activity(Store st, int userId) {
		int n = 0;
		for (Store.Blog b : st.blogs.values()) {
			n += b.userId == userId ? 2 : 0;
			for (Store.Discuss d : b.discussions) {
				n += d.userId == userId ? 1 : 0;
			}
		}
		return n;
	}

	/** A page of <users> as GetMyAttentionHandler and GetMyFanHandler read them, each with its addTime. */
	private static Xml users(StandInServer s, Req r, List<Store.User> all, Function<Store.User, Long> addTime) {
		Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", all.size());
		for (Store.User u : Store.page(all, r, "pageSize")) {
			int books = 0;
			String reading = null;
			for (Store.Mark m : s.store.userBooks.values()) {
				if (m.userId == u.id) {
					books++;
					Store.Book b = s.store.books.get(CatalogueActions.number(m.bookId));
					reading = b == null ? reading : "在读《" + b.name + "》";
				}
			}
			x.open("users").add("userId", u.id).add("nickName", nick(u)).add("headImgUrl", head(s, u))
					.add("readBookDesc", reading).add("favoriteBookCount", books)
					.add("addTime", addTime.apply(u)).close();
		}
		return x;
	}
}
