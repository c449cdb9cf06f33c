/*
 * Lists integer result codes for downloads, accounts, bookmarks, ordering and device binding; as
 * interface fields they are implicitly public, static and final. Values 0 to 2 report local
 * outcomes, while the rest fall between 2001 and 5002. No two codes share a value, so they can be
 * switched on directly.
 */
package com.zalbera.android.api.common;

public interface DownloadInfoCode {

    // 下载信息为空或者失败
    int GET_DOWNLOAD_INFO_ERROR = 0;

    // 跳到下载界面
    int GOTO_DOWNLOAD_ACTIVITY = 1;

    // 已经下载了
    int HAS_DOWNLOADED = 2;

    // 返回下载信息为空
    int GET_DOWNLOAD_INFO_EMPTY = 2001;

    // CatalogId 不是有效的
    int NONEFECTIVE_CATALOGID = 2012;

    // ContenId 不是有效的
    int NONEFECTIVE_CONTENTID = 2013;

    int USERID_DOESNOT_EXIT = 3140; // 用户不存在

    int HAS_NON_DOWNLOAD_INFO = 3130; // 返回下载信息为空

    // 请求超时
    int REQUEST_TIMR_OVER = 3001;

    /**
     * Forms the 4000 to 4002 group with NEED_INPUT_IDENTIFING_CODE and IDENTIFING_CODE_ERROR.
     */
    int GET_IDENTIFING_CODE_ERROR = 4002;

    // "遇到未知错误";
    int OTHER_ERROR = 5000;

    // 下载用的文件不存在
    int SDK_ISNOTEXIT = 5001;

    // 下载空间不足
    int SDK_NOSPACE = 5002;

    /**
     * Sits among the user account codes 3140 to 3150.
     */
    int HAS_BIND_OTHER_USER = 3144;

    /**
     * The device binding results run consecutively from 4100 to 4103.
     */
    int EQUIPMENT_BIND_OPERATE_ERROR = 4100;

    int EQUIPMENT_BIND_OPERATE_SUCCESS = 4101;

    int EQUIPMENT_BIND_STATE_FAIL = 4102;

    int EQUIPMENT_BIND_EXCEED_MAX = 4103;

    // 客户端版本不够
    int PROVIDER_CLIENT_VERSION = 4200;

    int AARGODESKTOP_FAIL = 4220;

    // 账户已被冻结
    int ACOUNT_FROZEN = 4230;

    // 下载次数超过上限
    int DOWNLOAD_DEGREE_EXCEED_LIMIT = 4210;

    /**
     * Continues the sequence from the 4210 download limit code through 4213.
     */
    int ORDER_TIME_EXCEED_CURRENTTIME = 4211;

    int DOWNLOAD_CONTENT_ERROR = 4212;

    int GET_CONTENT_FAIL = 4213;

    int IDENTIFING_CODE_ERROR = 4001;

    int NEED_INPUT_IDENTIFING_CODE = 4000;

    int ADD_BOOKMARK_FAIL = 3122;

    int USER_BOOKMARK_INFO_EMPTY = 3105;

    int DELETE_BOOKMARK_FAIL = 3106;

    int FORBIDDEN_DOWNLOAD_REQUEST = 3107;

    // 用户登陆密码错误
    int USERID_OR_PAS_ERROR = 3147;

    // 用户不存在或邮箱错误
    int USERID_OR_EMAIL_ERROR = 3150;

    // 讨论时间超过三次或者当前无法做评论
    int CONVERSATION_TIME_OVER = 2008;

    // 移动用户已存在书签
    int REPEAK_BOOKMARK = 3124;

    // 书签超过最大数量
    int BOOKMARK_EXCEED_MAX = 3125;

    // 用户已经订购过了
    int USER_HAS_ORDER_PRODUCT = 3126;

    // 其它订购失败原因
    int OTHER_OERDER_FAIL_REASON = 3128;

    // 该产品不提供订购服务
    int DOESNOT_SUPPORT_ORDER = 3127;

    // 目前系统中无该单号
    int DOESNOT_EXIT_PRODUCT = 3129;

    // 用户设备认证未通过
    int EQUIPMENT_AUTHENTICATION_HASNOT_PASS = 3141;

    // 用户已设备认证，没有用户认证
    int USER_AUTHENTICATION_HASNOT_PASS = 3142;

    // 用户已注册
    int USER_HAS_REGISTER = 3143;

    // 用户没有订购该产品
    int USER_HASNOT_ORDER_PRODUCT = 3146;

    // 任何其它错误
    int ANYOTHER_ERROR = 3145;
}
