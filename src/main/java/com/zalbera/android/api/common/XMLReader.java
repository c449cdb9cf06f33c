package com.zalbera.android.api.common;

import android.util.Log;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an XML document with a namespace-aware SAX parser into the handler it is given (the handlers
 * compare localName). Parse errors are logged, not thrown: the handler then keeps what it had read.
 */
public class XMLReader {

	private static final String TAG = "XMLReader";

	private final DefaultHandler handler;

	public XMLReader(DefaultHandler handler) {
		this.handler = handler;
	}

	public void readXML(String path) {
		try (InputStream in = new FileInputStream(path)) {
			readXML(in);
		} catch (Exception e) {
			Log.e(TAG, "readXML " + path, e);
		}
	}

	public void readXML(byte[] data) {
		if (data != null) {
			readXML(new ByteArrayInputStream(data));
		}
	}

	public void readXML(InputStream in) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(in), handler);
		} catch (Exception e) {
			Log.e(TAG, "readXML", e);
		}
	}
}
