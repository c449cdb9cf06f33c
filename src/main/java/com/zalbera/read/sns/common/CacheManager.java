/*
 * Persists app data as JSON on external storage, encrypting each file with AES on write and
 * decrypting it on read, through one lazily created shared instance. The save methods serialize
 * with Gson and pass the text to writeFile. The get methods call readFile and deserialize, and
 * return null when storage is not mounted, the file is missing or reading fails. Each key maps to
 * a file named key plus "_v_1_1.txt" under Constants.CACHE_PATH_SD. The blog key also carries the
 * first blog's add time in its file name, and only the newest blog file is kept.
 */
package com.zalbera.read.sns.common;

import android.os.Environment;

import com.google.gson.Gson;
import com.zalbera.android.api.common.AES;
import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.vo.Blog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.List;

public class CacheManager {
	/**
	 * Keys passed as cacheFileIndex; each becomes the prefix of a cache file name.
	 */
	public static final String MYBLOG = "myblog";
	public static final String BLOG = "blog";
	public static final String PERSON = "person";
	public static final String LISTEN = "listen";
	public static final String RECOMMEND = "recommend";
	public static final String BOOKNEWS_LIST = "booknews_list";
	public static final String MESSAGE_LIST = "message_list";
	public static final String CATEGORY = "category";
	public static final String RECOMMENDLIST = "recommendlist";
	public static final String PUBLISHER_LIST = "publisher_list";
	public static final String RANKINGBOOK_LIST = "rankingbook_list";
	public static final String SPECIAL = "special";
	public static final String LISTEN_TOP = "listen_top";
	public static final String MYPROFILE = "myprofile";
	public static final String FANS = "fans";
	public static final String MYCOLLECTION = "mycollection";
	public static final String ATTENTION = "attention";
	/**
	 * Key given to AES.encrypt in writeFile and to AES.decrypt in readFile, so a file can only be
	 * read back with the same value it was written with.
	 */
	private final static String PASSWORD = "CHANGE_ME_KEY_16";
	private static CacheManager instance;

	private CacheManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static CacheManager getInstance() {
		if (instance == null)
			instance = new CacheManager();
		return instance;
	}

	/**
	 * Null data writes nothing but is still logged; when external storage is not mounted, nothing
	 * is written or logged. Exceptions from Gson or writeFile are printed and swallowed.
	 */
	public void saveObjectCache(String cacheFileIndex, Object data) {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				if (data != null) {
					Gson gson = new Gson();
					String dataStr = gson.toJson(data);
					writeFile(cacheFileIndex, dataStr);
				}
				TW.log("CacheManager", "save cache from " + cacheFileIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("rawtypes")
	public void saveListCache(String cacheFileIndex, List data) {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				if (data != null) {
					// For the blog key, the first blog's add time is folded into the name: add
					// time 1500 gives blog_1500_v_1_1.txt. If that file already exists, the list
					// counts as cached and the method returns before writing or logging.
					if (BLOG.equals(cacheFileIndex) && !data.isEmpty()) {
						Blog blog = (Blog) data.get(0);
						// Built by plain concatenation, so it names the same file writeFile
						// creates only if CACHE_PATH_SD ends with a path separator.
						String blogTimePath = Constants.CACHE_PATH_SD + cacheFileIndex + "_" + blog.getAddTime()
								+ "_v_1_1.txt";
						File file = new File(blogTimePath);
						if (file.exists()) {
							return;
						} else {
							// The renamed key still starts with "blog", so writeFile clears older
							// blog files before writing this one.
							cacheFileIndex = cacheFileIndex + "_" + blog.getAddTime();
						}
					}
					Gson gson = new Gson();
					String dataStr = gson.toJson(data);
					writeFile(cacheFileIndex, dataStr);
				}
				TW.log("CacheManager", "save cache from " + cacheFileIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when storage is not mounted, the file is absent or readFile failed. Exceptions
	 * from gson.fromJson are not caught here.
	 */
	public Object getObjectFromCache(String cacheFileIndex, Class<Object> c) {
		Object result = null;
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return result;
		}
		String dataString = readFile(cacheFileIndex);
		if (dataString != null) {
			Gson gson = new Gson();
			result = gson.fromJson(dataString, c);
		}
		TW.log("CacheManager", "get cache from " + cacheFileIndex);
		return result;
	}

	/**
	 * Same flow as getObjectFromCache, but it takes a reflective Type, so a parameterized type
	 * such as a List of Blog can be given and its elements deserialize to that class.
	 */
	public Object getListFromCache(String cacheFileIndex, Type type) {
		Object result = null;
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return result;
		}
		String dataString = readFile(cacheFileIndex);
		if (dataString != null) {
			Gson gson = new Gson();
			result = gson.fromJson(dataString, type);
		}
		TW.log("CacheManager", "get cache from " + cacheFileIndex);
		return result;
	}

	protected void writeFile(String cacheFileIndex, String dataStr) {
		FileOutputStream os = null;
		BufferedOutputStream bos = null;
		File dir = new File(Constants.CACHE_PATH_SD);
		// The result of mkdirs is not checked; if the directory is still missing, opening the
		// stream below throws and the exception is only printed.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A key starting with "blog" first deletes every file in the directory whose name starts
		// with "blog". This leaves the new file as the only blog cache for readFile's prefix
		// lookup. The "myblog" key does not match and is left alone.
		if (cacheFileIndex.startsWith(BLOG)) {
			try {
				// delete previous blog cache(s)
				File[] fs = dir.listFiles();
				for (int i = 0, cnt = fs.length; i < cnt; i++) {
					if (fs[i].getName().startsWith("blog")) {
						fs[i].delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The whole JSON string is encrypted before any byte is written.
		File fileCache = new File(dir, cacheFileIndex + "_v_1_1.txt");
		byte[] byteData = AES.encrypt(dataStr, PASSWORD);
		try {
			os = new FileOutputStream(fileCache);
			bos = new BufferedOutputStream(os);
			bos.write(byteData);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.flush();
					bos.close();
				}
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the decrypted text, or null when the file is missing or reading or decryption
	 * throws.
	 */
	protected String readFile(String cacheFileIndex) {
		FileInputStream is = null;
		BufferedInputStream bis = null;
		File fileCache = null;
		// pick the blog cache file
		if (BLOG.equals(cacheFileIndex)) {

			File dir = new File(Constants.CACHE_PATH_SD);
			if (!dir.exists()) {
				return null;
			}
			File[] fs = dir.listFiles();
			for (int i = 0, cnt = fs.length; i < cnt; i++) {
				if (fs[i].getName().startsWith(cacheFileIndex)) {
					fileCache = fs[i];
					break;
				}
			}
			if (fileCache == null)
				return null;
		} else {
			String cacheFilePath = Constants.CACHE_PATH_SD + cacheFileIndex + "_v_1_1.txt";
			fileCache = new File(cacheFilePath);
			if (!fileCache.exists()) {
				return null;
			}
		}
		byte[] contentTemp;
		byte[] contentByte;
		String content = null;
		// Reads the file in 1024-byte chunks into memory, because AES.decrypt is given the
		// complete cipher text at once.
		byte[] buffer = new byte[1024];
		int size = 0;
		try {
			is = new FileInputStream(fileCache);
			bis = new BufferedInputStream(is);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((size = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, size);
			}
			contentTemp = bos.toByteArray();
			contentByte = AES.decrypt(contentTemp, PASSWORD);
			// Decoded with the platform default charset.
			content = new String(contentByte);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}
}
