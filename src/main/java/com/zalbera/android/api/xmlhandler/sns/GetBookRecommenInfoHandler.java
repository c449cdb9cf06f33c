/*
 * Parses a SAX stream of promotion entries into a list of PromotionInfo objects, along with the
 * response code and message. startDocument makes an empty list, and each promotion start tag makes
 * a new PromotionInfo. The child end tags set its id, image url, jump type, jump detail, publisher
 * id and publisher name, and the promotion end tag appends it. characters appends text into this
 * class's own currentValue, which startElement clears, so endElement sees only the text since the
 * last start tag.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.PromotionInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetBookRecommenInfoHandler extends SNSBaseHandler {
	private static final String PROMOTION = "promotion";// 推广

	private static final String PROMOTIONID = "promotionId";// 广告ID


	private static final String IMAGEURL = "imageUrl";// 广告图片url

	private static final String JUMPTYPE = "jumpType";// 跳转类型

	private static final String JUMPDETAIL = "jumpDetail";// 跳转详情
	
	private static final String PUBLISHERID = "publisherId";// 有关书籍的出版商id
	
	private static final String PUBLISHERNAME = "publisherName";// 有关书籍的出版商名称
	
	private int parameter = 0;
	
	/**
	 * Null until startDocument runs. After that it holds one entry per closed promotion element,
	 * in document order.
	 */
	public ArrayList<PromotionInfo> mPromotionInfoList = null;
	public PromotionInfo mPromotionInfo = null;
	public int count = 0;
	
	/**
	 * These are declared here again, so they hide the inherited fields of the same name.
	 * characters, startElement and endElement in this class all work on these two fields.
	 */
	protected StringBuffer currentValue = new StringBuffer();
	protected String realValue = "";
	
	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		mPromotionInfoList = new ArrayList<PromotionInfo>();

	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
		if (PROMOTION.equals(localName)) {
			mPromotionInfo = new PromotionInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String result = realValue.trim();
				// Trimmed first, so a realValue of " 0 " gives 0. Text that is not a number
				// throws, the catch prints it, and resultCode keeps its earlier value.
				resultCode = Integer.parseInt(result);
			} else if ("resultMsg".equals(localName)) {
					resultMsg = realValue;
			} else if (PROMOTION.equals(localName)) {
				// mPromotionInfo is null only if this handler has never seen a promotion start
				// tag. A new object is made at each start tag, so entries already added are not
				// overwritten.
				if (mPromotionInfo != null)
					mPromotionInfoList.add(mPromotionInfo);
				
			} else if (PROMOTIONID.equals(localName)) {
				// Parsed without trimming, so the text must be digits only. For example "12" gives
				// 12, while " 12" throws, the catch below prints it, and the id is left unset.
				mPromotionInfo.setPromotionId(Integer.parseInt(realValue.toString()));
			} else if (IMAGEURL.equals(localName)) {
				mPromotionInfo.setImageUrl(realValue.toString());
			} else if (JUMPTYPE.equals(localName)) {
				mPromotionInfo.setJumpType(realValue.toString());
			} else if (JUMPDETAIL.equals(localName)) {
				mPromotionInfo.setJumpDetail(realValue.toString());
			} else if(PUBLISHERID.equals(localName)){
				// Also parsed without trimming, so surrounding whitespace leaves the publisher id
				// unset.
				mPromotionInfo.setPublisherId(Integer.parseInt(realValue.toString()));
			} else if(PUBLISHERNAME.equals(localName)){
				mPromotionInfo.setPromotionName(realValue.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks, so each chunk is appended rather
		// than assigned.
		currentValue.append(ch, start, length);
	}

}
