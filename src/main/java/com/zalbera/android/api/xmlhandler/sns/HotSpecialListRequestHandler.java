/*
 * Turns a hot-promotion response into a list of SpecialContentInfo. Each promotion element becomes
 * one entry, and amount sets count. startElement clears the inherited buffer and starts a new
 * entry at a promotion element. endElement copies each field's text into that entry as a string
 * and appends the entry when promotion closes. Only resultCode and amount are parsed to integers,
 * and a failure there is printed without stopping the parse.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.SpecialContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 热门活动接口
 */
public class HotSpecialListRequestHandler extends SNSBaseHandler{
	private static final String PROMOTION = "promotion";
	private static final String PROMOTIONID = "promotionId";
	private static final String PROMOTIONNAME = "promotionName";
	private static final String SUMMARY = "summary";
	private static final String PERIODICALNUM = "periodicalNum";
	private static final String PROMOTIONLIST = "promotionList";

	private static final String IMAGEURL = "imageUrl";
	private static final String AMOUNT = "amount";
	private static final String SHOWDATE = "showDate";
	
	private static final String DETAIL = "detail";
	private static final String JUMPDETAIL = "jumpDetail";
	private static final String BOOKID = "bookId";
	
	private static final String PUBLISHERID = "publisherId";
	private static final String PUBLISHERNAME = "publisherName";

	public SpecialContentInfo special = null;

	public ArrayList<SpecialContentInfo> specialList = null;

	public int count ;

	/**
	 * Creates a new instance of XMLHandler
	 */
	public HotSpecialListRequestHandler() {
	}

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		// The list is recreated per document, so one handler can parse several responses without
		// carrying entries over.
		specialList = new ArrayList<SpecialContentInfo>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentValue.delete(0, currentValue.length());
		if (PROMOTION.equals(localName)) {
			// Only promotion starts a new entry. Fields between two promotion elements keep
			// writing into the last one.
			special = new SpecialContentInfo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			// The entry is added on its closing tag, after all its child fields have already been
			// written into it.
			if (PROMOTION.equals(localName)) {

				if (special != null) {
					specialList.add(special);
				}
			} else if (RESULTCODE.equals(localName)) {
				String code = realValue.trim();// 去掉空格、回车符和换行符
				resultCode = Integer.parseInt(code);
			} else if (RESULTMSG.equals(localName)) {
				resultMsg = realValue;
			} else if (AMOUNT.equals(localName)) {

				count = Integer.parseInt(realValue.trim());// 去掉空格、回车符和换行符

			} else if (PROMOTIONID.equals(localName)) {

				// Fields are stored without trimming, unlike resultCode and amount, so surrounding
				// whitespace that Util.getStrContent keeps stays in the value.
				special.specialId = realValue;

			} else if (PROMOTIONNAME.equals(localName)) {

				special.title = realValue;

			} else if (SUMMARY.equals(localName)) {
				special.summary = realValue;

			}

			else if (PERIODICALNUM.equals(localName)) {

				special.periods = realValue;

			} 
			else if (IMAGEURL.equals(localName)) {

				special.imageUrl = realValue;

			} else if (SHOWDATE.equals(localName)) {
				special.publishDate = realValue;
			} else if (JUMPDETAIL.equals(localName)) {
				// Element names are matched exactly, so jumpDetail and detail land in separate
				// fields.
				special.jumpDetail = realValue;
			} else if (DETAIL.equals(localName)) {
				special.detail = realValue;
			} else if (BOOKID.equals(localName)) {
				special.bookId = realValue;
			}else if (PUBLISHERID.equals(localName)) {
				// A publisher field seen before any promotion element meets a null entry, and the
				// catch below skips it.
				special.publisherId = realValue;
			}else if (PUBLISHERNAME.equals(localName)) {
				special.publisherName = realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

}
