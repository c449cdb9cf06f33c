/*
 * Builds a list of LabelInfo records from a SAX event stream, along with the response result code,
 * result message and a total count. startDocument creates labelsList. Each label start tag creates
 * a fresh LabelInfo, the labelId and labelName end tags fill it, and the label end tag appends it.
 * Text is collected in the inherited currentValue, which this class clears at each start tag and
 * reads back at each end tag.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.LabelInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Function:阅读时所有书签<br/> 
 */
public class GetBookItemAllBookMarksHandler extends SNSBaseHandler {
	private static final String LABEL = "label";

	private static final String LABELID = "labelId";

	private static final String LABELNAME = "labelName";

	private static final String AMOUNT = "amount";

	/**
	 * The record being filled. A new object replaces it at each label start tag, so records
	 * already in labelsList are not changed by later ones.
	 */
	public LabelInfo label = null;
	public ArrayList<LabelInfo> labelsList = null;

	/**
	 * Set from the amount element as one figure for the whole response, separate from how many
	 * labels were listed.
	 */
	public int labelsCount;

	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析开始");
		// Recreating the list here means each parse starts with an empty list.
		labelsList = new ArrayList<LabelInfo>();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Clearing at every start tag means the text read at an end tag is only what followed the
		// most recent start tag, so a leaf element's value is not mixed with its earlier siblings.
		currentValue.delete(0, currentValue.length());
		if (LABEL.equals(localName)) {
			label = new LabelInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Any exception here is printed and swallowed, so parsing goes on with the next element.
		// Examples are a non-numeric number, or a field tag met before any label start tag while
		// label is still null.
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if (RESULTCODE.equals(localName)) {
				resultCode = Integer.parseInt(realValue.trim());
			} else if (RESULTMSG.equals(localName)) {
				resultMsg = realValue;
			} else if (LABEL.equals(localName)) {
				if (label != null) {
					labelsList.add(label);
				}
			} else if (LABELID.equals(localName)) {
				String labelId = realValue.trim();
				label.id = labelId;
			} else if (LABELNAME.equals(localName)) {
				String labelName = realValue;
				label.name = labelName;
			} else if (AMOUNT.equals(localName)) {
				String amount = realValue.trim();
				// Trimmed before parsing, so if realValue is " 3 " then count becomes 3.
				labelsCount = Integer.parseInt(amount);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");

	}

	
}
