/*
 * Reads and writes a whole-number setting as its decimal string through ZLOption's stored-value
 * calls, and falls back to the default when needed.
 */
package com.zalbera.zlibrary.core.options;

public final class ZLIntegerOption extends ZLOption {
	private final int myDefaultValue;

	public ZLIntegerOption(String group, String optionName, int defaultValue) {
		super(group, optionName);
		myDefaultValue = defaultValue;
	}

	public int getValue() {
		try {
			return Integer.parseInt(getConfigValue(String.valueOf(myDefaultValue)));
		} catch (NumberFormatException e) {
			return myDefaultValue;
		}
	}

	public void setValue(int value) {
		setConfigValue(String.valueOf(value), String.valueOf(myDefaultValue));
	}
}
