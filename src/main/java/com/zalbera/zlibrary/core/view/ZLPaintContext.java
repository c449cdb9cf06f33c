package com.zalbera.zlibrary.core.view;

import com.zalbera.zlibrary.core.image.ZLImage;
import com.zalbera.zlibrary.core.util.ZLColor;

/**
 * The drawing surface a view paints one page onto: fonts, text, images, lines and fills, with
 * the size of the area. Coordinates are in pixels, y grows downwards, and a string is drawn on
 * its base line.
 */
public abstract class ZLPaintContext {
	public abstract int getWidth();
	public abstract int getHeight();

	/** Fills the whole area with the colour. */
	public abstract void clear(ZLColor color);

	/** family may be null for the default font of the settings. */
	public abstract void setFont(String family, int size, boolean bold, boolean italic, boolean underline);

	public abstract void setTextColor(ZLColor color);
	public abstract void setLineColor(ZLColor color);
	public abstract void setFillColor(ZLColor color);

	public abstract int getStringWidth(char[] string, int offset, int length);
	public abstract int getSpaceWidth();
	/** Height of a line of the current font, ascent plus descent. */
	public abstract int getStringHeight();
	public abstract int getDescent();
	public abstract void drawString(int x, int y, char[] string, int offset, int length);

	/** {width, height} of the image scaled down to fit maxWidth x maxHeight, or null if it can't be read. */
	public abstract int[] imageSize(ZLImage image, int maxWidth, int maxHeight);
	/** Draws the image with its bottom-left corner at (x, y), scaled as imageSize says. */
	public abstract void drawImage(int x, int y, ZLImage image, int maxWidth, int maxHeight);

	public abstract void drawLine(int x0, int y0, int x1, int y1);
	public abstract void fillRectangle(int x0, int y0, int x1, int y1);
}
