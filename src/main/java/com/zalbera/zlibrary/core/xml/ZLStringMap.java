package com.zalbera.zlibrary.core.xml;

import java.util.ArrayList;
import java.util.List;

/** The attributes of an XML tag, in document order. */
public final class ZLStringMap {
	private final List<String> myKeys = new ArrayList<String>();
	private final List<String> myValues = new ArrayList<String>();

	public void put(String key, String value) {
		myKeys.add(key);
		myValues.add(value);
	}

	/** The value of the attribute, or null when the tag has none of that name. */
	public String getValue(String key) {
		final int index = myKeys.indexOf(key);
		return index >= 0 ? myValues.get(index) : null;
	}

	public int getSize() {
		return myKeys.size();
	}

	public String getKey(int index) {
		return myKeys.get(index);
	}
}
