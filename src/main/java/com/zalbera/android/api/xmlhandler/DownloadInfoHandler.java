/*
 * Fills one DownloadInfo from a book download response: startDocument creates it, startElement
 * clears the text buffer, characters appends element text, and endElement copies the text into the
 * object when contentId, url, format or size closes. Values are kept as strings with no parsing.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.DownloadInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 获得书籍下载地址xml解析 类
 */
public class DownloadInfoHandler extends DefaultHandler {
	// 下载相关信息
	private static final String CONTENTID = "contentId";
	private static final String CONTENTITEMID = "contentItemId";
	private static final String FORMAT = "format";
	private static final String SIZE = "size";
	private static final String URL = "url";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String REPLACEMENTFLAG = "replacementFlag";
	private static final String TRANSACTIONID = "transactionId";

	private static final String FILELIST = "FileList";
	private static final String FILEINFO = "FileInfo";

	// 实例化一个对象用于装返回的值
	public DownloadInfo downloadInfo = null;

	private StringBuffer currentValue = new StringBuffer(); // 目前的解析值

	@Override
	public void startDocument() throws SAXException {
		System.out.println("XML文件解析开始");
		downloadInfo = new DownloadInfo();
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());// 清空StringBuffer, 准备装新解析的值
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			// Only four element names are mapped and the rest fall through; since one object
			// serves the whole document, a response listing several files keeps the last file's
			// url, format and size.
			if (CONTENTID.equals(localName)) {
				downloadInfo.contentId = currentValue.toString();
			} else if (URL.equals(localName)) {
				// The XML names differ from the field names here: url goes to downloadUrl, and
				// format goes to type.
				downloadInfo.downloadUrl = currentValue.toString();
			} else if (FORMAT.equals(localName)) {
				downloadInfo.type = currentValue.toString();
			} else if (SIZE.equals(localName)) {
				downloadInfo.size = currentValue.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	// 字串处理
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		currentValue.append(ch, start, length);
	}

}
