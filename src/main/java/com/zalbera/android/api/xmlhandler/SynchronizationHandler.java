/*
 * Reads a synchronization response with SAX: the top-level resultCode, and for each item an id and
 * a result. When a result is 1, it deletes the local sync record with the latest id through
 * BooksDatabase.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.ReviewInfo;
import com.zalbera.android.api.xmlhandler.sns.SNSBaseHandler;
import com.zalbera.fbreader.library.BooksDatabase;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SynchronizationHandler extends SNSBaseHandler {
	private static final String ITEMS = "items";
	private static final String ITEM = "item";
	private static final String ID = "id";
	private static final String RESULT = "result";
	/**
	 * Set to PARSE_ITEMS at the first item start tag and never set back, so id and result are
	 * handled for every later element with those names, case-insensitively.
	 */
	private int statu = 0;	
	private static final int PARSE_ITEMS = 1;;
	private int id;
	private int result;
	
	// 返回结果
	public ReviewInfo review = null;
	// 子节点value的StringBuffer对象
	private StringBuffer currentValue = new StringBuffer();
	
	@Override
	public void startDocument() throws SAXException {
		System.out.println("XML文件解析开始");
		review = new ReviewInfo();
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		currentValue.delete(0, currentValue.length());
		if (ITEM.equalsIgnoreCase(localName)) {
			statu = PARSE_ITEMS;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try{
			realValue = Util.getStrContent(currentValue.toString());
			// Checked apart from the item branch, so resultCode is read wherever it appears.
			if("resultCode".equals(localName)){
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			}
			if(statu == PARSE_ITEMS){
				if (ID.equalsIgnoreCase(localName)) {
					// id is trimmed before parsing and result is not, so a padded result throws,
					// is caught and printed, and triggers no delete.
					id = Integer.parseInt(currentValue.toString().trim());				
				}else if(RESULT.equalsIgnoreCase(localName)){
					result = Integer.parseInt(currentValue.toString());
					//同步成功,删除本地同步信息表数据
					if(result == 1){
						// Uses the id from the latest id element, so id must close before result
						// within an item. For example, <item><id>7</id><result>1</result></item>
						// deletes record 7.
						BooksDatabase.Instance().deleteSynchronInfoOnSuccess(id);
					}
				}				
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		currentValue.append(ch, start, length);
	}
}
