/*
 * Plain holder for one search hot word; apart from the numeric hotId, every field, the sequence
 * number included, is kept as a String.
 */
package com.zalbera.android.api.vo;

/**
 * 热词信息
 *
 */
public class HotwordInfo {

    public int hotId;
    /**
     * 搜索热词值
     */
    public String hotword;
    /**
     * 是否推荐(Y/N)
     */
    public String isOrder;
    /**
     * 排序顺序
     */
    public String sequenceNumber;
    /**
     * 热词类型
     */
    public String type;


}
