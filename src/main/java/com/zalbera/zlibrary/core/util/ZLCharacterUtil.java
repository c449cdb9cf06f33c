/*
 * Treats as letters the ASCII letters, apostrophe, caret, Latin-1 letters except × and ÷, Latin
 * letters Ā through Ÿ, and Cyrillic.
 */
package com.zalbera.zlibrary.core.util;

public abstract class ZLCharacterUtil {
	public static boolean isLetter(char ch) {
		return
			(('a' <= ch) && (ch <= 'z')) ||
			(('A' <= ch) && (ch <= 'Z')) ||
			(ch == '\'') ||
			(ch == '^') ||
			(('À' <= ch) && (ch <= 'ÿ') && (ch != '×') && (ch != '÷')) ||
			(('Ā' <= ch) && (ch <= 'Ÿ')) ||
			(('А' <= ch) && (ch <= 'я')) ||
			(ch == 'Ё') ||
			(ch == 'ё');
	}
}
