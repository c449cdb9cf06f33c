/*
 * Collects one book's detail record from a SAX parse into a single ContentInfo object, which
 * callers read from the public content field once parsing returns. startDocument creates that
 * object, startElement empties the shared text buffer, characters appends element text to it, and
 * endElement copies the buffered text into the ContentInfo field picked by the closing element's
 * local name. Every value is stored as a raw string with no conversion, and closing elements whose
 * names match no branch are ignored.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.ContentInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 书籍详细信息xml解析
 */
public class DetailBookInfoHandler extends DefaultHandler {

	// 对应的具体属性值
	private static final String CONTENTID = "contentId";
	private static final String PARENTCONTENTID = "parentContentId";
	private static final String ISPURCHASED = "isPurchased";
	private static final String ISFREE = "isFree";
	/**
	 * Names are compared with case-sensitive String.equals, so Identifier and Contributor match
	 * only with their capital first letter, while the other names must start lowercase.
	 */
	private static final String IDENTIFIER = "Identifier";
	private static final String HASCHILDCONTENT = "hasChildContent";
	private static final String HASCHILDITEM = "hasChildItem";
	private static final String LASTUPDATED = "lastUpdated";
	private static final String TITLE = "title";
	private static final String BLURB = "blurb";
	private static final String BIGLOGO = "bigLogo";
	private static final String DRMTYPE = "drmType";
	private static final String SMALLLOGO = "smallLogo";
	private static final String DESCRIPTION = "description";
	private static final String TYPE = "type";
	private static final String MIDDLELOGO = "middleLogo";
	private static final String SCORE = "score";
	private static final String RANK = "rank";
	private static final String RANKUSERNUMBER = "rankUserNumber";
	private static final String CLICKUSERNUMBER = "clickUserNumber";
	private static final String READEDUSERNUMBER = "readedUserNumber";
	private static final String PUBLISHERID = "publisherId";
	private static final String DOWNLOADNUMBER = "downLoadNumber";
	private static final String PUBLISHERNAME = "publisherName";
	private static final String PUBLISHDATE = "publishDate";
	private static final String SIZE = "size";
	private static final String LANGUAGE = "language";
	private static final String CONTRIBUTOR = "Contributor";
	private static final String LISTPRICE = "listPrice";
	private static final String REGULARPRICE = "regularPrice";
	private static final String PROMOTIONPRICE = "promotionPrice";
	private static final String PROMOTIONRATE = "promotionRate";
	private static final String BORROWPRICE = "borrowPrice";
	private static final String REGULARPRODUCTID = "regularProductId";
	private static final String RESULTCODE = "resultCode";
	private static final String IDTYPE = "idType";
	private static final String IDVALUE = "idValue";
	private static final String PERSONNAME = "personName";

	// 实例化一个对象用于装返回的值
	public ContentInfo content = null;

	private static final String CONTENTLIST = "ContentList";
	private static final String CONTENTINFO = "ContentInfo";
	private static final String PROPERTYLIST = "propertylist";

	/**
	 * Holds the text seen since the most recent start tag; for <title>Abc</title> it reads "Abc"
	 * when the title end tag arrives and endElement stores it.
	 */
	private StringBuffer currentValue = new StringBuffer(); // 目前的解析值

