/*
 * Collects hot search keywords into hotWordsList. A HotwordInfo is created at each HotwordInfo
 * start tag, filled from its type, hotword and sequenceNumber children as they close, and added to
 * the list when HotwordInfo closes. startElement also clears the text buffer that characters
 * appends to, and totalRecordCount is parsed into hotCount.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.HotwordInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 获得热门搜索关键词rss xml解析类
 */
public class HotwordsListHandler extends DefaultHandler {

	private static final String TYPE = "type";
	private static final String HOTWORD = "hotword";
	private static final String SEQUENCENUMBER = "sequenceNumber";

	private static final String TOTALRECORDCOUNT = "totalRecordCount";

	private static final String HOTWORDINFO = "HotwordInfo";

	// 实例化一个对象，用于装解析真正的值
	public HotwordInfo hotword = null;
	public int hotCount;

	private StringBuffer currentValue = new StringBuffer(); 

	public ArrayList<HotwordInfo> hotWordsList = null;

	@Override
	public void startDocument() throws SAXException {
		System.out.println("XML文件解析开始");
		// Only the list is reset per document; hotCount keeps its value from an earlier parse
		// until a new totalRecordCount element arrives.
		hotWordsList = new ArrayList<HotwordInfo>();

	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("XML文件解析结束");

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());// 清空StringBuffer,
														// 准备装新解析的值
		if (HOTWORDINFO.equals(localName)) {
			hotword = new HotwordInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			if (HOTWORDINFO.equals(localName)) {
				if (hotword != null) {
					hotWordsList.add(hotword);
				}

			} else if (TOTALRECORDCOUNT.equals(localName)) {
				// Integer.parseInt turns "20" into 20; blank or non-numeric text throws, the catch
				// prints it, and hotCount stays as it was.
				hotCount = Integer.parseInt(currentValue.toString());
			} else if (TYPE.equals(localName)) {
				hotword.type = currentValue.toString();

			} else if (HOTWORD.equals(localName)) {
				hotword.hotword = currentValue.toString();

			} else if (SEQUENCENUMBER.equals(localName)) {
				hotword.sequenceNumber = currentValue.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		currentValue.append(ch, start, length);
	}

}
