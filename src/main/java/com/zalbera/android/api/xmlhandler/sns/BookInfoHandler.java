/*
 * Parses a book-news detail response with SAX into a single BookInfo and the inherited resultCode
 * and resultMsg. Every opening tag clears currentValue. A bookInfo opening tag also creates a new
 * BookInfo, and each later leaf closing tag copies its text into the BookInfo field matching the
 * element's local name. bookInfo must open before its children close, because the assignments go
 * straight into contentInfo.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.BookInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BookInfoHandler extends SNSBaseHandler {
	private static final String GETBOOKINFOACTIONRSP = "GetBookInfoActionRsp";
	private static final String BOOKINFO = "bookInfo";

	private static final String INFOID = "infoId";
	private static final String TITLE = "title";
	private static final String SENDDATE = "sendDate";
	private static final String SOURCE = "source";
	private static final String CONTENT = "content";
	private static final String IMGURL = "imgUrl";
	private static final String BOOKID = "bookId";
	private static final String SMALLIMGURL = "smallImgUrl";

	/**
	 * Despite its name, this holds a BookInfo, not a ContentInfo. It stays null if no bookInfo
	 * element appears, and the last bookInfo wins if there are several.
	 */
	public BookInfo contentInfo = null;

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
			String qName, Attributes atts) throws SAXException {
		// This resets the text buffer so that each closing leaf sees only the characters after its
		// own start tag.
		currentValue.delete(0, currentValue.length());
		if (BOOKINFO.equals(localName)) {
			contentInfo = new BookInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());

			if ("resultCode".equals(localName)) {
				String code = realValue.trim();
				// A value such as "200" parses to 200. An empty or non-numeric value throws here
				// and leaves resultCode unchanged.
				resultCode = Integer.parseInt(code);
				TW.log("abc", "bookInfoHandler resultCode = " + resultCode);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
				TW.log("abc", "bookInfoHandler resultMsg = " + resultMsg);
			} else if (INFOID.equals(localName)) {
				contentInfo.infoId = realValue;
			} else if (TITLE.equals(localName)) {
				contentInfo.title = realValue;
			} else if (SENDDATE.equals(localName)) {
				contentInfo.sendDate = realValue;
			} else if (SOURCE.equals(localName)) {
				contentInfo.source = realValue;
			} else if (CONTENT.equals(localName)) {
				contentInfo.content = realValue;
			} else if (IMGURL.equals(localName)) {
				contentInfo.imgUrl = realValue;
			} else if (BOOKID.equals(localName)) {
				contentInfo.bookId = realValue;
			} else if (SMALLIMGURL.equals(localName)) {
				contentInfo.smallImgUrl = realValue;
			} 		
		} catch (Exception e) {
			// Exceptions are printed and parsing continues, so one bad field does not stop the
			// other fields from being filled.
			e.printStackTrace();
		}
	}

}
