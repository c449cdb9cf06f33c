package com.zalbera.fbreader.formats.txt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Finds the encoding of a Chinese text file from its first 64 KB: a byte order mark, else UTF-8
 * when the bytes are valid UTF-8 (ASCII when all are below 0x80), else GBK or Big5, whichever
 * decodes the bytes without error (Big5 is chosen over GBK when many second bytes lie in
 * 0x40..0x7E, which is rare in GBK text and common in Big5). GBK when nothing fits.
 */
public class SinoDetect {
	public enum Encoding {
		GBK("GBK"),
		BIG5("Big5"),
		UTF8("UTF-8"),
		UTF16LE("UTF-16LE"),
		UTF16BE("UTF-16BE"),
		ASCII("US-ASCII");

		private final String myNicename;

		Encoding(String nicename) {
			myNicename = nicename;
		}

		/** The Java charset name. */
		public String getNicename() {
			return myNicename;
		}
	}

	private static final int SAMPLE_SIZE = 64 * 1024;
	private static final SinoDetect ourInstance = new SinoDetect();

	public static SinoDetect getInstance() {
		return ourInstance;
	}

	public Encoding detectEncoding(File file) {
		final byte[] sample = new byte[SAMPLE_SIZE];
		int length = 0;
		try {
			final InputStream stream = new FileInputStream(file);
			try {
				for (int n; length < sample.length && (n = stream.read(sample, length, sample.length - length)) > 0; ) {
					length += n;
				}
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			return Encoding.GBK;
		}
		return detectEncoding(sample, length);
	}

	Encoding detectEncoding(byte[] data, int length) {
		if (length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
			return Encoding.UTF8;
		}
		if (length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) {
			return Encoding.UTF16LE;
		}
		if (length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) {
			return Encoding.UTF16BE;
		}
		boolean ascii = true;
		for (int i = 0; i < length && ascii; ++i) {
			ascii = data[i] >= 0;
		}
		if (ascii) {
			return Encoding.ASCII;
		}
		if (decodes("UTF-8", data, length)) {
			return Encoding.UTF8;
		}
		final boolean gbk = decodes("GBK", data, length);
		final boolean big5 = decodes("Big5", data, length);
		if (big5 && (!gbk || lowTrailShare(data, length) > 0.2)) {
			return Encoding.BIG5;
		}
		return Encoding.GBK;
	}

	/** True when the bytes decode without error (an incomplete character at the end is allowed). */
	private static boolean decodes(String charset, byte[] data, int length) {
		final CharsetDecoder decoder = Charset.forName(charset).newDecoder()
			.onMalformedInput(CodingErrorAction.REPORT)
			.onUnmappableCharacter(CodingErrorAction.REPORT);
		final CharBuffer out = CharBuffer.allocate(length);
		return !decoder.decode(ByteBuffer.wrap(data, 0, length), out, false).isError();
	}

	/** The share of double-byte characters whose second byte lies in 0x40..0x7E. */
	private static double lowTrailShare(byte[] data, int length) {
		int pairs = 0;
		int low = 0;
		for (int i = 0; i + 1 < length; ++i) {
			if (data[i] < 0) {
				++pairs;
				final int trail = data[++i] & 0xFF;
				if (trail >= 0x40 && trail <= 0x7E) {
					++low;
				}
			}
		}
		return pairs == 0 ? 0 : (double) low / pairs;
	}
}
