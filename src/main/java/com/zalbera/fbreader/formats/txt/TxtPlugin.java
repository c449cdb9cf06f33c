/*
 * Supplies plain-text books to the reader. It accepts files whose extension is "txt" in any case.
 * readMetaInfo rejects empty files, detects the encoding with SinoDetect and uses the file name
 * without its suffix as the title. readModel hands parsing to TxtReader, while annotation and
 * cover lookups return null and readLanguageAndEncoding returns false.
 */
package com.zalbera.fbreader.formats.txt;

import com.zalbera.fbreader.bookmodel.BookModel;
import com.zalbera.fbreader.formats.FormatPlugin;
import com.zalbera.fbreader.library.Book;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.image.ZLImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文本插件，这个插件不同于其他插件，它不需要去提取书籍的元数据信息，如书籍目录等等
 */
public class TxtPlugin extends FormatPlugin {
    public TxtPlugin() {
        super("plain text");
    }

    public boolean acceptsFile(ZLFile file) {
    	return"txt".equalsIgnoreCase(file.getExtension());
    }
    
    @Override
    public boolean readMetaInfo(Book book) {
    	// 预先检测这个文本文件是否为空文件
    	InputStream inputStream = null;
    	// Starts true, so an IOException while opening or sizing the stream does not stop encoding
    	// detection; only available() reporting zero bytes makes the method return false.
    	boolean exist = true;
    	try {
			inputStream = book.File.getInputStream();
			int totalByteNum = inputStream.available();
			exist = totalByteNum > 0;
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(!exist){ // 说明这是一个空文件
			return false;
		}// 检测编码
		File file = new File(book.File.getPath());
		SinoDetect mSinoDetect =  SinoDetect.getInstance();
		SinoDetect.Encoding encoding = mSinoDetect.detectEncoding(file);
		book.setEncoding(encoding.getNicename());
		String title = book.File.getShortName();
		// 去除.txt后缀
		if(title.endsWith(".txt")){
			title = title.substring(0, title.length() - ".txt".length()); // 只去掉文件的.txt标识
		} 
		// This second check also trims a bare "txt" ending: "novel.txt" becomes "novel" in the
		// step above, and "noveltxt" becomes "novel" here.
		if(title.endsWith("txt")){
			title = title.substring(0, title.length() - "txt".length());
		}
		book.setTitle(title);
		//并不能提取标题，系统默认设置为文件的名字
		return true;
    }

    @Override
    public boolean readModel(BookModel model) {
        // A null file yields false without building a reader.
        return(model.Book.File != null) ? new TxtReader(model).readBook(model.Book.File) : false;
    }


	@Override
	public boolean readLanguageAndEncoding(Book book) {
		
		return false;
	}

	@Override
	public String readAnnotation(ZLFile file) {
		
		return null;
	}

	@Override
	public Type type() {
		
		 return FormatPlugin.Type.JAVA;
	}

	@Override
	public ZLImage readCover(ZLFile file) {
		
		return null;
	}
	
	
    
}
