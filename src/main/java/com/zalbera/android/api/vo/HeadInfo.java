/*
 * String constants, nearly all header names, holding the literal keys exchanged with the server. A
 * few are standard HTTP header names such as Accept-Language, Cache-Control, Content-Type, Cookie,
 * Set-Cookie and Last-Modified, while most others are custom names with an X- prefix. The class
 * has no state and no methods, so callers read the constants directly.
 */
package com.zalbera.android.api.vo;

/**
 * 标准接口头文件信息
 *
 */
public class HeadInfo {

    /** 用户号码 */
    public static final String MSISDN = "msisdn";
    /** 运营商ID */
    public static final String OPERATOR_ID = "OperatorID";
    /** 语系 */
    public static final String ACCEPT_LANGUAGE = "Accept-Language";
    /** 设备ID */
    public static final String DEVICE_ID = "X-Device-Id";
    /** 设备信息 */
    public static final String DEVICE_INFO = "Device-Info";
    /** 屏幕尺寸 */
    public static final String SCREEN_SIZE = "X-Screen-Size";
    /** 接口版本 */
    public static final String API_VERSION = "X-Api-Version";
    /** 版本 */
    public static final String CLIENT_AGENT = "X-Client-Agent";
    /** 会话id */
    public static final String SESSIONID = "X-Session-Id";
    /** 用户id */
    public static final String X_USER_ID = "X-User-Id";
    /** 用户账号 */
    public static final String USER_ACCOUNT = "X-User-Account";
    /** 用户状态 */
    public static final String USER_STATUS = "X-User-Status";
    /** 字体大小 */
    public static final String FONTHEIGHT  = "FontHeight";
    /** 语音类型 */
    public static final String LANGUAGE  = "Langue";

    /**
     * Standard HTTP header that carries caching directives.
     */
    public static final String CACHE_CONTROL = "Cache-Control";

    /**
     * Standard HTTP header naming the media type of a message body.
     */
    public static final String CONTENT_TYPE = "Content-Type";
    /** 手机标识 */
    public static final String X_UP_CALLING_LINE_ID = "X-Up-Calling-Line-Id";

    /**
     * Custom key, distinct from the standard User-Agent header name.
     */
    public static final String USER_AGENT = "X-User-Agent";

    public static final String ENCODING_TYPE = "Encoding-Type";

    public static final String NOERROR = "noerror";

    public static final String PUSH_PENDING = "X-Push-Pending";

    public static final String RESULTTYPE = "X-Result-Type";

    public static final String DEVICE_HASH = "X-Device-Hash";

    public static final String USER_HASH = "X-User-Hash";
    /** 用户cookie */
    public static final String COOKIE = "Cookie";
    /** 时间戳 */
    public static final String TIMESTAMP = "X-Timestamp";
    /** 最后修改时间 */
    public static final String LAST_MODIFIED = "Last-Modified";
    /** set-cookie */
    public static final String SET_COOKIE = "Set-Cookie";


}
