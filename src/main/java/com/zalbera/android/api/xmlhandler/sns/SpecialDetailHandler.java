/*
 * Reads a special-topic detail response with SAX into one SpecialContentInfo and a list of its
 * books. Each start tag clears the shared currentValue buffer. A book start tag creates a new
 * ContentInfo that the following book tags fill, and the book end tag adds it to specialBookList.
 * Topic tags such as promotionId, summary, detail and userId are written straight into
 * specialContent wherever they occur, because matching uses the local name alone.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.SpecialContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SpecialDetailHandler extends SNSBaseHandler {
	private static final String TAG = "SpecialDetailHandler";
	
	private static final String DETAIL = "detail";
	private static final String BOOK = "book";
	private static final String PROMOTIONID = "promotionId";
	private static final String PROMOTIONNAME = "promotionName";
	private static final String SUMMARY = "summary";
	private static final String IMAGEURL = "imageUrl";
	private static final String BOOKID = "bookId";
	private static final String BOOKNAME = "bookName";
	private static final String AUTHORNAME = "authorName";
	private static final String BOOKCOMMENT = "bookComment";
	private static final String COVERIMGURL = "coverImgUrl";
	private static final String ISFREE = "isFree";
	private static final String BOOKPRICE = "bookPrice";
	private static final String SHOWDATE = "showDate";
	private static final String PUBLISHER = "publisher";
	private static final String PUBLISHERID = "publisherId";
	private static final String PUBLISHERNAME = "publisherName";
	private static final String LOGOIMGURL = "logoImgUrl";
	private static final String PROMOTION = "promotion";
	private static final String USERID = "userId";
	
	/**
	 * Created again by startDocument for each parse.
	 */
	public ArrayList<ContentInfo> specialBookList = null;
	public ContentInfo content = null;
	/**
	 * Created once with the handler and never reset, so a handler used for a second document keeps
	 * any topic field that the new document does not contain.
	 */
	public SpecialContentInfo specialContent = new SpecialContentInfo();
	
	@Override
	public void startDocument() throws SAXException {
		TW.log(TAG, "XML文件解析开始");
		specialBookList = new ArrayList<ContentInfo>();
	}
	
	@Override
	public void endDocument() throws SAXException {
		TW.log(TAG, "XML文件解析结束");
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
			// The book test comes first; any tag with no matching branch below is read and
			// ignored.
			if (BOOK.equals(localName)) {
				if (content != null) {
					specialBookList.add(content);
				}
			} else if ("resultCode".equals(localName)) {
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if (PROMOTIONID.equals(localName)) {
				specialContent.specialId = realValue;
			} else if (PROMOTIONNAME.equals(localName)) {
				specialContent.title = realValue;
			} else if (SUMMARY.equals(localName)) {
				specialContent.summary = realValue;
			} else if (DETAIL.equals(localName)) {
				// The text of the detail element becomes the description field.
				specialContent.description = realValue;
			} else if (IMAGEURL.equals(localName)) {
				specialContent.imageUrl = realValue;
			} else if (SHOWDATE.equals(localName)) {
				// showDate is stored as publishDate without being parsed.
				specialContent.publishDate = realValue;
			} else if (PUBLISHERID.equals(localName)) {
				specialContent.publisherId = realValue;
			} else if (PUBLISHERNAME.equals(localName)) {
				specialContent.publisherName = realValue;
			} else if (LOGOIMGURL.equals(localName)) {
				specialContent.logoImgUrl = realValue;
			} else if (USERID.equals(localName)) {
				// A userId tag anywhere in the document, even inside a book, goes into
				// specialContent, because book fields are matched only by their own tag names.
				specialContent.userId = realValue;
			} else if (BOOKID.equals(localName)) {
				// Before any book start tag, content is null and this assignment throws; the catch
				// absorbs the error and the value is lost.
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
				content.isFree = realValue;
			} else if (BOOKPRICE.equals(localName)) {
				content.bookPrice = realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
