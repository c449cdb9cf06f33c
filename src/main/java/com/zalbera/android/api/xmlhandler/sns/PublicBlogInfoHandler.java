/*
 * Reads the result of publishing a blog from a SAX parse: the result code and message, plus the
 * new blogId and activityId. Each of these is parsed as an int at its end tag.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PublicBlogInfoHandler extends SNSBaseHandler {
	private static final String ADDUSERBLOGACTIONRSP = "AddUserBlogActionRsp";
	private static final String BLOGID = "blogId";
	private static final String ACTIVITYID = "activityId";
	/**
	 * These stay 0 if the response lacks the tag or its text is not a number.
	 */
	public int blogId;
	public int activityId;

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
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
			} else if (BLOGID.equals(localName)) {
				blogId = Integer.parseInt(realValue.trim());
			} else if (ACTIVITYID.equals(localName)) {
				activityId = Integer.parseInt(realValue.trim());
			}
		} catch (Exception e) {
			// Failures are both printed and logged through TW.log under this class's name, and the
			// field being parsed keeps its earlier value.
			e.printStackTrace();
			TW.log("PublicBlogInfoHandler", e.toString());
		}
	}

}
