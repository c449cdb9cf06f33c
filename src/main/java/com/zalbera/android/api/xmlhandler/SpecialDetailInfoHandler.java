/*
 * Parses a special-topic detail XML response with SAX into one SpecialContentInfo header, a list
 * of ContentInfo items and a total record count. The isContentInfo flag tracks whether parsing is
 * inside a ContentInfo element: startElement sets it when one opens and endElement clears it when
 * it closes. While it is set, title and description go to the current item, and otherwise to
 * specialContent. The other book fields always go to content and the special-topic fields always
 * go to specialContent, whatever the flag.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.SpecialContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SpecialDetailInfoHandler extends DefaultHandler {
	// XML Elements Name 根节点
	private static final String SPECIALCONTENTINFO = "SpecialContentInfo";
	private static final String CONTENTINFO 	   = "ContentInfo";
	// XML Elements Name 子节点
	private static final String TOTALRECORDCOUNT = "totalRecordCount";
	private static final String RESULTCODE       = "resultCode";
	
	private static final String CONTENTID 		 = "contentId";
	private static final String LASTUPDATED 	 = "lastUpdated";
	private static final String ISPURCHASED 	 = "isPurchased";
	private static final String IDENTIFIER		 = "Identifier";
	private static final String TITLE 			 = "title";
	private static final String DESCRIPTION 	 = "description";
	private static final String BLURB 			 = "blurb";
	private static final String TYPE          	 = "type";
	private static final String DRMTYPE          = "drmType";
	private static final String BIGLOGO			 = "bigLogo";
	private static final String SMALLLOGO		 = "smallLogo";
	private static final String MIDDLELOGO 		 = "middleLogo";
	private static final String SCORE         	 = "score";
	private static final String RANK          	 = "rank";
	private static final String PUBLISHERID 	 = "publisherId";
	private static final String PUBLISHERNAME 	 = "publisherName";
	
	private static final String PUBLISHDATE		 = "publishDate";
	private static final String SIZE          	 = "size";
	private static final String LANGUAGE      	 = "language";
	private static final String REGULARPRICE  	 = "regularPrice";
	private static final String PERSONNAME       = "personName";

	private static final String SPECIALID        = "SpecialId";
	private static final String IMAGEURL         = "imageUrl";
	private static final String CATAGORY         = "catagory";
	private static final String PERIODS          = "periods";
	private static final String CREATETIME       = "createtime";
	private static final String CONTRIBUTOR      = "Contributor";

	// 返回结果列表
	public ArrayList<ContentInfo> specialBookList = null;
	// 根据节点需要定义的临时对象
	public ContentInfo content = null;
	/**
	 * Created once per handler instance and not replaced by startDocument, so a second parse on
	 * the same handler writes into the same object.
	 */
	public SpecialContentInfo specialContent = new SpecialContentInfo();
	
	// 总记录数
	public int count = 0;
	/**
	 * True only between a ContentInfo start tag and its end tag. It decides where title and
	 * description are stored.
	 */
	public boolean isContentInfo = false;
	// 子节点value的StringBuffer对象
	private StringBuffer currentValue = new StringBuffer();
	
	@Override
	public void startDocument() throws SAXException {
		System.out.println("XML文件解析开始");
		specialBookList = new ArrayList<ContentInfo>();
		// Reset so that each document starts outside any item.
		isContentInfo = false;
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		// Cleared at every start tag so each end tag sees only the text since the latest start
		// tag.
		currentValue.delete(0, currentValue.length());
		if (CONTENTINFO.equals(localName)) {
			content = new ContentInfo();
			// Set together with the new item so that title and description inside this element
			// land on it.
			isContentInfo = true;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try{
			if (CONTENTINFO.equals(localName)) {
				// Cleared before the add, so a title or description after this item goes to
				// specialContent. For example,
				// <SpecialContentInfo><title>A</title><ContentInfo><title>B</title></ContentInfo></SpecialContentInfo>
				// gives specialContent.title "A" and one item titled "B".
				isContentInfo = false;
				if(content != null){
					specialBookList.add(content);
				}
			}else if(CONTENTID.equals(localName)){
				// These fields are written to content without checking the flag. Before the first
				// ContentInfo, content is null, so the exception is caught and printed and the
				// value is dropped. After an item closes, content still points at that item.
				content.contentId = currentValue.toString();
			}else if(LASTUPDATED.equals(localName)){
				content.lastUpdated = currentValue.toString();
			}else if(ISPURCHASED.equals(localName)){
				content.isPurchased = currentValue.toString();
			}else if(TOTALRECORDCOUNT.equals(localName)){
				// Text such as "40" sets count to 40, while text that Integer.parseInt rejects is
				// caught and printed and count keeps its previous value.
				count = Integer.parseInt(currentValue.toString());				
			}else if(IDENTIFIER.equals(localName)){
				content.Identifier = currentValue.toString();
			}else if(TITLE.equals(localName)){
				if(isContentInfo){
					content.title = currentValue.toString();
				}else{
					specialContent.title = currentValue.toString();
				}
			}else if(DESCRIPTION.equals(localName)){
				if(isContentInfo){
					content.description = currentValue.toString();	
				}else{
					specialContent.description = currentValue.toString();	
				}
			}else if(BLURB.equals(localName)){
				content.blurb = currentValue.toString();	
			}else if(TYPE.equals(localName)){
				content.type = currentValue.toString();	
			}else if(DRMTYPE.equals(localName)){
				content.drmType = currentValue.toString();	
			}else if(BIGLOGO.equals(localName)){
				content.bigLogo = currentValue.toString();	
			}else if(SMALLLOGO.equals(localName)){
				content.smallLogo = currentValue.toString();	
			}else if(MIDDLELOGO.equals(localName)){
				content.middleLogo = currentValue.toString();	
			}else if(SCORE.equals(localName)){
				content.score = currentValue.toString();	
			}else if(RANK.equals(localName)){
				content.rank = currentValue.toString();	
			}else if(PUBLISHERID.equals(localName)){
				content.publisherId = currentValue.toString();	
			}else if(PUBLISHERNAME.equals(localName)){
				content.publisherName = currentValue.toString();	
			}else if(PUBLISHDATE.equals(localName)){
				content.publishDate = currentValue.toString();	
			}else if(SIZE.equals(localName)){
				content.size = currentValue.toString();	
			}else if(LANGUAGE.equals(localName)){
				content.language = currentValue.toString();	
			}else if(REGULARPRICE.equals(localName)){
				content.regularPrice = currentValue.toString();	
			}else if(PERSONNAME.equals(localName)){
				content.personName = currentValue.toString();	
			}
			else if(SPECIALID.equals(localName)){
				// Matching is case-sensitive, so only an element named exactly SpecialId fills
				// specialId.
				specialContent.specialId = currentValue.toString();	
			}else if(PERIODS.equals(localName)){
				specialContent.periods = currentValue.toString();	
			}else if(IMAGEURL.equals(localName)){
				specialContent.imageUrl = currentValue.toString();	
			}else if(CATAGORY.equals(localName)){
				specialContent.catagory = currentValue.toString();	
			}else if(CREATETIME.equals(localName)){
				specialContent.createtime = currentValue.toString();	
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Appended because SAX may deliver one element's text in several chunks.
		currentValue.append(ch, start, length);
	}
}
