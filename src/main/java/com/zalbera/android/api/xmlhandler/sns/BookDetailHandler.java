/*
 * Parses a book-detail XML response with SAX into one ContentInfo and the resultCode and resultMsg
 * fields inherited from SNSBaseHandler. startElement clears the shared currentValue buffer on
 * every opening tag and creates a new ContentInfo when a book element opens. endElement runs the
 * buffer through Util.getStrContent and writes the result to the ContentInfo field chosen by the
 * element's local name. A book element must open before its child fields close, because those
 * fields are written directly into contentInfo. Callers read contentInfo once the parse finishes;
 * it stays null if no book element appeared.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.ContentInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BookDetailHandler extends SNSBaseHandler {

	private static final String GETBOOKDETAILACTIONRSP = "GetBookDetailActionRsp";
	private static final String BOOK = "book";

	private static final String BOOKID = "bookId";
	private static final String BOOKNAME = "bookName";
	private static final String AUTHORNAME = "authorName";
	private static final String CATALOGNAME = "catalogName";
	private static final String BOOKSIZE = "bookSize";
	private static final String DOWNLOADCOUNT = "downloadCount";
	private static final String BOOKURL = "bookUrl";
	private static final String COVERIMGURL = "coverImgUrl";
	private static final String SUMMARY = "summary";
	private static final String ALLLABEL = "allLabel";
	private static final String ADDTIME = "addTime";
	private static final String PRICE = "price";
	private static final String ISFREE = "isFree";
	
	/**
	 * The parsed book. A new object replaces it each time a book element opens, so if a response
	 * held several books, only the last one would remain here.
	 */
	public ContentInfo contentInfo = null;
	
	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException 
	{
		// Clearing on every opening tag means the buffer holds only text read since the latest
		// start tag, so when a leaf element closes it sees just its own text.
		currentValue.delete(0, currentValue.length());
		if (BOOK.equals(localName))
		{
			contentInfo = new ContentInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException 
	{
		try 
		{
			// This is computed for every closing tag, including container tags such as book, whose
			// value is never stored.
			realValue = Util.getStrContent(currentValue.toString());

			if ("resultCode".equals(localName)) 
			{
				// For example, " 0 " trims to "0" and parses to 0. Text that is not a number
				// throws NumberFormatException, which the catch below handles, so resultCode keeps
				// its earlier value.
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
				TW.log("abc", "bookDetailHandler resultCode = " + resultCode);
			}
			else if ("resultMsg".equals(localName)) 
			{
				resultMsg = realValue;
				TW.log("abc", "bookDetailHandler resultMsg = " + resultMsg);
			}
			else if (BOOKID.equals(localName)) 
			{
				contentInfo.contentId = realValue;
			}
			else if (BOOKNAME.equals(localName)) 
			{
				contentInfo.title = realValue;
			}
			else if (AUTHORNAME.equals(localName)) 
			{
				contentInfo.personName = realValue;
			}
			else if (CATALOGNAME.equals(localName)) 
			{
				// The element names do not match the ContentInfo names: catalogName goes to type,
				// coverImgUrl to smallLogo, allLabel to description and addTime to publishDate.
				contentInfo.type = realValue;
			}
			else if (BOOKSIZE.equals(localName)) 
			{
				contentInfo.size = realValue;
			}
			else if (DOWNLOADCOUNT.equals(localName)) 
			{
				contentInfo.downLoadNumber = realValue;
			}
			else if (BOOKURL.equals(localName)) 
			{
				contentInfo.bookUrl = realValue;
			}
			else if (COVERIMGURL.equals(localName)) 
			{
				contentInfo.smallLogo = realValue;
			}
			else if (SUMMARY.equals(localName)) 
			{
				contentInfo.summary = realValue;
			}
			else if (ALLLABEL.equals(localName)) 
			{
				contentInfo.description = realValue;
			}
			else if (ADDTIME.equals(localName)) 
			{
				contentInfo.publishDate = realValue;
			}
			else if(PRICE.equals(localName)){
				contentInfo.bookPrice=realValue;
			}
			else if(ISFREE.equals(localName)){
				contentInfo.isFree = realValue;
			}
		} 
		catch (Exception e) 
		{
			// Any exception is printed and swallowed, including one raised when a field closes
			// while contentInfo is still null. Parsing then goes on with the next event, and only
			// that one value is lost.
			e.printStackTrace();
		}
	}
}
