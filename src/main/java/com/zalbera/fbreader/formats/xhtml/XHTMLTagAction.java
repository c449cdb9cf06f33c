/*
 * Each subclass handles one kind of tag through doAtStart, which receives the opening tag's
 * attributes, and doAtEnd.
 */
package com.zalbera.fbreader.formats.xhtml;

import com.zalbera.zlibrary.core.xml.ZLStringMap;

/**
 * 这个类是XHTML阅读器标签动作类
 *<p>此类要求子类必须实现doAtStart和doAtEnd方法<p>
 *
 */
public abstract class XHTMLTagAction {
    protected abstract void doAtStart(XHTMLReader reader, ZLStringMap xmlattributes);
    protected abstract void doAtEnd(XHTMLReader reader);
}
