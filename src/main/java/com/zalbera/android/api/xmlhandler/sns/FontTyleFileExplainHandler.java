/*
 * Collects FontFile entries from a SAX stream. Each font opening tag starts a new FontFile, its
 * name and use child elements fill fileName and use, and the closing font tag appends it to
 * fontList. resultCode and resultMsg are stored in the inherited fields.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.FontFile;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FontTyleFileExplainHandler extends SNSBaseHandler
{
	private static final String FONTLIST = "fontList";
	private static final String FONT = "font";
	private static final String FONTFILENAME = "name";
	private static final String FONTUSE = "use";
	public ArrayList<FontFile> fontList = null;
	/**
	 * Points at the font being filled. It stays null until the first font tag opens, so a name or
	 * use element before that throws and is dropped by the catch.
	 */
	private FontFile font = null;
	public int count = 0;

	@Override
	public void startDocument() throws SAXException
	{
		TW.log("xmlhadnler", "XML文件解析开始");

		fontList = new ArrayList<FontFile>();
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
		if (FONT.equals(localName))
		{
			// A new object for each font tag keeps the list entries distinct.
			font = new FontFile();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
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
			else if (FONT.equals(localName))
			{
				if (font != null)
				{
					fontList.add(font);
				}
			}
			else if (FONTFILENAME.equals(localName))
			{
				font.fileName = realValue;
			}
			else if (FONTUSE.equals(localName))
			{
				font.use = realValue;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
