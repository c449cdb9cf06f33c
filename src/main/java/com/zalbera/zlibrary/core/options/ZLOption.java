package com.zalbera.zlibrary.core.options;

import com.zalbera.zlibrary.core.config.ZLConfig;

/** A typed setting kept in ZLConfig under (group, option name). */
public abstract class ZLOption {
	private final String myGroup;
	private final String myOptionName;

	protected ZLOption(String group, String optionName) {
		myGroup = group;
		myOptionName = optionName;
	}

	public String getMyOptionName() {
		return myOptionName;
	}

	/** The stored string, or defaultValue when nothing is stored (or no settings store exists yet). */
	protected final String getConfigValue(String defaultValue) {
		final ZLConfig config = ZLConfig.Instance();
		return config != null ? config.getValue(myGroup, myOptionName, defaultValue) : defaultValue;
	}

	/** Stores the value, or removes the stored one when it equals the default. */
	protected final void setConfigValue(String value, String defaultValue) {
		final ZLConfig config = ZLConfig.Instance();
		if (config == null) {
			return;
		}
		if (value.equals(defaultValue)) {
			config.unsetValue(myGroup, myOptionName);
		} else {
			config.setValue(myGroup, myOptionName, value);
		}
	}
}
