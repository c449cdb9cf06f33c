// Stand-in for the app's server (stubs/server): the real one can't be had. The store from the seed
// catalogue: categories, lists and rankings, book detail, searches, publishers, news, specials, the read
// demo, the book download (refused for a book that is not free), audio books, fonts and the version record.
package com.zalbera.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Serves the seed catalogue in Store: categories, shelf books, publishers, news items, promotions,
 * audio books, fonts, the version record and system messages. Book lists come from ranked,
 * refined, search or a filter. books then pages them and writes each one with book, giving an
 * amount that is the list size unless another is passed. The download and read counters raised
 * here order the hot ranking and the hot categories, while the top ranking uses downloads alone.
 * The download reply joins three byte parts, and each part's length is given in its own header.
 * demo trims an EPUB to its first spine item, dropping the other items' files, manifest entries
 * and ncx navPoints.
 */
final class CatalogueActions {
	private CatalogueActions() {
	}

	static void register(StandInServer s) {
		Store st = s.store;
		s.on("GetHotCatalogAction", r -> {
			Xml x = Xml.ok(StandInServer.rsp(r)).open("bookCatalogList");
			List<Store.Named> hot = new ArrayList<>(st.categories.values());
			hot.sort(Comparator.comparingInt((Store.Named c) -> -st.shelf().stream().filter(b -> b.category == c.id)
					.mapToInt(b -> b.downloads + b.reads).sum()));
			for (Store.Named c : hot) {
				List<String> names = new ArrayList<>();
				for (Store.Book b : st.shelf()) {
					if (b.category == c.id) {
						names.add(b.name);
					}
				}
				x.open("bookCatalog").add("catalogId", c.id).add("catalogName", c.name)
						.add("catalogImgUrl", s.fileUrl("cover/" + c.id + ".png")).add("bookNameStr", String.join("、", names)).close();
			}
			return x;
		});
		s.on("GetHotBookListAction", r -> books(s, r, ranked(st, true), "pageSize"));
		s.on("GetTopBookListAction", r -> books(s, r, ranked(st, false), "pageSize"));
		s.on("GetBookByCatalogAction", r -> {
			List<Store.Book> list = new ArrayList<>();
			for (Store.Book b : st.shelf()) {
				if (b.category == r.i("catalogId", -1)) {
					list.add(b);
				}
			}
			return books(s, r, list, "pageSize");
		});
		s.on("GetRefinedBookListAction", r -> books(s, r, refined(st, r.i("publisherId", 0)), "pageSize"));
		s.on("GetBookByLabelNameAction", r -> books(s, r, search(st, r.s("labelName", ""), true), "pageSize"));
		s.on("GetBookByLabelAction", r -> {
			List<Store.Book> hits = search(st, r.s("labelName", ""), false);
			// no hit: amount 0, and the recommended page's books, which the search page lists in their place
			return hits.isEmpty() ? books(s, r, refined(st, 0), "pageSize", 0) : books(s, r, hits, "pageSize");
		});
		s.on("GetRelationBookAction", r -> {
			Store.Book me = st.books.get(r.i("bookId", -1));
			List<Store.Book> list = new ArrayList<>();
			for (Store.Book b : st.shelf()) {
				if (me != null && b != me && (b.category == me.category || b.labels.stream().anyMatch(me.labels::contains))) {
					list.add(b);
				}
			}
			return books(s, r, list, "pageSize");
		});
		s.on("GetBookDetailAction", r -> {
			Store.Book b = st.books.get(r.i("bookId", -1));
			if (b == null || b.hidden) {
				return Xml.fail(StandInServer.rsp(r), 2013, "图书不存在");
			}
			Store.Named c = st.categories.get(b.category);
			return book(s, Xml.ok(StandInServer.rsp(r)), b).add("catalogName", c == null ? null : c.name)
					.add("bookSize", Math.max(1, st.bookData(b).length / 1024)).add("summary", b.summary)
					.add("allLabel", String.join("|", b.labels)).close();
		});
		s.on("GetPublisherListAction", r -> {
			List<Store.Named> all = new ArrayList<>(st.publishers.values());
			Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", all.size()).add("bookCount", st.shelf().size());
			for (Store.Named p : Store.page(all, r, "pageSize")) {
				x.open("publisher").add("publisherId", p.id).add("publisherName", p.name).add("summary", p.text)
						.add("logoImgUrl", s.fileUrl("cover/" + p.id + ".png"))
						.add("bookCount", st.shelf().stream().filter(b -> b.publisher == p.id).count()).close();
			}
			return x;
		});
		s.on("GetBookInfoListAction", r -> {
			List<Store.Named> all = new ArrayList<>();
			for (Store.Named n : st.infos.values()) {
				if (r.i("publisherId", 0) <= 0 || n.publisher == r.i("publisherId", 0)) {
					all.add(n);
				}
			}
			Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", all.size());
			for (Store.Named n : Store.page(all, r, "pageSize")) {
				info(s, x, n).add("publisherId", n.publisher).add("publisherName", st.publishers.get(n.publisher).name).close();
			}
			return x;
		});
		s.on("GetBookInfoAction", r -> {
			Store.Named n = st.infos.get(r.i("infoId", -1));
			return n == null ? Xml.fail(StandInServer.rsp(r), 3145, "资讯不存在") : info(s, Xml.ok(StandInServer.rsp(r)), n).close();
		});
		s.on("GetHotPromotionListAction", r -> specials(s, r, promotions(st, "special", r.i("publisherId", 0))));
		s.on("GetListenPromotionAction", r -> specials(s, r, promotions(st, "listen", 0)));
		s.on("GetRefinedPromotionAction", r -> banners(s, r, promotions(st, "banner", r.i("publisherId", 0))));
		s.on("GetActivityPromotionAction", r -> banners(s, r, promotions(st, "activity", 0)));
		s.on("GetPromotionAction", r -> {
			Store.Named p = st.promotions.get(r.i("promotionId", -1));
			if (p == null) {
				return Xml.fail(StandInServer.rsp(r), 3145, "专题不存在");
			}
			Store.Named pub = st.publishers.get(p.publisher);
			Xml x = Xml.ok(StandInServer.rsp(r)).open("promotion").add("promotionId", p.id).add("promotionName", p.name)
					.add("summary", p.summary).add("detail", p.text).add("imageUrl", s.fileUrl("cover/" + p.id + ".png"))
					.add("showDate", p.date).add("publisherId", p.publisher).add("publisherName", pub == null ? null : pub.name)
					.add("logoImgUrl", s.fileUrl("cover/" + p.publisher + ".png")).close();
			for (int id : p.books) {
				if (st.books.containsKey(id)) {
					book(s, x, st.books.get(id)).close();
				}
			}
			return x;
		});
		s.on("GetReadDemoBookAction", r -> {
			Store.Book b = st.books.get(r.i("BookId", -1));
			byte[] demo = b == null || !b.type().equals("epub") ? new byte[0] : demo(st.bookData(b));
			return new StandInServer.Raw(demo.length == 0 ? 404 : 200, demo, "application/epub+zip");
		});
		s.user("DownloadBookAction", r -> {
			Store.Book b = st.books.get(r.i("bookId", -1));
			if (b == null) {
				return Xml.fail(StandInServer.rsp(r), 2013, "图书不存在");
			}
			if (!b.free()) {
				return Xml.fail(StandInServer.rsp(r), 3146, "该书需要购买");
			}
			b.downloads++;
			// Three parts, each length in its own header. The client needs all three non-empty; no ticket or
			// key is made here: the ticket and registration-code parts carry only the word "free".
			byte[] url = StandInServer.aesHex(s.fileUrl("book/" + b.id + "." + b.type()), "AES_KEY_16_CHARS")
					.getBytes(StandardCharsets.US_ASCII);
			byte[] free = "free".getBytes(StandardCharsets.US_ASCII);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.writeBytes(url);
			out.writeBytes(free);
			out.writeBytes(free);
			StandInServer.Raw raw = new StandInServer.Raw(200, out.toByteArray(), "application/octet-stream");
			raw.headers.put("BookUrl-Content-Length", String.valueOf(url.length));
			raw.headers.put("BookTicket-Content-Length", String.valueOf(free.length));
			raw.headers.put("RegCode-Content-Length", String.valueOf(free.length));
			return raw;
		});
		s.on("SetReadBookCountAction", r -> {
			Store.Book b = st.books.get(r.i("bookId", -1));
			if (b == null) {
				return Xml.fail(StandInServer.rsp(r), 2013, "图书不存在");
			}
			b.reads += Math.max(0, r.i("readCount", 1));
			return Xml.ok(StandInServer.rsp(r));
		});
		// audio books
		s.on("GetListenBookListAction", r -> {
			List<Store.Named> all = new ArrayList<>(st.audios.values());
			Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", all.size());
			for (Store.Named a : Store.page(all, r, "pageSize")) {
				audio(s, x.open("book"), a).add("price", 0).add("isFree", 1).close();
			}
			return x;
		});
		s.on("GetListenBookDetailAction", r -> {
			Store.Named a = st.audios.get(r.i("bookId", -1));
			return a == null ? Xml.fail(StandInServer.rsp(r), 2013, "图书不存在") : audio(s, Xml.ok(StandInServer.rsp(r)), a);
		});
		s.on("GetListenBookChapterAction", r -> chapters(s, r, "chapter", false));
		s.on("GetListenBookDetailAndChapterAction", r -> chapters(s, r, "bookChapter", true));
		s.on("GetListenResourceAction", r -> {
			String[] bc = r.s("chapterId", "").split("_");
			Store.Named a = st.audios.get(number(bc[0]));
			int n = bc.length > 1 ? number(bc[1]) : -1;
			if (a == null || n < 1 || n > a.chapters.size()) {
				return Xml.fail(StandInServer.rsp(r), 3145, "章节不存在");
			}
			a.downloads++;
			return Xml.ok(StandInServer.rsp(r)).add("chapterId", a.id + "_" + n)
					.add("resourceUrl", StandInServer.aesHex(s.fileUrl("audio/" + a.id + "_" + n + ".wav"), "YOUR_AES_KEY_16B"));
		});
		// client
		s.on("GetFontListAction", r -> {
			Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", st.fonts.size());
			st.fonts.forEach((name, file) -> x.open("font").add("fontName", name).add("suffix", ".zip").close());
			return x;
		});
		s.on("GetFontAction", r -> {
			String file = st.fonts.get(r.s("fontName", ""));
			return file == null ? Xml.fail(StandInServer.rsp(r), 3145, "字体不存在")
					: Xml.ok(StandInServer.rsp(r)).add("url", s.fileUrl("font/" + r.s("fontName") + ".zip"));
		});
		s.on("CheckUpdateAction", r -> {
			Store.Named v = st.version;
			if (Integer.parseInt(v.num) <= r.i("clientVersionCode", 0)) {
				return Xml.fail(StandInServer.rsp(r), 433, "已是最新版本");
			}
			return Xml.ok(StandInServer.rsp(r)).add("clientVersionId", v.num).add("clientVersionName", v.name)
					.add("forceUpgrade", "force".equals(v.kind) ? 1 : 0).add("versionDesc", v.text)
					.add("downloadUrl", s.base() + "client/GetUpdateUrlAction.do?versionId=" + v.num);
		});
		s.on("GetUpdateUrlAction", r -> !st.version.num.equals(r.s("versionId")) ? Xml.fail(StandInServer.rsp(r), 3145, "版本不存在")
				: Xml.ok(StandInServer.rsp(r)).add("url", StandInServer.aesHex(s.fileUrl("apk/" + st.version.name + ".apk"), "1234567812345678")));
		s.on("GetCoveryMsgAction", r -> {
			List<Store.Named> all = new ArrayList<>();
			long millis = r.l("lastQueryTime", -1);
			String since = millis >= 0 ? java.time.Instant.ofEpochMilli(millis).toString() : r.s("lastQueryTime", "");
			for (Store.Named m : st.coveryMsgs.values()) {
				if (m.date.compareTo(since) > 0) {
					all.add(0, m);
				}
			}
			Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", all.size());
			for (Store.Named m : Store.page(all, r, "pageSize")) {
				x.open("coveryMsg").add("msgId", m.id).add("title", m.title).add("content", m.text).add("addTime", m.date).close();
			}
			return x;
		});
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static List<Store.Book> ranked(Store st, boolean hot) {
		List<Store.Book> list = st.shelf();
		list.sort(Comparator.comparingInt((Store.Book b) -> -(b.downloads + (hot ? b.reads : 0))));
		return list;
	}

	/** Books whose label is the word (exact), or whose name, author or a label holds it. */
	private static List<Store.Book> search(Store st, String word, boolean labelOnly) {
		List<Store.Book> list = new ArrayList<>();
		for (Store.Book b : st.shelf()) {
			boolean hit = labelOnly ? b.labels.contains(word) : !word.isEmpty()
					&& (b.name.contains(word) || b.author.contains(word) || b.labels.stream().anyMatch(l -> l.contains(word)));
			if (hit) {
				list.add(b);
			}
		}
		return list;
	}

	/** Opens a <book> with the fields the list handlers read; the caller closes it. */
	static Xml book(StandInServer s, Xml x, Store.Book b) {
		return x.open("book").add("bookId", b.id).add("bookName", b.name).add("authorName", b.author)
				.add("bookComment", b.comment).add("coverImgUrl", s.fileUrl("cover/" + b.id + ".png")).add("downloadCount", b.downloads)
				.add("price", b.free() ? "0" : b.price).add("bookPrice", b.free() ? "0" : b.price).add("isFree", b.free() ? 1 : 0)
				.add("addTime", b.added);
	}

	/** The recommended books, all or one publisher's. */
	private static List<Store.Book> refined(Store st, int publisher) {
		List<Store.Book> list = new ArrayList<>();
		for (Store.Book b : st.shelf()) {
			if (b.refined && (publisher <= 0 || b.publisher == publisher)) {
				list.add(b);
			}
		}
		return list;
	}

	private static Xml books(StandInServer s, Req r, List<Store.Book> all, String sizeField) {
		return books(s, r, all, sizeField, all.size());
	}

	private static Xml books(StandInServer s, Req r, List<Store.Book> all, String sizeField, int amount) {
		Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", amount);
		for (Store.Book b : Store.page(all, r, sizeField)) {
			book(s, x, b).close();
		}
		return x;
	}

	private static Xml info(StandInServer s, Xml x, Store.Named n) {
		return x.open("bookInfo").add("infoId", n.id).add("title", n.title).add("content", n.text).add("sendDate", n.date)
				.add("source", n.source).add("bookId", n.book).add("imgUrl", s.fileUrl("cover/" + n.book + ".png"))
				.add("smallImgUrl", s.fileUrl("cover/" + n.book + ".png"));
	}

	private static List<Store.Named> promotions(Store st, String kind, int publisher) {
		List<Store.Named> list = new ArrayList<>();
		for (Store.Named p : st.promotions.values()) {
			if (p.kind.equals(kind) && (publisher <= 0 || p.publisher == publisher)) {
				list.add(p);
			}
		}
		return list;
	}

	private static Xml specials(StandInServer s, Req r, List<Store.Named> all) {
		Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", all.size());
		for (Store.Named p : Store.page(all, r, "pageSize")) {
			Store.Named pub = s.store.publishers.get(p.publisher);
			x.open("promotion").add("promotionId", p.id).add("promotionName", p.name).add("summary", p.summary)
					.add("periodicalNum", p.num).add("imageUrl", s.fileUrl("cover/" + p.id + ".png")).add("showDate", p.date)
					.add("jumpDetail", jump(p)).add("detail", p.text).add("bookId", p.books.isEmpty() ? null : p.books.get(0))
					.add("publisherId", p.publisher).add("publisherName", pub == null ? null : pub.name).close();
		}
		return x;
	}

	private static Xml banners(StandInServer s, Req r, List<Store.Named> all) {
		Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", all.size());
		for (Store.Named p : all) {
			Store.Named pub = s.store.publishers.get(p.publisher);
			x.open("promotion").add("promotionId", p.id).add("imageUrl", s.fileUrl("cover/" + p.id + ".png"))
					.add("jumpType", p.jumpType).add("jumpDetail", jump(p)).add("publisherId", p.publisher)
					.add("publisherName", pub == null ? null : pub.name).close();
		}
		return x;
	}

	/** What a promotion leads to: its own id, its first book, or the label it names. */
	private static String jump(Store.Named p) {
		if (!p.jumpDetail.isEmpty()) {
			return p.jumpDetail;
		}
		return p.jumpType.equals("promotionDetail") || p.books.isEmpty() ? String.valueOf(p.id) : String.valueOf(p.books.get(0));
	}

	private static Xml audio(StandInServer s, Xml x, Store.Named a) {
		return x.add("bookId", a.id).add("bookName", a.name).add("authorName", a.author).add("bookComment", a.comment)
				.add("summary", a.text).add("coverImgUrl", s.fileUrl("cover/" + a.id + ".png")).add("downloadCount", a.downloads);
	}

	private static Xml chapters(StandInServer s, Req r, String tag, boolean withBook) {
		Store.Named a = s.store.audios.get(r.i("bookId", -1));
		if (a == null) {
			return Xml.fail(StandInServer.rsp(r), 2013, "图书不存在");
		}
		// ListenChapterListHandler puts amount on the chapter read last, so it follows the chapters there
		Xml x = Xml.ok(StandInServer.rsp(r)).add("amount", withBook ? a.chapters.size() : null);
		if (withBook) {
			audio(s, x, a);
		}
		List<Integer> numbers = new ArrayList<>();
		for (int i = 1; i <= a.chapters.size(); i++) {
			numbers.add(i);
		}
		for (int n : Store.page(numbers, r, "pageSize")) {
			x.open(tag).add("chapterId", a.id + "_" + n).add("chapterName", a.chapters.get(n - 1))
					.add("chapterUrl", s.base() + "onlinelisten/GetListenResourceAction.do?chapterId=" + a.id + "_" + n).close();
		}
		return x.add("amount", withBook ? null : a.chapters.size());
	}

	/** A trial copy of an EPUB: only its first chapter; the other chapters' files, items and contents entries go. */
	private static byte[] demo(byte[] epub) throws Exception {
		Map<String, byte[]> files = new LinkedHashMap<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(epub))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				files.put(e.getName(), in.readAllBytes());
			}
		}
		String opfName = files.keySet().stream().filter(n -> n.endsWith(".opf")).findFirst().orElse(null);
		if (opfName == null) {
			return new byte[0];
		}
		String dir = opfName.substring(0, opfName.lastIndexOf('/') + 1);
		String opf = new String(files.get(opfName), StandardCharsets.UTF_8);
		Matcher ref = Pattern.compile("<itemref\\s+idref=\"([^\"]+)\"[^>]*>").matcher(opf);
		List<String> dropped = new ArrayList<>();
		for (boolean first = true; ref.find(); first = false) {
			if (!first) {
				Matcher item = Pattern.compile("<item\\s[^>]*id=\"" + Pattern.quote(ref.group(1)) + "\"[^>]*>").matcher(opf);
				if (item.find()) {
					Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(item.group());
					if (href.find()) {
						dropped.add(href.group(1));
						files.remove(dir + href.group(1));
					}
					dropped.add(item.group());
				}
				dropped.add(ref.group());
			}
		}
		for (String d : dropped) {
			if (d.startsWith("<")) {
				opf = opf.replace(d, "");
			} else {
				for (Map.Entry<String, byte[]> f : files.entrySet()) {
					if (f.getKey().endsWith(".ncx")) {
						f.setValue(new String(f.getValue(), StandardCharsets.UTF_8).replaceAll(
								"(?s)<navPoint[^>]*>(?:(?!</navPoint>).)*src=\"" + Pattern.quote(d) + "[^\"]*\"(?:(?!</navPoint>).)*</navPoint>", "")
								.getBytes(StandardCharsets.UTF_8));
					}
				}
			}
		}
		files.put(opfName, opf.getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Map.Entry<String, byte[]> f : files.entrySet()) {
				ZipEntry copy = new ZipEntry(f.getKey());
				if (f.getKey().equals("mimetype")) {
					CRC32 crc = new CRC32();
					crc.update(f.getValue());
					copy.setMethod(ZipEntry.STORED);
					copy.setSize(f.getValue().length);
					copy.setCrc(crc.getValue());
				}
				zip.putNextEntry(copy);
				zip.write(f.getValue());
				zip.closeEntry();
			}
		}
		return out.toByteArray();
	}
}
