/*
 * Mutable pair of a series name and a book's index within that series.
 */
package com.zalbera.fbreader.library;

public final class SeriesInfo {
	public String Name;
	public int Index;

	public SeriesInfo(String name, int index) {
		Name = name;
		Index = index;
	}
}
