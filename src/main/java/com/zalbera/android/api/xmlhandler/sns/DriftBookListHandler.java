/*
 * Builds a list of DriftBook entries from a SAX stream, plus the amount total and the resultCode
 * and resultMsg fields. Each aroundBook opening tag makes a new DriftBook, and its closing tag
 * appends it to bookList; every field element that closes in between is written onto that current
 * object. Fields are written to whatever driftBook currently points at. A field before the first
 * aroundBook therefore hits null and is dropped by the catch. A field after an aroundBook closes
 * but before the next one opens changes the entry already in the list.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.DriftBook;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DriftBookListHandler extends SNSBaseHandler
{

	private static final String GETAROUNDBOOKACTIONRSP = "GetAroundBookActionRsp";
	
	private static final String AROUNDBOOK = "aroundBook";
	
	private static final String BOOKURL = "bookURL";
	private static final String BOOKSIZE = "bookSize";
	
	private static final String BOOKID = "bookId";
	private static final String BOOKNAME = "bookName";
	private static final String SUMMARY = "summary";
	private static final String AUTHORNAME = "authorName";
	private static final String CATALOGNAME = "catalogName";
	private static final String NICKNAME = "nickName";
	private static final String COVERIMGURL = "coverImgUrl";
	private static final String AMOUNT = "amount";
	private static final String DOWNLOADCOUNT = "downloadCount";
	private static final String SHAREID = "shareId";
	private static final String SHAREMSG = "shareMsg";
	private static final String SHAREUSERID = "shareUserId";
	private static final String SHAREUSERNICKNAME = "shareUserNickName";
	private static final String HEADIMGURL = "headImgUrl";
	private static final String SHAREHISTORYID = "shareHistoryId";
	private static final String ADDTIME = "addTime";
	
	public ArrayList<DriftBook> bookList = null;
	public DriftBook driftBook = null;
	/**
	 * Set from the amount element; it stays 0 if that element is missing or fails to parse.
	 */
	public int count = 0;
	
	
	@Override
	public void startDocument() throws SAXException
	{
		TW.log("xmlhadnler", "XML文件解析开始");
		
		bookList = new ArrayList<DriftBook>();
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
		if (AROUNDBOOK.equals(localName))
		{
			driftBook = new DriftBook();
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
			else if (AROUNDBOOK.equals(localName))
			{
				if (driftBook != null)
				{
					bookList.add(driftBook);
				}
			}
			else if (AMOUNT.equals(localName))
			{
				// There is no trim here, unlike resultCode: text such as " 5 " throws
				// NumberFormatException, which the catch prints, and count keeps its previous
				// value.
				count = Integer.parseInt(realValue);
			}
			else if(BOOKID.equals(localName))
			{
				driftBook.bookId = realValue;
			}
			else if(BOOKNAME.equals(localName))
			{
				driftBook.bookName = realValue;
			}
			else if(COVERIMGURL.equals(localName))
			{
				driftBook.imageUrl = realValue;
			}
			else if(AUTHORNAME.equals(localName))
			{
				driftBook.authorName = realValue;
			}
			else if(SHAREMSG.equals(localName))
			{
				driftBook.description = realValue;
			}
			else if(SHAREID.equals(localName))
			{
				driftBook.shareId = realValue;
			}
			else if(SHAREUSERID.equals(localName))
			{
				driftBook.shareUserId = realValue;
			}
			else if(SHAREUSERNICKNAME.equals(localName))
			{
				// Both shareUserNickName and nickName write driftBook.nickName, so whichever of
				// the two closes last inside an entry decides the value.
				driftBook.nickName = realValue;
			}
			else if(HEADIMGURL.equals(localName))
			{
				driftBook.headImgUrl = realValue;
			}
			else if(SHAREHISTORYID.equals(localName))
			{
				driftBook.shareHistoryId = realValue;
			}
			else if(ADDTIME.equals(localName))
			{
				// Parsed as a long; an empty or non-numeric value throws and leaves addTime as it
				// was, while fields already set on this entry stay set.
				driftBook.addTime = Long.parseLong(realValue);
			}
			else if(NICKNAME.equals(localName)){
				driftBook.nickName=realValue;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
