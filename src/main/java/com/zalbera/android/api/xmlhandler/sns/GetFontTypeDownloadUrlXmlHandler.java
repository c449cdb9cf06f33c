/*
 * Pulls a single font download url out of a SAX response, together with the result code and
 * message. Each start tag clears currentValue. At each end tag the collected text passes through
 * Util.getStrContent into realValue, and it is stored only if the tag is resultCode, resultMsg or
 * url.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Function:获取某种书体的下载url <br/> 
 */
public class GetFontTypeDownloadUrlXmlHandler extends SNSBaseHandler {
	private static final String FONTURL = "url";// 书体的下载url

	/**
	 * Stays null if no url element appears. If several appear, the last one wins.
	 */
	public String fontDownloadUrl = null;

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
				String result = realValue.trim();
				// Text that is not a number throws, the catch below prints it, and resultCode
				// keeps its earlier value.
				resultCode = Integer.parseInt(result);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if (FONTURL.equals(localName)) {
				fontDownloadUrl=realValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
