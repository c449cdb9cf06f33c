/*
 * Implements the core paint interface on an Android Canvas. setCanvas and setSize must run before
 * any drawing, because every draw call uses the stored canvas and the page width comes from
 * setSize. Text is drawn with one Paint whose typeface is built once per family and style and then
 * cached. Lines and fills have their own Paints, and decoded images are cached per image.
 */
package com.zalbera.zlibrary.ui.android.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.zalbera.android.api.common.Constants;
import com.zalbera.zlibrary.core.config.ZLConfig;
import com.zalbera.zlibrary.core.image.ZLImage;
import com.zalbera.zlibrary.core.util.ZLColor;
import com.zalbera.zlibrary.core.view.ZLPaintContext;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Paints a page on an Android Canvas. The text font is the one the settings name: the config key
 * CURRENTFONTTYPE gives a downloaded font, whose MAINTEXTFONT file lies in
 * Constants.FONTTYPE_PATH_SD; without one (or when the file is missing) the system font is used.
 */
public final class ZLAndroidPaintContext extends ZLPaintContext {
	private Canvas myCanvas;
	private int myWidth;
	private int myHeight;
	private int myScrollbarWidth;

	private final Paint myTextPaint = new Paint();
	private final Paint myLinePaint = new Paint();
	private final Paint myFillPaint = new Paint();

	private String mySettingsFontFile;
	private String myFontFamily;
	private boolean myBold;
	private boolean myItalic;
	private final Map<String,Typeface> myTypefaces = new HashMap<String,Typeface>();
	private final Map<ZLImage,Bitmap> myBitmaps = new HashMap<ZLImage,Bitmap>();

	public ZLAndroidPaintContext() {
		myTextPaint.setLinearText(false);
		myTextPaint.setAntiAlias(true);
		myTextPaint.setSubpixelText(false);
		myLinePaint.setStyle(Paint.Style.STROKE);
	}

	/** Also reads the font of the settings again, once for each page painted. */
	void setCanvas(Canvas canvas) {
		myCanvas = canvas;
		mySettingsFontFile = settingsFontFile();
	}

	void setSize(int w, int h, int scrollbarWidth) {
		// The text area leaves out the scrollbar strip, so w 480 with a scrollbar of 4 gives a
		// width of 476. clear() adds the strip back so that it is painted too.
		myWidth = w - scrollbarWidth;
		myHeight = h;
		myScrollbarWidth = scrollbarWidth;
	}

	@Override
	public int getWidth() {
		return myWidth;
	}

	@Override
	public int getHeight() {
		return myHeight;
	}

	@Override
	public void clear(ZLColor color) {
		myFillPaint.setColor(argb(color));
		myCanvas.drawRect(0, 0, myWidth + myScrollbarWidth, myHeight, myFillPaint);
	}

	@Override
	public void setFont(String family, int size, boolean bold, boolean italic, boolean underline) {
		if (family == null) {
			// A null family means the settings font. If no settings font is set this stays null,
			// and typeface() falls back to the system default.
			family = mySettingsFontFile;
		}
		// The typeface is looked up only when the family or style changes, or when none is set
		// yet. Objects.equals lets a null family match a null one. Size and underline are set on
		// every call.
		if (myTextPaint.getTypeface() == null || !Objects.equals(family, myFontFamily) || bold != myBold || italic != myItalic) {
			myFontFamily = family;
			myBold = bold;
			myItalic = italic;
			myTextPaint.setTypeface(typeface(family, bold, italic));
		}
		myTextPaint.setTextSize(size);
		myTextPaint.setUnderlineText(underline);
	}

	/** The main text font file of the font chosen in the settings, or null for the system font. */
	public static String settingsFontFile() {
		final ZLConfig config = ZLConfig.Instance();
		if (config == null) {
			return null;
		}
		final String fontName = config.getValue("CURRENTFONTTYPE", "", "");
		if ("".equals(fontName)) {
			return null;
		}
		final String fileName = config.getValue(fontName, "MAINTEXTFONT", "");
		return "".equals(fileName) ? null : Constants.FONTTYPE_PATH_SD + fileName;
	}

