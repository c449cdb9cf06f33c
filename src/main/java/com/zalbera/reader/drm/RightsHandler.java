/*
 * SAX handler that builds a Rights object from rights XML: version, authentication URL, content id
 * and a map from each file name to its dcf name. Each pair waits in files until the next File
 * element starts or info ends, then goes into the map.
 */
package com.zalbera.reader.drm;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RightsHandler extends DefaultHandler {
	private static String VERSION = "version";
	private static String AUTH_URL = "authurl";
	private static String CONTENT_ID = "contentid";
	private static String FILE = "File";	
	private static String NAME = "name";
	private static String DCF_NAME = "dcfName";
	private static String INFO = "info";	
	Rights rt = null;
	StringBuffer currentValue = new StringBuffer();
	Map<String, String> map;
	/**
	 * Pending pair: index 0 is the name, index 1 the dcf name.
	 */
	String[] files = new String[2];    // String数组
	private static int READ_FILE = 1;
	private static int READ_DATETIME = 2;
	
	private int readState;
	
	@Override
	public void startDocument() throws SAXException {
		rt = new Rights();
		map = new HashMap<String, String>();	
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		currentValue.append(ch, start, length);
		
	}
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		currentValue.delete(0, currentValue.length());  
		if (qName.equalsIgnoreCase(FILE)) {
			// Stores the pair read before this File element; a repeated name replaces the earlier
			// entry.
			map.put(files[0], files[1]);
			readState = READ_FILE;
		}	
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String fullName)
			throws SAXException {
		if (localName.equals(VERSION)){	
			rt.version = currentValue.toString();
		}
		if(localName.equalsIgnoreCase(AUTH_URL)){
			rt.authUrl = currentValue.toString();
		}
		if(localName.equalsIgnoreCase(CONTENT_ID)){
			rt.contentId = currentValue.toString();
		}
		if(readState == READ_FILE && localName.equalsIgnoreCase(NAME)){
			// Backslashes become forward slashes, e.g. a\b\c.html becomes a/b/c.html.
			files[0] = currentValue.toString().replaceAll("\\\\", "/");
		}
		if(readState == READ_FILE && localName.equalsIgnoreCase(DCF_NAME)){
			files[1] = currentValue.toString().replaceAll("\\\\", "/");
		}
		// fileMap is only assigned here, so it stays null if no info element closes.
		if(localName.equalsIgnoreCase(INFO)){
			map.put(files[0], files[1]);
			rt.fileMap = map;
		}
		
	}
	

}
