/*
 * Reads a delete-blog reply with SAX, copying the resultCode and resultMsg element text into the
 * inherited result fields and ignoring every other element. currentValue is emptied at each
 * opening tag, so each closing tag works only on text added after the latest opening tag.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeleteBlogHandler extends SNSBaseHandler{
	private static final String DELETEMYBLOGACTIONRSP = "DeleteMyBlogActionRsp";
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
			String qName, Attributes atts) throws SAXException
	{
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
				// A non-numeric code throws here; the catch prints it and resultCode keeps its
				// earlier value.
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
