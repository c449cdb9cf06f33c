/*
 * Static helpers for files on external storage, a properties file, free-space queries and values
 * in the "FILEPATH" and "FIRSTLOGIN" preference files. The writeFile variants append bytes at the
 * current end of a file. When an I/O error occurs, they call checkSD, which turns the failure into
 * SDUnavailableException or SDNotEnouchSpaceException depending on whether the card is mounted.
 * createFile is shared by the write, read and size methods, so each of them creates a missing file
 * as a side effect. loadProperties reads lines of the form key:value, trying the copy on the card
 * before the bundled asset.
 */
package com.zalbera.android.api.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.zalbera.android.api.exception.SDNotEnouchSpaceException;
import com.zalbera.android.api.exception.SDUnavailableException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * file operation helper, it read a file from disk if disk is avaliable.
 * 
 */
public class FileHelper {

	/**
	 * Name looked up both in the app's external files folder and in the assets.
	 */
	public static final String CONFIG_FILENAME = "system.properties";
	/**
	 * Source selectors passed to readSystemProperties.
	 */
	private static final int LOADFROM_ASSETS = 0;
	private static final int LOADFROM_SDCARD = 1;

	/**
	 * Return codes of writeFile: NONE means there was nothing to write and ERROR means failure; a
	 * positive value is the number of bytes written.
	 */
	public static final int NONE = 0;
	public static final int ERROR = -1;

	/**
	 * Chunk size in bytes used by readFile.
	 */
	private static final int MAX_LENTH = 1024;

	/**
	 * 
	 * 
	 * @param 下载文件路径（含APK版本路径）
	 * @param 临时文件路径
	 * @param 下载进度文件路径
	 * @return 创建结果
	 **/
	public static boolean makeDir(String downloadPath, String installPath, String logPath) {

		// The result is true only if every missing directory was created. If all three
		// directories already exist, this returns true.
		boolean result = true;
		boolean isExist = false;

		isExist = FileHelper.isFileExist(new File(downloadPath));
		if (!isExist) {
			// mkdirs is called before the && so each missing directory is still attempted after an
			// earlier one failed; with the operands swapped, a false result would skip the later
			// creations.
			result = new File(downloadPath).mkdirs() && result;
		}

		isExist = FileHelper.isFileExist(new File(installPath));
		if (!isExist) {
			result = new File(installPath).mkdirs() && result;
		}

		isExist = FileHelper.isFileExist(new File(logPath));
		if (!isExist) {
			result = new File(logPath).mkdirs() && result;
		}

		return result;
	}

	/**
	 * 
	 * 
	 * @param path in sd card
	 * @param name of file
	 * @return the created or already existing file
	 * @throws SDNotEnouchSpaceException
	 **/
	public static File createDownloadFile(String path, String name) throws SDNotEnouchSpaceException {
		// The path and name are joined without a separator, so path must end with one:
		// "/sdcard/dl/" and "a.apk" give "/sdcard/dl/a.apk".
		return createFile(new StringBuilder(String.valueOf(path)).append(name).toString());
	}

