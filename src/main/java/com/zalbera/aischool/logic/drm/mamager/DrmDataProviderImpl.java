/*
 * Carries the DRM credentials and ticket paths given to its constructor and hands them out through
 * IDrmDataProvider, logging each read through TW.log under TAG.
 */
package com.zalbera.aischool.logic.drm.mamager;

import com.zalbera.android.api.common.TW;

/**
 * DRM授权信息类
 * 
 */

public class DrmDataProviderImpl implements IDrmDataProvider {

    private static final String TAG = "DrmDataProviderImpl";

    private String userId;// 用户id

    private String regCode;// 注册码

    private String contentTicketpath;// 内容票据

    private String productTicketpath;// 产品票据

    private String clientKey;// 客户端key

    /**
     * Values are stored as given, with no null or empty checks, and no setter changes them later.
     */
    public DrmDataProviderImpl(String userId, String regCode, String contentTicketpath,
            String productTicketpath, String clientKey) {
        this.userId = userId;
        this.regCode = regCode;
        this.contentTicketpath = contentTicketpath;
        this.productTicketpath = productTicketpath;
        this.clientKey = clientKey;
    }

    @Override
    public String getClientKey() {
        // Only the call is logged here and in getRegCode; the other getters also log the value
        // they return.
        TW.log(TAG, "getClientKey()");
        return clientKey;
    }

    @Override
    public String getContentTicketPath() {
        TW.log(TAG, "getContentTicket() = " + contentTicketpath);
        return contentTicketpath;
    }

    @Override
    public String getProductTicketPath() {
        TW.log(TAG, "getProductTicket() = " + productTicketpath);
        return productTicketpath;
    }

    @Override
    public String getRegCode() {
        TW.log(TAG, "getRegCode()");
        return regCode;
    }

    @Override
    public String getUserID() {
        TW.log(TAG, "getUserID() = " + userId);
        return userId;
    }

}
