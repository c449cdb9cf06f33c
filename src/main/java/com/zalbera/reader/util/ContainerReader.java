package com.zalbera.reader.util;

import java.io.InputStream;

/**
 * Container manifest file read util.
 * <p/>
 * The XML format is:
 * 
 * <pre>
 * <b>{@code
 * <?xml version="1.0" encoding="UTF-8"?>
 * <container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
 *   <rootfiles>
 *     <rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml" />
 *   </rootfiles>
 * </container> 
 * }
 * </b>
 * </pre>
 */
public class ContainerReader {

	/**
	 * Get the main opf file path in fanshu package.
	 * 
	 * @param filePath Container Infomation file like "META-INF/container.xml"
	 * @return The main opf file like "OEBPS/content.OPF"
	 */
	public static String readFanshuMainFile(String filePath) {
		ContainerHandler handler = new ContainerHandler();
		XMLReader reader = new XMLReader(handler);
		reader.readXML(filePath);

		return handler.opfFilePath;
	}

	/**
	 * @see #readFanshuMainFile(String)
	 */
	public static String readFanshuMainFile(InputStream filePath) {
		ContainerHandler handler = new ContainerHandler();
		XMLReader reader = new XMLReader(handler);
		reader.readXML(filePath);

		return handler.opfFilePath;
	}

	/**
	 * @see #readFanshuMainFile(String)
	 */
	public static String readFanshuMainFile(byte[] data) {
		ContainerHandler handler = new ContainerHandler();
		XMLReader reader = new XMLReader(handler);
		reader.readXML(data);

		return handler.opfFilePath;
	}

}
