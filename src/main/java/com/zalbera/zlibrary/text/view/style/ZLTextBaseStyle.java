package com.zalbera.zlibrary.text.view.style;

import com.zalbera.zlibrary.core.options.ZLIntegerRangeOption;

/**
 * The style of plain text: justified paragraphs with a first line indent of two characters, in
 * the font size of the settings (16 to 60).
 */
public class ZLTextBaseStyle extends ZLTextKindStyle {
	public final ZLIntegerRangeOption FontSizeOption =
		new ZLIntegerRangeOption("Style", "Base:fontSize", 16, 60, 24);
	/** Line height in percent of the font's line. */
	public final int LineSpacePercent = 140;

	ZLTextBaseStyle() {
		super(100, false, false, ALIGN_JUSTIFY, 2, 0, 0);
	}
}
