/*
 * Parses a delete-user-book reply with SAX, storing the resultCode and resultMsg text in the
 * inherited result fields; all other elements leave no trace.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeleteUserBookHandler extends SNSBaseHandler{

	@Override
	public void startDocument() throws SAXException
	{
		TW.log("xmlhadnler", "XML文件解析开始");
	}
	@Override
	public void endDocument() throws SAXException
	{
		TW.log("xmlhadnler", "XML文件解析结束");
	}
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
	}
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		try
		{
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName))
			{
				String code = realValue.trim();
				// Trimming first lets a realValue such as " 0 " parse to 0; text that is still not
				// an integer throws and is only printed by the catch.
				resultCode = Integer.parseInt(code);
			}
			else if ("resultMsg".equals(localName))
			{
				resultMsg = realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
