package com.zalbera.fbreader.formats.xhtml;

import com.zalbera.fbreader.bookmodel.BookReader;
import com.zalbera.fbreader.formats.util.MiscUtil;
import com.zalbera.reader.util.XMLReader;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.xml.ZLStringMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads one XHTML file into a BookReader: each element of the body is handed to a new instance
 * of its tag action (doAtStart / doAtEnd), and the text goes to the open paragraph with runs of
 * whitespace made one space (kept as they are inside pre).
 */
public class XHTMLReader {
	static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";

	/** The entities of HTML that XHTML files use without defining them. */
	private static final String ENTITIES =
		"<!ENTITY nbsp '&#160;'><!ENTITY copy '&#169;'><!ENTITY reg '&#174;'><!ENTITY middot '&#183;'>"
		+ "<!ENTITY ndash '&#8211;'><!ENTITY mdash '&#8212;'><!ENTITY lsquo '&#8216;'><!ENTITY rsquo '&#8217;'>"
		+ "<!ENTITY ldquo '&#8220;'><!ENTITY rdquo '&#8221;'><!ENTITY hellip '&#8230;'>";

	private final BookReader myModelReader;
	/** The directory of the file being read, as a path prefix ending with '/' (or ':' at an archive's root). */
	String myPathPrefix;
	/** The long name of the cover page; images on that page are marked as the cover. */
	String myCoverHtmlName;
	/** The long name of the file being read. */
	String myCurrentParsedHtmlName;
	/** Set inside pre: whitespace is kept. */
	boolean myPreformatted;

	private final HashMap<String, String> myNamespaces = new HashMap<String, String>();
	private final List<XHTMLTagAction> myActions = new ArrayList<XHTMLTagAction>();
	private boolean myInsideBody;

	public XHTMLReader(BookReader modelReader) {
		myModelReader = modelReader;
	}

	public BookReader getModelReader() {
		return myModelReader;
	}

	/**
	 * The attribute's value, or null. With a namespace, the attribute is found by its prefix
	 * (e.g. xlink:href); without one, by its plain name.
	 */
	public String getAttributeValue(ZLStringMap attributes, String namespace, String name) {
		if (namespace == null || namespace.length() == 0) {
			return attributes.getValue(name);
		}
		for (int i = 0; i < attributes.getSize(); ++i) {
			final String key = attributes.getKey(i);
			final int colon = key.indexOf(':');
			if (colon > 0 && key.substring(colon + 1).equals(name)
					&& namespace.equals(myNamespaces.get(key.substring(0, colon)))) {
				return attributes.getValue(key);
			}
		}
		return null;
	}

	/**
	 * Reads the file into the model; coverHtmlName is the long name of the book's cover page, or
	 * null. Returns false when the file can't be opened.
	 */
	public boolean readFile(ZLFile file, String coverHtmlName) {
		myPathPrefix = MiscUtil.htmlDirectoryPrefix(file);
		myCoverHtmlName = coverHtmlName;
		myCurrentParsedHtmlName = file.getLongName();
		myPreformatted = false;
		myInsideBody = false;
		myActions.clear();
		final InputStream stream;
		try {
			stream = file.getInputStream();
		} catch (IOException e) {
			return false;
		}
		try {
			new XMLReader(new Handler()).readXML(stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		myModelReader.endParagraph();
		return true;
	}

	private static XHTMLTagAction createAction(String tag) {
		if ("p".equals(tag) || "div".equals(tag)) {
			return new XHTMLTagParagraphDivAction();
		} else if ("h1".equals(tag)) {
			return new XHTMLTagParagraphWithControlAction((byte) 1);
		} else if ("h2".equals(tag)) {
			return new XHTMLTagParagraphWithControlAction((byte) 31);
		} else if ("h3".equals(tag)) {
			return new XHTMLTagParagraphWithControlAction((byte) 32);
		} else if ("h4".equals(tag) || "h5".equals(tag) || "h6".equals(tag)) {
			return new XHTMLTagParagraphWithControlAction((byte) 40);
		} else if ("li".equals(tag)) {
			return new XHTMLTagItemAction();
		} else if ("pre".equals(tag)) {
			return new XHTMLTagPreAction();
		} else if ("img".equals(tag)) {
			return new XHTMLTagImageAction("", "src");
		} else if ("image".equals(tag)) {
			return new XHTMLTagImageAction(XLINK_NAMESPACE, "href");
		}
		return null;
	}

	private void addText(char[] ch, int start, int length) {
		if (myPreformatted) {
			myModelReader.addData(ch, start, length);
			return;
		}
		final StringBuilder text = new StringBuilder(length);
		boolean space = !myModelReader.paragraphIsOpen() || !myModelReader.paragraphIsNonEmpty();
		for (int i = start; i < start + length; ++i) {
			if (Character.isWhitespace(ch[i])) {
				if (!space) {
					text.append(' ');
					space = true;
				}
			} else {
				text.append(ch[i]);
				space = false;
			}
		}
		if (text.length() == 0) {
			return;
		}
		if (!myModelReader.paragraphIsOpen()) {
			myModelReader.beginParagraph();
		}
		final char[] data = new char[text.length()];
		text.getChars(0, data.length, data, 0);
		myModelReader.addData(data);
	}

	private final class Handler extends DefaultHandler {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(ENTITIES));
		}

		@Override
		public void startPrefixMapping(String prefix, String uri) {
			myNamespaces.put(prefix, uri);
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			final String tag = localName.toLowerCase();
			if ("body".equals(tag)) {
				myInsideBody = true;
			}
			final XHTMLTagAction action = myInsideBody ? createAction(tag) : null;
			myActions.add(action);
			if (action != null) {
				final ZLStringMap map = new ZLStringMap();
				for (int i = 0; i < attributes.getLength(); ++i) {
					final String name = attributes.getQName(i);
					map.put(name.length() > 0 ? name : attributes.getLocalName(i), attributes.getValue(i));
				}
				action.doAtStart(XHTMLReader.this, map);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			final XHTMLTagAction action = myActions.remove(myActions.size() - 1);
			if (action != null) {
				action.doAtEnd(XHTMLReader.this);
			}
			if ("body".equalsIgnoreCase(localName)) {
				myInsideBody = false;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (myInsideBody) {
				addText(ch, start, length);
			}
		}
	}
}
