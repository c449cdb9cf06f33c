/*
 * Opens a paragraph marked with a fixed control kind for title-like tags and closes it at the
 * tag's end. For kind 39 the control is used only when the title attribute is "preface"; otherwise
 * a plain paragraph is written. Kinds 1, 31 and 32 begin title mode, and kinds 1, 31, 32, 39 and
 * 40 leave it at the end.
 */
package com.zalbera.fbreader.formats.xhtml;

import com.zalbera.fbreader.bookmodel.BookReader;
import com.zalbera.zlibrary.core.xml.ZLStringMap;

/**
 * 一个继承了XHTMLTagAction，专用于处理Xhtml阅读器对于标题控制的标签
 *
 */
class XHTMLTagParagraphWithControlAction extends XHTMLTagAction {

	final byte myControl;
	private String xmlattributesValue;
	
	XHTMLTagParagraphWithControlAction(byte control){
		myControl = control;
	}
	
	@Override
	protected void doAtStart(XHTMLReader reader, ZLStringMap xmlattributes) {
		xmlattributesValue = xmlattributes.getValue("title");
		if(myControl == 39 && !XHTMLTagParagraphDivAction.ATTRIBUTES_PREFACE.equalsIgnoreCase(xmlattributesValue)) {
			reader.getModelReader().beginParagraph();
		}else{
			BookReader bookReader = reader.getModelReader();
			switch (myControl) {	
	        case 1:
	        case 31:
	        case 32:
	            // A section break is inserted only when the text model already holds more than one
	            // paragraph, so a title at the very start gets none.
	            if(bookReader.Model.BookTextModel.getParagraphsNumber() > 1){
	            	bookReader.insertEndOfSectionParagraph();
	            }	
	            bookReader.enterTitle();
	            break;
	        default:
	            break;
			}
			bookReader.pushKind(myControl);
			bookReader.beginParagraph();
			bookReader.addControl(myControl, true);
		}
	}

	@Override
	protected void doAtEnd(XHTMLReader reader) {
		if(myControl==39 &&!XHTMLTagParagraphDivAction.ATTRIBUTES_PREFACE.equalsIgnoreCase(xmlattributesValue)){
			reader.getModelReader().endParagraph();
		}else{
			BookReader bookReader = reader.getModelReader();
			bookReader.endParagraph();
			bookReader.addControl(myControl, false);
			bookReader.popKind();
			switch (myControl) {
			case 1:
			case 31:
			case 32:
			case 39:
			case 40:
				bookReader.exitTitle();
			break;
			default:
				break;
			}
		}
	}

}
