/*
 * Builds a list of Catalog entries from a catalog-list response, plus three numeric header values.
 * startElement clears the text buffer and starts a new Catalog at each CatalogInfo start tag,
 * characters appends text, and endElement writes values into the current Catalog and appends it to
 * catalogMenuList when CatalogInfo closes. Callers read catalogMenuList, reqCatalogId, totalCount
 * and resultCode after parsing. startDocument resets only the list, so the three numbers keep
 * earlier values on a reused handler until new ones arrive.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.Catalog;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 获得部书籍目录rss xml解析类
 */
public class GetCatalogMenuHandler extends DefaultHandler {

	// 属性名字
	private static final String CATALOGID = "catalogId";
	private static final String TITLE = "title";
	private static final String PARENTCATALOGID = "parentCatalogId";
	private static final String REQCATALOGID = "reqCatalogId";
	private static final String DESCRIPTION = "description";
	private static final String POSITION = "position";
	private static final String TYPE = "type";
	private static final String LASTUPDATED = "lastUpdated";
	private static final String TOTALCOUNT = "totalCount";
	private static final String RECOMMENDLEVEL = "recommendLevel";
	private static final String RESULTCODE = "resultCode";

	private static final String CATALOGINFOLIST = "CatalogInfoList";
	private static final String CATALOGINFO = "CatalogInfo";

	private static final String GETCATALOGLISTRSP = "GetCatalogListRsp";
	private static final String CATALOGINFORSP = "CatalogInfoRsp";
	private static final String CATALOGLIST = "CatalogList";

	// 实例化一个对象，用于装解析真正的值
	public int reqCatalogId;
	public int resultCode;
	public ArrayList<Catalog> catalogMenuList = null;
	public Catalog catalog = null;
	public int totalCount = 0;

	private StringBuffer currentValue = new StringBuffer(); // 目前的解析值

	@Override
	public void startDocument() throws SAXException {
		System.out.println("XML文件解析开始");
		catalogMenuList = new ArrayList<Catalog>();
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("XML文件解析结束");

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());// 清空StringBuffer,
														// 准备装新解析的值
		if (CATALOGINFO.equals(localName)) {
			// The Catalog is created at the start tag so its child elements can fill it before the
			// matching end tag adds it to the list.
			catalog = new Catalog();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			if (CATALOGINFO.equals(localName)) {
				if (catalog != null) {
					catalogMenuList.add(catalog);
				}
			} else if (CATALOGID.equals(localName)) {
				// Child fields go into whichever Catalog was created last; if such an element
				// comes before any CatalogInfo, catalog is null and the resulting exception is
				// caught and printed.
				catalog.catalogId = currentValue.toString();
			} else if (PARENTCATALOGID.equals(localName)) {
				catalog.parentCatalogId = currentValue.toString();
			} else if (REQCATALOGID.equals(localName)) {
				// The three header values go through Integer.parseInt: text "12" becomes 12, while
				// blank or non-numeric text throws NumberFormatException, which the catch prints,
				// leaving the field unchanged.
				reqCatalogId = Integer.parseInt(currentValue.toString());
			} else if (TOTALCOUNT.equals(localName)) {
				totalCount = Integer.parseInt(currentValue.toString());
			} else if (RESULTCODE.equals(localName)) {
				resultCode = Integer.parseInt(currentValue.toString());
			} else if (POSITION.equals(localName)) {
				catalog.position = currentValue.toString();
			} else if (TITLE.equals(localName)) {
				catalog.title = currentValue.toString();
			} else if (DESCRIPTION.equals(localName)) {
				catalog.description = currentValue.toString();
			} else if (TYPE.equals(localName)) {
				catalog.type = currentValue.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		currentValue.append(ch, start, length);
	}

}
