/*
 * Reads a book-list response with SAX into recommendBookList, a total in count, and the base
 * handler's resultCode and resultMsg. Each start tag clears the shared currentValue buffer. A book
 * start tag creates the ContentInfo that the following field tags fill, and the book end tag adds
 * it to the list. startDocument must run first because it creates the list.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SearchBookListRequestHandler extends SNSBaseHandler {
	private static final String TAG = "SearchBookListRequestHandler";
	
	private static final String BOOK = "book";
	private static final String AMOUNT = "amount";
	private static final String BOOKID = "bookId";
	private static final String BOOKNAME = "bookName";
	private static final String AUTHORNAME = "authorName";
	private static final String BOOKCOMMENT = "bookComment";
	private static final String COVERIMGURL = "coverImgUrl";
	private static final String ISFREE = "isFree";
	private static final String BOOKPRICE = "bookPrice";
	
	/**
	 * Created in startDocument; books are added in the order their end tags appear in the
	 * document.
	 */
	public ArrayList<ContentInfo> recommendBookList = null;
	public ContentInfo content = null;
	/**
	 * Taken from the amount element, not from the list size, so the two can differ: amount 40 with
	 * 10 book elements gives count 40 and a list of 10.
	 */
	public int count = 0;
	
	@Override
	public void startDocument() throws SAXException {
		TW.log(TAG, "XML文件解析开始");
		recommendBookList = new ArrayList<ContentInfo>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentValue.delete(0, currentValue.length());
		if (BOOK.equals(localName)) {
			content = new ContentInfo();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if (BOOK.equals(localName)) {
				if (content != null) {
					recommendBookList.add(content);
				}
			} else if ("resultCode".equals(localName)) {
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if (AMOUNT.equals(localName)) {
				// The text is trimmed first, so whitespace around the number is accepted; if
				// parsing fails, count keeps 0 or its earlier value.
				count = Integer.parseInt(realValue.trim());
			} else if (BOOKID.equals(localName)) {
				content.contentId = realValue;
			} else if (BOOKNAME.equals(localName)) {
				content.title = realValue;
			} else if (AUTHORNAME.equals(localName)) {
				content.personName = realValue;
			} else if (BOOKCOMMENT.equals(localName)) {
				content.bookComment = realValue;
			} else if (COVERIMGURL.equals(localName)) {
				content.smallLogo = realValue;
			} else if (ISFREE.equals(localName)) {
				// isFree and bookPrice are stored as raw strings; nothing here converts them.
				content.isFree = realValue;
			} else if (BOOKPRICE.equals(localName)) {
				content.bookPrice = realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log(TAG, "XML文件解析结束");
	}
	
}
