/*
 * Reads a SAX response that lists users into usersList of BlogUser objects, plus the result code
 * and message. A users start tag opens a new BlogUser, the userId, nickName and headImgUrl tags
 * fill it, and the users end tag adds it to the list. startDocument must run first because it
 * creates the list.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.BlogUser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ThreeActiveUserRequestHandler extends SNSBaseHandler {
	private static final String TAG = "ThreeActiveUserRequestHandler";
	
	private static final String GETTHREEACTIVEUSERACTIONRSP = "GetThreeActiveUserActionRsp";
	private static final String USERS = "users";
	private static final String USERID = "userId";
	private static final String NICKNAME = "nickName";
	private static final String HEADIMGURL = "headImgUrl";
	private static final String USERLIST = "userList";
	
	public ArrayList<BlogUser> usersList = null;
	public BlogUser user = null;
	
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		usersList = new ArrayList<BlogUser>();
	}
	
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
		// A new BlogUser starts at each users element; userList has no branch here and is ignored.
		if (USERS.equals(localName)) {
			user = new BlogUser();
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if (USERS.equals(localName)) {
				if (user != null) {
					usersList.add(user);
				}
			} else if (USERID.equals(localName)) {
				// userId is trimmed and parsed as an int; a value that is not a number throws, the
				// catch prints it, and the user keeps whatever userId it had but is still added at
				// its end tag.
				user.userId = Integer.parseInt(realValue.trim());
			} else if (NICKNAME.equals(localName)) {
				user.nickName = realValue;
			} else if (HEADIMGURL.equals(localName)) {
				user.headImgUrl = realValue;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
