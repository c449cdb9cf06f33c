/*
 * Reads the resultCode and resultMsg of a cancel-follow (including friends) response with SAX. The
 * buffer is cleared on each opening tag and read on each closing tag, and any other element passes
 * through unused.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * @category 取消关注（包括好友 ）
 *
 */
public class CancelAttentionRequestHandler extends SNSBaseHandler {
	private static final String DELETEFRIENDACTIONRSP = "DeleteFriendActionRsp";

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
		// Each opening tag empties the buffer, so resultCode's value never includes text from
		// enclosing elements.
		currentValue.delete(0, currentValue.length());
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());

			if ("resultCode".equals(localName)) {
				String code = realValue.trim();
				// Leading and trailing spaces are removed before parsing. For example, " 1 "
				// parses to 1; an empty value throws.
				resultCode = Integer.parseInt(code);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			}
		} catch (Exception e) {
			// Exceptions are only printed, so the caller sees whatever results were parsed before
			// the failure.
			e.printStackTrace();
		}
	}
}
