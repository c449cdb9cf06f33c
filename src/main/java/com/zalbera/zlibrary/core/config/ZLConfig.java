package com.zalbera.zlibrary.core.config;

/** The settings store: string values kept by (group, name); one per process. */
public abstract class ZLConfig {
	private static ZLConfig ourInstance;

	public static ZLConfig Instance() {
		return ourInstance;
	}

	protected ZLConfig() {
		ourInstance = this;
	}

	/** The stored value, or defaultValue when none is stored. */
	public abstract String getValue(String group, String name, String defaultValue);

	public abstract void setValue(String group, String name, String value);

	public abstract void unsetValue(String group, String name);
}
