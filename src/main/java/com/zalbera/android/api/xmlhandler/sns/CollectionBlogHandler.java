/*
 * Reads the resultCode and resultMsg of a collect-activity response with SAX. Each opening tag
 * clears currentValue, and each closing tag converts the buffer, stores it for those two elements
 * and ignores the rest.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * @category 收藏动态
 *
 */
public class CollectionBlogHandler extends SNSBaseHandler
{
	
	private static final String FAVACTIVITYACTION = "FavActivityActionRsp";
	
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
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException 
	{
		try 
		{
			// Every closing tag is converted here, even for elements that are not stored.
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) 
			{
				// Whitespace is trimmed before parsing. For example, " 0 " gives 0, while
				// non-numeric text throws and is caught below.
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			}
			else if ("resultMsg".equals(localName)) 
			{
				resultMsg = realValue;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// Unlike the other handlers, this one also sends the exception text to TW.log under
			// this class's name.
			TW.log("CollectionBlogHandler", e.toString());
		}
	}
}
