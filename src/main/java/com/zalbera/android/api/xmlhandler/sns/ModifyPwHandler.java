/*
 * Reads only the result code and message from a SAX parse of a password-change response. Every
 * other tag's text is read into realValue and then dropped.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ModifyPwHandler extends SNSBaseHandler{
	private static final String MODIFYPASSWORDACTIONREQ = "ModifyPasswordActionRsp";
	
	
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
		// endElement reads this buffer, so clearing it at each start tag keeps the text of one
		// element out of the next.
		currentValue.delete(0, currentValue.length());
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String code = realValue.trim();
				// If the text is not a number, the exception is caught and printed, and resultCode
				// keeps its earlier value.
				resultCode = Integer.parseInt(code);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
