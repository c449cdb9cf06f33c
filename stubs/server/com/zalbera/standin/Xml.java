// Stand-in for the app's server (stubs/server): the real one can't be had. Writes the XML replies that the
// app's SAX handlers read: <XxxActionRsp><resultCode/><resultMsg/> then fields and repeated items.
package com.zalbera.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

final class Xml {
	private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	private final Deque<String> open = new ArrayDeque<>();

	Xml(String root) {
		open(root);
	}

	static Xml ok(String root) {
		return new Xml(root).add("resultCode", 200).add("resultMsg", "ok");
	}

	static Xml fail(String root, int code, String msg) {
		return new Xml(root).add("resultCode", code).add("resultMsg", msg);
	}

	Xml open(String tag) {
		out.append('<').append(tag).append('>');
		open.push(tag);
		return this;
	}

	Xml close() {
		out.append("</").append(open.pop()).append('>');
		return this;
	}

	/** One text element; a null value is left out. */
	Xml add(String tag, Object value) {
		if (value != null) {
			out.append('<').append(tag).append('>').append(escape(String.valueOf(value))).append("</").append(tag).append('>');
		}
		return this;
	}

	byte[] bytes() {
		while (!open.isEmpty()) {
			close();
		}
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
