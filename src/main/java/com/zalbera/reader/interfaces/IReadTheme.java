/*
 * Gives a HashMap of ReadTheme objects keyed by integer.
 */
package com.zalbera.reader.interfaces;

import com.zalbera.reader.theme.ReadTheme;

import java.util.HashMap;

public interface IReadTheme {
	public HashMap<Integer, ReadTheme> getReadTheme();
}
