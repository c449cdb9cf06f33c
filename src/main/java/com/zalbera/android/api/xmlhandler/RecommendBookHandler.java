/*
 * Turns a recommended-books response into a list of ContentInfo objects plus a record count.
 * startElement clears the text buffer and opens a new ContentInfo at each ContentInfo start tag,
 * and characters appends text. endElement either stores the buffered text into a field of the
 * current ContentInfo or, when ContentInfo closes, appends that object to recommendBookList.
 * totalRecordCount is parsed into count, and callers read the list and count after parsing.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 获得推荐书籍信息rss xml解析类
 */
public class RecommendBookHandler extends DefaultHandler {

	private static final String FINDCONTENTRSP = "findcontentrsp";
	private static final String PRODUCTLIST = "ProductList";
	private static final String CONTENTINFO = "ContentInfo";
	private static final String IDENTIFIER = "Identifier";
	private static final String CONTENTLIST = "ContentList";

	private static final String CONTENTID = "contentId";
	private static final String PRODUCTID = "productId";
	private static final String LASTUPDATED = "lastUpdated";
	private static final String ISPURCHASED = "isPurchased";
	private static final String TITLE = "title";
	private static final String DESCRIPTION = "description";
	private static final String BLURB = "blurb";
	private static final String TYPE = "type";
	private static final String DRMTYPE = "drmType";
	private static final String BIGLOGO = "bigLogo";
	private static final String SMALLLOGO = "smallLogo";
	private static final String MIDDLELOGO = "middleLogo";
	private static final String SCORE = "score";
	private static final String RANK = "rank";
	private static final String PUBLISHERID = "publisherId";
	private static final String PUBLISHERNAME = "publisherName";
	private static final String PUBLISHDATE = "publishDate";
	private static final String SIZE = "size";
	private static final String LANGUAGE = "language";
	private static final String CONTRIBUTOR = "Contributor";
	private static final String REGULARPRICE = "regularPrice";
	private static final String PERSONNAME = "personName";
	private static final String PURCHASEAMOUNT = "purchaseAmount";
	private static final String TOTALRECORDCOUNT = "totalRecordCount";

	// 实例化一个对象，用于装解析真正的值
	public ArrayList<ContentInfo> recommendBookList = null;
	public ContentInfo content = null;
	/**
	 * count starts at 0 and startDocument does not reset it, so a reused handler keeps the
	 * previous count until a new totalRecordCount arrives.
	 */
	public int count = 0;

	private StringBuffer currentValue = new StringBuffer(); // 目前的解析值

	@Override
	public void startDocument() throws SAXException {
		System.out.println("XML文件解析开始");
		// A fresh list per document keeps books from an earlier parse out of this one.
		recommendBookList = new ArrayList<ContentInfo>();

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
		if (CONTENTINFO.equals(localName)) {
			// Creating the object at the start tag lets the child end tags that follow write into
			// it before ContentInfo's own end tag adds it to the list.
			content = new ContentInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			// The null check guards the add; content is null only if no ContentInfo start tag has
			// been seen in this handler's lifetime.
			if (CONTENTINFO.equals(localName)) {
				if (content != null) {
					recommendBookList.add(content);
				}
			} else if (CONTENTID.equals(localName)) {
				// Child elements write into the most recent ContentInfo; if one arrives before any
				// ContentInfo start tag, content is null and the exception is printed by the
				// catch.
				content.contentId = currentValue.toString();
			} else if (LASTUPDATED.equals(localName)) {
				content.lastUpdated = currentValue.toString();
			} else if (ISPURCHASED.equals(localName)) {
				content.isPurchased = currentValue.toString();
			} else if (TOTALRECORDCOUNT.equals(localName)) {
				// Integer.parseInt turns "35" into 35; empty or non-numeric text throws
				// NumberFormatException, which is printed, and count keeps its old value.
				count = Integer.parseInt(currentValue.toString());
			}

			else if (IDENTIFIER.equals(localName)) {
				content.Identifier = currentValue.toString();
			} else if (TITLE.equals(localName)) {
				content.title = currentValue.toString();
			} else if (DESCRIPTION.equals(localName)) {
				content.description = currentValue.toString();
			} else if (BLURB.equals(localName)) {
				content.blurb = currentValue.toString();
			} else if (TYPE.equals(localName)) {
				content.type = currentValue.toString();
			} else if (DRMTYPE.equals(localName)) {
				content.drmType = currentValue.toString();
			} else if (BIGLOGO.equals(localName)) {
				content.bigLogo = currentValue.toString();
			} else if (SMALLLOGO.equals(localName)) {
				content.smallLogo = currentValue.toString();
			} else if (MIDDLELOGO.equals(localName)) {
				content.middleLogo = currentValue.toString();
			} else if (SCORE.equals(localName)) {
				content.score = currentValue.toString();
			} else if (RANK.equals(localName)) {
				content.rank = currentValue.toString();
			} else if (PUBLISHERID.equals(localName)) {
				content.publisherId = currentValue.toString();
			} else if (PUBLISHERNAME.equals(localName)) {
				content.publisherName = currentValue.toString();
			} else if (PUBLISHDATE.equals(localName)) {
				content.publishDate = currentValue.toString();
			} else if (SIZE.equals(localName)) {
				content.size = currentValue.toString();
			} else if (LANGUAGE.equals(localName)) {
				content.language = currentValue.toString();
			}

			else if (REGULARPRICE.equals(localName)) {
				content.regularPrice = currentValue.toString();
			} else if (PERSONNAME.equals(localName)) {
				content.personName = currentValue.toString();
			} else if (PRODUCTID.equals(localName)) {
				// productId is read per book here, so each ContentInfo carries its own product
				// identifier from the same response.
				content.productId = currentValue.toString();
			}

		} catch (Exception e) {
			// Exceptions from any branch are printed and swallowed, so one bad value does not stop
			// the rest of the document from being parsed.
			e.printStackTrace();
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		currentValue.append(ch, start, length);
	}

}
