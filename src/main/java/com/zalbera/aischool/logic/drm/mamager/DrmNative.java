/*
 * Binds the native DRM library and exposes its functions to Java through one lazily created
 * instance. Most ticket readers come in pairs: one takes the ticket bytes with their length, the
 * other takes a ticket file path. DrmBookDecryp and DrmProductAuth hold the instance in static
 * fields, so loading either class loads the library.
 */
package com.zalbera.aischool.logic.drm.mamager;

import java.io.File;

/**
 * 加载dll库文件
 * 
 */

public class DrmNative {
    private static DrmNative instance = null;

    private DrmNative() {
    }

    /**
     * Synchronized so that the first call creates the instance and loads the library once. A
     * library file at a fixed path in the app's data directory is used when it exists; otherwise
     * the system search for the library named drm is used.
     */
    public static synchronized DrmNative getInstance() {
        if (null == instance) {
            instance = new DrmNative();

            File libFile = new File("/data/data/com.zalbera.reader/lib/libdrm.so");
            if (libFile.exists()) {
                System.load("/data/data/com.zalbera.reader/lib/libdrm.so");
            } else {
                System.loadLibrary("drm");
            }
        }
        return instance;
    }

    public native String getCIDFromContentTicket(byte[] ct, int size);

    public native String getCIDFromContentTicketFromFile(String ctFileName);

    // ------------
    public native String getPIDFromContentTicket(byte[] ct, int size);

    public native String getPIDFromContentTicketFromFile(String ctFileName);

    // ------------
    public native String getPIDFromProductTicket(byte[] pt, int size);

    public native String getPIDFromProductTicketFromFile(String ptFileName);

    // -----------
    public native String getPermission(byte[] ct, int size);

    public native String getPermissionFromFile(String ctFileName);

    public native String getDecryptionTicket(byte[] ct, int size);

    public native String getDecryptionTicketFromFile(String ctFileName);

    public native String getStartTime(byte[] ct, int size);

    public native String getStartTimeFromFile(String ctFileName);

    public native String getEndTime(byte[] ct, int size);

    public native String getEndTimeFromFile(String ctFileName);

    public native byte[] getContentByTicket(byte[] xorKey, int keySize, byte[] ct);

    public native boolean parseCek(byte[] ct, int size);

    /**
     * DrmBookDecryp calls this before getBookContent and reads no content when it returns false.
     */
    public native boolean parseCekFromFile(String ctFileName);

    public native String generateRspDigest(String[] strReq, int iSize);

    public native boolean generateRek(String strRegCode, String strClientKey, String strUserID);

    public native byte[] getBookContent(String dcfName);

    public native String getChapterDcfName(String dcfId, String chapterId, String SaveDir);
}
