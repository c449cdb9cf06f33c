package com.zalbera.zlibrary.text.view;

/** The start or end of a run of text in the style of a control kind. */
public final class ZLTextControlElement extends ZLTextElement {
	public final byte Kind;
	public final boolean IsStart;

	public ZLTextControlElement(byte kind, boolean isStart) {
		Kind = kind;
		IsStart = isStart;
	}
}
