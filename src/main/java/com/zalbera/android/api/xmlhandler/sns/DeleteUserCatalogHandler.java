/*
 * Parses a delete-user-catalog reply with SAX into the inherited resultCode and resultMsg; the
 * text of any other element is computed into realValue and then dropped.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeleteUserCatalogHandler extends SNSBaseHandler{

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
		// Emptied at every opening tag, so a closing tag never sees text added before the latest
		// opening tag.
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
