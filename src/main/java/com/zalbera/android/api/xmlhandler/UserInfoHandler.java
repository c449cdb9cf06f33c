/*
 * Reads a user XML response with SAX into a UserInfo created at document start. It copies the text
 * of the userAccount, passWord and userId elements into the userAccount, password and userId
 * fields.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserInfoHandler extends DefaultHandler {
	// XML Elements Name 子节点	
	private static final String USERACCOUNT 	 = "userAccount";
	private static final String PASSWORD 		 = "passWord";
	private static final String USERID           = "userId";
	
	// 返回结果
	public UserInfo userInfo = null;
	
	// 子节点value的StringBuffer对象
	private StringBuffer currentValue = new StringBuffer();
	
	@Override
	public void startDocument() throws SAXException {
		System.out.println("XML文件解析开始");
		// A new UserInfo for each parse, so fields missing from the document keep UserInfo's
		// defaults rather than values from an earlier parse.
		userInfo = new UserInfo();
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
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try{
			if(USERACCOUNT.equals(localName)){
				userInfo.userAccount = currentValue.toString();
			}else if(PASSWORD.equals(localName)){
				// Matching on localName is case-sensitive, so only an element named exactly
				// passWord fills password.
				userInfo.password = currentValue.toString();
			}else if(USERID.equals(localName)){
				userInfo.userId = currentValue.toString();
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Appended because one element's text may arrive in several chunks.
		currentValue.append(ch, start, length);
	}
}
