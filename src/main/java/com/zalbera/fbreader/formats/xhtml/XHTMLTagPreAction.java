/*
 * Marks the reader as preformatted and wraps the tag's content in a paragraph with control 21
 * open. The end reverses this, closing the control before the paragraph and then clearing the
 * flag.
 */
package com.zalbera.fbreader.formats.xhtml;

import com.zalbera.fbreader.bookmodel.BookReader;
import com.zalbera.zlibrary.core.xml.ZLStringMap;

/**
 * 具体用于处理pre标签动作
 *
 */
class XHTMLTagPreAction extends XHTMLTagAction {

	@Override
	protected void doAtStart(XHTMLReader reader, ZLStringMap xmlattributes) {
		reader.myPreformatted = true;
		BookReader bookReader = reader.getModelReader();
		bookReader.beginParagraph();
		bookReader.addControl((byte) 21, true);
	}

	@Override
	protected void doAtEnd(XHTMLReader reader) {
		BookReader bookReader = reader.getModelReader();
		bookReader.addControl((byte) 21, false);
		bookReader.endParagraph();
		reader.myPreformatted = false;
	}

}
