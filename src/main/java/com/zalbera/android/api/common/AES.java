package com.zalbera.android.api.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) with a 16-character key, as the server encrypts the URLs it sends
 * (as hex text). Failures give null.
 */
public class AES {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static byte[] encrypt(String content, String password) {
		try {
			return cipher(Cipher.ENCRYPT_MODE, password).doFinal(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] decrypt(byte[] content, String password) {
		try {
			return cipher(Cipher.DECRYPT_MODE, password).doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Cipher cipher(int mode, String password) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(password.getBytes("UTF-8"), "AES"));
		return cipher;
	}

	/**
	 * Hex text to bytes, e.g. "0aff" gives {0x0a, 0xff}; null or empty text gives null.
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
		if (hexStr == null || hexStr.length() < 1) {
			return null;
		}
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}
}
