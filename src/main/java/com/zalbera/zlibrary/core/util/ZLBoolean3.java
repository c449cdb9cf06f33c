/*
 * Three-valued boolean whose constants carry a text name; getByName returns B3_UNDEFINED for any
 * unmatched or null name.
 */
package com.zalbera.zlibrary.core.util;

public enum ZLBoolean3 {
	B3_FALSE("false"),
	B3_TRUE("true"),
	B3_UNDEFINED("undefined"),
	;

	public static ZLBoolean3 getByName(String name) {
		for (ZLBoolean3 b3 : values()) {
			if (b3.Name.equals(name)) {
				return b3;
			}
		}
		return B3_UNDEFINED;
	}

	private ZLBoolean3(String name) {
		Name = name;
	}

	public final String Name;
}
