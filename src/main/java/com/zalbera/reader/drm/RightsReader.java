/*
 * Parses rights XML from a path, a stream or a byte array, each time with a new RightsHandler
 * given to XMLReader, and returns the Rights it built, or null if no document was started.
 */
package com.zalbera.reader.drm;

import com.zalbera.reader.util.XMLReader;

import java.io.InputStream;

public class RightsReader {
	public static Rights readRights(String filePath) { 
		RightsHandler readF =  new RightsHandler();
		XMLReader reader = new XMLReader(readF);
		reader.readXML(filePath);
		Rights rights = readF.rt;
		return rights;
	}
	
	public static Rights readRights(InputStream filePath) { 
		RightsHandler readF =  new RightsHandler();
		XMLReader reader = new XMLReader(readF);
		reader.readXML(filePath);
		Rights rights = readF.rt;
		return rights;
	}
	
	public static Rights readRights(byte[] data){
		RightsHandler readF =  new RightsHandler();
		XMLReader reader = new XMLReader(readF);
		reader.readXML(data);
		Rights rights = readF.rt;
		return rights;
	}
}
