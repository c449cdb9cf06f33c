/*
 * Reads an XML response into the inherited resultCode and resultMsg fields and a share history id.
 * Each start tag clears the shared currentValue buffer. Each end tag passes the buffer through
 * Util.getStrContent and stores the result in the field named after the element's local name. All
 * other elements are ignored.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ACKReceiveAroundBookHandler extends SNSBaseHandler {
	
	public static final String SHAREHISTORYID = "shareHistoryId";
	
	/**
	 * Stays null until a shareHistoryId element ends, and is stored untrimmed.
	 */
	public String shareHistoryId;
	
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
				// The value is trimmed before parsing, so " 200 " becomes 200. A non-numeric code
				// throws, the exception is caught below, and resultCode keeps its earlier value.
				resultCode = Integer.parseInt(rc);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if(SHAREHISTORYID.equals(localName)) {
				shareHistoryId = realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
