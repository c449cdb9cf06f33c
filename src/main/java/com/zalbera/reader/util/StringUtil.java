package com.zalbera.reader.util;

import java.io.UnsupportedEncodingException;

/**
 * Chinese-character rules for sorting titles: the character test and the first letter of a
 * character's pinyin.
 */
public class StringUtil {

	/**
	 * GB2312 orders its first-level characters by pinyin, so the first letter of a character is
	 * the last of these codes (one per initial letter; none begins with I, U or V) that its code
	 * reaches. The table ends with the code after the last first-level character.
	 */
	private static final int[] LETTER_STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA,
			0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE,
			0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

	/**
	 * @return true for a CJK unified ideograph
	 */
	public static boolean checkChinese(char c) {
		return c >= '\u4E00' && c <= '\u9FA5';
	}

	/**
	 * @return for each character of text, the upper-case first letter of its pinyin when it is a
	 *         common (first-level GB2312) Chinese character, else the character itself; so the
	 *         result is as long as text
	 */
	public static String getPinYinHeadChar(String text) {
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			result.append(headLetter(text.charAt(i)));
		}
		return result.toString();
	}

	private static char headLetter(char c) {
		if (!checkChinese(c)) {
			return c;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return c;
		}
		if (bytes.length != 2) {
			return c;
		}
		int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		for (int i = LETTERS.length - 1; i >= 0; i--) {
			if (code >= LETTER_STARTS[i]) {
				return code < LETTER_STARTS[LETTER_STARTS.length - 1] ? LETTERS[i] : c;
			}
		}
		return c;
	}
}
