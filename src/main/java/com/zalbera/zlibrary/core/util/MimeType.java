package com.zalbera.zlibrary.core.util;

import java.util.HashMap;
import java.util.Map;

/** A MIME type; equal names give the same object. */
public final class MimeType {
	private static final Map<String, MimeType> ourTypes = new HashMap<String, MimeType>();

	public static synchronized MimeType get(String name) {
		MimeType type = ourTypes.get(name);
		if (type == null) {
			type = new MimeType(name);
			ourTypes.put(name, type);
		}
		return type;
	}

	/** An image whose format is found from its data. */
	public static final MimeType IMAGE_AUTO = get("image/auto");

	public final String Name;

	private MimeType(String name) {
		Name = name;
	}

	@Override
	public String toString() {
		return Name;
	}
}
