/*
 * Maps a div's class attribute to paragraph handling. The classes "preface", "foreword",
 * "postscript" and "epilog", in any case, wrap the content in a paragraph with control kinds 39,
 * 41, 42 and 43 pushed and marked open. Any other class, or none, yields a plain paragraph. The
 * class value is kept in a field so that doAtEnd closes the same kind that doAtStart opened.
 */
package com.zalbera.fbreader.formats.xhtml;

import com.zalbera.fbreader.bookmodel.BookReader;
import com.zalbera.zlibrary.core.xml.ZLStringMap;

public class XHTMLTagParagraphDivAction extends XHTMLTagAction {

	static final String ATTRIBUTES_PREFACE = "preface";
	static final String ATTRIBUTES_FOREWORD = "foreword";
	static final String ATTRIBUTES_POSTSCRIPT = "postscript";
	static final String ATTRIBUTES_EPILOG = "epilog";

	/**
	 * Written by each doAtStart and read by the next doAtEnd, so a start and its end must be
	 * paired on the same instance.
	 */
	private String xmlattributesValue;
	XHTMLTagParagraphDivAction() {

	}

	// 根据div的class属性选择段落的控制类型
	@Override
	protected void doAtStart(XHTMLReader reader, ZLStringMap xmlattributes) {
		xmlattributesValue = xmlattributes.getValue("class");
		if (ATTRIBUTES_PREFACE.equalsIgnoreCase(xmlattributesValue)) {
			startControl(reader, (byte) 39);
		} else if (ATTRIBUTES_FOREWORD.equalsIgnoreCase(xmlattributesValue)) {
			startControl(reader, (byte) 41);
		} else if (ATTRIBUTES_POSTSCRIPT.equalsIgnoreCase(xmlattributesValue)) {
			startControl(reader, (byte) 42);
		} else if (ATTRIBUTES_EPILOG.equalsIgnoreCase(xmlattributesValue)) {
			startControl(reader, (byte) 43);
		} else {
			reader.getModelReader().beginParagraph();
		}
	}

	@Override
	protected void doAtEnd(XHTMLReader reader) {
		if (ATTRIBUTES_PREFACE.equalsIgnoreCase(xmlattributesValue)) {
			endControl(reader, (byte) 39);
		} else if (ATTRIBUTES_FOREWORD.equalsIgnoreCase(xmlattributesValue)) {
			endControl(reader, (byte) 41);
		} else if (ATTRIBUTES_POSTSCRIPT.equalsIgnoreCase(xmlattributesValue)) {
			endControl(reader, (byte) 42);
		} else if (ATTRIBUTES_EPILOG.equalsIgnoreCase(xmlattributesValue)) {
			endControl(reader, (byte) 43);
		} else {
			reader.getModelReader().endParagraph();
		}
	}

	/**
	 * Pushes the kind before beginning the paragraph and then opens the control inside it;
	 * endControl undoes these steps in reverse order.
	 */
	private void startControl(XHTMLReader reader, byte controlKind) {
		BookReader bookReader = reader.getModelReader();
		bookReader.pushKind(controlKind);
		bookReader.beginParagraph();
		bookReader.addControl(controlKind, true);
	}

	private void endControl(XHTMLReader reader, byte controlKind) {
		BookReader bookReader = reader.getModelReader();
		bookReader.endParagraph();
		bookReader.addControl(controlKind, false);
		bookReader.popKind();
	}
}
