package com.zalbera.android.api.common;

import java.util.HashMap;
import java.util.Map;

/**
 * One process-wide map through which screens hand views to each other.
 */
public class GlobalMap {

	private static GlobalMap inst;

	private final Map<String, Object> map = new HashMap<String, Object>();

	private GlobalMap() {
	}

	public static synchronized GlobalMap getInst() {
		if (inst == null) {
			inst = new GlobalMap();
		}
		return inst;
	}

	public Map<String, Object> getMap() {
		return map;
	}
}
