/*
 * Builds a list of Publish records from a SAX parse of a publisher-list response, together with
 * the result code, message, amount and bookCount. startDocument creates the list, and each
 * publisher start tag opens a new Publish. Its child tags fill that object's fields as they close,
 * and the publisher end tag appends it to the list.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.Publish;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PublisherListHandler extends SNSBaseHandler {
	private static final String RESULTCODE = "resultCode";
	private static final String RESULTMSG = "resultMsg";
	private static final String PUBLISHERLIST = "publisherList";
	private static final String PUBLISHER = "publisher";
	private static final String AMOUNT = "amount";
	private static final String BOOKCOUNT = "bookCount";
	private static final String PUBLISHERID = "publisherId";
	private static final String PUBLISHERNAME = "publisherName";
	private static final String LOGOIMGURL = "logoImgUrl";
	private static final String SUMMARY = "summary";
	public ArrayList<Publish> publisherList = null;
	/**
	 * This is the publisher being filled. It keeps pointing at the last one after its end tag
	 * until the next publisher start replaces it.
	 */
	private Publish publisher = null;
	public int count = 0;
	public int bookCount = 0;

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		publisherList = new ArrayList<Publish>();
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
		if (PUBLISHER.equals(localName)) {
			publisher = new Publish();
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
			} else if (PUBLISHER.equals(localName)) {
				// publisher is null only before the first publisher start tag, so a stray closing
				// tag at that point adds nothing.
				if (publisher != null) {
					publisherList.add(publisher);
				}
			} else if (AMOUNT.equals(localName)) {
				// The text is trimmed because parseInt rejects whitespace, and a bad value leaves
				// the earlier number in place.
				count = Integer.parseInt(realValue.trim());
			} else if (BOOKCOUNT.equals(localName)) {
				// bookCount goes into one handler field rather than into the Publish, so if the
				// tag appears more than once the last value wins.
				bookCount = Integer.parseInt(realValue.trim());
			} else if (PUBLISHERID.equals(localName)) {
				// The id is kept as an untrimmed string.
				publisher.publisherId = realValue;
			} else if (PUBLISHERNAME.equals(localName)) {
				publisher.publisherName = realValue;
			} else if (LOGOIMGURL.equals(localName)) {
				publisher.logoImgUrl = realValue;
			} else if (SUMMARY.equals(localName)) {
				publisher.summary = realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
