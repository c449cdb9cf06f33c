/*
 * Reads a response that carries only a status. At the end of resultCode or resultMsg, the text
 * collected in currentValue since that element's start tag is converted and stored in the
 * inherited field. Nothing else in the document is kept.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AddUserBookHandler extends SNSBaseHandler {
	
	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler","XML文件解析开始");
	}
	
	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler","XML文件解析结束");
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());//当前值清空
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String rc = realValue.trim();			
				// The code is trimmed and parsed. On failure resultCode is left as it was, and the
				// exception is printed below.
				resultCode = Integer.parseInt(rc);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} 

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
