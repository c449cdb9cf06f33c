/*
 * Reads the resultCode and resultMsg of a read-time sync response with SAX into fields inherited
 * from SNSBaseHandler. It uses the inherited currentValue buffer, which is cleared at every start
 * tag.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.xmlhandler.sns.SNSBaseHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SyncReadTimeHandler extends SNSBaseHandler {
    /// XML Elements Name 根节点
    private final String SYNCREADTIMERSP = "SyncUserReadTimeActionRsp";
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		currentValue.delete(0, currentValue.length());
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try{
			// Every end tag passes the buffer through Util.getStrContent into realValue. A code
			// that fails to parse after trimming is caught and printed, and resultCode is left as
			// it was.
			realValue = Util.getStrContent(currentValue.toString());
			if("resultCode".equals(localName)){
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			}else if("resultMsg".equals(localName)){
				resultMsg = realValue;
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
}
