/*
 * Parses a category-list response with SAX into an ArrayList of Catalog, plus resultCode and
 * resultMsg. startDocument creates the list. A bookCatalog opening tag creates a new Catalog, leaf
 * closing tags fill its fields, and the bookCatalog closing tag appends it to catagoryList.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.Catalog;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * @category 分类
 *
 */
public class CatagoryHandler extends SNSBaseHandler {
	private static final String GETCATALOGLISTRSP = "GetHotCatalogActionRsp";
	private static final String BOOKCATALOGLIST = "bookCatalogList";
	private static final String BOOKCATALOG = "bookCatalog";
	private static final String CATALOGID = "catalogId";
	private static final String CATALOGNAME = "catalogName";
	private static final String BOOKNAMESTR = "bookNameStr";
	private static final String CATALOGIMGURL ="catalogImgUrl";
	
	/**
	 * Replaced by a new list at the start of every parse.
	 */
	public ArrayList<Catalog> catagoryList = null;
	/**
	 * Public and not reset after being added, so once parsing ends it still refers to the last
	 * category, which is also in the list.
	 */
	public Catalog catagory = null;
	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		catagoryList = new ArrayList<Catalog>();
	}
	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
		if (BOOKCATALOG.equals(localName)) {
			// A new object per category, so catalogId and the other fields of one category never
			// leak into the next.
			catagory = new Catalog();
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
			} else if (BOOKCATALOG.equals(localName)) {
				// Added only after all of its children have closed.
				if (catagory != null)
					catagoryList.add(catagory);
			} else if (CATALOGID.equals(localName)) {
				catagory.catalogId = realValue;
			} else if (CATALOGNAME.equals(localName)) {
				// catalogName is stored as title, catalogImgUrl as imageUrl and bookNameStr as
				// bookName.
				catagory.title = realValue;
			} else if (CATALOGIMGURL.equals(localName)) {
				catagory.imageUrl =realValue;
			} else if (BOOKNAMESTR.equals(localName)) {
				catagory.bookName =realValue;
			}
		} catch (Exception e) {
			// Any exception is printed and parsing goes on, so later categories can still be
			// collected.
			e.printStackTrace();
		}
	}
}
