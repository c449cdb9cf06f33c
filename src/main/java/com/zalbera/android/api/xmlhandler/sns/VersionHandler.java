/*
 * Fills one VersionInfo from a client-version SAX response, together with the base handler's
 * resultCode and resultMsg. Each start tag clears the shared currentValue buffer. Each end tag
 * sends the converted text by local name to a setter of mVersionInfo, and numeric tags are trimmed
 * and parsed as int.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.VersionInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VersionHandler extends SNSBaseHandler{
	
	private int parameter = 0;
	
	private static final String CLIENTVERSION = "clientVersion";
	private static final String CLIENTVERSIONID = "clientVersionId";
	private static final String CLIENTVERSIONNAME = "clientVersionName";
	private static final String FORCEUPGRADE = "forceUpgrade";
	private static final String VERSIONDESC = "versionDesc";
	private static final String DOWNLOADURL = "downloadUrl";
	
	/**
	 * Created with the handler and never reset by startDocument, so parsing a second document with
	 * the same handler overwrites only the fields that document contains.
	 */
	public VersionInfo mVersionInfo = new VersionInfo();
	
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
	}
	
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String code = realValue.trim();
				if (code != null) {
					resultCode = Integer.parseInt(code);
				}
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if (CLIENTVERSIONID.equals(localName)) {
				String code = realValue.trim();
				if (code != null) {
					// The version id is stored as an int: text " 12 " gives 12 after trimming.
					mVersionInfo.setClientVersionId(Integer.parseInt(code));
				}
				
			} else if (CLIENTVERSIONNAME.equals(localName)) {
				mVersionInfo.setClientVersionName(realValue);
			} else if (FORCEUPGRADE.equals(localName)) {
				String code = realValue.trim();
				if (code != null) {
					// forceUpgrade is stored as an int through setForceUpdate, so text "1" gives
					// 1; empty text or text that is not a number throws, and the catch keeps the
					// earlier value.
					mVersionInfo.setForceUpdate(Integer.parseInt(code));
				}
				
			} else if (VERSIONDESC.equals(localName)) {
				mVersionInfo.setVersionDesc(realValue);
			} else if (DOWNLOADURL.equals(localName)) {
				mVersionInfo.setDownloadUrl(realValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
