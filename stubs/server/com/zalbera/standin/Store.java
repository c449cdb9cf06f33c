// Stand-in for the app's server (stubs/server): the real one can't be had. What the server stores: the
// seed catalogue (seed/catalogue.xml and its book and font files) and, in memory, everything users do.
package com.zalbera.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Store {
	static final class User {
		int id;
		String account, hash, nickName = "", sex = "", motto = "", area = "";
		byte[] head;
		long readSeconds, added = System.currentTimeMillis();
		final Map<Integer, Long> following = new LinkedHashMap<>();
	}

	static final class Book {
		int id, category, publisher, downloads, reads;
		String name, author, price, file, comment, summary, added;
		boolean refined, hidden;
		List<String> labels = new ArrayList<>();
		byte[] data;

		boolean free() {
			return Double.parseDouble(price) == 0;
		}

		String type() {
			return file.substring(file.lastIndexOf('.') + 1);
		}
	}

	static final class Named {
		int id, publisher;
		String name, text, kind, date, title, jumpType, jumpDetail, summary, source, num;
		int book;
		List<Integer> books = new ArrayList<>();
		List<String> chapters = new ArrayList<>();
		int downloads;
		String author, comment;
	}

	static final class Blog {
		int id, activityId, userId, bookId = -1, refActivityId = -1, clicks;
		String contentType, title, content, position, positionDesc, toSns;
		List<String> labels = new ArrayList<>();
		long added = System.currentTimeMillis();
		byte[] image;
		final Set<Integer> favouredBy = new LinkedHashSet<>();
		final List<Discuss> discussions = new ArrayList<>();
	}

	static final class Discuss {
		int id, blogId, userId;
		String content, refUserId;
		long added = System.currentTimeMillis();
	}

	static final class Notice {
		int id, toUserId, fromUserId;
		String type, jumpDesc, content;
		boolean read;
	}

	static final class Mark {
		int id, userId;
		String bookId, name, position;
		long added = System.currentTimeMillis();
	}

	static final class Share {
		int id, userId, bookId;
		String bookName, message;
		long added = System.currentTimeMillis();
	}

	static final class ShareHistory {
		int id, shareId, receiverId;
		long added = System.currentTimeMillis();
		final List<Discuss> messages = new ArrayList<>();
	}

	final AtomicInteger ids = new AtomicInteger(1000);
	final File seedDir;
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<Integer, Book> books = new LinkedHashMap<>();
	final Map<Integer, Named> categories = new LinkedHashMap<>(), publishers = new LinkedHashMap<>(),
			infos = new LinkedHashMap<>(), promotions = new LinkedHashMap<>(), audios = new LinkedHashMap<>(),
			coveryMsgs = new LinkedHashMap<>();
	final Map<String, String> fonts = new LinkedHashMap<>();
	final Map<String, Integer> labelIds = new LinkedHashMap<>();
	Named version;
	final Map<Integer, Blog> blogs = new LinkedHashMap<>();
	final List<Notice> notices = new ArrayList<>();
	final Map<Integer, Mark> userLabels = new LinkedHashMap<>(), catalogs = new LinkedHashMap<>(),
			userBooks = new LinkedHashMap<>(), bookmarks = new LinkedHashMap<>(), progress = new LinkedHashMap<>();
	final List<String[]> feedback = new ArrayList<>();
	final Map<Integer, Share> shares = new LinkedHashMap<>();
	final Map<Integer, ShareHistory> histories = new LinkedHashMap<>();

	Store(File seedDir) throws Exception {
		this.seedDir = seedDir;
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(seedDir, "catalogue.xml")).getDocumentElement();
		for (Element e : children(root, "book")) {
			Book b = new Book();
			b.id = num(e, "id");
			b.name = e.getAttribute("name");
			b.author = e.getAttribute("author");
			b.category = num(e, "category");
			b.publisher = num(e, "publisher");
			b.price = e.getAttribute("price");
			b.file = e.getAttribute("file");
			b.labels.addAll(Arrays.asList(e.getAttribute("labels").split("\\|")));
			b.added = e.getAttribute("added");
			b.downloads = num(e, "downloads");
			b.refined = "1".equals(e.getAttribute("refined"));
			b.comment = e.getAttribute("comment");
			b.summary = e.getTextContent().trim();
			books.put(b.id, b);
		}
		read(root, "category", categories);
		read(root, "publisher", publishers);
		read(root, "info", infos);
		read(root, "promotion", promotions);
		read(root, "audio", audios);
		read(root, "coveryMsg", coveryMsgs);
		for (Element e : children(root, "font")) {
			fonts.put(e.getAttribute("name"), e.getAttribute("file"));
		}
		version = named(children(root, "version").get(0));
	}

	private void read(Element root, String tag, Map<Integer, Named> into) {
		for (Element e : children(root, tag)) {
			Named n = named(e);
			into.put(n.id, n);
		}
	}

	private static Named named(Element e) {
		Named n = new Named();
		n.id = num(e, "id");
		n.num = e.getAttribute("code");
		n.name = e.getAttribute("name");
		n.text = e.getTextContent().trim();
		n.kind = e.getAttribute("kind");
		n.date = e.getAttribute("date");
		n.title = e.getAttribute("title");
		n.publisher = num(e, "publisher");
		n.book = num(e, "book");
		n.source = e.getAttribute("source");
		n.jumpType = e.getAttribute("jumpType");
		n.jumpDetail = e.getAttribute("jumpDetail");
		n.summary = e.getAttribute("summary");
		n.author = e.getAttribute("author");
		n.comment = e.getAttribute("comment");
		n.downloads = num(e, "downloads");
		if (n.num.isEmpty()) {
			n.num = e.getAttribute("num");
		}
		for (String s : e.getAttribute("books").split(",")) {
			if (!s.isEmpty()) {
				n.books.add(Integer.parseInt(s));
			}
		}
		for (String s : e.getAttribute("chapters").split("\\|")) {
			if (!s.isEmpty()) {
				n.chapters.add(s);
			}
		}
		if ("1".equals(e.getAttribute("force"))) {
			n.kind = "force";
		}
		return n;
	}

	private static int num(Element e, String attribute) {
		String v = e.getAttribute(attribute);
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	private static List<Element> children(Element root, String tag) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = root.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	int nextId() {
		return ids.incrementAndGet();
	}

	byte[] bookData(Book b) throws IOException {
		return b.data != null ? b.data : Files.readAllBytes(new File(seedDir, "books/" + b.file).toPath());
	}

	User userByAccount(String account) {
		for (User u : users.values()) {
			if (u.account.equals(account)) {
				return u;
			}
		}
		return null;
	}

	/** The public books (drift uploads are not in the store). */
	List<Book> shelf() {
		List<Book> list = new ArrayList<>();
		for (Book b : books.values()) {
			if (!b.hidden) {
				list.add(b);
			}
		}
		return list;
	}

	void notify(int toUserId, int fromUserId, String type, String jumpDesc, String content) {
		if (toUserId == fromUserId) {
			return;
		}
		Notice n = new Notice();
		n.id = nextId();
		n.toUserId = toUserId;
		n.fromUserId = fromUserId;
		n.type = type;
		n.jumpDesc = jumpDesc;
		n.content = content;
		notices.add(n);
	}

	static <T> List<T> page(List<T> all, Req r, String sizeField) {
		int size = Math.max(1, r.i(sizeField, 10));
		int from = (Math.max(1, r.i("cpage", 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}
}
