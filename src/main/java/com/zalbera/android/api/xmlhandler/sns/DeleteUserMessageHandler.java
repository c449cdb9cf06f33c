/*
 * Parses a delete-user-message reply with SAX, keeping resultCode and resultMsg in the inherited
 * fields. It collects character data itself: characters appends to its own buffer, startElement
 * clears that buffer, and endElement reads it.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.UserMessage;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeleteUserMessageHandler extends SNSBaseHandler
{
	public ArrayList<UserMessage> mUserMessageList = null;
	public UserMessage mUserMessage = null;
	/**
	 * Within this class, these two fields hide the inherited currentValue and realValue, so
	 * characters, startElement and endElement all share this buffer rather than the parent's.
	 */
	protected StringBuffer currentValue = new StringBuffer();
	protected String realValue = "";

	@Override
	public void startDocument() throws SAXException
	{
		TW.log("xmlhadnler", "XML文件解析开始");
		// A new empty list is made for each document; both fields above stay null until then.
		mUserMessageList = new ArrayList<UserMessage>();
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
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		currentValue.append(ch, start, length);
	}

}