	private Typeface typeface(String family, boolean bold, boolean italic) {
		final int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
		// The key joins the family and the style flags, so each style of a font gets its own cache
		// entry.
		final String key = family + ":" + style;
		Typeface typeface = myTypefaces.get(key);
		if (typeface == null) {
			Typeface base = null;
			// A family that names an existing file is loaded from that file, and a failed load
			// falls back to the default. Any other name is passed to Typeface.create as a family
			// name. The style is then applied on top of the base.
			if (family != null && new File(family).isFile()) {
				try {
					base = Typeface.createFromFile(family);
				} catch (RuntimeException e) {
					base = null;
				}
			} else if (family != null) {
				base = Typeface.create(family, Typeface.NORMAL);
			}
			typeface = Typeface.create(base != null ? base : Typeface.DEFAULT, style);
			myTypefaces.put(key, typeface);
		}
		return typeface;
	}

	@Override
	public void setTextColor(ZLColor color) {
		myTextPaint.setColor(argb(color));
	}

	@Override
	public void setLineColor(ZLColor color) {
		myLinePaint.setColor(argb(color));
	}

	@Override
	public void setFillColor(ZLColor color) {
		myFillPaint.setColor(argb(color));
	}

	private static int argb(ZLColor color) {
		// The top byte is forced to full alpha, so painting is opaque whatever getIntValue() holds
		// there.
		return 0xFF000000 | color.getIntValue();
	}

	@Override
	public int getStringWidth(char[] string, int offset, int length) {
		// Rounds the width to the nearest pixel: 12.5 becomes 13 and 12.4 becomes 12.
		return (int)(myTextPaint.measureText(string, offset, length) + 0.5f);
	}

	@Override
	public int getSpaceWidth() {
		return (int)(myTextPaint.measureText(" ") + 0.5f);
	}

	@Override
	public int getStringHeight() {
		final Paint.FontMetricsInt metrics = myTextPaint.getFontMetricsInt();
		final int height = metrics.descent - metrics.ascent;
		// A font whose metrics give no height falls back to its rounded text size.
		return height > 0 ? height : (int)(myTextPaint.getTextSize() + 0.5f);
	}

	@Override
	public int getDescent() {
		return myTextPaint.getFontMetricsInt().descent;
	}

	@Override
	public void drawString(int x, int y, char[] string, int offset, int length) {
		myCanvas.drawText(string, offset, length, x, y, myTextPaint);
	}

	private Bitmap bitmap(ZLImage image) {
		// Uses containsKey rather than a null check, so an image that failed to decode is cached
		// as null and never read again.
		if (myBitmaps.containsKey(image)) {
			return myBitmaps.get(image);
		}
		Bitmap bitmap = null;
		try {
			final InputStream stream = image.getInputStream();
			if (stream != null) {
				try {
					bitmap = BitmapFactory.decodeStream(stream);
				} finally {
					stream.close();
				}
			}
		} catch (Exception e) {
			bitmap = null;
		}
		myBitmaps.put(image, bitmap);
		return bitmap;
	}

	@Override
	public int[] imageSize(ZLImage image, int maxWidth, int maxHeight) {
		final Bitmap bitmap = bitmap(image);
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return null;
		}
		final int w = bitmap.getWidth();
		final int h = bitmap.getHeight();
		// Shrinks the image to fit but never enlarges it. An 800x600 image in a 400x400 box gets
		// scale 0.5 and size 400x300. Each side is at least one pixel.
		final float scale = Math.min(1f, Math.min((float)maxWidth / w, (float)maxHeight / h));
		return new int[] { Math.max(1, (int)(w * scale)), Math.max(1, (int)(h * scale)) };
	}

	@Override
	public void drawImage(int x, int y, ZLImage image, int maxWidth, int maxHeight) {
		final int[] size = imageSize(image, maxWidth, maxHeight);
		if (size != null) {
			final Bitmap bitmap = bitmap(image);
			// y is the bottom edge of the image, so the scaled image is drawn upward from it.
			myCanvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new Rect(x, y - size[1], x + size[0], y), null);
		}
	}

	@Override
	public void drawLine(int x0, int y0, int x1, int y1) {
		myCanvas.drawLine(x0, y0, x1, y1, myLinePaint);
	}

	@Override
	public void fillRectangle(int x0, int y0, int x1, int y1) {
		// The corners may come in either order and both are inclusive, hence the +1 on the far
		// edges: (2,2)-(4,4) fills a 3x3 block.
		myCanvas.drawRect(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1) + 1, Math.max(y0, y1) + 1, myFillPaint);
	}
}
