/*
 * A boolean setting stored as the text true or false through ZLOption's config access, with a
 * fixed default.
 */
package com.zalbera.zlibrary.core.options;

public final class ZLBooleanOption extends ZLOption {
	private final boolean myDefaultValue;

	public ZLBooleanOption(String group, String optionName, boolean defaultValue) {
		super(group, optionName);
		myDefaultValue = defaultValue;
	}

	public boolean getValue() {
		// Any stored text other than exactly "true" reads as false.
		return "true".equals(getConfigValue(String.valueOf(myDefaultValue)));
	}

	public void setValue(boolean value) {
		setConfigValue(String.valueOf(value), String.valueOf(myDefaultValue));
	}
}