	/**
	 * 
	 * 
	 * @param fileName full path of the file in sd card
	 * @return the created or already existing file
	 * @throws SDNotEnouchSpaceException
	 **/
	public static File createFile(String fileName) throws SDNotEnouchSpaceException {
		File file = new File(fileName);
		// Any IOException from createNewFile, such as one caused by a missing parent folder, is
		// reported as SDNotEnouchSpaceException with the original message.
		if (!isFileExist(file)) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				throw new SDNotEnouchSpaceException(e.getMessage());
			}
		}

		return file;
	}

	/**
	 * 
	 * @param percent file content to append
	 * @param name full path of the file
	 * @return int the write successfully size.
	 * @throws SDNotEnouchSpaceException
	 * @throws SDUnavailableException
	 **/
	public static int writeFile(byte[] percent, String name) throws SDUnavailableException, SDNotEnouchSpaceException {
		int result = NONE;
		if (percent != null) {
			RandomAccessFile raf = null;
			try {
				// Opening through createFile makes sure the file exists, and seeking to its length
				// turns the write into an append: 10 bytes written to a 100-byte file leave it at
				// 110 bytes and return 10.
				raf = new RandomAccessFile(createFile(name), "rw");
				raf.seek(raf.length());
				raf.write(percent);
				result = percent.length;
			} catch (IOException e) {
				Log.e(e.getMessage(), " fail");
				// checkSD throws on every path, so an I/O failure reaches the caller as
				// SDUnavailableException when the card is unmounted and as
				// SDNotEnouchSpaceException otherwise.
				checkSD(percent);
				result = ERROR;
			} finally {
				// The file is closed here in every case, including after checkSD throws.
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
						Log.e(e.getMessage(), " fail");
					}
				}
			}
		}

		return result;
	}

	/**
	 * @param input file stream
	 * @param percent of file content
	 * @return int size of write success
	 * @throws SDUnavailableException
	 * @throws SDNotEnouchSpaceException
	 **/
	public static int writeFile(RandomAccessFile raf, byte[] percent) throws SDUnavailableException, SDNotEnouchSpaceException {
		// The caller owns raf and keeps it open, and this overload appends without closing it. A
		// null raf goes straight to checkSD, which throws.
		int result = ERROR;

		if (percent != null) {
			if (raf == null) {
				checkSD(percent);
				return result;
			}

			try {
				raf.seek(raf.length());
				raf.write(percent);
			} catch (IOException e) {
				Log.e(e.getMessage(), " fail");
				checkSD(percent);
				return result;
			}
			result = percent.length;
		} else {
			result = NONE;
		}
		return result;
	}

	/**
	 * Appends only the first length bytes of percent, for a buffer that is partly filled. A null
	 * percent leaves result at length, so length is returned without anything being written; a
	 * length larger than the array makes write throw IndexOutOfBoundsException.
	 */
	public static int writeFile(RandomAccessFile raf, byte[] percent, int length) throws SDUnavailableException, SDNotEnouchSpaceException {

		int result = length;
		if (percent != null) {
			if (raf != null) {
				try {
					raf.seek(raf.length());
					raf.write(percent, 0, length);
				} catch (IOException e) {
					Log.e(e.getMessage(), " fail");
					checkSD(percent);
					return ERROR;
				}
				result = length;
			} else {
				checkSD(percent);
				result = ERROR;
			}
		}

		return result;
	}

	/**
	 * Opening in "rw" mode creates a missing file, so a new path reads back as "". The whole
	 * content is decoded at once with the default charset.
	 */
	public static String readFile(String name) {
		RandomAccessFile raf = null;
		// Chunks are gathered in bytes and decoded once at the end, so a multi-byte character
		// split across two 1024-byte reads still decodes whole.
		byte[] buffer = new byte[MAX_LENTH];
		StringBuffer strBuffer = new StringBuffer();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			try {
				raf = new RandomAccessFile(createFile(name), "rw");
			} catch (SDNotEnouchSpaceException e) {
				Log.e(e.getMessage(), "sd not enouch sapce");
				// When the file cannot be created the result is an empty string, the same as for
				// an empty file or an I/O error.
				return strBuffer.toString();
			}
			int readLength;
			while (true) {
				readLength = raf.read(buffer);
				if (-1 == readLength) {
					strBuffer.append(new String(bytes.toByteArray()));
					return strBuffer.toString();
				} else {
					bytes.write(buffer, 0, readLength);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(e.getMessage(), " fail");
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(e.getMessage(), " fail");
			}
		}

		return strBuffer.toString();
	}

	public static boolean isFileExist(File file) {
		// A null file counts as absent.
		return file == null ? false : file.exists();
	}

	public static boolean deleteFile(String name) {
		// A null name yields false, while a path that does not exist yields true because there is
		// nothing to delete.
		if (name == null) {
			return false;
		}
		boolean result = true;
		File file = new File(name);
		if (file.exists()) {
			result = file.delete();
		}
		return result;
	}

	/**
	 * @param 需要删除遍历的目录
	 * @return boolean
	 **/
	public static boolean deldir(String filepath) {

		File f = new File(filepath);
		// An empty directory is deleted itself. A non-empty one has its contents removed, with
		// each subdirectory emptied by recursion and then deleted, while the directory named by
		// filepath stays in place. The result is true whatever happens, including when filepath is
		// not a directory.
		if (f.exists() && f.isDirectory()) {
			if (f.listFiles().length == 0) {
				f.delete();
			} else {
				File delFile[] = f.listFiles();
				int len = f.listFiles().length;
				for (int j = 0; j < len; j++) {
					if (delFile[j].isDirectory()) {
						try {
							deldir(delFile[j].getCanonicalPath());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					delFile[j].delete();
				}
			}

		}
		return true;

	}

	public static long getLocalFileSize(String localFilePath) {
		File file = null;
		try {
			// createFile creates a missing file, so an unknown path ends up as an empty file and
			// reports 0. If creation fails, file stays null and the size is also 0.
			file = createFile(localFilePath);
		} catch (SDNotEnouchSpaceException e) {
			Log.e(e.getMessage(), "FileHelper.java getLocalFileSize() Exception");
		}
		long fileSize = 0;
		if (isFileExist(file)) {
			fileSize = file.length();
		}

		return fileSize;
	}

	/**
	 * read system.properties
	 * 
	 * @param Context
	 * @return properties map, or null if the file cannot be opened
	 */
	public static HashMap<String, String> loadProperties(Context context) {
		HashMap<String, String> properties = new HashMap<String, String>();

		InputStream is = null;
		FileInputStream fis = null;
		boolean useFileStream = false;
		StringBuffer buffer = new StringBuffer();
		int readbyte = 0;

		try {
			// Any exception from the card lookup falls back to opening the asset directly; if that
			// also fails, the method returns null instead of an empty map.
			try {
				is = FileHelper.readSystemProperties(context, LOADFROM_SDCARD);
			} catch (Exception excSdcard) {
				try {
					is = FileHelper.readSystemProperties(context, LOADFROM_ASSETS);
				} catch (IOException excAssets) {
					excAssets.printStackTrace();
					is = null;
				}
			}

			if (null == is) { return null; }

			// readbyte starts at 0 so the first pass runs; once a line ends at end of stream (-1),
			// the next pass stops.
			while (true) {
				if (-1 == readbyte) {
					break;
				}

				buffer.delete(0, buffer.length());

				while (true) {
					readbyte = is.read();
					if ((-1 == readbyte) || ('\n' == readbyte)) {
						break;
					}
					// Each byte becomes one char, so only single-byte characters come through
					// unchanged.
					buffer.append((char) readbyte);
				}
				String tempLine = buffer.toString().trim();
				// Blank lines and lines starting with "#" are skipped, lines without a colon are
				// ignored, and a repeated key keeps its last value.
				if ((0 != tempLine.length()) && !tempLine.startsWith("#")) {
					// The line is trimmed as a whole and split at its first colon: "host: a:b" is
					// stored as key "host" with value " a:b".
					int index = tempLine.indexOf(":");
					if (-1 != index) {
						properties.put(tempLine.substring(0, index), tempLine.substring(index + 1));
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("read property file", (new StringBuilder()).append(e.getMessage()).append("fail").toString());
		} finally {
			try {
				if (null != is) {
					is.close();
				}
				if (useFileStream) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("read property file", (new StringBuilder()).append(e.getMessage()).append("fail").toString());
			}
		}
		return properties;
	}

	private static InputStream readSystemProperties(Context context, int which) throws IOException {
		final String propertyFileName = FileHelper.CONFIG_FILENAME;
		InputStream is = null;
		// A which value other than the two selectors returns null.
		if (which == LOADFROM_ASSETS) {
			is = context.getAssets().open(propertyFileName);
		} else if (which == LOADFROM_SDCARD) {
			// The copy in the app's own folder on the card; falls back to the assets when the card
			// is not mounted or the file is absent there.
			if (isSdCardAvailable()) {
				// getExternalFilesDir(null) is the app's own folder on external storage.
				File mfile = new File(context.getExternalFilesDir(null), propertyFileName);
				if (!mfile.exists()) {
					is = context.getAssets().open(propertyFileName);
				} else {
					is = new FileInputStream(mfile);
				}
			} else {
				is = context.getAssets().open(propertyFileName);
			}
		}
		return is;
	}

	private static boolean isSdCardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	public static void checkSD(byte[] percent) throws SDUnavailableException, SDNotEnouchSpaceException {
		// Never returns normally: an unmounted card gives SDUnavailableException and a mounted one
		// gives SDNotEnouchSpaceException, without measuring free space.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			throw new SDUnavailableException("sd_Unavailable");
		} else {
			throw new SDNotEnouchSpaceException("sd_NotEnoughSpace");
		}
	}

	/**
	 * get free sdcard size return bytes.
	 * */
	@SuppressWarnings("deprecation")
	public static long getFreeSD() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both factors are held as long, so the product cannot overflow int: 1,000,000 free blocks
		// of 4096 bytes give 4,096,000,000 bytes, above the int range.
		return availableBlocks * blockSize;
	}

	@SuppressWarnings("deprecation")
	public static long getFreePhone() {
		// Same calculation for the internal data partition.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 
	 * @param context
	 * @param key 下载文件唯一键值
	 * @param value 下载文件父目录
	 */
	public static void storeToSharedPref(Context context, String key, String value) {
		// Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously before returning.
		SharedPreferences sPre = context.getSharedPreferences("FILEPATH", 0);
		SharedPreferences.Editor editor = sPre.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String readFromSharedPref(Context context, String key) {
		String value = fetchFromSharedPreferences(context.getApplicationContext(), key, null);

		// Reading is one-shot: a non-empty value is removed once fetched, so a second call for
		// that key returns null, while a missing or empty value is left alone.
		if(value != null && !"".equals(value)) {
			removeFromSharedPref(context, key);
		}
		return value;
	}

	public static void removeFromSharedPref(Context context, String key) {
		SharedPreferences setting = context.getSharedPreferences("FILEPATH", 0);
		setting.edit().remove(key).commit();
	}

	public static void toFirstLoginJudge(Context context, String key, String value) {
		// Kept in its own "FIRSTLOGIN" file, apart from the "FILEPATH" keys.
		SharedPreferences sPre = context.getSharedPreferences("FIRSTLOGIN", 0);
		SharedPreferences.Editor editor = sPre.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String fetchIsFirstLogin(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("FIRSTLOGIN", 0);
		return sharedPreferences.getString(key, value);
	}

	public static String fetchFromSharedPreferences(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("FILEPATH", 0);
		return sharedPreferences.getString(key, value);
	}

	public static void storeToSharedPreferences(Context context, String key, boolean value) {
		SharedPreferences sPre = context.getSharedPreferences("FILEPATH", 0);
		SharedPreferences.Editor editor = sPre.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean fetchFromSharedPreferences(Context context, String key, boolean value) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("FILEPATH", 0);
			return sharedPreferences.getBoolean(key, value);
		} catch (Exception e) {
			// Any failure, such as getBoolean throwing ClassCastException when the key holds a
			// non-boolean value, returns false rather than the given default.
			return false;
		}
	}
	
	public static void storeUserName(Context context,String key, String value) {
		// Writes to the same "FILEPATH" file as the download paths, so keys from both uses share
		// one namespace.
		SharedPreferences setting = context.getSharedPreferences("FILEPATH", 0);
		setting.edit().putString(key, value).commit();
	}
	
	/**
	 * 删除文件
	 * @param f
	 */
	private static boolean deletefile(File f){
		// Only regular files are deleted, and the result is true whether or not deletion
		// succeeded.
		if(f.isFile()){
			f.delete();
		}
        return true;
	}
	
	/**
	 * 删除文件夹
	 * @param f
	 */
	public static boolean deletedir(File f){
		// Depth-first: contents are removed first because a directory can only be deleted once
		// empty. The final delete then removes f itself, which also covers f being a plain file.
		if(f.isDirectory()){  
	         File[] files = f.listFiles();  
	         for(int i=0;i<files.length;i++){  
	             if(files[i].isDirectory()){  
	                 deletedir(files[i]);  
	             }else{  
	                 deletefile(files[i]);  
	             }  
	         }  
	        
	     }  
	     f.delete();   
	     return true;
	}
}
