package com.zalbera.reader.drm;

/**
 * Licence stand-in. The registration digest is the licence service's signature that a client,
 * device and content are registered; the service can't be had here, so no digest is ever made
 * and every product check that needs one refuses.
 */
public class DRMHelper {

	/**
	 * @return the signed digest, or null when the registration is not confirmed (always, here)
	 */
	public static String GenerateRegDigset(int type, String clientId, String deviceId, String contentId) {
		return null;
	}
}
