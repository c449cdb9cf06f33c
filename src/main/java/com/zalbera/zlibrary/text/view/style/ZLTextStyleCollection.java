package com.zalbera.zlibrary.text.view.style;

import com.zalbera.zlibrary.text.model.ZLTextKind;

import java.util.HashMap;
import java.util.Map;

/**
 * The styles of the text: the base style (font size setting) and one style for each control kind
 * that the format readers write into the model (ZLTextKind). A kind without a style of its own
 * draws as plain text.
 */
public class ZLTextStyleCollection {
	private static ZLTextStyleCollection ourInstance;

	public static ZLTextStyleCollection Instance() {
		if (ourInstance == null) {
			ourInstance = new ZLTextStyleCollection();
		}
		return ourInstance;
	}

	private final ZLTextBaseStyle myBaseStyle = new ZLTextBaseStyle();
	private final Map<Byte,ZLTextKindStyle> myStyles = new HashMap<Byte,ZLTextKindStyle>();

	private ZLTextStyleCollection() {
		final byte center = ZLTextKindStyle.ALIGN_CENTER;
		final byte justify = ZLTextKindStyle.ALIGN_JUSTIFY;
		final byte left = ZLTextKindStyle.ALIGN_LEFT;
		final byte right = ZLTextKindStyle.ALIGN_RIGHT;
		// kind, font size in percent of the base, bold, italic, alignment, first line indent in
		// characters, space before and after in lines
		add(ZLTextKind.TITLE, 150, true, false, center, 0, 1, 1);
		add(ZLTextKind.SECTION_TITLE, 130, true, false, center, 0, 1, 1);
		add(ZLTextKind.SUBTITLE, 115, true, false, center, 0, 1, 1);
		add(ZLTextKind.HEADING, 115, true, false, center, 0, 1, 1);
		add(ZLTextKind.PREFORMATTED, 90, false, false, left, 0, 0, 0);
		add(ZLTextKind.PREFACE, 100, false, true, justify, 2, 0, 0);
		add(ZLTextKind.FOREWORD, 100, false, true, justify, 2, 0, 0);
		add(ZLTextKind.POSTSCRIPT, 100, false, true, right, 0, 1, 0);
		add(ZLTextKind.EPILOG, 100, false, true, justify, 2, 0, 0);
	}

	private void add(byte kind, int sizePercent, boolean bold, boolean italic, byte alignment,
			int indent, int spaceBefore, int spaceAfter) {
		myStyles.put(kind, new ZLTextKindStyle(sizePercent, bold, italic, alignment, indent, spaceBefore, spaceAfter));
	}

	public ZLTextBaseStyle getBaseStyle() {
		return myBaseStyle;
	}

	/** The style of a control kind, or null when the kind has none. */
	public ZLTextKindStyle getStyle(byte kind) {
		return myStyles.get(kind);
	}
}
