/*
 * Renders text, with an optional header bitmap above it, into a white ARGB_8888 bitmap, and saves
 * or deletes such images in one directory on external storage. Every layout setting is a static
 * field, and the instance setters write those same fields. createBitemap stores the flags and
 * header height, then setContent cleans the text and runs initializeView without a canvas to
 * measure the height. initializeView then runs again to draw the text. Each call overwrites the
 * state left by the previous one.
 */
package com.zalbera.read.sns.vo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiBoBitmapFactory {
	private static int			viewWidth		= 440;
	private static int			viewheight;
	private static int			textColor		= Color.parseColor("#ff000000");
	private static int			textSize		= 18;
	private static int			maxLine			= 6;
	private static int			allCount		= 0;
	private static int			lineSpacing		= 11;
	private static int			alllineSpacing	= 0;
	private static int			initHight		= 0;
	private static boolean		isShowAll		= true;
	private static boolean		isFreedMany		= true;
	private static Paint		mPaint;
	private static String		content;
	/** 图片保存目录 */
	private final static String	FILE_DIRECTORY	= new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/zalbera/sinaweibo").toString();

	public static Bitmap createBitemap(int width, int textSize, boolean isShowAll, boolean isFreedMany, final String content, Bitmap header) {
		WeiBoBitmapFactory.isShowAll = isShowAll;
		WeiBoBitmapFactory.isFreedMany = isFreedMany;
		if (header != null) {
			initHight = header.getHeight();
		} else {
			initHight = 0;
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(textColor);
		setContent(content);
		// The height comes from viewheight, which setContent has just computed, so setContent must
		// run before this line.
		Bitmap bitmap = Bitmap.createBitmap(width, viewheight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		if (header != null) {
			canvas.drawBitmap(header, (viewWidth - header.getWidth()) / 2, 0, mPaint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		initializeView(canvas);

		return bitmap;
	}

	public static Bitmap createBitemap(final String content, Bitmap header) {
		return createBitemap(viewWidth, textSize, isShowAll, isFreedMany, content, header);
	}

	public static void initializeView(Canvas canvas) {
		mPaint.setTextSize(textSize);
		char[] ch = content.toCharArray();
		float StrLength = textSize * 2;
		int count = 0;
		allCount = 0;
		int line = 0;
		int lineheight = initHight;
		alllineSpacing = initHight;
		int ccount = ch.length;
		for (int i = 0; i < ccount; i++) {
			float temp = mPaint.measureText(ch, i, 1);
			// Drawing stops with "..." only when lines are limited (isShowAll false, maxLine above
			// 0), the cursor is on the last allowed line, and under a third of the width remains.
			// For viewWidth 440 that means once the pen passes 294.
			if (isShowAll || maxLine <= 0 || !(line >= maxLine - 1) || !(viewWidth - StrLength < viewWidth / 3)) {
				if (ch[i] == '\n') {
					count += 1;
					line++;
					// A newline that reaches maxLine ends the text without an ellipsis.
					if (!isShowAll && line >= maxLine) {
						break;
					}
					lineheight = lineheight + lineSpacing;
					StrLength = textSize * 2;
					alllineSpacing = lineheight;
				} else {
					if (viewWidth - StrLength < temp) {
						lineheight = lineheight + lineSpacing;
						count += 1;
						line++;
						StrLength = 0;
						alllineSpacing = lineheight;
					}
					if (canvas != null) {
						canvas.drawText(ch, i, 1, StrLength, lineheight + (count + 1) * textSize, mPaint);
					}

					StrLength = StrLength + temp;
				}
			} else {
				// 超出最大行数时以省略号结尾
				if (canvas != null) {
					canvas.drawText("...", StrLength, lineheight + (count + 1) * textSize, mPaint);
				}
				break;
			}

		}
		// allCount ends as the number of lines used, one more than the line breaks counted.
		allCount = (count + 1);
	}

	public void setTextColor(int textColor) {
		WeiBoBitmapFactory.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		WeiBoBitmapFactory.textSize = textSize;

	}

	public void setMaxLine(int maxLine) {
		WeiBoBitmapFactory.maxLine = maxLine;

	}

	public void setLineSpacing(int lineSpacing) {
		WeiBoBitmapFactory.lineSpacing = lineSpacing;

	}

	public void setShowAll(boolean isShowAll) {
		WeiBoBitmapFactory.isShowAll = isShowAll;

	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewheight;
	}

	public void setViewWidth(int viewWidth) {
		WeiBoBitmapFactory.viewWidth = viewWidth;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Without isFreedMany, spaces next to newlines are dropped and runs of newlines collapse to
	 * one, so "a  \n\n  b" becomes "a\nb". With isFreedMany, " +\n+" becomes one newline and "\n
	 * +" loses its spaces, so a run of newlines with no space before it is kept.
	 */
	public static void setContent(String content) {
		if (!isFreedMany) {
			Pattern p = Pattern.compile(" {1,}\n{1,}");
			Matcher m = p.matcher(content);
			p = Pattern.compile("\n{1,} {1,}");
			m = p.matcher(m.replaceAll("\n"));
			p = Pattern.compile("\n{1,}");
			m = p.matcher(m.replaceAll("\n"));
			WeiBoBitmapFactory.content = m.replaceAll("\n").trim();
		} else {
			Pattern p = Pattern.compile(" {1,}\n{1,}");
			Matcher m = p.matcher(content);
			p = Pattern.compile("\n {1,}");
			m = p.matcher(m.replaceAll("\n"));
			WeiBoBitmapFactory.content = m.replaceAll("\n").trim();
		}
		initializeView(null);
		// When not showing everything, the height covers at most maxLine lines.
		if (!isShowAll && allCount > maxLine) {
			allCount = maxLine;
		}
		// For 3 lines, textSize 18, lineSpacing 11 and no header, alllineSpacing is 22, so the
		// height is 54+22+11=87.
		WeiBoBitmapFactory.viewheight = allCount * textSize + alllineSpacing + lineSpacing;
	}

	public void setFreedMany(boolean isFreedMany) {
		WeiBoBitmapFactory.isFreedMany = isFreedMany;
	}

	/** 删除已存的图片 */
	public static void deleteBitmap() {
		// Only removes entries directly inside the directory; File.delete leaves any non-empty
		// subdirectory in place.
		File file = new File(FILE_DIRECTORY);

		if (file.exists()) {

			File[] fileList = file.listFiles();

			for (File f : fileList) {

				if (f.exists()) {
					f.delete();
				}

			}

		} else {

			return;

		}

	}

	public static String SaveBitmap(String imageName, Bitmap bmp) {
		// 防止有无SD卡的情况
		FileOutputStream fOut = null;
		File file = new File(FILE_DIRECTORY);

		if (!file.exists()) {

			file.mkdirs();

		}
		try {

			// The current time in milliseconds is added to the name so repeated saves get new
			// files. The bitmap is written as JPEG at quality 100 and the absolute path is
			// returned, or null if opening or writing throws.
			File f = new File(file, "/" + imageName + System.currentTimeMillis() + ".jpg");
			fOut = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			return f.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
