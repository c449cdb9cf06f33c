// Stand-in for the app's server (stubs/server): the real one can't be had. One parsed request: its action,
// query, the caller's user (X-User-Account + X-User-Hash) and the fields of its XML or multipart body.
package com.zalbera.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
	private static final Pattern LEAF = Pattern.compile(
			"<([A-Za-z][\\w]*)\\s*>((?:<!\\[CDATA\\[.*?\\]\\]>|[^<])*)</\\1\\s*>", Pattern.DOTALL);

	final String action;
	final Map<String, String> query;
	final byte[] body;
	final Map<String, String> fields = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> fileNames = new HashMap<>();
	Store.User user;

	Req(String action, Map<String, String> query, byte[] body, String contentType) {
		this.action = action;
		this.query = query;
		this.body = body == null ? new byte[0] : body;
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
		} else {
			fields.putAll(leaves(new String(this.body, StandardCharsets.UTF_8)));
		}
	}

	/** The text of the first element of each name that holds only text. */
	static Map<String, String> leaves(String xml) {
		Map<String, String> map = new HashMap<>();
		Matcher m = LEAF.matcher(xml);
		while (m.find()) {
			map.putIfAbsent(m.group(1), unescape(m.group(2)));
		}
		return map;
	}

	/** The leaves of each element called tag, in order. */
	List<Map<String, String>> groups(String tag) {
		List<Map<String, String>> list = new ArrayList<>();
		Matcher m = Pattern.compile("<" + tag + "\\s*>(.*?)</" + tag + "\\s*>", Pattern.DOTALL)
				.matcher(new String(body, StandardCharsets.UTF_8));
		while (m.find()) {
			list.add(leaves(m.group(1)));
		}
		return list;
	}

	/** A field's text; the text "null" that the app sends for a null string counts as absent. */
	String s(String name) {
		String v = fields.get(name);
		if (v == null) {
			v = query.get(name);
		}
		return v == null || v.equals("null") ? null : v.trim();
	}

	String s(String name, String fallback) {
		String v = s(name);
		return v == null || v.isEmpty() ? fallback : v;
	}

	int i(String name, int fallback) {
		try {
			return Integer.parseInt(s(name));
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	long l(String name, long fallback) {
		try {
			return Long.parseLong(s(name));
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	static String unescape(String s) {
		if (s.startsWith("<![CDATA[")) {
			return s.substring(9, s.length() - 3);
		}
		Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
		StringBuilder b = new StringBuilder();
		while (m.find()) {
			m.appendReplacement(b, Matcher.quoteReplacement(
					new String(Character.toChars(Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16)))));
		}
		m.appendTail(b);
		return b.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	private void parseMultipart(String boundary) {
		byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, mark, 0);
		while (at >= 0) {
			int start = at + mark.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, mark, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2 >= headEnd + 4 ? next - 2 : next;
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, dataEnd);
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (name != null) {
				if (fileName != null) {
					files.put(name, data);
					fileNames.put(name, fileName);
				} else {
					fields.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
