/*
 * Reads a bookmark upload response with SAX into a new UpLoadBookMarkInfo, copying the text of the
 * resultCode and resultMsg elements into it.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.UpLoadBookMarkInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UploadBookMarkHandler extends DefaultHandler {
	
	// XML标签
	private static final String RESULTCODE = "resultCode"; 
	private static final String RESULTMSG = "resultMsg"; 
	
	// 返回结果
	public UpLoadBookMarkInfo upLoadBookMarkInfo = null;
	
	/**
	 * Holds the text since the latest start tag. startElement clears it and characters fills it.
	 */
	private StringBuffer parserBuffer = new StringBuffer();
	
	
	@Override
	public void startDocument() throws SAXException {
		System.out.println("XML文件解析开始");
		upLoadBookMarkInfo = new UpLoadBookMarkInfo();
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("XML文件解析结束");
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		parserBuffer.delete(0, parserBuffer.length());
	}

	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		try{
			if (RESULTCODE.equals(localName)) {
				// Integer.valueOf accepts decimal text such as "0". Padded or non-numeric text
				// throws, and the catch prints it and leaves resultCode unchanged.
				upLoadBookMarkInfo.resultCode = Integer.valueOf(parserBuffer.toString());
			}else if (RESULTMSG.equals(localName)) {
				upLoadBookMarkInfo.resultMsg = parserBuffer.toString();
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Appended because SAX may split text over several calls.
		parserBuffer.append(ch, start, length);
	}
}
