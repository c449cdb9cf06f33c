/*
 * Pulls a single device identifier out of a SAX response: startElement empties the buffer,
 * characters appends text, and endElement stores the buffered text in the public deviceId field
 * when a deviceId element closes.
 */
package com.zalbera.android.api.xmlhandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 获得设备ID xml解析类
 */
public class DeviceIdHandler extends DefaultHandler {

	// 具体属性值
	private static final String DEVICEID = "deviceId";

	// 实例化一个对象用于装返回的值
	public String deviceId = null;

	private StringBuffer currentValue = new StringBuffer(); // 目前的解析值

	@Override
	public void startDocument() throws SAXException {
		System.out.println("XML文件解析开始");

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
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {

			if (DEVICEID.equals(localName)) {
				// A later deviceId element overwrites an earlier one; with none, the field stays
				// null or keeps a value from an earlier parse, since startDocument does not reset
				// it.
				deviceId = currentValue.toString();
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
