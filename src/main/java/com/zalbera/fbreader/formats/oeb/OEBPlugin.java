/*
 * Every entry point reopens the OPF through readOpf, which turns any read failure into null, so
 * readMetaInfo, readCover and readAnnotation answer false or null rather than throw. readModel
 * must read the chapters before the contents. While reading, it records the paragraph index at
 * which each chapter starts, keyed by the chapter's long name, and the NCX targets are looked up
 * in that table. Manifest hrefs are resolved against the OPF file, NCX targets against the NCX
 * file.
 */
package com.zalbera.fbreader.formats.oeb;

import com.zalbera.fbreader.bookmodel.BookModel;
import com.zalbera.fbreader.bookmodel.BookReader;
import com.zalbera.fbreader.bookmodel.TOCTree;
import com.zalbera.fbreader.formats.JavaFormatPlugin;
import com.zalbera.fbreader.formats.util.MiscUtil;
import com.zalbera.fbreader.formats.xhtml.XHTMLReader;
import com.zalbera.fbreader.library.Book;
import com.zalbera.reader.util.EpubUtils;
import com.zalbera.reader.util.OpfReader;
import com.zalbera.reader.util.XMLReader;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.image.ZLFileImage;
import com.zalbera.zlibrary.core.image.ZLImage;
import com.zalbera.zlibrary.core.util.MimeType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EPUB books: META-INF/container.xml names the OPF file; its spine gives the XHTML chapters in
 * reading order, each read through XHTMLReader and started on a new page; its NCX gives the
 * contents, each entry pointing at the first paragraph of its chapter (0 when the chapter is not
 * in the file, as in a trial copy). Without an NCX the contents are the chapters' headings.
 */
public class OEBPlugin extends JavaFormatPlugin {
	public OEBPlugin() {
		super("ePub");
	}

	@Override
	public boolean readMetaInfo(Book book) {
		final OpfReader opf = readOpf(book.File);
		if (opf == null) {
			return false;
		}
		if (opf.title != null) {
			book.setTitle(opf.title);
		}
		if (opf.author != null) {
			book.addAuthor(opf.author);
		}
		return true;
	}

	@Override
	public boolean readModel(BookModel model) {
		final ZLFile opfFile = EpubUtils.getOpfFile(model.Book.File);
		final OpfReader opf = readOpf(model.Book.File);
		if (opf == null) {
			return false;
		}
		final BookReader bookReader = new BookReader(model);
		final XHTMLReader xhtmlReader = new XHTMLReader(bookReader);
		// Resolved the same way as the chapters, so XHTMLReader can compare it with each chapter's
		// long name.
		final String coverPage = opf.coverPageHref != null ? resolve(opfFile, opf.coverPageHref).getLongName() : null;
		final Map<String, Integer> chapterStarts = new HashMap<String, Integer>();
		for (String id : opf.spine) {
			final String href = opf.hrefs.get(id);
			if (href == null) {
				continue;
			}
			final ZLFile chapter = resolve(opfFile, href);
			if (!chapter.exists()) {
				continue;
			}
			// The section end goes in before the start is taken, so start is the index of the
			// chapter's own first paragraph.
			bookReader.insertEndOfSectionParagraph();
			final int start = model.BookTextModel.getParagraphsNumber();
			if (xhtmlReader.readFile(chapter, coverPage)) {
				// A chapter that could not be opened gets no entry, so contents entries pointing
				// at it fall back to 0.
				chapterStarts.put(chapter.getLongName(), start);
			}
		}
		final String ncxHref = opf.tocId != null ? opf.hrefs.get(opf.tocId) : null;
		if (ncxHref != null) {
			final ZLFile ncxFile = resolve(opfFile, ncxHref);
			final NCXReader ncx = new NCXReader();
			try {
				final InputStream stream = ncxFile.getInputStream();
				try {
					new XMLReader(ncx).readXML(stream);
				} finally {
					stream.close();
				}
			} catch (IOException e) {
				for (BookModel.TocReference title : bookReader.titles()) {
					model.addTocEntry(model.TOCTree, title.tocName, title.parIndex);
				}
				return true;
			}
			// A stack of the latest entry at each depth: parents.get(k) is the parent for level
			// k+1. For levels 1, 2, 2, 1 (entries A, B, C, D) the stack becomes [root, A], then
			// [root, A, B], then pops to [root, A] for C, then to [root] for D.
			final List<TOCTree> parents = new ArrayList<TOCTree>();
			parents.add(model.TOCTree);
			for (NCXReader.NavPoint point : ncx.myNavPoints) {
				String source = point.Source != null ? point.Source : "";
				// The fragment is dropped because starts are kept per file: "ch2.xhtml#s3" and
				// "ch2.xhtml" both lead to the start of ch2.xhtml.
				if (source.indexOf('#') >= 0) {
					source = source.substring(0, source.indexOf('#'));
				}
				final Integer start = chapterStarts.get(resolve(ncxFile, source).getLongName());
				while (parents.size() > point.Level) {
					parents.remove(parents.size() - 1);
				}
				final TOCTree parent = parents.get(parents.size() - 1);
				parents.add(model.addTocEntry(parent, point.Text, start != null ? start : 0));
			}
		} else {
			for (BookModel.TocReference title : bookReader.titles()) {
				model.addTocEntry(model.TOCTree, title.tocName, title.parIndex);
			}
		}
		return true;
	}

	@Override
	public ZLImage readCover(ZLFile file) {
		final OpfReader opf = readOpf(file);
		final String href = opf != null && opf.coverId != null ? opf.hrefs.get(opf.coverId) : null;
		// No cover id, or a cover id missing from the manifest, means no cover.
		if (href == null) {
			return null;
		}
		final String mimeType = opf.mediaTypes.get(opf.coverId);
		// The manifest's media type is used when given; otherwise IMAGE_AUTO.
		return new ZLFileImage(mimeType != null ? MimeType.get(mimeType) : MimeType.IMAGE_AUTO,
			resolve(EpubUtils.getOpfFile(file), href));
	}

	@Override
	public String readAnnotation(ZLFile file) {
		final OpfReader opf = readOpf(file);
		return opf != null ? opf.description : null;
	}

	private static OpfReader readOpf(ZLFile file) {
		final ZLFile opfFile = file != null ? EpubUtils.getOpfFile(file) : null;
		if (opfFile == null) {
			return null;
		}
		try {
			final InputStream stream = opfFile.getInputStream();
			try {
				return OpfReader.read(stream);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** The file at href, relative to the directory of base. */
	private static ZLFile resolve(ZLFile base, String href) {
		// Escapes such as %20 are decoded before the href is joined to the directory prefix of
		// base.
		return ZLFile.createFileByPath(MiscUtil.htmlDirectoryPrefix(base) + MiscUtil.decodeHtmlReference(href));
	}
}
