package com.zalbera.android.api.xmlhandler.sns;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the handlers of the server's replies: every reply carries resultCode (200 = success; it
 * stays 0 when missing) and resultMsg. The text of the current element collects in currentValue.
 */
public class SNSBaseHandler extends DefaultHandler {

	protected static final String RESULTCODE = "resultCode";

	protected static final String RESULTMSG = "resultMsg";

	public int resultCode;

	public String resultMsg;

	protected StringBuffer currentValue = new StringBuffer();

	protected String realValue;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		currentValue.append(ch, start, length);
	}
}
