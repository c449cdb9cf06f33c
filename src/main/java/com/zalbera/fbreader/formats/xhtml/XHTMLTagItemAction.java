/*
 * Turns each list item into its own paragraph that starts with a bullet and a no-break space;
 * closing the tag ends that paragraph.
 */
package com.zalbera.fbreader.formats.xhtml;

import com.zalbera.fbreader.bookmodel.BookReader;
import com.zalbera.zlibrary.core.xml.ZLStringMap;

/**
 * 一个具体的用于处理列表元素标签的操作
 *
 */
class XHTMLTagItemAction extends XHTMLTagAction {
	
	private final char[] BULLET = { '\u2022', '\u00A0' };
	
	@Override
	protected void doAtStart(XHTMLReader reader, ZLStringMap xmlattributes) {
		BookReader bookReader = reader.getModelReader();
		// Ending first closes any text before the item, so the bullet always opens a fresh
		// paragraph.
		bookReader.endParagraph();
		bookReader.beginParagraph();
		bookReader.addData(BULLET);
	}

	@Override
	protected void doAtEnd(XHTMLReader reader) {
		reader.getModelReader().endParagraph();
	}
	

}