	@Override
	public void startDocument() throws SAXException {
		System.out.println("XML文件解析开始");

		// A new object per document means a reused handler starts each parse empty; before
		// startDocument runs, content is null and every store in endElement would throw inside its
		// try block.
		content = new ContentInfo();
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("XML文件解析结束");

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Clearing at the start tag rather than the end tag means a parent element's buffer keeps
		// leftover text from after its last child's start tag, so only leaf elements yield exactly
		// their own text.
		currentValue.delete(0, currentValue.length());// 清空StringBuffer, 准备装新解析的值
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			// Matching uses localName, which SAX fills only when the parser does namespace
			// processing; each branch overwrites its field, so if an element such as personName
			// appears twice the last value wins.
			if (CONTENTID.equals(localName)) {
				content.contentId = currentValue.toString();
				
			} else if (PARENTCONTENTID.equals(localName)) {
				content.parentContentId = currentValue.toString();
				
			} else if (ISPURCHASED.equals(localName)) {
				content.isPurchased = currentValue.toString();
				
			} else if (ISFREE.equals(localName)) {
				content.isFree = currentValue.toString();
			} else if (IDENTIFIER.equals(localName)) {
				content.Identifier = currentValue.toString();
			} else if (HASCHILDCONTENT.equals(localName)) {
				content.hasChildContent = currentValue.toString();
			} else if (HASCHILDITEM.equals(localName)) {
				content.hasChildItem = currentValue.toString();
			} else if (LASTUPDATED.equals(localName)) {
				content.lastUpdated = currentValue.toString();
			} else if (TITLE.equals(localName)) {
				content.title = currentValue.toString();
			} else if (BLURB.equals(localName)) {
				content.blurb = currentValue.toString();
			} else if (BIGLOGO.equals(localName)) {
				content.bigLogo = currentValue.toString();
			} else if (DRMTYPE.equals(localName)) {
				content.drmType = currentValue.toString();
			} else if (SMALLLOGO.equals(localName)) {
				content.smallLogo = currentValue.toString();
			} else if (DESCRIPTION.equals(localName)) {
				content.description = currentValue.toString();
			} else if (TYPE.equals(localName)) {
				content.type = currentValue.toString();
			} else if (MIDDLELOGO.equals(localName)) {
				content.middleLogo = currentValue.toString();
			} else if (SCORE.equals(localName)) {
				content.score = currentValue.toString();
			} else if (RANK.equals(localName)) {
				content.rank = currentValue.toString();
			} else if (RANKUSERNUMBER.equals(localName)) {
				content.rankUserNumber = currentValue.toString();
			} else if (CLICKUSERNUMBER.equals(localName)) {
				content.clickUserNumber = currentValue.toString();
			} else if (READEDUSERNUMBER.equals(localName)) {
				content.readedUserNumber = currentValue.toString();
			} else if (PUBLISHERID.equals(localName)) {
				content.publisherId = currentValue.toString();
			} else if (DOWNLOADNUMBER.equals(localName)) {
				content.downLoadNumber = currentValue.toString();
			} else if (PUBLISHERNAME.equals(localName)) {
				content.publisherName = currentValue.toString();
			} else if (PUBLISHDATE.equals(localName)) {
				content.publishDate = currentValue.toString();
			} else if (SIZE.equals(localName)) {
				content.size = currentValue.toString();
			} else if (LANGUAGE.equals(localName)) {
				content.language = currentValue.toString();
			} else if (CONTRIBUTOR.equals(localName)) {
				// If Contributor wraps child elements such as personName, the buffer here holds
				// the last child's text plus any text after it, not the whole subtree.
				content.Contributor = currentValue.toString();
			} else if (LISTPRICE.equals(localName)) {
				content.listPrice = currentValue.toString();
			} else if (REGULARPRICE.equals(localName)) {
				content.regularPrice = currentValue.toString();
			} else if (PROMOTIONPRICE.equals(localName)) {
				content.promotionPrice = currentValue.toString();
			} else if (PROMOTIONRATE.equals(localName)) {
				content.promotionRate = currentValue.toString();
			} else if (BORROWPRICE.equals(localName)) {
				content.borrowPrice = currentValue.toString();
			} else if (REGULARPRODUCTID.equals(localName)) {
				content.regularProductId = currentValue.toString();
			} else if (RESULTCODE.equals(localName)) {
				content.resultCode = currentValue.toString();
			} else if (IDTYPE.equals(localName)) {
				content.idType = currentValue.toString();
			} else if (IDVALUE.equals(localName)) {
				content.idValue = currentValue.toString();
			} else if (PERSONNAME.equals(localName)) {
				content.personName = currentValue.toString();
			} 

		} catch (Exception e) {
			// Any runtime exception from a store is printed and swallowed, so parsing carries on
			// and the affected field keeps whatever value it had.
			e.printStackTrace();
		}

	}

	// 字串处理
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several chunks, so chunks are appended; chunks
		// "Ab" and "c" must give "Abc", while plain assignment would keep only "c".
		currentValue.append(ch, start, length);
	}
	
}
