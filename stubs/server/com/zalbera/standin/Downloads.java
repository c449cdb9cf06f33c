// Stand-in for the app's server (stubs/server): the real one can't be had. The files it serves by GET under
// /files/: books (free ones only, with Range resume), fonts (zipped with their use.xml), covers, head and blog
// pictures, audio chapters.
package com.zalbera.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Downloads {
	private Downloads() {
	}

	static Object serve(StandInServer s, String path, String range) throws Exception {
		String[] p = path.split("/", 2);
		String name = p.length > 1 ? p[1] : "";
		String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
		if (p[0].equals("cover") || p[0].equals("head") || p[0].equals("blog")) {
			id = id.split("_")[0];
		}
		Store st = s.store;
		switch (p[0]) {
			case "book": {
				Store.Book b = st.books.get(CatalogueActions.number(id));
				if (b == null) {
					return missing();
				}
				if (!b.free()) {
					return new StandInServer.Raw(403, new byte[0], "text/plain");
				}
				return ranged(st.bookData(b), range, b.type().equals("txt") ? "text/plain" : "application/epub+zip");
			}
			case "font": {
				String file = st.fonts.get(id);
				return file == null ? missing() : ranged(fontZip(st, file), range, "application/zip");
			}
			case "cover":
				return new StandInServer.Raw(200, StandInServer.png(60, 80, 0x305070 + CatalogueActions.number(id) * 0x1713 & 0xFFFFFF), "image/png");
			case "head": {
				Store.User u = st.users.get(CatalogueActions.number(id));
				return u == null || u.head == null ? missing() : new StandInServer.Raw(200, u.head, "image/png");
			}
			case "blog": {
				Store.Blog b = st.blogs.get(CatalogueActions.number(id));
				return b == null || b.image == null ? missing() : new StandInServer.Raw(200, b.image, "image/jpeg");
			}
			case "audio": {
				String[] bc = id.split("_");
				Store.Named a = st.audios.get(CatalogueActions.number(bc[0]));
				int chapter = bc.length > 1 ? CatalogueActions.number(bc[1]) : -1;
				return a == null || chapter < 1 || chapter > a.chapters.size() ? missing()
						: ranged(tone(220 + 110 * chapter), range, "audio/wav");
			}
			default:
				return missing();
		}
	}

	private static StandInServer.Raw missing() {
		return new StandInServer.Raw(404, new byte[0], "text/plain");
	}

	/** The whole file, or with "Range: bytes=N-" the rest from N as 206 with Content-Range. */
	private static StandInServer.Raw ranged(byte[] data, String range, String type) {
		if (range == null || !range.startsWith("bytes=")) {
			return new StandInServer.Raw(200, data, type);
		}
		long from = Long.parseLong(range.substring(6, range.indexOf('-')).trim());
		if (from >= data.length) {
			StandInServer.Raw r = new StandInServer.Raw(416, new byte[0], type);
			r.headers.put("Content-Range", "bytes */" + data.length);
			return r;
		}
		StandInServer.Raw r = new StandInServer.Raw(206, Arrays.copyOfRange(data, (int) from, data.length), type);
		r.headers.put("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		return r;
	}

	/** The font file and a use.xml naming it the main text font (正文), as the app's font download unpacks and reads them. */
	private static byte[] fontZip(Store st, String file) throws Exception {
		String use = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fontList><font><name>" + file + "</name><use>正文</use></font></fontList>";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (String name : new String[] {file, "use.xml"}) {
				ZipEntry e = new ZipEntry(name);
				e.setTime(0); // the same bytes each time, so that a download can resume
				zip.putNextEntry(e);
				zip.write(name.equals(file) ? Files.readAllBytes(new File(st.seedDir, file).toPath()) : use.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return out.toByteArray();
	}

	/** One second of a sine tone as 8 kHz 8-bit mono WAV: the audio chapters' sound. */
	private static byte[] tone(int hertz) {
		int n = 8000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes());
		out.writeBytes(le(36 + n));
		out.writeBytes("WAVEfmt ".getBytes());
		out.writeBytes(le(16));
		out.writeBytes(new byte[] {1, 0, 1, 0});
		out.writeBytes(le(8000));
		out.writeBytes(le(8000));
		out.writeBytes(new byte[] {1, 0, 8, 0});
		out.writeBytes("data".getBytes());
		out.writeBytes(le(n));
		for (int i = 0; i < n; i++) {
			out.write((int) (128 + 60 * Math.sin(2 * Math.PI * hertz * i / 8000.0)));
		}
		return out.toByteArray();
	}

	private static byte[] le(int v) {
		return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
	}
}
