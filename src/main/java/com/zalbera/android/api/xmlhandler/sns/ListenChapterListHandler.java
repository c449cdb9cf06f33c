/*
 * Builds a list of Chapter objects from a SAX parse of a chapter-list response, along with the
 * inherited result code and message. startDocument makes a fresh list, and startElement opens a
 * new Chapter at each chapter tag. endElement fills that open Chapter's fields from the text of
 * its child tags and appends it to the list when the chapter tag closes.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.Chapter;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ListenChapterListHandler extends SNSBaseHandler {
	private static final String RESULTCODE = "resultCode";
	private static final String RESULTMSG = "resultMsg";
	private static final String CHAPTERLIST = "chapterList";
	private static final String CHAPTER = "chapter";
	private static final String CHAPTERID = "chapterId";
	private static final String CHAPTERNAME = "chapterName";
	private static final String CHAPTERURL = "chapterUrl";
	private static final String AMOUNT = "amount";
	public ArrayList<Chapter> listenChapterList = null;
	public Chapter chapter = null;
	public int count = 0;

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		// The list is made here, so a handler reused for a second parse starts empty and drops the
		// chapters from the earlier parse.
		listenChapterList = new ArrayList<Chapter>();
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
		if (CHAPTER.equals(localName)) {
			chapter = new Chapter();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if (RESULTCODE.equals(localName)) {
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			} else if (RESULTMSG.equals(localName)) {
				resultMsg = realValue;
			} else if (CHAPTER.equals(localName)) {
				// This adds the same object the child tags filled, and a new Chapter is made only
				// at the next chapter start tag, so a chapter's fields must close before its own
				// closing tag to be kept.
				listenChapterList.add(chapter);
			} else if (CHAPTERID.equals(localName)) {
				chapter.chapterId = realValue;
			} else if (CHAPTERNAME.equals(localName)) {
				chapter.chapterName = realValue;
			} else if (CHAPTERURL.equals(localName)) {
				chapter.chapterUrl = realValue;
			} else if (AMOUNT.equals(localName)) {
				chapter.amount = realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
