package com.zalbera.zlibrary.text.view;

/**
 * A word: Length characters of Data from Offset. A CJK character is a word of its own, so a
 * line may break between any two of them.
 */
public final class ZLTextWord extends ZLTextElement {
	public final char[] Data;
	public final int Offset;
	public final int Length;
	/** Where the word starts in the text of its paragraph. */
	public final int ParagraphOffset;

	public ZLTextWord(char[] data, int offset, int length, int paragraphOffset) {
		Data = data;
		Offset = offset;
		Length = length;
		ParagraphOffset = paragraphOffset;
	}

	@Override
	public String toString() {
		return new String(Data, Offset, Length);
	}
}
