/*
 * Turns a SAX stream of coveryMsg entries into a list of CoveryMsgInfo objects, along with the
 * response code and message. Each entry carries a message id, title, content, image url and add
 * time. A new CoveryMsgInfo is made at each coveryMsg start tag, filled by its child end tags, and
 * appended at the coveryMsg end tag. Text goes into this class's own currentValue through
 * characters, is cleared at each start tag, and is read at each end tag.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.CoveryMsgInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Function:得到留言回复信息，包括标题，内容，url，留言时间等 <br/> 
 */
public class GetCoveryMsgHandler extends SNSBaseHandler {
	
	private static final String COVERYMSG = "coveryMsg"; //留言回复
	
	private static final String MSGID = "msgId"; //信息ID
	
	private static final String TITLE = "title"; //标题
	
	private static final String CONTENT = "content"; //内容
	 
	private static final String IMGURL = "imgUrl"; //回复信息url
	
	private static final String ADDTIME = "addTime"; //留言时间  
	
	/**
	 * Null until startDocument runs. After that it holds one entry per closed coveryMsg element,
	 * in document order.
	 */
	public ArrayList<CoveryMsgInfo> mCoveryMsgInfoList = null;
	public CoveryMsgInfo mCoveryMsgInfo = null;
	public int count = 0;
	
	/**
	 * These hide the inherited fields of the same name, and this class's callbacks use only these.
	 */
	protected StringBuffer currentValue = new StringBuffer();
	protected String realValue = "";
	
	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		mCoveryMsgInfoList = new ArrayList<CoveryMsgInfo>();
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
		if (COVERYMSG.equals(localName)) {
			mCoveryMsgInfo = new CoveryMsgInfo();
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
			} else if (ADDTIME.equals(localName)) {
				// addTime is stored as the raw text. No date parsing happens here.
				mCoveryMsgInfo.setAddTime(realValue);
			} else if (COVERYMSG.equals(localName)) {
				// The list exists once startDocument has run. The next coveryMsg start tag
				// replaces mCoveryMsgInfo, so the entry just added is not changed afterwards.
				if (mCoveryMsgInfoList != null)
					mCoveryMsgInfoList.add(mCoveryMsgInfo);
				
			} else if (MSGID.equals(localName)) {
				// Trimmed before parsing, so " 7 " becomes 7. Text that is not a number throws,
				// the catch prints it, and msgId stays unchanged.
				mCoveryMsgInfo.setMsgId(Integer.parseInt(realValue.trim()));
			} else if (TITLE.equals(localName)) {
				mCoveryMsgInfo.setTitle(realValue);
			} else if (CONTENT.equals(localName)) {
				mCoveryMsgInfo.setContent(realValue);
			} else if (IMGURL.equals(localName)) {
				mCoveryMsgInfo.setImgUrl(realValue);
			}
		} catch (Exception e) {
			// Swallowing the exception keeps the SAX parse running, so a bad field costs only that
			// field. A child tag met before any coveryMsg start tag, while the entry is still
			// null, is handled the same way.
			e.printStackTrace();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text may arrive in several chunks per element, so the chunks are appended.
		currentValue.append(ch, start, length);
	}

}
