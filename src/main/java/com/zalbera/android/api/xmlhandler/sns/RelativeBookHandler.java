/*
 * Turns a book-list response into a list of ContentInfo objects, plus the result code and message
 * kept by the base handler, using SAX callbacks. startDocument creates a new list. Each start tag
 * clears the shared text buffer currentValue, and each end tag reads that buffer and sends its
 * text to a field chosen by local name. A book start tag creates a new ContentInfo, the child tags
 * fill its fields, and the book end tag adds it to the list.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RelativeBookHandler extends SNSBaseHandler {
	private static final String GETRELATIONBOOKLISTACTIONRSP = "GetRelationBookListActionRsp";
	private static final String BOOKLIST = "bookList";
	private static final String BOOK = "book";
	private static final String BOOKID = "bookId";
	private static final String BOOKNAME = "bookName";
	private static final String AUTHORNAME = "authorName";
	private static final String BOOKCOMMENT = "bookComment";
	private static final String COVERIMGURL = "coverImgUrl";
	
	/**
	 * Created again by startDocument, so it is null until a parse begins and then holds only the
	 * books of the latest document.
	 */
	public ArrayList<ContentInfo> contentInfoList = null;
	public ContentInfo contentInfo = null;
	
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		contentInfoList = new ArrayList<ContentInfo>();
	}
	
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Clearing the buffer here means it holds only the text read since the last start tag, so
		// a parent's end tag never sees its children's text.
		currentValue.delete(0, currentValue.length());
		if (BOOK.equals(localName)) {
			contentInfo = new ContentInfo();
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String code = realValue.trim();
				// If the text is empty or not a number, parseInt throws; the catch below prints
				// the error and resultCode keeps its previous value.
				resultCode = Integer.parseInt(code);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if (BOOK.equals(localName)) {
				if (contentInfo != null) {
					contentInfoList.add(contentInfo);
				}
			} else if (BOOKID.equals(localName)) {
				contentInfo.contentId = realValue;
			} else if (BOOKNAME.equals(localName)) {
				contentInfo.title = realValue;
			} else if (AUTHORNAME.equals(localName)) {
				contentInfo.personName = realValue;
			} else if (BOOKCOMMENT.equals(localName)) {
				contentInfo.bookComment = realValue;
			} else if (COVERIMGURL.equals(localName)) {
				contentInfo.smallLogo = realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
