package com.zalbera.zlibrary.text.view;

/** One unit of a laid out paragraph: a word, a space, an image or a style control. */
public abstract class ZLTextElement {
	/** The space between two words; a line may break there. */
	public static final ZLTextElement HSpace = new ZLTextElement() {};
}
