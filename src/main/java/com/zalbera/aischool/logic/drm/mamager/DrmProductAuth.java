/*
 * Checks a product ticket file and whether the current date still falls in its validity period,
 * reporting one of the PRODUCT_* codes. setProductTicketPath stores the path that isPtValidate and
 * isInPeriod read, so it must be called first. getCurrentTime builds the timestamp that isInPeriod
 * expects, and the digest and key methods pass straight to the native library.
 */
package com.zalbera.aischool.logic.drm.mamager;

import com.zalbera.android.api.common.TW;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DrmProductAuth {
    public static final int PRODUCT_INPERIOD = 0x1001;

    public static final int PRODUCT_ONE_DAY_LEFT = 0x1002;

    public static final int PRODUCT_NOT_INPERIOD = 0x1003;

    public static final int PRODUCT_INVALID = 0x1004;

    public static DrmNative drmNative = DrmNative.getInstance();

    public String productTicketPath = null;

    public static String generateRspDigest(String[] strReq, int iSize) {
        return DrmNative.getInstance().generateRspDigest(strReq, iSize);
    }

    public boolean generateRek(String strRegCode, String strClientKey, String strUserID) {
        return drmNative.generateRek(strRegCode, strClientKey, strUserID);
    }

    /**
     * 设置产品票据路径
     * 
     * @param path
     * @return
     */
    public boolean setProductTicketPath(String path) {
        // Only the empty string is refused; null is stored and reported as success.
        if ("".equals(path)) {
            return false;
        } else {
            productTicketPath = path;
            return true;
        }
    }

    /**
     * 判断文件是否存在
     * 
     * @param path
     * @return
     */
    public boolean checkFileExist(String path) {
        if (!"".equals(path) && null != path) {
            File ptFile = new File(path);
            return ptFile.exists();
        } else {
            return false;
        }

    }

    /**
     * 检验产品票据是否有效
     * 
     * @param pid
     * @return
     */
    public boolean isPtValidate(String pid) {
        // Passes when pid is non-empty and a file exists at productTicketPath; the ticket itself
        // is not read.
        if ("".equals(pid) || null == pid || !checkFileExist(productTicketPath)) {
            return false;
        }
        return true;
    }

    public boolean hasPermission(String permStr) {
        // Only the empty string means no permission; null gives true.
        if ("".equals(permStr)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取当前时间
     * 
     * @return
     */
    public String getCurrentTime() {

        Calendar cal = Calendar.getInstance();
        // SimpleDateFormat rejects an unquoted T and would print a zone offset for Z, so @ and #
        // hold their places and are swapped after formatting. The time is local, and the Z is only
        // a literal.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd@HH:mm:ss#");
        String str = f.format(cal.getTime());
        String temp2 = str.replace('@', 'T');
        temp2 = temp2.replace('#', 'Z'); // 2010-11-15T20:07:33Z
        return temp2;
    }

    /**
     * 判断当前书籍是否在有效期
     * 
     * @param currentTime
     * @return
     */
    public int isInPeriod(String currentTime) {

        String startTime = ""; // 起始时间
        String endTime = ""; // 终止时间

        // 判断当前时间是否在有效期内
        int nRet = PRODUCT_INPERIOD;
        // Without a current time, the ticket is not read and the result is PRODUCT_INPERIOD.
        if ((null == currentTime) || ("".equals(currentTime))) {
            return nRet;
        }
        startTime = drmNative.getStartTimeFromFile(productTicketPath);
        endTime = drmNative.getEndTimeFromFile(productTicketPath);
        TW.log("DrmProductAuth", "startTime = " + startTime);
        TW.log("DrmProductAuth", "endTime = " + endTime);
        TW.log("DrmProductAuth", "currentTime = " + currentTime);
        // The start time is only logged and null-checked; a missing start or end gives
        // PRODUCT_NOT_INPERIOD.
        if ((null != startTime) && (null != endTime)) {
            // 日期格式 "2010-10-12" ， 高精度到毫秒级
            // 日期格式 2010-11-15T20:07:33Z， 高精度到秒级
            // 我们统一采用"yyyy-MM-dd"的格式进行比较，精确到天数

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date lastDate = null;
            Date dateStartDate = null;
            try {
                // parse reads only the leading yyyy-MM-dd and ignores the rest, so a full
                // timestamp compares as midnight of its day.
                lastDate = formatter.parse(endTime);
                // 当前系统日期
                dateStartDate = formatter.parse(currentTime);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // With end day D, a current day before D keeps PRODUCT_INPERIOD, D itself gives
            // PRODUCT_ONE_DAY_LEFT, and D+1 gives PRODUCT_NOT_INPERIOD.
            if (dateStartDate.compareTo(lastDate) <= 0) { // 书籍还在有效期内
                if (dateStartDate.equals(lastDate)) {
                    nRet = PRODUCT_ONE_DAY_LEFT;
                }
            } else {
                nRet = PRODUCT_NOT_INPERIOD;
            }
        } else {
            nRet = PRODUCT_NOT_INPERIOD;
        }

        return nRet;
    }
}
