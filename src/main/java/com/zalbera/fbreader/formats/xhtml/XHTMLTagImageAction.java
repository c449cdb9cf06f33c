/*
 * Inserts an image for a tag. The file name attribute is decoded and resolved against the reader's
 * path prefix, then added to the book model both as a reference in the text and as an image entry
 * whose type is detected automatically. The reference is flagged as the cover only when the page
 * being parsed has the same name as the cover page, ignoring case, and both names are non-null.
 */
package com.zalbera.fbreader.formats.xhtml;

import com.zalbera.fbreader.bookmodel.BookReader;
import com.zalbera.fbreader.formats.util.MiscUtil;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.core.image.ZLFileImage;
import com.zalbera.zlibrary.core.util.MimeType;
import com.zalbera.zlibrary.core.xml.ZLStringMap;

/**
 * 具体用于处理XHTML文件中的插入一个图片动作
 *
 */
class XHTMLTagImageAction extends XHTMLTagAction {
	private static final String COVER = "cover";
	private final String myNamespace;
	private final String myNameAttribute;
	
	XHTMLTagImageAction(String namespace,String nameAttribute){
		myNamespace = namespace;
		myNameAttribute = nameAttribute;
	}

	@Override
	protected void doAtStart(XHTMLReader reader, ZLStringMap xmlattributes) {
		String fileName = reader.getAttributeValue(xmlattributes, myNamespace,myNameAttribute);
		if(fileName != null){
			fileName = MiscUtil.decodeHtmlReference(fileName);
			ZLFile imgFile = ZLFile.createFileByPath(reader.myPathPrefix+fileName);
			if(imgFile != null){
				BookReader bookReader =reader.getModelReader();
				// An open paragraph with no content yet is closed before the image and reopened
				// after it. This places the image reference outside any paragraph while leaving a
				// paragraph open afterward, as before.
				boolean isParagraphExistsWhichShouldBeClosed = bookReader.paragraphIsOpen()&&!bookReader.paragraphIsNonEmpty();
				if(isParagraphExistsWhichShouldBeClosed){
					bookReader.endParagraph();
				}
				String imgName = imgFile.getLongName();
				if(reader.myCoverHtmlName!=null&&reader.myCurrentParsedHtmlName!=null){
					if(reader.myCoverHtmlName.equalsIgnoreCase(reader.myCurrentParsedHtmlName)){
						bookReader.addImageReference(imgName, (short)0, true);
					}else{
						bookReader.addImageReference(imgName, (short)0, false);
					}
				}else{
					bookReader.addImageReference(imgName, (short)0, false);
				}
				bookReader.addImage(imgName, new ZLFileImage(MimeType.IMAGE_AUTO, imgFile));
				if(isParagraphExistsWhichShouldBeClosed){
					bookReader.beginParagraph();
				}
			}
		}
	}

	@Override
	protected void doAtEnd(XHTMLReader reader) {
		
	}

}
