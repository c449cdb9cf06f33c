/*
 * A TextView that draws its own text one character at a time instead of calling TextView's
 * drawing. It wraps when the next glyph will not fit the measured width and paints each occurrence
 * of the whitespace-separated keywords in red. setKeyWords stores the query. Each onDraw rescans
 * the text with findSubString, which fills keyMap with start index to keyword, and the drawing
 * loop uses that map to switch colour and skip past a matched run. Colours, margins and maxLines
 * are read from XML only in the two-argument constructor.
 */
package com.zalbera.android.api.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalbera.android.api.common.TW;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchListTextView extends TextView {
	private static final String TAG = "BookStoreTextViewR";

	private Paint paint1 = new Paint();
	private Paint paint2 = new Paint();

	private float textShowWidth;
	/** 文字大小 */
	private float textSize;
	/** 文字颜色 */
	private int textColor;

	/** 背景需要颜色 */
	private int extraColor;
	/** 关键词颜色 */
	private int textRedColor;

	private float paddingLeft;
	private float paddingRight;
	/** 间距 */
	private int lineSpacing = 5;
	private int maxLines;

	private float marginLeft;
	private float marginRight;

	/** 文字内容 */
	private String text;

	private String schemas = "http://schemas.android.com/apk/res/android";

	public SearchListTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		textSize = this.getTextSize();
		// Colors are read from the android namespace; keywords are drawn in red.
		textColor = attrs.getAttributeIntValue(schemas, "textColor", Color.WHITE);
		extraColor = attrs.getAttributeIntValue(schemas, "background", Color.BLACK);
		textRedColor = Color.RED;
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();

		// Layout margins are read as pixel dimensions, defaulting to 0, and the TypedArray is
		// recycled once read.
		TypedArray margins = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_marginLeft,
				android.R.attr.layout_marginRight });
		marginLeft = margins.getDimension(0, 0);
		marginRight = margins.getDimension(1, 0);
		margins.recycle();
		maxLines = attrs.getAttributeIntValue(schemas, "maxLines", 0);

		paint1.setAntiAlias(true);
		paint2.setAntiAlias(true);

		this.setBackgroundColor(Color.TRANSPARENT);
		setBackgroundColor(Color.TRANSPARENT);

	}

	public SearchListTextView(Context context) {
		super(context);
	}

	public SearchListTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		textShowWidth = this.getMeasuredWidth();

		paint1.setTextSize(textSize);

		int line = 0;
		// getText() must return a plain String here; styled text such as a Spannable would fail
		// this cast.
		char[] ch = ((String) this.getText()).toCharArray();
		float letterWidthSum = 0;

		if (null != keyWords) {
			findSubString(getText().toString(), keyWords);
		}

		for (int i = 0; i < ch.length; i++) {

			float letterWidth = paint1.measureText(ch, i, 1);

			// A new line starts when the space left on the current line is narrower than this
			// glyph.
			if (textShowWidth - letterWidthSum < letterWidth) {
				line++;
				letterWidthSum = 0;
			}

			if (line > 0) {
				lineSpacing = line * 5;
			} else {
				lineSpacing = 0;
			}
			if (keyMap.size() > 0) {
				// keyMap keys are start indexes stored as strings, so i + "" checks whether a
				// keyword starts at this character.
				if (keyMap.get(i + "") != null) {
					String tempStr = keyMap.get(i + "");

					// Every keyword character advances by its own measured width.
					for (int k = i; k < (tempStr.length() + i); k++) {
						letterWidth = paint1.measureText(ch, k, 1);
						paint1.setColor(textRedColor);
						canvas.drawText(ch, k, 1, paddingLeft + marginLeft + letterWidthSum, lineSpacing + (line + 1)
								* textSize, paint1);
						letterWidthSum += letterWidth;
						if (textShowWidth - letterWidthSum < letterWidth) {
							line++;
							letterWidthSum = 0;
						}

					}
					// Jumps past the matched run; the minus one offsets the i++ of the outer loop.
					i = i + tempStr.length() - 1;
				} else {

					paint1.setColor(this.textColor);
					canvas.drawText(ch, i, 1, paddingLeft + marginLeft + letterWidthSum, lineSpacing + (line + 1)
							* textSize, paint1);

					letterWidthSum += letterWidth;
				}
			} else {

				paint1.setColor(this.textColor);
				canvas.drawText(ch, i, 1, paddingLeft + marginLeft + letterWidthSum, lineSpacing + (line + 1)
						* textSize, paint1);

				letterWidthSum += letterWidth;
			}
		}
	}

	private String keyWords;

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	private HashMap<String, String> keyMap = new HashMap<String, String>();// key存放关键词索引,value放的是关键词
	private String[] tempArray;

	public void findSubString(String parentStr, String subStr) {

		if (null != tempArray) {
			tempArray = null;
		}

		// Runs of whitespace split the query, so " a  b" gives "", "a" and "b". The empty first
		// element is skipped below.
		tempArray = subStr.split("\\s{1,}");
		if (null != tempArray && tempArray.length > 0) {

			if (keyMap.size() > 0) {
				keyMap.clear();
			}

			TW.log("tempArray 的size", tempArray.length + "");

			for (int i = 0; i < tempArray.length; i++) {
				TW.log(TAG, tempArray[i]);
				// an empty keyword would match everywhere with length 0
				if (tempArray[i].length() == 0) {
					continue;
				}
				// keywords are matched literally
				Matcher m = Pattern.compile(Pattern.quote(tempArray[i])).matcher(parentStr);
				while (m.find()) {
					// If two keywords match at the same start index, the one put last replaces the
					// earlier value.
					keyMap.put(m.start() + "", tempArray[i]);
					TW.log(TAG, tempArray[i]);
				}
			}
		}

	}

	int temp = 0;

}
