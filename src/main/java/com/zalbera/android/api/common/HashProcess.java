/*
 * Computes SHA-256 digests and returns them as lowercase hex, either of a device id joined with a
 * client key or of a password. Each public method hashes its input string through SHA256Encrypt
 * and formats the 32-byte digest with encrptToString, giving 64 characters.
 */
package com.zalbera.android.api.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashProcess {
	private static final String SHA_256 = "SHA-256";

	/**
	 * get xDeviceHash param deviceId + ""+ clientKey
	 * 
	 * @param deviceId
	 * @param clientKey
	 * @return String xDeviceHash value
	 */
	public static String getHashInfo(String deviceid, String clientKey) {

		// String.valueOf and append turn a null part into the text "null", so it is hashed rather
		// than rejected.
		String xDeviceHash = encrptToString(SHA256Encrypt(new StringBuilder(String.valueOf(deviceid)).append(clientKey).toString()));
		if (xDeviceHash == null) {
			return "";
		} else {
			return xDeviceHash;
		}
	}

	/**
	 * get xPwdHash of the password
	 * 
	 * @param pwd
	 * @return String xPwdHash value
	 */
	public static String getPwdHashInfo(String pwd) {

		String xPwdHash = encrptToString(SHA256Encrypt(pwd));
		if (xPwdHash == null) {
			xPwdHash = "";
		}

		return xPwdHash;
	}

	private static String encrptToString(byte[] digestResult) {
		StringBuilder encodeResult = new StringBuilder(32);
		for (int i = 0; i < digestResult.length; i++) {
			// Masking with 0xff makes the byte unsigned, and a zero is padded before single
			// digits: byte -1 becomes "ff" and byte 10 becomes "0a".
			String temp = Integer.toHexString(digestResult[i] & 0xff);
			if (temp.length() < 2) {
				encodeResult.append("0");
			}
			encodeResult.append(temp);
		}

		return encodeResult.toString();
	}

	private static byte[] SHA256Encrypt(String param) {
		byte[] digestResult = null;
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(SHA_256);
			// getBytes uses the platform default charset.
			md.update(param.getBytes());
			digestResult = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return digestResult;
	}

}
