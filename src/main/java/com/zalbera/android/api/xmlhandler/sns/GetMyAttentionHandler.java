/*
 * Builds a list of UserInfo entries from a SAX response, one for each users element, along with
 * the response code, message and an amount total. Each entry holds the user id, head image url,
 * nickname, reading book description, bookshelf book count and add time. A users start tag makes a
 * new UserInfo, its child end tags fill it, and the users end tag appends it to mUserInfoList.
 * Text is gathered by characters into this class's own currentValue, which is cleared at each
 * start tag and read at each end tag.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.UserInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Function:HOME PAGE的我的关注 <br/> 
 */
public class GetMyAttentionHandler extends SNSBaseHandler {
	
	private static final String USERS = "users";
	
	private static final String USERID = "userId"; //用户id
	
	private static final String HEADIMGURL = "headImgUrl"; //用户头像路径
	
	private static final String NICKNAME = "nickName"; //用户昵称
	 
	private static final String READBOOKDESC = "readBookDesc"; //正在读的书籍
	
	private static final String FAVORITEBOOKCOUNT = "favoriteBookCount"; //书架藏书数量
	
	private static final String AMOUNT = "amount"; //关注或粉丝数
	
	private static final String ADDTIME = "addTime"; //关注时间
	
	private int parameter = 0;
	
	/**
	 * Null until startDocument runs. After that it holds one entry per closed users element, in
	 * document order.
	 */
	public ArrayList<UserInfo> mUserInfoList = null;
	public UserInfo mUserInfo = null;
	/**
	 * Comes from the amount element, not from the list size.
	 */
	public int count = 0;
	
	/**
	 * These hide the inherited fields of the same name. Every callback here reads and writes
	 * these.
	 */
	protected StringBuffer currentValue = new StringBuffer();
	protected String realValue = "";
	
	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		mUserInfoList = new ArrayList<UserInfo>();

	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
		if (USERS.equals(localName)) {
			mUserInfo = new UserInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String result = realValue.trim();
				resultCode = Integer.parseInt(result);
			} else if ("resultMsg".equals(localName)) {
					resultMsg = realValue;
			} else if (USERS.equals(localName)) {
				// mUserInfo is null only if no users start tag has been seen yet. Each start tag
				// makes a new object, so earlier entries are not overwritten.
				if (mUserInfo != null)
					mUserInfoList.add(mUserInfo);
				
			} else if (USERID.equals(localName)) {
				mUserInfo.setUserId(realValue.toString());
			} else if (HEADIMGURL.equals(localName)) {
				mUserInfo.setHeadImgUrl(realValue.toString());
			} else if (NICKNAME.equals(localName)) {
				mUserInfo.setNickName(realValue.toString());
			} else if (READBOOKDESC.equals(localName)) {
				mUserInfo.setReadingBook(realValue.toString());
			} else if(FAVORITEBOOKCOUNT.equals(localName)){
				// Parsed without trimming. "5" gives 5, while " 5" throws, the catch prints it,
				// and the library count is left unset.
				mUserInfo.setLibraryCount(Integer.parseInt(realValue.toString()));
			} else if(AMOUNT.equals(localName)){
				// The amount goes to count, not to the current user, so it is one figure for the
				// whole response, and the last amount element wins.
				count = Integer.parseInt(realValue.toString());
			} else if(ADDTIME.equals(localName)){
				mUserInfo.setTimeStamp(realValue.toString());
			}
		} catch (Exception e) {
			// The exception is printed and swallowed, so one bad field, or a user field met while
			// mUserInfo is null, does not stop the parse.
			e.printStackTrace();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		currentValue.append(ch, start, length);
	}

}
