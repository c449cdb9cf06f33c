/*
 * Reads only resultCode and resultMsg from a SAX response into the base handler's fields; the text
 * of every other element is read and then ignored.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SendDriftBookHandler extends SNSBaseHandler {
	
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
	}
	
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Reset at each start tag so that each end tag sees only the text read since the most
		// recent start tag.
		currentValue.delete(0, currentValue.length());
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
