/*
 * Parses a book-list response with SAX into an ArrayList of ContentInfo, an amount count, and the
 * inherited resultCode and resultMsg. startDocument creates a new list. Each book opening tag
 * creates a new ContentInfo in the private content field, leaf closing tags fill that object's
 * fields, and the book closing tag appends it to bookList. Every opening tag clears currentValue,
 * so leaf values never include text from their parents.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BookInfoListHandler extends SNSBaseHandler {
	private static final String BOOKLIST = "bookList";
	private static final String AMOUNT = "amount";
	private static final String BOOK = "book";
	private static final String BOOKID = "bookId";
	private static final String BOOKNAME = "bookName";
	private static final String AUTHORNAME = "authorName";
	private static final String TITLE = "title";
	private static final String CONTENT = "content";
	private static final String IMGURL = "imgUrl";
	private static final String PUBLISHERID = "publisherId";
	private static final String PUBLISHERNAME = "publisherName";
	private static final String PRICE = "price";
	private static final String ISFREE = "isFree";
	private static final String BOOKCOMMENT = "bookComment";
	private static final String COVERIMGURL = "coverImgUrl";
	private static final String DOWNLOADCOUNT = "downloadCount";
	/**
	 * Null until a parse starts. startDocument replaces it on every parse, so a reused handler
	 * never keeps books from an earlier response.
	 */
	public ArrayList<ContentInfo> bookList = null;
	/**
	 * The book currently being filled. It is not cleared after being added to the list; the next
	 * book opening tag replaces it.
	 */
	private ContentInfo content = null;
	/**
	 * Taken from the amount element as the server reports it, not from bookList.size(). The two
	 * can differ, for example when amount holds a total across pages.
	 */
	public int count = 0;

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		bookList = new ArrayList<ContentInfo>();
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
		// The object is created when the tag opens, so child fields have a target before they
		// close.
		if (BOOK.equals(localName)) {
			content = new ContentInfo();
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
			} else if (BOOK.equals(localName)) {
				// The object joins the list only when its closing tag arrives, after all of its
				// fields are set. A book that closes without having opened adds nothing, because
				// content is still null.
				if (content != null) {
					bookList.add(content);
				}
			} else if (AMOUNT.equals(localName)) {
				// For example, "25" becomes 25. A non-numeric value throws and is caught below,
				// which leaves count at 0 or at its previous value.
				count = Integer.parseInt(realValue.trim());
			} else if (BOOKID.equals(localName)) {
				content.contentId = realValue;
			} else if (BOOKNAME.equals(localName)) {
				// Both bookName and title write content.title, so whichever closes later wins. For
				// example, bookName "A" followed by title "B" leaves title as "B".
				content.title = realValue;
			} else if (AUTHORNAME.equals(localName)) {
				content.personName = realValue;
			} else if (BOOKCOMMENT.equals(localName)) {
				content.bookComment = realValue;
			} else if (COVERIMGURL.equals(localName)) {
				content.smallLogo = realValue;
			} else if (DOWNLOADCOUNT.equals(localName)) {
				content.downloadCount = realValue;
			} else if (TITLE.equals(localName)) {
				content.title = realValue;
			} else if (CONTENT.equals(localName)) {
				content.content = realValue;
			} else if (IMGURL.equals(localName)) {
				content.imgUrl = realValue;
			} else if (PUBLISHERID.equals(localName)) {
				content.publisherId = realValue;
			} else if (PUBLISHERNAME.equals(localName)) {
				content.publisherName = realValue;
			} else if (PRICE.equals(localName)) {
				content.bookPrice = realValue;
			} else if (ISFREE.equals(localName)) {
				content.isFree = realValue;
			}
		} catch (Exception e) {
			// Any exception is printed and parsing continues. The book in progress still reaches
			// the list when its closing tag arrives.
			e.printStackTrace();
		}
	}
}
