package com.zalbera.reader.drm;

/**
 * Licence stand-in. The keys that open tickets and book content come from the licence service
 * (from the user's registration code), which can't be had here. This class makes no key: it
 * answers a key of no valid AES length, which the cipher refuses, so no ticket or book content
 * is ever opened.
 */
public class CekGenerator {

	/**
	 * @return the ticket key for this user and device: here one byte, which AES refuses
	 */
	public static byte[] getRek(String userId, String deviceId, String registCode) {
		return new byte[1];
	}

	/**
	 * @return the content key of a book: here none
	 */
	public static byte[] getContentKey(String contentId) {
		return null;
	}
}
