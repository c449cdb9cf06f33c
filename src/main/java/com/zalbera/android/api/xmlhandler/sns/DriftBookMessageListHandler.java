/*
 * Turns a SAX stream of messages into msgList: one DriftMessage per aroundBookMsg element, each
 * given the UserInfo built from its usersVO child. Message fields go to the current driftMessage
 * and user fields to the current userInfo. An opening tag must therefore come before the fields it
 * owns, or the write hits null and the catch drops it. shareId, shareUserId and receiveUserId are
 * held once on the handler, not per message, so the last occurrence wins.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.DriftMessage;
import com.zalbera.android.api.vo.UserInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DriftBookMessageListHandler extends SNSBaseHandler
{

	private static final String AROUNDBOOKMSG = "aroundBookMsg";
	private static final String MSGID = "msgId";
	private static final String CONTENT = "content";
	private static final String ADDTIME = "addTime";
	private static final String USERSVO = "usersVO";
	private static final String USERID = "userId";
	private static final String NICKNAME = "nickName";
	private static final String HEADIMGURL = "headImgUrl";
	private static final String SHAREID = "shareId";
	private static final String RECEIVEUSERID  = "receiveUserId";
	private static final String SHAREUSERID = "shareUserId";
	public String sharedId;
	public  String shareUserId;
	public  String receiveUserId;
	public ArrayList<DriftMessage> msgList = null;
	public DriftMessage driftMessage = null;
	private UserInfo userInfo;

	@Override
	public void startDocument() throws SAXException
	{
		TW.log("xmlhadnler", "XML文件解析开始");

		msgList = new ArrayList<DriftMessage>();
	}

	@Override
	public void endDocument() throws SAXException
	{
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		currentValue.delete(0, currentValue.length());
		if (AROUNDBOOKMSG.equals(localName))
		{
			driftMessage = new DriftMessage();
		}
		else if(USERSVO.equals(localName))
		{
			// A fresh UserInfo for each usersVO keeps each message's user separate; reusing one
			// object would make every message share the last user's data.
			userInfo = new UserInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		try
		{
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName))
			{
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			}
			else if ("resultMsg".equals(localName))
			{
				resultMsg = realValue;
			}
			else if (AROUNDBOOKMSG.equals(localName))
			{
				if (driftMessage != null)
				{
					msgList.add(driftMessage);
				}
			}
			else if(USERSVO.equals(localName))
			{
				// Attached when usersVO closes. By then, any userId, nickName and headImgUrl
				// elements that closed inside it are already set on userInfo.
				driftMessage.setUserInfo(userInfo);
			}
			else if(SHAREID.equals(localName))
			{
				sharedId = realValue;
			}else if(SHAREUSERID.equals(localName))
			{
				shareUserId = realValue;
			}else if(RECEIVEUSERID.equals(localName))
			{
				receiveUserId = realValue;
			}
			else if(MSGID.equals(localName))
			{
				// Parsed without trim; surrounding spaces make it throw, and the message gets no
				// id from this element.
				driftMessage.setMsgId(Integer.parseInt(realValue));
			}
			else if(CONTENT.equals(localName))
			{
				driftMessage.setMsgContent(realValue);
			}
			else if(USERID.equals(localName))
			{
				userInfo.setUserId(realValue);
			}
			else if(NICKNAME.equals(localName))
			{
				userInfo.setNickName(realValue);
			}
			else if(HEADIMGURL.equals(localName))
			{
				userInfo.setHeadImgUrl(realValue);
			}
			else if(ADDTIME.equals(localName))
			{
				// Stored as text, with no parsing, unlike msgId.
				driftMessage.setAddTime(realValue);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
