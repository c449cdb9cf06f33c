/*
 * Reads and writes a text setting, taking null as the empty string for both the default and a new
 * value, so null never reaches the store.
 */
package com.zalbera.zlibrary.core.options;

public class ZLStringOption extends ZLOption {
	private final String myDefaultValue;

	public ZLStringOption(String group, String optionName, String defaultValue) {
		super(group, optionName);
		myDefaultValue = defaultValue != null ? defaultValue : "";
	}

	public String getValue() {
		return getConfigValue(myDefaultValue);
	}

	public void setValue(String value) {
		setConfigValue(value != null ? value : "", myDefaultValue);
	}
}
