/*
 * Plain label holder whose selected and reserved flags start false and whose four margins start at
 * -1.
 */
package com.zalbera.android.api.vo;

/**
 * 标签信息 
 *
 */
public class LabelInfo {

    /** TreeLabe的标签id */
    public String id;

    /** TreeLabe的标签名 */
    public String name;

    /** 是否自定义 */
    public String isOrder;

    /** 此自定义子标签的id */
    public int userLabelId;

    /** TreeLabelList中用做标签单选 */
    public boolean selected = false;

    /** TreeLabelList中用做保留 */
    public boolean reserved = false;

    /** 标签边距 */
    public int marginTop = -1;
    /**
     * Like marginTop, these margins default to -1 rather than 0, so an explicitly set 0 stays
     * distinguishable from the default.
     */
    public int marginLeft = -1;
    public int marginBottom = -1;
    public int marginRight = -1;
}
