package com.zalbera.reader.util;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The reader-side name of the namespace-aware SAX reader: readXML(String path | InputStream |
 * byte[]) into the given handler, errors logged and not thrown.
 */
public class XMLReader extends com.zalbera.android.api.common.XMLReader {
	public XMLReader(DefaultHandler handler) {
		super(handler);
	}
}
