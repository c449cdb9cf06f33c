/*
 * Reads the result code and result message from a SAX response and ignores every other element.
 * characters appends text into this class's own currentValue, startElement clears it, and
 * endElement reads it through Util.getStrContent.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Function:修改用户反馈信息 <br/> 
 */
public class GetModifyUserHandler extends SNSBaseHandler {

	public UserInfo mUserInfo = null;
	public int count = 0;
	
	
	/**
	 * These hide the inherited fields of the same name, and all three callbacks here use these.
	 */
	protected StringBuffer currentValue = new StringBuffer();
	protected String realValue = "";
	
	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");

	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String result = realValue.trim();
				// Trimmed before parsing, so " 1 " gives 1. Text that is not a number throws, the
				// catch prints it, and resultCode is left as it was.
				resultCode = Integer.parseInt(result);
			} else if ("resultMsg".equals(localName)) {
					resultMsg = realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Appending lets an element's text arrive in several chunks.
		currentValue.append(ch, start, length);
	}

}
