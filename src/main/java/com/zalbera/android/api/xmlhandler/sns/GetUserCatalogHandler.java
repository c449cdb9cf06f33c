/*
 * Builds a list of Catalog entries, each with a catalog id and a title, from a SAX response, along
 * with the result code and message. startDocument creates the list, and each userCatalog start tag
 * makes a new Catalog. The userCatalogId and catalogName end tags fill its catalogId and title,
 * and the userCatalog end tag appends it. Each start tag clears currentValue before text is
 * gathered for the next element.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.Catalog;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Function:获取目录<br/>
 */
public class GetUserCatalogHandler extends SNSBaseHandler {
	private static final String USERCATALOGLIST = "userCatalogList";
	private static final String USERCATALOG = "userCatalog";
	private static final String USERCATALOGID = "userCatalogId";
	private static final String CATALOGNAME = "catalogName";
	/**
	 * Private working entry. Callers read the results only from catalogs.
	 */
	private Catalog catalog;
	public ArrayList<Catalog> catalogs;
	public int count = 0;

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		catalogs = new ArrayList<Catalog>();
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
		if (USERCATALOG.equals(localName)) {
			catalog = new Catalog();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String result = realValue.trim();
				// Trimmed first, so a realValue of " 0 " gives 0. Text that is not a number throws
				// and is printed below.
				resultCode = Integer.parseInt(result);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if (USERCATALOG.equals(localName)) {
				// catalog is null only before the first userCatalog start tag. Each start tag
				// makes a new object, so added entries are not overwritten.
				if (catalog != null)
					catalogs.add(catalog);
			} else if (USERCATALOGID.equals(localName)) {
				// The id is kept as text without trimming, so any surrounding whitespace stays in
				// it.
				catalog.catalogId = realValue;
			} else if (CATALOGNAME.equals(localName)) {
				catalog.title = realValue;
			}
		} catch (Exception e) {
			// Printing and swallowing keeps the parse going. A catalog field met while catalog is
			// null costs only that field.
			e.printStackTrace();
		}
	}
}
