/*
 * Reads a SAX response and keeps only the resultCode and resultMsg texts, matched through the
 * RESULTCODE and RESULTMSG constants, in the inherited result fields.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FeedBackHandler extends SNSBaseHandler{
	
	private static final String SAVESUGGESTACTIONREQ = "SaveSuggestActionReq";
	private static final String RESULTCODE = "resultCode";
	private static final String RESULTMSG = "resultMsg";
	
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
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)throws SAXException
	{
		currentValue.delete(0, currentValue.length());//每次都把原来的清空
	}
	@Override
	public void endElement(String namespaceURI, String localName, String qName)throws SAXException
	{
		try
		{
			realValue = Util.getStrContent(currentValue.toString());
			if (RESULTCODE.equals(localName))
			{
				String code = realValue.trim();
				// A realValue of " 1 " trims to "1" and parses to 1; non-numeric text throws, is
				// printed by the catch, and leaves resultCode unchanged.
				resultCode = Integer.parseInt(code);

			}
			else if (RESULTMSG.equals(localName))
			{
				resultMsg = realValue;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
