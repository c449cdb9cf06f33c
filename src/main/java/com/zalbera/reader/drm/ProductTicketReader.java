/*
 * Parses product ticket XML from a path, a stream or a byte array. Each overload gives a new
 * ProductTicketHandler to XMLReader and returns the ticket that handler built, or null if no
 * document was started.
 */
package com.zalbera.reader.drm;

import com.zalbera.reader.util.XMLReader;

import java.io.InputStream;

public class ProductTicketReader {
	public static ProductTicket readProductTicket(String filePath) { 
		ProductTicketHandler readF =  new ProductTicketHandler();
		XMLReader reader = new XMLReader(readF);
		reader.readXML(filePath);
		ProductTicket productTicket = readF.pt;
		return productTicket;
	}
	
	public static ProductTicket readProductTicket(InputStream filePath) { 
		ProductTicketHandler readF =  new ProductTicketHandler();
		XMLReader reader = new XMLReader(readF);
		reader.readXML(filePath);
		ProductTicket productTicket = readF.pt;
		return productTicket;
	}
	
	/**
	 * Overload used by DrmOperation after decryption.
	 */
	public static ProductTicket readProductTicket(byte[] data){
		ProductTicketHandler readF =  new ProductTicketHandler();
		XMLReader reader = new XMLReader(readF);
		reader.readXML(data);
		ProductTicket productTicket = readF.pt;
		return productTicket;
	}
}
