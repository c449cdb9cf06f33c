/*
 * Handles a registration response as a SAX handler. It clears the text buffer at each start tag
 * and, at each end tag, routes the text into resultCode, resultMsg or userId by tag name.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Keeps the result code, message and user id of a registration response.
 */
public class RegisterHandler extends SNSBaseHandler {
	private static final String RESULTCODE = "resultCode";
	private static final String REGISTERACTIONRSP = "RegisterActionRsp";
	private static final String RESULTHASH = "userHash";

	/** The id the server gives the account. */
	public String userId;

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if (RESULTCODE.equals(localName)) {
				String code = realValue.trim();
				// The text is trimmed because Integer.parseInt rejects spaces or line breaks. A
				// non-numeric code throws, the catch prints it, and resultCode keeps its earlier
				// value.
				resultCode = Integer.parseInt(code);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if ("userId".equals(localName)) {
				// The id is kept as a trimmed string and never parsed, so a non-numeric id is
				// stored as it is.
				userId = realValue.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
