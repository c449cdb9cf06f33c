/*
 * Reads the result code, message and one resource URL from a SAX parse of a chapter resource
 * response. The decrypted URL goes into a single Chapter that startDocument creates. Only that
 * Chapter's chapterUrl is set; any other tag's text is read and dropped.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.AES;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.Chapter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ListenResourceByChapterlHandler extends SNSBaseHandler {
	private static final String RESULTCODE = "resultCode";
	private static final String RESULTMSG = "resultMsg";
	private static final String RESOURCEURL = "resourceUrl";
	public Chapter chapter = null;

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		chapter = new Chapter();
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
			if (RESULTCODE.equals(localName)) {
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			} else if (RESULTMSG.equals(localName)) {
				resultMsg = realValue;
			} else if (RESOURCEURL.equals(localName)) {
				// The text is trimmed so spaces or line breaks around the element text are not
				// passed to the hex parser.
				String value = realValue.trim();
				// the resource URL arrives AES-encrypted as a hex string
				byte[] url = AES.decrypt(
						AES.parseHexStr2Byte(value),
						"YOUR_AES_KEY_16B");
				// new String(byte[]) decodes with the platform default charset. If hex parsing or
				// decryption throws, the catch below prints it and chapterUrl stays unset.
				chapter.chapterUrl = new String(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
