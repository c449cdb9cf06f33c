/*
 * Holds one display string given at construction and returns it unchanged.
 */
package com.zalbera.zlibrary.core.resources;

/** A display text. */
public final class ZLResource {
	private final String myValue;

	public ZLResource(String value) {
		myValue = value;
	}

	public String getValue() {
		return myValue;
	}
}
