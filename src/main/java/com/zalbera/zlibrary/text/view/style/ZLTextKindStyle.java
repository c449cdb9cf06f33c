package com.zalbera.zlibrary.text.view.style;

/** How the text of one control kind looks and is placed. */
public class ZLTextKindStyle {
	public static final byte ALIGN_LEFT = 0;
	public static final byte ALIGN_RIGHT = 1;
	public static final byte ALIGN_CENTER = 2;
	public static final byte ALIGN_JUSTIFY = 3;

	/** Font size in percent of the base style's size. */
	public final int FontSizePercent;
	public final boolean Bold;
	public final boolean Italic;
	public final byte Alignment;
	/** First line indent, in characters of the font. */
	public final int FirstLineIndent;
	/** Space before and after the paragraph, in lines. */
	public final int SpaceBefore;
	public final int SpaceAfter;

	ZLTextKindStyle(int fontSizePercent, boolean bold, boolean italic, byte alignment,
			int firstLineIndent, int spaceBefore, int spaceAfter) {
		FontSizePercent = fontSizePercent;
		Bold = bold;
		Italic = italic;
		Alignment = alignment;
		FirstLineIndent = firstLineIndent;
		SpaceBefore = spaceBefore;
		SpaceAfter = spaceAfter;
	}
}
