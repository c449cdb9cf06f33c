/*
 * Reads a resource-download response with SAX, keeping resultCode, resultMsg and the resourceUrl
 * value. Every opening tag clears currentValue, and every closing tag converts it through
 * Util.getStrContent and stores it if the element name matches.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * @category 获取电子书资源下载地址 
 */
public class BookResourceHandler extends SNSBaseHandler
{
	
	private static final String RESULTCODE   = "resultCode";
	private static final String RESULTMSG    = "resultMsg";
	private static final String RESOURCEURL  = "resourceUrl";
	
	/**
	 * Starts as an empty string rather than null, so callers get "" when the response has no
	 * resourceUrl element.
	 */
	public String resourceUrl = "";
	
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
			realValue = Util.getStrContent(currentValue.toString());

			if (RESULTCODE.equals(localName)) 
			{
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			} 
			else if (RESULTMSG.equals(localName)) 
			{
				resultMsg = realValue;
			} 
			else if (RESOURCEURL.equals(localName))
			{
				// Trimmed, unlike resultMsg, so surrounding whitespace around the address is
				// dropped.
				resourceUrl = realValue.trim();
			}
		} 
		catch (Exception e) 
		{
			// A parse failure is printed only; the fields keep whatever values they had already.
			e.printStackTrace();
		}
	}
}
