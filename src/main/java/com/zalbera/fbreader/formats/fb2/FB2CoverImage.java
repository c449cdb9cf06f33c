/*
 * Each call to getInputStream parses the whole FB2 file again with a fresh CoverHandler. The
 * handler first learns the cover's id from the image inside coverpage, then gathers the text of
 * the binary element with that id. The gathered base64 is decoded into an in-memory stream.
 * Document order matters: a binary that comes before the coverpage is passed over, which ends in
 * FileNotFoundException.
 */
package com.zalbera.fbreader.formats.fb2;

import com.zalbera.reader.util.XMLReader;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.image.ZLImage;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

/**
 * The cover of an FB2 book: the binary (base64) that the title-info coverpage image points at.
 */
public class FB2CoverImage implements ZLImage {
	private final ZLFile myFile;

	public FB2CoverImage(ZLFile file) {
		myFile = file;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		final CoverHandler handler = new CoverHandler();
		final InputStream stream = myFile.getInputStream();
		try {
			new XMLReader(handler).readXML(stream);
		} finally {
			// Closed in finally so a parse failure does not leave the file open.
			stream.close();
		}
		if (handler.myData == null) {
			throw new FileNotFoundException("no cover in " + myFile.getPath());
		}
		// The MIME decoder skips line breaks, so base64 wrapped over many lines decodes as one
		// block.
		return new ByteArrayInputStream(Base64.getMimeDecoder().decode(handler.myData.toString()));
	}

	private static final class CoverHandler extends DefaultHandler {
		private boolean myInsideCoverpage;
		private String myCoverId;
		private StringBuilder myBinary;
		StringBuilder myData;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if ("coverpage".equals(localName)) {
				myInsideCoverpage = true;
			} else if (myInsideCoverpage && "image".equals(localName) && myCoverId == null) {
				for (int i = 0; i < attributes.getLength(); ++i) {
					if ("href".equals(attributes.getLocalName(i))) {
						final String href = attributes.getValue(i);
						myCoverId = href.startsWith("#") ? href.substring(1) : href;
					}
				}
			} else if ("binary".equals(localName) && myCoverId != null && myData == null
					&& myCoverId.equals(attributes.getValue("id"))) {
				// Collection starts only while no data is kept yet, so a second binary with the
				// same id is ignored.
				myBinary = new StringBuilder();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (myBinary != null) {
				myBinary.append(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if ("coverpage".equals(localName)) {
				myInsideCoverpage = false;
			} else if ("binary".equals(localName) && myBinary != null) {
				myData = myBinary;
				myBinary = null;
			}
		}
	}
}
