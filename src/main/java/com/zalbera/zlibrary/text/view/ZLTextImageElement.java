package com.zalbera.zlibrary.text.view;

import com.zalbera.zlibrary.core.image.ZLImage;

/** A picture in the text; it is drawn on a line of its own height, scaled down to fit the page. */
public final class ZLTextImageElement extends ZLTextElement {
	public final ZLImage Image;

	public ZLTextImageElement(ZLImage image) {
		Image = image;
	}
}
