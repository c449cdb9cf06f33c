/*
 * Parses the ticket bytes with a SAX handler that buffers element text and stores the trimmed text
 * of a key element in a ContentTicket made at document start; readContentTicket returns whatever
 * ticket the handler holds once parsing ends.
 */
package com.zalbera.reader.drm;

import com.zalbera.reader.util.XMLReader;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a decrypted content ticket, &lt;ContentTicket&gt;&lt;key&gt;Base64 key&lt;/key&gt;&lt;/ContentTicket&gt;.
 * The ticket stays null if no document was started.
 */
public class ContentTicketReader {

	public static ContentTicket readContentTicket(byte[] data) {
		ContentTicketHandler handler = new ContentTicketHandler();
		XMLReader reader = new XMLReader(handler);
		reader.readXML(data);
		return handler.ticket;
	}

	private static class ContentTicketHandler extends DefaultHandler {
		ContentTicket ticket = null;
		StringBuffer currentValue = new StringBuffer();

		@Override
		public void startDocument() {
			ticket = new ContentTicket();
		}

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
			// Clearing the buffer at each start tag keeps text that came before the key's own
			// start tag out of its value.
			currentValue.delete(0, currentValue.length());
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			currentValue.append(ch, start, length);
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName) {
			// If the ticket has more than one key element, the last one read replaces the earlier
			// values.
			if ("key".equals(localName)) {
				ticket.setDecrypeKey(currentValue.toString().trim());
			}
		}
	}
}
