/*
 * Result holder for a bookmark upload: an int result code and its message.
 */
package com.zalbera.android.api.vo;

/**
 * 书签数据信息
 *
 *
 */
public class UpLoadBookMarkInfo {

    public int resultCode;

    public String resultMsg;

}
