/*
 * Parses a special-topic list XML response with SAX into a list of SpecialContentInfo objects and
 * a total record count. A new object starts at each SpecialContentInfo start tag, and its child
 * elements fill its fields from the text buffer when they close. The object is added to the list
 * when its own element closes.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.SpecialContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SpecialListRequestHandler extends DefaultHandler {
	// XML Elements Name 根节点
	private static final String SPECIALCONTENTINFO = "SpecialContentInfo";
	// XML Elements Name 子节点
	private static final String TOTALRECORDCOUNT = "totalRecordCount";
	private static final String RESULTCODE       = "resultCode";
	
	private static final String SPECIALID        = "specialId";
	private static final String TITLE 		 	 = "title";

	private static final String PERIODS          = "periods";
	private static final String PUBLISHDATE      = "publishDate";
	private static final String IMAGEURL         = "imageUrl";
	private static final String DESCRIPTION      = "description";
	private static final String CATAGORY         = "catagory";

	// 返回结果列表
	public ArrayList<SpecialContentInfo> specialList = null;
	// 根据节点需要定义的临时对象
	public SpecialContentInfo special = null;
	
	// 总记录数
	public int count;
	// 子节点value的StringBuffer对象
	private StringBuffer currentValue = new StringBuffer();
	
	@Override
	public void startDocument() throws SAXException {
		System.out.println("XML文件解析开始");
		// A fresh list per parse replaces the previous one.
		specialList = new ArrayList<SpecialContentInfo>();
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		// Clearing here keeps the buffer to the text of the element about to close.
		currentValue.delete(0, currentValue.length());
		if (SPECIALCONTENTINFO.equals(localName)) {
			special = new SpecialContentInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try{
			if (SPECIALCONTENTINFO.equals(localName)) {
				if(special != null){
					specialList.add(special);
				}
			}else if(TOTALRECORDCOUNT.equals(localName)){
				// For example, "12" sets count to 12, while text that Integer.parseInt rejects is
				// caught and printed and count stays as it was.
				count = Integer.parseInt(currentValue.toString());				
			}else if(SPECIALID.equals(localName)){
				// A child such as specialId that appears before the first SpecialContentInfo finds
				// special null, and the exception is caught and printed, so that value is lost.
				special.specialId = currentValue.toString();	
			}else if(TITLE.equals(localName)){
				special.title = currentValue.toString();
			}else if(PERIODS.equals(localName)){
				special.periods = currentValue.toString();	
			}else if(PUBLISHDATE.equals(localName)){
				special.publishDate = currentValue.toString();	
			}else if(IMAGEURL.equals(localName)){
				special.imageUrl = currentValue.toString();	
			}else if(DESCRIPTION.equals(localName)){
				special.description = currentValue.toString();	
			}else if(CATAGORY.equals(localName)){
				special.catagory = currentValue.toString();	
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text may arrive in several chunks, so it is appended.
		currentValue.append(ch, start, length);
	}
}
