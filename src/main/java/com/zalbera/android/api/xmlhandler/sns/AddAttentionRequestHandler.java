/*
 * Reads an XML response and keeps only its resultCode and resultMsg elements. The start tags clear
 * the shared currentValue buffer, and the end tags store the converted buffer in the inherited
 * fields of the same names.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AddAttentionRequestHandler extends SNSBaseHandler {
	private static final String ADDFRIENDACTIONRSP = "AddFriendActionRsp";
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
				// The value is trimmed first, because Integer.parseInt rejects surrounding
				// whitespace.
				resultCode = Integer.parseInt(rc);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} 

			} catch (Exception e) {
			// Parse errors are printed but not rethrown, so the SAX parse goes on with the next
			// element.
			e.printStackTrace();
		}
	}

}
