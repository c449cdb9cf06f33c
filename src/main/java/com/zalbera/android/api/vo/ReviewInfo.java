/*
 * Book review holder filled by the SAX review handlers; every server value, rank and resultCode
 * included, is stored as the raw String text parsed, while isShowAll and lineCount carry display
 * state.
 */
package com.zalbera.android.api.vo;

/**
 * 书评信息
 *
 */
public class ReviewInfo {

    public String contentId;

    public String type;

    public String reviewid;

    public String resultCode;

    public String title;

    public String description;

    public String rank;

    public String createTime;

    public String submitter;

    public String updateTime;

    public String contentItemId;

    public boolean isShowAll = false;  //记录当前的内容是否需要展开

    public int lineCount = 1;  //当前书评内容的行数
}
