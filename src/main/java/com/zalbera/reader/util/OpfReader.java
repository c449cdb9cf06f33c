package com.zalbera.reader.util;

import com.zalbera.reader.vo.SimpleBook;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an OPF package file: the first title, creator, publisher and description of the
 * metadata, the manifest (id to href and media type), the spine (item ids in reading order, and
 * the id of the NCX), the cover image (meta name="cover") and the cover page (guide reference
 * type="cover"). The hrefs are as written, relative to the OPF file.
 */
public class OpfReader extends DefaultHandler {
	public String title;
	public String author;
	public String publisher;
	public String description;
	public String coverId;
	public String coverPageHref;
	public String tocId;
	public final Map<String, String> hrefs = new HashMap<String, String>();
	public final Map<String, String> mediaTypes = new HashMap<String, String>();
	public final List<String> spine = new ArrayList<String>();

	private boolean myInsideMetadata;
	private StringBuilder myText;

	public static OpfReader read(InputStream stream) {
		final OpfReader handler = new OpfReader();
		new XMLReader(handler).readXML(stream);
		return handler;
	}

	/** The book's title, author and publisher as a SimpleBook. */
	public static SimpleBook readFanshuMainFile(InputStream stream) {
		final OpfReader opf = read(stream);
		final SimpleBook book = new SimpleBook();
		book.setBookName(opf.title);
		book.setAuthor(opf.author);
		book.setPublisher(opf.publisher);
		return book;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("metadata".equals(localName)) {
			myInsideMetadata = true;
		} else if (myInsideMetadata && ("title".equals(localName) || "creator".equals(localName)
				|| "publisher".equals(localName) || "description".equals(localName))) {
			myText = new StringBuilder();
		} else if ("meta".equals(localName) && "cover".equals(attributes.getValue("name"))) {
			coverId = attributes.getValue("content");
		} else if ("item".equals(localName)) {
			hrefs.put(attributes.getValue("id"), attributes.getValue("href"));
			mediaTypes.put(attributes.getValue("id"), attributes.getValue("media-type"));
		} else if ("spine".equals(localName)) {
			tocId = attributes.getValue("toc");
		} else if ("itemref".equals(localName)) {
			spine.add(attributes.getValue("idref"));
		} else if ("reference".equals(localName) && "cover".equals(attributes.getValue("type"))) {
			coverPageHref = attributes.getValue("href");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (myText != null) {
			myText.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("metadata".equals(localName)) {
			myInsideMetadata = false;
		} else if (myText != null) {
			final String text = myText.toString().trim();
			myText = null;
			if ("title".equals(localName) && title == null) {
				title = text;
			} else if ("creator".equals(localName) && author == null) {
				author = text;
			} else if ("publisher".equals(localName) && publisher == null) {
				publisher = text;
			} else if ("description".equals(localName) && description == null) {
				description = text;
			}
		}
	}
}
