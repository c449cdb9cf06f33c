/*
 * Plain JUnit tests of EPUB reading. epub() writes a zip whose container points to
 * OEBPS/content.opf. That package lists its manifest out of spine order and has a spine of
 * preface, ch1, ch2 and ch3, an NCX with three entries, and a four-byte image, but the zip has no
 * ch3 document. One test opens it through the plugin collection, reads the metadata and builds a
 * BookModel, then compares the paragraph dump, the image bytes and the table of contents. The
 * other test scans the file with EpubUtils for its title and cover.
 */
package com.zalbera.fbreader.formats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalbera.fbreader.bookmodel.BookModel;
import com.zalbera.fbreader.formats.oeb.OEBPlugin;
import com.zalbera.fbreader.library.Book;
import com.zalbera.reader.util.EpubUtils;
import com.zalbera.reader.vo.SimpleBook;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class OEBPluginTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * These four bytes are the image body, and both tests compare what they read back against
	 * them.
	 */
	private static final byte[] IMAGE = { (byte) 0x89, 'P', 'N', 'G' };

	/**
	 * The head title is wrapped around every body, and the dump below shows it never reaches the
	 * text.
	 */
	private static String xhtml(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" "
			+ "\"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"
			+ "<head><title>ignored</title></head>\n<body>\n" + body + "\n</body></html>";
	}

	private File epub() throws Exception {
		final String[][] entries = {
			{ "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>" },
			{ "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>两章 Book</dc:title><dc:creator>Li Bai</dc:creator><meta name=\"cover\" content=\"img\"/></metadata>"
				+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
				+ "<item id=\"c2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"pre\" href=\"text/preface.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"c3\" href=\"text/ch3.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"img\" href=\"images/pic.png\" media-type=\"image/png\"/></manifest>"
				+ "<spine toc=\"ncx\"><itemref idref=\"pre\"/><itemref idref=\"c1\"/><itemref idref=\"c2\"/><itemref idref=\"c3\"/></spine></package>" },
			{ "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
				+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Chapter 1</text></navLabel><content src=\"text/ch1.xhtml\"/></navPoint>"
				+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Chapter 2</text></navLabel><content src=\"text/ch2.xhtml#top\"/></navPoint>"
				+ "<navPoint id=\"n3\" playOrder=\"3\"><navLabel><text>Chapter 3 (not in a trial)</text></navLabel><content src=\"text/ch3.xhtml\"/></navPoint>"
				+ "</navMap></ncx>" },
			{ "OEBPS/text/preface.xhtml", xhtml("<div class=\"preface\">\n  <p>A short   preface.</p>\n</div>") },
			{ "OEBPS/text/ch1.xhtml", xhtml("<h1>Chapter 1</h1>\n<p>One &amp; <b>two</b>.</p>\n<p><img src=\"../images/pic.png\" alt=\"\"/></p>") },
			{ "OEBPS/text/ch2.xhtml", xhtml("<h1 id=\"top\">Chapter 2</h1>\n<p>Last&nbsp;line.</p>") },
		};
		final File file = folder.newFile("two.epub");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (String[] entry : entries) {
				zip.putNextEntry(new ZipEntry(entry[0]));
				zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
			}
			zip.putNextEntry(new ZipEntry("OEBPS/images/pic.png"));
			zip.write(IMAGE);
		}
		return file;
	}

	@Test
	public void epubOpensInSpineOrderWithImageAndContents() throws Exception {
		final Book book = new Book();
		book.File = ZLFile.createFileByPath(epub().getPath());
		final FormatPlugin plugin = PluginCollection.Instance().getPlugin(book.File);
		assertTrue(plugin instanceof OEBPlugin);
		assertTrue(plugin.readMetaInfo(book));
		assertEquals("两章 Book", book.getTitle());
		assertEquals("Li Bai", book.authors().get(0).DisplayName);

		final BookModel model = BookModel.createModel(book);
		// Paragraph indexes: 0 preface, 1 break, 2 "Chapter 1", 3 text, 4 image, 5 break, 6
		// "Chapter 2", 7 text. The TOC indexes 2 and 6 below come from this. &amp; becomes "&" and
		// &nbsp; becomes U+00A0.
		assertEquals(Arrays.asList(
			"<39>A short preface.",
			"|",
			"<1>Chapter 1",
			"One & two.",
			"[OEBPS/images/pic.png]",
			"|",
			"<1>Chapter 2",
			"Last\u00A0line."), ModelDump.paragraphs(model.BookTextModel));

		try (InputStream image = model.BookTextModel.getImage("OEBPS/images/pic.png").getInputStream()) {
			final byte[] data = new byte[8];
			// Reads into an 8-byte buffer and trims it to the count actually read, 4 for this
			// image.
			assertArrayEquals(IMAGE, Arrays.copyOf(data, image.read(data)));
		}

		assertEquals(3, model.bookToc.size());
		assertEquals("Chapter 1", model.bookToc.get(0).tocName);
		assertEquals(2, model.bookToc.get(0).parIndex);
		assertEquals("Chapter 2", model.bookToc.get(1).tocName);
		// The "#top" fragment of Chapter 2 resolves to its heading, paragraph 6.
		assertEquals(6, model.bookToc.get(1).parIndex);
		// The third entry, whose document is not in the archive, points to paragraph 0.
		assertEquals(0, model.bookToc.get(2).parIndex);
		assertTrue(model.TOCTree.hasChildren());
	}

	@Test
	public void scannedEpubGivesTitleAndCover() throws Exception {
		final SimpleBook book = EpubUtils.getBookItemFromEpubFile(epub().getPath());
		assertEquals("两章 Book", book.getBookName());
		// The cover is the manifest item named by the cover meta entry, so its bytes equal IMAGE.
		assertArrayEquals(IMAGE, book.getCoverData());
	}
}
