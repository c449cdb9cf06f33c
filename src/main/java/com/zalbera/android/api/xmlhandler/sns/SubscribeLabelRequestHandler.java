/*
 * Takes the result code and message of a subscription reply through SAX and leaves them in the
 * base handler's resultCode and resultMsg; no other element is stored.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SubscribeLabelRequestHandler extends SNSBaseHandler {
	private static final String TAG = "SubscribeLabelRequestHandler";
	
	@Override
	public void startDocument() throws SAXException {
		TW.log(TAG, "XML文件解析开始");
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
			// Every end tag converts the buffer, even for tags that match no branch.
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String code = realValue.trim();
				// The text is trimmed first, so spaces around the number are accepted; a value
				// that is not a number leaves resultCode unchanged.
				resultCode = Integer.parseInt(code);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log(TAG, "XML文件解析结束");
	}

}
