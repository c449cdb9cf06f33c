/*
 * Collects a list of FontInfo entries, each with a name and a suffix, from a SAX response, along
 * with the result code and message. startDocument makes the empty list, and a font start tag makes
 * a new FontInfo. The fontName and suffix end tags fill it, and the font end tag appends it. Each
 * start tag clears currentValue, so the text read at an end tag is only what followed the last
 * start tag.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.FontInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetFontTypeListXmlHandler extends SNSBaseHandler {
	private static final String FONTLIST = "fontList"; // 书体列表

	private static final String FONT = "font"; // 书体

	private static final String FONTNAME = "fontName"; // 书体名称

	private static final String SUFFIX = "suffix"; // 书体类型

	/**
	 * Private working entry. Callers see fonts only through fontList.
	 */
	private FontInfo font = null;

	public ArrayList<FontInfo> fontList = null;
	public int count = 0;

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		fontList = new ArrayList<FontInfo>();
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());

		if (FONT.equals(localName)) {
			font = new FontInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String result = realValue.trim();
				resultCode = Integer.parseInt(result);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if (FONT.equals(localName)) {
				// font keeps pointing at the added object until the next font start tag replaces
				// it, so listed entries do not share data.
				if (font != null)
					fontList.add(font);
			} else if (FONTNAME.equals(localName)) {
				// A fontName met before the first font start tag finds font null. The resulting
				// exception is printed, and parsing continues.
				font.fontName = realValue;
			} else if (SUFFIX.equals(localName)) {
				font.suffix = realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
