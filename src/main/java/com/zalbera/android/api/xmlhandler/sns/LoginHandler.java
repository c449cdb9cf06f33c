/*
 * Handles a login response as a SAX handler. Each start tag clears the text buffer, and each end
 * tag routes its text into resultCode, resultMsg or userId by tag name.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Keeps the result code, message and user id of a login response.
 */
public class LoginHandler extends SNSBaseHandler {
	/**
	 * endElement matches this against the resultCode tag, whose trimmed text is parsed as an int.
	 */
	private static final String USERACCOUNT = "resultCode";
	private static final String LOGINACTIONREQ = "LoginActionReq";
	private static final String USERHASH = "userHash";

	/** The id the server gives the account. */
	public String userId;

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
			if (USERACCOUNT.equals(localName)) {
				String code = realValue.trim();
				// A non-numeric code throws NumberFormatException, which the catch below prints,
				// so resultCode keeps its earlier value.
				resultCode = Integer.parseInt(code);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if ("userId".equals(localName)) {
				// The id is kept as a trimmed string and never parsed, so any id format is
				// accepted.
				userId = realValue.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
