/*
 * Serializable record of one reading note, holding its book, text, title, label, creation time and
 * the paragraph and character positions of the selection it covers. The constructor fills every
 * field, and each getter and setter reads or writes one field directly, storing values without any
 * check.
 */
package com.zalbera.fbreader.library;

import java.io.Serializable;

public class Note implements Serializable{
	private String id;//笔记id
	private int bookId;//书籍id
	private String noteContent;//内容
	private String addTime;//添加时间
	private int first_paragraph_Index;//第一次选中段落索引
	private int firstOffset;// 第一个选中字一个偏移量
	private String note_title;//笔记标题
	private String note_label;//笔记标签
	private int start_paragraph_Index;//起始段落索引
	private int end_paragraph_Index; // 结束段落索引
	private int startOffset;//开始字一个偏移量
	private int endOffset; // 结束字一个偏移量
	private String selectText;//选中文字
	private int isSynchronizedToSNS;
	
	/**
	 * Saved serialized notes can only be read back while this value stays the same, so changing it
	 * makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The parameter order differs from the field order: the four start and end positions come
	 * first, then first_paragraph_Index and firstOffset, then selectText, note_title, note_label
	 * and the sync flag. Many of these parameters share a type, so arguments given in the wrong
	 * order still compile.
	 */
	public Note(String id, int bookId, String noteContent, String addTime, int start_paragraph_Index,
			int end_paragraph_Index,int startOffset,int endOffset,int first_paragraph_Index,int firstOffset,
			String selectText,String note_title,String note_label,int isSynchronizedToSNS) {
		// Explicit call to the Object constructor; it has no effect beyond the implicit one.
		super();
		this.id = id;
		this.bookId = bookId;
		this.noteContent = noteContent;
		this.addTime = addTime;
		this.start_paragraph_Index = start_paragraph_Index;
		this.end_paragraph_Index = end_paragraph_Index;
		this.startOffset=startOffset;
		this.endOffset=endOffset;
		this.selectText=selectText;
		this.first_paragraph_Index=first_paragraph_Index;
		this.firstOffset=firstOffset;
		this.note_title=note_title;
		this.note_label=note_label;
		this.isSynchronizedToSNS=isSynchronizedToSNS;
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public int getBookId() {
		return bookId;
	}
	
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getNoteContent() {
		return noteContent;
	}
	
	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getStart_paragraph_Index() {
		return start_paragraph_Index;
	}

	public void setStart_paragraph_Index(int start_paragraph_Index) {
		this.start_paragraph_Index = start_paragraph_Index;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	public String getSelectText() {
		return selectText;
	}

	public void setSelectText(String selectText) {
		this.selectText = selectText;
	}

	public int getEnd_paragraph_Index() {
		return end_paragraph_Index;
	}

	public void setEnd_paragraph_Index(int end_paragraph_Index) {
		this.end_paragraph_Index = end_paragraph_Index;
	}

	public int getFirst_paragraph_Index() {
		return first_paragraph_Index;
	}

	public void setFirst_paragraph_Index(int first_paragraph_Index) {
		this.first_paragraph_Index = first_paragraph_Index;
	}

	public int getFirstOffset() {
		return firstOffset;
	}

	public void setFirstOffset(int firstOffset) {
		this.firstOffset = firstOffset;
	}

	public String getNote_title() {
		return note_title;
	}

	public void setNote_title(String note_title) {
		this.note_title = note_title;
	}

	public String getNote_label() {
		return note_label;
	}

	public void setNote_label(String note_label) {
		this.note_label = note_label;
	}

	public int getIsSynchronizedToSNS() {
		return isSynchronizedToSNS;
	}

	public void setIsSynchronizedToSNS(int isSynchronizedToSNS) {
		this.isSynchronizedToSNS = isSynchronizedToSNS;
	}
}
