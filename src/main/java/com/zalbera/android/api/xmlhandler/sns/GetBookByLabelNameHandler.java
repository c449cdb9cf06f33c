/*
 * Parses a SAX book listing into contentInfos, one ContentInfo per book element, along with the
 * amount in count and the resultCode and resultMsg fields. Each book opening tag creates the
 * ContentInfo, and its closing tag appends it. The bookId, bookName, authorName, bookComment,
 * coverImgUrl and addTime elements in between fill contentId, title, personName, bookComment,
 * smallLogo and addTime.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetBookByLabelNameHandler extends SNSBaseHandler{

	private static final String BOOK = "book";
	private static final String AMOUNT = "amount";
	private static final String BOOKID = "bookId";
	private static final String BOOKNAME = "bookName";
	private static final String AUTHORNAME = "authorName";
	private static final String BOOKCOMMENT = "bookComment";
	private static final String COVERIMGURL = "coverImgUrl";
	private static final String ADDTIME = "addTime";
	
	public ArrayList<ContentInfo> contentInfos = null;
	public ContentInfo content = null;
	public int count = 0;
	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		contentInfos = new ArrayList<ContentInfo>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentValue.delete(0, currentValue.length());
		// A new ContentInfo for each book keeps the list entries separate; a field that closes
		// before the first book hits a null content and is only printed by the catch.
		if(BOOK.equals(localName)){
			content = new ContentInfo();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try{
			realValue = Util.getStrContent(currentValue.toString());
			// Checked first, so closing a book appends the current entry whenever one exists.
			if(BOOK.equals(localName)){
				if(content!=null)
				contentInfos.add(content);
			}else if ("resultCode".equals(localName))
			{
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			}
			else if ("resultMsg".equals(localName))
			{
				resultMsg = realValue;
			}
			else if (AMOUNT.equals(localName))
			{
				// Trimmed before parsing, so " 3 " yields a count of 3.
				count = Integer.parseInt(realValue.trim());
			}
			else if(BOOKID.equals(localName)){
				content.contentId = realValue;
			}else if(BOOKNAME.equals(localName) ){
				content.title = realValue;
			}else if(AUTHORNAME.equals(localName)){
				content.personName = realValue;
			}else if(BOOKCOMMENT.equals(localName)){
				content.bookComment = realValue;
			}else if(COVERIMGURL.equals(localName)){
				content.smallLogo = realValue;
			}else if(ADDTIME.equals(localName)){
				content.addTime = realValue;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

}
