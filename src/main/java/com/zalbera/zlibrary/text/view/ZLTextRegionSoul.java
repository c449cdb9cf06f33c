package com.zalbera.zlibrary.text.view;

/** A run of elements StartElementIndex..EndElementIndex (inclusive) of one paragraph. */
public final class ZLTextRegionSoul {
	public final int ParagraphIndex;
	public final int StartElementIndex;
	public final int EndElementIndex;

	ZLTextRegionSoul(int paragraphIndex, int startElementIndex, int endElementIndex) {
		ParagraphIndex = paragraphIndex;
		StartElementIndex = startElementIndex;
		EndElementIndex = endElementIndex;
	}
}
