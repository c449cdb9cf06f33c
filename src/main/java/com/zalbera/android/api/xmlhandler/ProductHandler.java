/*
 * Pulls a product identifier from a product-list response: startElement clears the text buffer,
 * characters appends text, and endElement copies the buffer to the public productId field whenever
 * a productId element closes.
 */
package com.zalbera.android.api.xmlhandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProductHandler extends DefaultHandler {
	// 属性名字
	private static final String GETPRODUCTLISTRSP = "GetProductListRsp";
	private static final String PRODUCTLIST = "ProductList";
	private static final String PRODUCTINFO = "ProductInfo";
	private static final String CONTENTID = "contentId";
	private static final String PRODUCTID = "productId";

	// 实例化一个对象用于装返回的值
	public String productId = "";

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
			// With several products, each productId overwrites the previous one, so the field ends
			// with the last; with none, it keeps its starting empty string or an earlier parse's
			// value.
			if (PRODUCTID.equals(localName)) {
				productId = currentValue.toString();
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
