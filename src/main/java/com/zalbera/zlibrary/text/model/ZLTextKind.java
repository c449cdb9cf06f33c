package com.zalbera.zlibrary.text.model;

/**
 * The kinds of paragraphs and control runs that the format readers emit (the bytes given to
 * BookReader.pushKind / addControl). The view chooses a style for each.
 * <ul>
 * <li>TITLE, SECTION_TITLE, SUBTITLE: headings that open a section (a section break goes
 * before them) and are the contents of an EPUB without an NCX; XHTML h1, h2, h3.</li>
 * <li>HEADING: a lesser heading (XHTML h4 to h6).</li>
 * <li>PREFORMATTED: XHTML pre; whitespace and line breaks ('\n') are kept in the text.</li>
 * <li>PREFACE, FOREWORD, POSTSCRIPT, EPILOG: XHTML div of class preface, foreword, postscript
 * or epilog; every paragraph inside such a div starts with its start control.</li>
 * </ul>
 */
public interface ZLTextKind {
	byte REGULAR = 0;
	byte TITLE = 1;
	byte PREFORMATTED = 21;
	byte SECTION_TITLE = 31;
	byte SUBTITLE = 32;
	byte PREFACE = 39;
	byte HEADING = 40;
	byte FOREWORD = 41;
	byte POSTSCRIPT = 42;
	byte EPILOG = 43;
}
