package com.zalbera.reader.util;

import android.util.Log;

import com.zalbera.reader.drm.CekGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
	public static final String EXTEND = "DRM_SEED_PREFIX_PLACEHOLDER";

	public SecretKeySpec skeySpec = null;

	private byte[] iv = new byte[16];

	private String cid = "";

	private long plaintextlen = 0;

	/**
	 * Cipher instance use AES algorithm;
	 */
	private Cipher cipher = getCipher("AES/CBC/PKCS5Padding");

	public AESUtil() {
	}

	public AESUtil(String cid) {
		this.cid = cid;
	}

	/**
	 * Method for getting Cipher instance, for AES CBC use like:
	 * getCipher("AES/CBC/PKCS5Padding")
	 * 
	 * @param algorithm The String for algorithm.
	 * @return The Cipher instance.
	 */
	private Cipher getCipher(String algorithm) {
		try {
			return Cipher.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			Log.e("", "get cipher instance failed " + e);
		} catch (NoSuchPaddingException e) {
			Log.e("", "get cipher instance failed " + e);
		}

		return null;
	}

	/**
	 * Get secret key based on current book's cid.
	 * 
	 * @return The byte[] for secret key.
	 */
	public byte[] getSecretKey() {
		return CekGenerator.getContentKey(cid);
	}

	/**
	 * Generate content key for content encrypt by cid.
	 * 
	 * @param contentID The cid of current book.
	 * @return The byte[] for content encrypt key.
	 */
	public static byte[] getContentKey(String contentID) {
		String seed = EXTEND + contentID;
		byte[] rstKey = null;;
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			SecureRandom sec = SecureRandom.getInstance("SHA1PRNG");
			sec.setSeed(seed.getBytes());
			kgen.init(128, sec);
			Key key = kgen.generateKey();
			rstKey = key.getEncoded();
		} catch (NoSuchAlgorithmException e) {
			rstKey = new byte[0];
		} catch (IllegalStateException e) {
			rstKey = new byte[0];
		}
		return rstKey;
	}


	/**
	 * Generate different Initial Vector(IV) for AES CBC mode.
	 */
	public void setIv() {
		SecureRandom sec = new SecureRandom();
		sec.nextBytes(iv);
	}

	/**
	 * Method for initial the Cipher instance.
	 * 
	 * @param key The secret key for AES encrypt.
	 */
	public boolean initalEnCrypt(byte[] key) {
		boolean bRst = true;
		try {			
			if(key == null || !(key.length == 16) || cipher == null)
			{
				Log.e("", "error key or cipher");
				return false;
			}

			SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
			IvParameterSpec ivspec = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

		} catch (InvalidKeyException e) {
			bRst = false;
			Log.e("", "init cipher error" + e);
		} catch (InvalidAlgorithmParameterException ie) {
			bRst = false;
			Log.e("", "init cipher error" + ie);
		}
		return bRst;
	}

	/**
	 * Initialize the encryption stream.
	 * 
	 * @param fos The output stream handle of source file.
	 * @param key The secret key of encryption.
	 * @return Encryption stream process handle.
	 */
	public CipherOutputStream initalEnCryptStream(OutputStream fos, byte[] key) {
		CipherOutputStream content = null;
		if (initalEnCrypt(key))
		{
			content = new CipherOutputStream(fos, cipher);
		}
		return content;
	}

	/**
	 * Close encryption stream.
	 * 
	 * @param cos The output stream handle returned from
	 *            initalEnCryptStream(OutputStream, byte[]).
	 * @return The true or false for success operation.
	 */
	public boolean closeEnCryptStream(OutputStream cos) {
		boolean bRst = true;

		try {
			cos.flush();
			cos.close();
		} catch (IOException e) {
			Log.e("", "close encryption stream error");
			bRst = false;
		}
		return bRst;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public long getPlaintextlen() {
		return plaintextlen;
	}

	public void setPlaintextlen(long plaintextlen) {
		this.plaintextlen = plaintextlen;
	}

	/**
	 * Get 'secrettextlen', the length of ciphertext. For AES CBC mode,
	 * ciphertext length should be calculated by source file length:
	 * 
	 * secrettextlen = plaintextlen + ivLen + Padding
	 * 
	 * where ivlen = 16, and Padding = 16 - plaintextLen % 16;
	 * 
	 * @param plaintextlen The length of source file.
	 * @return The ciphertext length for encryption
	 */
	public static long getSecrettextlen(long plaintextlen) {
		return 32 + plaintextlen - plaintextlen % 16;
	}

	/**
	 * Get the length after AES CBC padding.
	 *
	 * @param toBeEncriptedLength The length before encryption.
	 * @return Finished encryption of the length
	 */
	private static long getAESCBCPaddingLength(long toBeEncriptedLength) {
		long encriptedLength = toBeEncriptedLength + 16 - toBeEncriptedLength % 16;
		return encriptedLength;
	}

	/**
	 * get IV
	 *
	 * @return a copy of this IV
	 */
	public byte[] getIv() {
		byte[] copyIv = null;
		if (iv != null) {
			copyIv = new byte[iv.length];
			System.arraycopy(iv, 0, copyIv, 0, iv.length);
		}
		return copyIv;
	}

	/**
	 * AES encrypt with ECB mode.
	 * 
	 * @param src The plaint text for encryption
	 * @param seed Key seed
	 * @return The encrypted text.
	 */
	public static byte[] encryptECB(byte[] src, byte[] seed) {
		byte[] bArrRst = null;
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			SecureRandom sec = SecureRandom.getInstance("SHA1PRNG");
			sec.setSeed(seed);
			keyGen.init(128, sec);
			Key key = keyGen.generateKey();
			
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			bArrRst = cipher.doFinal(src);
		} catch (NoSuchAlgorithmException ex) {
			Log.e("", "Algorithm name error", ex);
		} catch (NoSuchPaddingException ex) {
			Log.e("", "", ex);
		} catch (InvalidKeyException ex) {
			Log.e("", "", ex);
		} catch (IllegalStateException ex) {
			Log.e("", "", ex);
		} catch (IllegalBlockSizeException ex) {
			Log.e("", "", ex);
		} catch (BadPaddingException ex) {
			Log.e("", "Padding error", ex);
		}
		return bArrRst;
	}

	/**
	 * AES decrypt with ECB mode.
	 * 
	 * @param src The ciphertext for decrypt
	 * @param seed Key seed
	 * @return The decrypted text.
	 */
	public static byte[] decryptECB(byte[] src, byte[] seed) {
		byte[] bArrRst = null;
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			SecureRandom sec = SecureRandom.getInstance("SHA1PRNG");
			sec.setSeed(seed);
			keyGen.init(128, sec);
			Key key = keyGen.generateKey();

			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			bArrRst = cipher.doFinal(src);
		} catch (NoSuchAlgorithmException ex) {
			Log.e("", "Algorithm name error", ex);
		} catch (NoSuchPaddingException ex) {
			Log.e("", "", ex);
		} catch (InvalidKeyException ex) {
			Log.e("", "", ex);
		} catch (IllegalStateException ex) {
			Log.e("", "", ex);
		} catch (IllegalBlockSizeException ex) {
			Log.e("", "", ex);
		} catch (BadPaddingException ex) {
			Log.e("", "Padding error", ex);
		}
		return bArrRst;
	}
	
	/**
	 * Prefix the given seed with EXTEND.
	 */
	public static byte[] getSeed(byte[] seed) {
		byte[] bRst = new byte[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			out.write(EXTEND.getBytes("UTF-8"));
			out.write(seed);
			bRst = out.toByteArray();
		} catch (UnsupportedEncodingException e) {
			Log.e("", "", e);
		} catch (IOException e) {
			Log.e("", "", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					Log.e("", "", ex);
				}
			}
		}
		return bRst;
	}
	
	/**
	 * AES encrypt with CBC mode, for this method we will generate new IV and
	 * write to the output stream first.
	 * 
	 * @param src The plaint text for encryption
	 * @param seed Key seed
	 * @return The IV followed by the encrypted text.
	 */
	public static byte[] encryptCBC(byte[] src, byte[] seed) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] tmpIV = new byte[16];

		SecureRandom tmpSec = new SecureRandom();
		tmpSec.nextBytes(tmpIV);
		boolean bDone = false;
		try {
			out.write(tmpIV);
			byte[] bEncrypt = null;

			SecretKeySpec keyspec = new SecretKeySpec(seed, "AES");
			IvParameterSpec ivspec = new IvParameterSpec(tmpIV);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			bEncrypt = cipher.doFinal(src);

			out.write(bEncrypt);
			bDone = true;
		} catch (NoSuchAlgorithmException e) {
			Log.e("", "No Such Algorithm Exception", e);
		} catch (IllegalStateException e) {
			Log.e("", "", e);
		} catch (InvalidKeyException e) {
			Log.e("", "", e);
		} catch (InvalidAlgorithmParameterException e) {
			Log.e("", "", e);
		} catch (IllegalBlockSizeException e) {
			Log.e("", "", e);
		} catch (BadPaddingException e) {
			Log.e("", "", e);
		} catch (IOException e) {
			Log.e("", "", e);
		} catch (NoSuchPaddingException e) {
			Log.e("", "", e);
		} finally {
			try {
				out.close();
			} catch (IOException ex) {
				Log.e("", "", ex);
			}
		}
		return bDone ? out.toByteArray() : null;
	}

	/**
	 * AES decrypt with CBC mode, for this method we will read the IV from the
	 * input source first.
	 * 
	 * @param src The ciphertext for decrypted.
	 * @param seed Key seed
	 * @return The decrypted text.
	 */
	public static byte[] decryptCBC(byte[] src, byte[] seed) {
		ByteArrayInputStream in = new ByteArrayInputStream(src);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] tmpIV = new byte[16];

		SecureRandom tmpSec = new SecureRandom();
		tmpSec.nextBytes(tmpIV);

		byte[] bEncrypt = null;
		try {
			byte[] tmpBuf = new byte[1024];
			int iLen;

			in.read(tmpIV, 0, 16);
			while ((iLen = in.read(tmpBuf)) > 0) {
				out.write(tmpBuf, 0, iLen);
			}

			SecretKeySpec keyspec = new SecretKeySpec(seed, "AES");
			IvParameterSpec ivspec = new IvParameterSpec(tmpIV);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
			bEncrypt = cipher.doFinal(out.toByteArray());
		} catch (NoSuchAlgorithmException e) {
			Log.e("", "No Such Algorithm Exception", e);
		} catch (IllegalStateException e) {
			Log.e("", "", e);
		} catch (InvalidKeyException e) {
			Log.e("", "", e);
		} catch (InvalidAlgorithmParameterException e) {
			Log.e("", "", e);
		} catch (IllegalBlockSizeException e) {
			Log.e("", "", e);
		} catch (BadPaddingException e) {
			Log.e("", "", e);
		} catch (IOException e) {
			Log.e("", "", e);
		} catch (NoSuchPaddingException e) {
			Log.e("", "", e);
		} finally {
			try {
				in.close();
				out.close();
			} catch (IOException ex) {
				Log.e("", "", ex);
			}
		}
		return bEncrypt;
	}

	 /**
	  * Test code.
	  * 
	  * @param arg The arguments.
	  */
	public static void main(String[] arg) {
		long plainLength = 212;
		long secreateLength = getSecrettextlen(plainLength);
		System.out.println("The length before the sceration is ["
				+ plainLength + "].");
		System.out.println("The length after the sceration is ["
				+ secreateLength + "].");
	}

	public static String getMD5Str(String str) {
		if(str !=null ){
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
		}
		return null;
	}
	
	public static String getBase64MD5str(String str) {
		String tempStr = null;
		byte[] passwdtmp;
		try {
			passwdtmp = str.getBytes("UTF-8");
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(passwdtmp, 0, passwdtmp.length);
			tempStr = Base64.encode(md5.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tempStr;
	}
}
