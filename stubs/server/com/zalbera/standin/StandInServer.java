// Stand-in for the app's server (stubs/server): the real one can't be had. A small working replacement on
// the JDK's HTTP server, on 127.0.0.1 and a free port. StandInServer.start() returns the base URL that the
// app's server-address setting takes ("http://127.0.0.1:<port>/service/"); the app's POSTs go to
// <base><area>/<Name>Action.do and files are served by GET under /files/.
package com.zalbera.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class StandInServer {
	interface Action {
		Object run(Req r) throws Exception;
	}

	/** A reply that is not XML: status, headers and bytes. */
	static final class Raw {
		final int status;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Raw(int status, byte[] body, String type) {
			this.status = status;
			this.body = body;
			headers.put("Content-Type", type);
		}
	}

	private static StandInServer running;

	final Store store;
	final String root;
	private final HttpServer http;
	private final Map<String, Action> actions = new HashMap<>();

	private StandInServer(File seed) throws Exception {
		store = new Store(seed);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		root = "http://127.0.0.1:" + http.getAddress().getPort();
		AccountActions.register(this);
		CatalogueActions.register(this);
		BlogActions.register(this);
		ShelfActions.register(this);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		// started from a daemon thread, so that the server's dispatcher thread is a daemon too
		Thread starter = new Thread(http::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	/** Starts the server once (later calls return the same one) and gives its base URL. */
	public static synchronized String start() throws Exception {
		if (running == null) {
			running = new StandInServer(seedDir());
		}
		return running.base();
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	String base() {
		return root + "/service/";
	}

	void on(String action, Action a) {
		actions.put(action, a);
	}

	/** An action that needs the caller to be a registered user. */
	void user(String action, Action a) {
		on(action, r -> r.user == null ? Xml.fail(rsp(r), 427, "请先登录") : a.run(r));
	}

	static String rsp(Req r) {
		return r.action + "Rsp";
	}

	private static File seedDir() {
		String given = System.getProperty("standin.seed");
		if (given != null) {
			return new File(given);
		}
		File dir = new File(System.getProperty("user.dir"));
		while (dir != null && !new File(dir, "stubs/server/seed/catalogue.xml").isFile()) {
			dir = dir.getParentFile();
		}
		return new File(dir, "stubs/server/seed");
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).trim();
			Map<String, String> query = new HashMap<>();
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) {
				for (String pair : q.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
					}
				}
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			Object reply;
			if (path.startsWith("/files/")) {
				synchronized (store) {
					reply = Downloads.serve(this, path.substring(7), ex.getRequestHeaders().getFirst("Range"));
				}
			} else {
				String action = path.substring(path.lastIndexOf('/') + 1).replace(".do", "").trim();
				reply = call(action, query, body, ex.getRequestHeaders().getFirst("Content-Type"),
						ex.getRequestHeaders().getFirst("X-User-Account"), ex.getRequestHeaders().getFirst("X-User-Hash"));
			}
			Raw raw = reply instanceof Xml ? new Raw(200, ((Xml) reply).bytes(), "application/xml; charset=UTF-8") : (Raw) reply;
			ex.getResponseHeaders().clear();
			raw.headers.forEach(ex.getResponseHeaders()::set);
			ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(raw.body);
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** Runs one action as the user that the account and hash name; the sync action replays through here. */
	Object call(String action, Map<String, String> query, byte[] body, String type, String account, String hash)
			throws Exception {
		Req r = new Req(action, query, body, type);
		synchronized (store) {
			Store.User u = account == null ? null : store.userByAccount(account);
			r.user = u != null && u.hash.equals(hash) ? u : null;
			Action a = actions.get(action);
			return a == null ? new Raw(404, new byte[0], "text/plain") : a.run(r);
		}
	}

	// ---- shared helpers of the action classes ----

	/** Pictures carry the 13-digit time stamp that the app keeps in its cached file names. */
	private final long pictureStamp = System.currentTimeMillis();

	String fileUrl(String path) {
		if (path.startsWith("cover/") || path.startsWith("head/") || path.startsWith("blog/")) {
			int dot = path.lastIndexOf('.');
			path = path.substring(0, dot) + "_" + pictureStamp + path.substring(dot);
		}
		return root + "/files/" + path;
	}

	/** The hex text of AES/ECB/PKCS5Padding over the UTF-8 text, with the 16-character key's bytes. */
	static String aesHex(String plain, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		StringBuilder b = new StringBuilder();
		for (byte x : c.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
			b.append(String.format("%02X", x));
		}
		return b.toString();
	}

	/** A solid-colour PNG (covers and stand-in pictures). */
	static byte[] png(int w, int h, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
