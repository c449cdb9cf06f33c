/*
 * Parses a related-book XML response with SAX into a list of ContentInfo items plus a total record
 * count. startElement clears the text buffer and opens a new ContentInfo at each ContentInfo tag,
 * characters collects text, and endElement copies the text into the current item by element name.
 * The item is added to the list when its ContentInfo tag closes. Names are matched on localName,
 * so the SAX parser must be namespace-aware to report them.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RelatedBookHandler extends DefaultHandler {
	// XML Elements Name 根节点
	private static final String CONTENTINFO 		 = "ContentInfo";
	// XML Elements Name 子节点
	private static final String CONTENTID 		 = "contentId";
	private static final String TOTALRECORDCOUNT = "totalRecordCount";
	private static final String SCORE         	 = "score";
	private static final String TITLE 			 = "title";
	private static final String DESCRIPTION 	 = "description";
	private static final String BLURB 			 = "blurb";
	private static final String TYPE          	 = "type";
	private static final String PUBLISHDATE		 = "publishDate";

	// 返回结果列表
	public ArrayList<ContentInfo> relatedBookList = null;
	// 根据节点需要定义的临时对象
	public ContentInfo content = null;
	// 总记录数
	public int count = 0;
	// 子节点value的StringBuffer对象
	private StringBuffer currentValue = new StringBuffer();
	
	@Override
	public void startDocument() throws SAXException {
		System.out.println("XML文件解析开始");
		// Each parse starts with a fresh list, so items from an earlier parse on this handler are
		// replaced, not appended.
		relatedBookList = new ArrayList<ContentInfo>();
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		// Clearing at every start tag means a leaf element's end tag sees exactly its own text.
		currentValue.delete(0, currentValue.length());
		if (CONTENTINFO.equals(localName)) {
			content = new ContentInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try{
			if (CONTENTINFO.equals(localName)) {
				if(content != null){
					relatedBookList.add(content);
				}
			}else if(CONTENTID.equals(localName)){
				content.contentId = currentValue.toString();
			}else if(TOTALRECORDCOUNT.equals(localName)){
				// For example, text "25" sets count to 25, while padded or non-numeric text
				// throws, and the catch below prints it and leaves count unchanged.
				count = Integer.parseInt(currentValue.toString());				
			}else if(TITLE.equals(localName)){
				content.title = currentValue.toString();
			}else if(DESCRIPTION.equals(localName)){
				content.description = currentValue.toString();	
			}else if(BLURB.equals(localName)){
				content.blurb = currentValue.toString();	
			}else if(TYPE.equals(localName)){
				content.type = currentValue.toString();	
			}else if(SCORE.equals(localName)){
				content.score = currentValue.toString();	
			}else if(PUBLISHDATE.equals(localName)){
				content.publishDate = currentValue.toString();	
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one element's text across several calls, so chunks are appended.
		currentValue.append(ch, start, length);
	}
}
