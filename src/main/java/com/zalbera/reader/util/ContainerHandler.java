package com.zalbera.reader.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads META-INF/container.xml: opfFilePath is the full-path of the first rootfile.
 */
public class ContainerHandler extends DefaultHandler {
	public String opfFilePath;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (opfFilePath == null && "rootfile".equals(localName)) {
			opfFilePath = attributes.getValue("full-path");
		}
	}
}
