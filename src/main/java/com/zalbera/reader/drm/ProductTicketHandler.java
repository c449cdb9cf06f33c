/*
 * SAX handler that builds a ProductTicket from decrypted ticket XML: product id, permitted action,
 * and the start and end times under a datetime element. Text is collected between each start and
 * end tag, and a state flag decides which fields an end tag may fill.
 */
package com.zalbera.reader.drm;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProductTicketHandler extends DefaultHandler{
	private static String PRODUCT_TICKET = "ProductTicket";
	private static String PID          = "pid";
	private static String PERMISSION   = "permission";
	private static String ACTION       = "action";
	private static String START        = "start";
	private static String END          = "end";
	private static String CONSTRAINT   = "constraint";
	private static String DATE_TIME    = "datetime";
	
	ProductTicket pt = null;
	StringBuffer currentValue = new StringBuffer();
	/**
	 * Set to READ_PERMISSION on a permission element, then to READ_DATETIME on a datetime after
	 * it; never reset, so later tags keep the last state.
	 */
	private int readState;
	private static int READ_PERMISSION = 1;
	private static int READ_DATETIME = 2;


	@Override
	public void startDocument() throws SAXException {
		pt = new ProductTicket();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text can arrive in several chunks, so it is appended; startElement clears it.
		currentValue.append(ch, start, length);
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		currentValue.delete(0, currentValue.length());   
		if (qName.equalsIgnoreCase(PERMISSION)) {
			readState = READ_PERMISSION;
		}		
		
		if(readState == READ_PERMISSION && qName.equalsIgnoreCase(DATE_TIME)){
			readState = READ_DATETIME;
		}
		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String fullName)
			throws SAXException {
		if (localName.equals(PID)){	
			pt.setProductId(currentValue.toString());
		}
		if(readState == READ_PERMISSION && localName.equalsIgnoreCase(ACTION)){
			pt.setPermission(currentValue.toString());
		}
		if(readState == READ_DATETIME && localName.equalsIgnoreCase(START)){
			pt.setStartTime(currentValue.toString());
		}
		if(readState == READ_DATETIME && localName.equalsIgnoreCase(END)){
			pt.setEndTime(currentValue.toString());
		}
	}
}
