/*
 * Parses a list of book-news entries with SAX into an ArrayList of BookInfo, an amount count, and
 * the inherited resultCode and resultMsg. startDocument makes a new list. A bookInfo opening tag
 * creates a new BookInfo, leaf closing tags copy text into its fields, and the bookInfo closing
 * tag appends it. currentValue is cleared on every opening tag, so each leaf sees only its own
 * text.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.BookInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BookNewsInfoListHandler extends SNSBaseHandler {
	private static final String BOOKLIST = "bookInfoList";
	private static final String AMOUNT = "amount";
	private static final String BOOKINFO = "bookInfo";
	private static final String INFOID = "infoId";
	private static final String TITLE = "title";
	private static final String CONTENT = "content";
	private static final String IMGURL = "imgUrl";
	private static final String SENDDATE = "sendDate";
	private static final String SOURCE = "source";
	private static final String BOOKID = "bookId";
	private static final String SMALLIMGURL = "smallImgUrl";
	private static final String PUBLISHERNAME = "publisherName";
	private static final String PUBLISHERID = "publisherId";
	/**
	 * Recreated in startDocument, so each parse yields a separate list. It stays empty when the
	 * response contains no bookInfo elements.
	 */
	public ArrayList<BookInfo> bookList = null;
	private BookInfo bookinfo = null;
	/**
	 * Comes from the amount element, not from the number of entries actually parsed.
	 */
	public int count = 0;

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		bookList = new ArrayList<BookInfo>();
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
		if (BOOKINFO.equals(localName)) {
			// Each bookInfo opening tag starts a new object, so fields from one entry never carry
			// into the next.
			bookinfo = new BookInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if (BOOKINFO.equals(localName)) {
				// The object is appended on close, once all its child fields have been set. The
				// null check skips a closing tag that had no matching start.
				if (bookinfo != null) {
					bookList.add(bookinfo);
				}
			} else if (AMOUNT.equals(localName)) {
				// For example, "10" becomes 10. A value that fails to parse is caught and leaves
				// count unchanged.
				count = Integer.parseInt(realValue.trim());
			} else if (INFOID.equals(localName)) {
				bookinfo.infoId = realValue;
			} else if (TITLE.equals(localName)) {
				bookinfo.title = realValue;
			} else if (CONTENT.equals(localName)) {
				bookinfo.content = realValue;
			} else if (IMGURL.equals(localName)) {
				bookinfo.imgUrl = realValue;
			} else if (SENDDATE.equals(localName)) {
				bookinfo.sendDate = realValue;
			} else if (SOURCE.equals(localName)) {
				bookinfo.source = realValue;
			} else if (BOOKID.equals(localName)) {
				bookinfo.bookId = realValue;
			} else if (SMALLIMGURL.equals(localName)) {
				bookinfo.smallImgUrl = realValue;
			} else if (PUBLISHERNAME.equals(localName)) {
				bookinfo.publisherName = realValue;
			} else if (PUBLISHERID.equals(localName)) {
				bookinfo.publisherId = realValue;
			}
		} catch (Exception e) {
			// Printed and swallowed so that the remaining events, and the remaining entries, are
			// still processed.
			e.printStackTrace();
		}
	}
}
