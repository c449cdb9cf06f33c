package com.zalbera.fbreader.formats.oeb;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the navigation points of an NCX file, depth first: each with its depth (1 for the top
 * level), its label and its target (content src, relative to the NCX file).
 */
class NCXReader extends DefaultHandler {
	static final class NavPoint {
		final int Level;
		String Text = "";
		String Source;

		NavPoint(int level) {
			Level = level;
		}
	}

	final List<NavPoint> myNavPoints = new ArrayList<NavPoint>();
	private final List<NavPoint> myOpen = new ArrayList<NavPoint>();
	private StringBuilder myLabel;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("navPoint".equals(localName)) {
			final NavPoint point = new NavPoint(myOpen.size() + 1);
			myOpen.add(point);
			myNavPoints.add(point);
		} else if (!myOpen.isEmpty() && "text".equals(localName)) {
			myLabel = new StringBuilder();
		} else if (!myOpen.isEmpty() && "content".equals(localName)) {
			myOpen.get(myOpen.size() - 1).Source = attributes.getValue("src");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (myLabel != null) {
			myLabel.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("navPoint".equals(localName)) {
			myOpen.remove(myOpen.size() - 1);
		} else if ("text".equals(localName) && myLabel != null) {
			myOpen.get(myOpen.size() - 1).Text = myLabel.toString().trim();
			myLabel = null;
		}
	}
}
