/*
 * Writes a short Chinese text file in a given charset to a temporary folder, opens it through the
 * plugin collection and checks three things: the plain-text plugin is chosen, it reads the
 * metadata, and it splits the text into the expected paragraphs. Each test then checks the
 * encoding the plugin detected, and one also checks the title taken from the file name.
 */
package com.zalbera.fbreader.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalbera.fbreader.bookmodel.BookModel;
import com.zalbera.fbreader.formats.txt.TxtPlugin;
import com.zalbera.fbreader.library.Book;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class TxtPluginTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String TEXT = "第一章 开始\r\n\u3000\u3000他说：“你好。”\r\n\r\n  End of 故事  \r\n";

	private static final String[] LINES = { "第一章 开始", "他说：“你好。”", "End of 故事" };

	private Book open(String name, String text, String charset, String... lines) throws Exception {
		final File file = folder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(charset));
		}
		final Book book = new Book();
		book.File = ZLFile.createFileByPath(file.getPath());
		final FormatPlugin plugin = PluginCollection.Instance().getPlugin(book.File);
		assertTrue(plugin instanceof TxtPlugin);
		assertTrue(plugin.readMetaInfo(book));
		final BookModel model = BookModel.createModel(book);
		assertEquals(Arrays.asList(lines), ModelDump.paragraphs(model.BookTextModel));
		return book;
	}

	@Test
	public void gbkFileOpensLineByLine() throws Exception {
		final Book book = open("gbk story.txt", TEXT, "GBK", LINES);
		assertEquals("GBK", book.getEncoding());
		// The title is the file name without its .txt extension.
		assertEquals("gbk story", book.getTitle());
	}

	@Test
	public void utf8FileOpensLineByLine() throws Exception {
		assertEquals("UTF-8", open("utf8.txt", TEXT, "UTF-8", LINES).getEncoding());
	}

	@Test
	public void big5FileIsToldFromGbk() throws Exception {
		assertEquals("Big5", open("big5.txt", "他說：「你好。」這是繁體中文。\n書本與閱讀。", "Big5",
			"他說：「你好。」這是繁體中文。", "書本與閱讀。").getEncoding());
	}
}
