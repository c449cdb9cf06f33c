/*
 * Builds a list of UserMessage notices from an unread-message response, plus the total and unread
 * counts. startDocument creates a fresh list and startElement opens a new UserMessage at each
 * notice element. endElement stores field text into that current message and appends it to the
 * list when the notice closes. The amount and unreadAmount elements go to the handler's own count
 * fields rather than to a message. Parse errors are printed and affect only the element being
 * closed.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.UserMessage;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 获取用户未读消息列表
 */
public class GetUserMessageHandler extends SNSBaseHandler{
	private static final String NOTICE = "notice";
	private static final String USERS = "users";

	private static final String USERID = "userId";
	private static final String NOTICEID = "noticeId";
	private static final String HEADIMGURL = "headImgUrl";
	private static final String NICKNAME = "nickName";

	private static final String JUMPTYPE = "jumpType";
	private static final String CONTENTTYPE = "contentType";
	private static final String JUMPDESC = "jumpDesc";
	private static final String CONTENT = "content";
	private static final String ISREAD = "isRead";

	private static final String AMOUNT = "amount";
	private static final String UNREADAMOUNT = "unreadAmount";

	private int parameter = 0;

	public ArrayList<UserMessage> mUserMessageList = null;
	public UserMessage mUserMessage = null;

	public int count = 0;

	public int unreadAmount = 0;

	/**
	 * Creates a new instance of XMLHandler
	 */
	public GetUserMessageHandler() {

	}

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		// Each document gets a new list, so results from an earlier parse are dropped, not merged.
		mUserMessageList = new ArrayList<UserMessage>();
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	protected StringBuffer currentValue = new StringBuffer();

	protected String realValue = "";

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Text is gathered fresh per element. A closing notice tag therefore sees only trailing
		// whitespace, which is ignored.
		currentValue.delete(0, currentValue.length());

		if (NOTICE.equals(localName)) {
			mUserMessage = new UserMessage();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if (RESULTCODE.equals(localName)) {
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			} else if (RESULTMSG.equals(localName)) {
				resultMsg = realValue;
			}

			else if (NOTICE.equals(localName)) {
				// A notice closing without a matching start would find the previous message, which
				// is then added a second time. Before any notice it finds null and nothing is
				// added.
				if (mUserMessage != null) {
					mUserMessageList.add(mUserMessage);
				}
			} else if (USERID.equals(localName)) {
				// Field elements write into whatever message was last opened. A userId outside any
				// notice before the first one throws on null and is skipped by the catch.
				mUserMessage.setUserId(Integer.parseInt(realValue.toString()));
			}

			else if (NOTICEID.equals(localName)) {
				mUserMessage.setNoticeId(Integer
						.parseInt(realValue.toString()));
			} else if (HEADIMGURL.equals(localName)) {
				mUserMessage.setHeadImgUrl(realValue.toString());
			} else if (NICKNAME.equals(localName)) {
				mUserMessage.setNickName(realValue.toString());
			} else if (AMOUNT.equals(localName)) {
				// Only the numeric total is kept here. It is not checked against the number of
				// notices actually collected.
				count = Integer.parseInt(realValue.toString());
			} else if (UNREADAMOUNT.equals(localName)) {
				unreadAmount = Integer.parseInt(realValue.toString());
			} else if (JUMPTYPE.equals(localName)) {
				mUserMessage.setJumpType(realValue.toString());
			}

			else if (JUMPDESC.equals(localName)) {
				mUserMessage.setJumpDesc(realValue.toString());
			} else if (CONTENT.equals(localName)) {
				mUserMessage.setContent(realValue.toString());
			} else if (CONTENTTYPE.equals(localName)) {
				mUserMessage.setContentType(realValue.toString());
			} else if (ISREAD.equals(localName)) {
				mUserMessage.setIsRead(realValue.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX can split an element's text across calls, so each chunk is appended.
		currentValue.append(ch, start, length);
	}

}
