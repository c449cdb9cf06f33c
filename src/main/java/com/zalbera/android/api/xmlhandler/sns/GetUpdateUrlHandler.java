/*
 * Extracts an upgrade download url from a SAX response and stores it in a VersionInfo, along with
 * the result code and message. startDocument creates the VersionInfo, and each start tag clears
 * the text buffer. At the url end tag, the text is read as a hexadecimal string, turned into
 * bytes, decrypted with AES and decoded into the url string.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.AES;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.VersionInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Function:提取升级URL <br/> 
 */
public class GetUpdateUrlHandler extends SNSBaseHandler {
	/**
	 * These hide the inherited constants of the same name, so the tag names matched here are the
	 * ones written in this class.
	 */
	private static final String RESULTCODE = "resultCode";
	private static final String RESULTMSG = "resultMsg";
	private static final String URL = "url"; //url地址

	/**
	 * A new VersionInfo is made for each parse, so a url from an earlier parse is not carried
	 * over. The field is null before any parse.
	 */
	public VersionInfo mVersionInfo = null;
	
	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		mVersionInfo = new VersionInfo();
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
				String strResultCode = realValue.trim();
				resultCode = Integer.parseInt(strResultCode);
			} else if (RESULTMSG.equals(localName)) {
				resultMsg = realValue;
			} else if (URL.equals(localName)) {
				// Trimmed so that only the hex text reaches AES.parseHexStr2Byte.
				String urlValue = realValue.trim();
				//URL的解析: 1.十六进制电文转 byte[]  2.解密byte[]   3.byte[]转 url的string
				byte[] aes = AES.parseHexStr2Byte(urlValue);
				byte[] url_value = AES.decrypt(aes, "1234567812345678");
				// new String(byte[]) decodes with the platform's default charset.
				urlValue = new String(url_value);
				mVersionInfo.setDownloadUrl(urlValue);
			}
		} catch (Exception e) {
			// If hex conversion or decryption throws, the exception is printed and the download
			// url stays unset.
			e.printStackTrace();
		}
	}

}
