package com.zalbera.reader.util;

import com.zalbera.fbreader.formats.oeb.OEBPlugin;
import com.zalbera.reader.vo.SimpleBook;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.image.ZLImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EpubUtils {

    /**
     * original path of fanshu meta data file.
     */
    private static final String CONTAINER_PATH = "META-INF/container.xml";

    /**
     * Get a bookItem from a Epub file.
     * 
     * @param epubFilePath path of the zip file
     * @return BookItem object, or null if there have some error.
     */
    public static SimpleBook getBookItemFromEpubFile(String epubFilePath) {
    	SimpleBook book = null;
    	ZLFile f = ZLFile.createFileByPath(epubFilePath);
        ZLFile fileToParse = getOpfFile(f);
        if (fileToParse != null) {
				try {
					book = OpfReader.readFanshuMainFile(fileToParse.getInputStream());
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (book != null) {
					book.setCoverData(readCoverData(f));
				}
        }
        return book;
    }

    /**
     * The bytes of the book's cover image, or null when it has none.
     */
    private static byte[] readCoverData(ZLFile epubFile) {
    	ZLImage cover = new OEBPlugin().readCover(epubFile);
    	if (cover == null) {
    		return null;
    	}
    	try {
    		InputStream stream = cover.getInputStream();
    		try {
    			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    			byte[] buffer = new byte[8192];
    			for (int n; (n = stream.read(buffer)) > 0; ) {
    				bytes.write(buffer, 0, n);
    			}
    			return bytes.toByteArray();
    		} finally {
    			stream.close();
    		}
    	} catch (IOException e) {
    		return null;
    	}
    }
    
    /**
     * Locate the opf file: the file itself, the one named in the container
     * file, or the first child with the "opf" extension.
     */
    public static ZLFile getOpfFile(ZLFile oebFile) {
    	if (!"opf".equals(oebFile.getExtension())) {
    		ZLFile containerInfoFile = ZLFile.createFile(oebFile, CONTAINER_PATH);
    		if (containerInfoFile.exists()) {
    			String opfFilePath = null;
				try {
					opfFilePath = ContainerReader.readFanshuMainFile(containerInfoFile.getInputStream());
				} catch (IOException e) {
					e.printStackTrace();
				}
    			if (opfFilePath != null) {
    				return ZLFile.createFile(oebFile, opfFilePath);
    			}
    		}
    		for (ZLFile child : oebFile.children()) {
    			if (child.getExtension().equals("opf")) {
    				return child;
    			}
    		}
    		return null;
    	}

    	return oebFile;
    }
}
