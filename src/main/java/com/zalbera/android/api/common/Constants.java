/*
 * Holds application-wide settings in static fields: server endpoints and API credentials, result
 * formats, folders on external storage, request header values, authentication states, DRM error
 * codes, and mutable global state such as screen size, theme, current user, device id and
 * notification switches. The non-final fields start at the defaults shown, and nothing here guards
 * writes to them from several threads.
 */
package com.zalbera.android.api.common;

import android.os.Environment;

import com.zalbera.android.api.vo.UserInfo;

public class Constants {

    // 客户端key
    public final static String CLIENT_KEY = "CLIENT_KEY_PLACEHOLDER";

    public final static String PORTAL_URL = "http://portal.example:8081/eread/ClientApi/";

    public final static String API_VERSION = "1.2.0.1";

    // 接口授权信息
    // 用户名
    public final static String USERNAME = "demo_user";

    // 密码
    public final static String PASSWORD = "PASSWORD_PLACEHOLDER";

    /** URL加密密码 **/
    public final static String URL_PASSWORD = "URL_PASSWORD_PLACEHOLDER";

    /** 返回结果格式 **/
    public final static String RESULTTYPE_XML = "xml";

    public final static String RESULTTYPE_JSON = "json";

    /** 文件路径 **/
    public final static String LOGOS_PATH_SD = Environment.getExternalStorageDirectory()
            + "/zalbera/covers/";

    /**
     * Each storage path is built once, when the class loads, from the external storage root at
     * that moment, and ends with a slash so that file names can be appended.
     */
    public final static String BOOKS_PATH_SD = Environment.getExternalStorageDirectory()
            + "/zalbera/books/";

    public final static String CACHE_PATH_SD = Environment.getExternalStorageDirectory()
            + "/zalbera/cache/";

    public final static String FONTTYPE_PATH_SD = Environment.getExternalStorageDirectory()
            + "/zalbera/fontType/";

    /** 语言 **/
    public final static String ACCEPT_LANGUAGE = "zh-CN";

    /** 内容形式 **/
    public final static String CONTENTTYPE = "application/xml";

    public final static String CLIENT_AGENT = "365Reader_for_phone" + "/";

    /**
     * Authentication states are numbered 0 to 3.
     */
    public static final int UNAUTHENTICATED = 0;

    public static final int DEVICE_AUTHENTICATED = 1;

    public static final int USER_AUTHENTICATED = 2;

    public static final int MESSAGE_AUTHENTICATED = 3;

    /**
     * Zero until a screen size is stored.
     */
    public static int screenHeight = 0;

    public static int screenWidth = 0;

    /**
     * Starts equal to THEME_BLACK; compare it against THEME_BLACK or THEME_BLUE.
     */
    public static String THEME = "black";

    public static final String OTHERTEXT_FONTMARK = "OTHERTEXTFONT";

    public static final String MAINTEXT_FONTMARK = "MAINTEXTFONT";

    public static final String THEME_BLACK = "black";

    public static final String THEME_BLUE = "blue";

    /**
     * Error kinds 0 to 4, separate from the download codes in DownloadInfoCode.
     */
    public static final int REGCODEERROR = 0;

    public static final int PRODUCTTICKETERROR = 1;

    public static final int CONTENTTICKETERROR = 2;

    public static final int FILEERROR = 3;

    public static final int NOSPACE = 4;

    /**
     * Null until a user is stored.
     */
    public static UserInfo CURRENTUSER = null;

    /**
     * Ends with a newline so that a document body can follow directly.
     */
    public static final String XMLHead = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    public static String deviceId = "";

    public static String VERSIONNAME = "";

    // 通知开关值
    public static int commentSwitch = 1;

    /**
     * Each switch defaults to 1.
     */
    public static int attentionSwitch = 1;

    public static int replySwitch = 1;

    public static int systemSwitch = 1;

    public static String SHARE_STRING = "#Read365#精致的阅读感受在你我手指之间流动和分享。"
            + "沉下心来，一起品味一段快乐的阅读时光吧！http://www.download.example/downloadClient.do";

    // 判断“ 通知”是否查看
    public static boolean isNotificationRead = true;

    /** sns服务器地址 **/
    public final static String SNS_SERVICE_URL = "http://sns.example/service/";

    /** 测试 **/
    public final static String SNS_SERVICE_URL_FOR_TEST = "http://192.168.5.166:8891/service/";
}
