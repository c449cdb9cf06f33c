/*
 * Supplies the user id, registration code, ticket file paths and client key for DRM work;
 * DrmDataProviderImpl returns fixed constructor values.
 */
package com.zalbera.aischool.logic.drm.mamager;

/**
 * DRM授权信息接口
 * 
 */
public interface IDrmDataProvider {

    // 获取用户id
    public String getUserID();

    // 获取注册码
    public String getRegCode();

    // 获取内容票据路径
    public String getContentTicketPath();

    // 获取产品票据路径
    public String getProductTicketPath();

    public String getClientKey();
}
