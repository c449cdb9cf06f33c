/*
 * Collects hot labels from a response into hotWordsList. Each label element yields a LabelInfo
 * with its id, name, subscription flag and user label id, while the amount element sets hotCount.
 * It relies on the inherited text buffer and result fields: startElement clears the buffer and
 * opens a LabelInfo at label. endElement trims and stores the text, then adds the LabelInfo to the
 * list when label closes.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.LabelInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 获取热门标签接口
 */
public class HotLabelHandler extends SNSBaseHandler {
	private static final String LABEL = "label";

	private static final String LABELID = "labelId";
	private static final String LABELNAME = "labelName";
	private static final String AMOUNT = "amount";

	// 用户是否关注
	private static final String SUBSCRIBELABEL = "subscribeLabel";
	// 用户关注的ID
	private static final String USERLABELID = "userLabelId";


	public LabelInfo labelInfo = null;
	public ArrayList<LabelInfo> hotWordsList = null;
	public int hotCount ;

	/**
	 * Creates a new instance of XMLHandler
	 */
	public HotLabelHandler() {
	}

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		// A new list per document keeps labels from a previous parse out of this result.
		hotWordsList = new ArrayList<LabelInfo>();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());

		if (LABEL.equals(localName)) {
			labelInfo = new LabelInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if (LABELID.equals(localName)) {
				// The id is kept as a trimmed string. userLabelId, by contrast, is parsed to an
				// int below.
				String labelId = realValue.trim();
				labelInfo.id = labelId;

			}

			else if (LABELNAME.equals(localName)) {
				labelInfo.name = realValue.trim();

			} else if (AMOUNT.equals(localName)) {
				String count = realValue.trim();
				// A non-numeric amount throws NumberFormatException, which is caught below, and
				// hotCount keeps its previous value.
				hotCount = Integer.parseInt(count);
			} else if (SUBSCRIBELABEL.equals(localName)) {
				labelInfo.isOrder= realValue.trim();
			} else if (USERLABELID.equals(localName)) {
				String userId = realValue.trim();
				// An empty userLabelId throws during parsing. The catch prints it, and the label
				// is still added when its element closes.
				labelInfo.userLabelId = Integer.parseInt(userId);
			} else if (RESULTCODE.equals(localName)) {
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			} else if (RESULTMSG.equals(localName)) {
				resultMsg = realValue;
			} else if (LABEL.equals(localName)) {

				// A repeated closing label tag with no new start would add the same LabelInfo
				// object twice.
				if (labelInfo != null) {
					hotWordsList.add(labelInfo);

				}
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}
}
