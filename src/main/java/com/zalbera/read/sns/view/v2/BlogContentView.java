/*
 * Draws plain text one character at a time, wrapping by measured width, indenting each paragraph
 * by two text heights and ending with an ellipsis after maxLine lines unless show-all is set.
 * setContent cleans the whitespace and runs the same layout pass without a canvas to count lines
 * and store a height. onMeasure reports that height, and onDraw repeats the pass on the canvas.
 * Width, size, line limit and flags must be set before setContent, and setContent must run before
 * the first draw.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalbera.android.api.common.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlogContentView extends View {
	private Context context;
	private String content;
	private float textSize = 0f;// 字体大小
	private Paint mPaint;
	private int viewheight, viewWidth;
	private int textColor;
	private int maxLine = 6;
	private int allCount = 0;
	private int lineSpacing = 11;
	private int alllineSpacing = 0;
	private boolean isShowAll = false;
	private boolean isFreedMany = true; // 是否保留多个空行


	public BlogContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	public BlogContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	private void initPaint(Context context) {
		this.context = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		textColor = Color.parseColor("#646362");
		textSize = Util.dip2px(context, 14);
	}

	/**
	 * This constructor sets context, paint, colour and the 14dp default text size.
	 */
	public BlogContentView(Context context) {
		super(context);
		this.context = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		textColor = Color.parseColor("#646362");
		textSize = Util.dip2px(context, 14);
	}

	// 根据文本的宽度计算视图宽高
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureHeight(int measureSpec) {
		int specModeY = MeasureSpec.getMode(measureSpec);
		int specSizeY = MeasureSpec.getSize(measureSpec);
		int heightResult = viewheight;
		// Only AT_MOST takes the parent's size; EXACTLY and UNSPECIFIED both return the height
		// computed in setContent.
		if (specModeY == MeasureSpec.AT_MOST) {
			heightResult = specSizeY;
		}
		return heightResult;
	}

	private int measureWidth(int measureSpec) {
		int specModeX = MeasureSpec.getMode(measureSpec);
		int specSizeX = MeasureSpec.getSize(measureSpec);
		int widthResult = viewWidth;
		// AT_MOST and EXACTLY both take the parent's size; only UNSPECIFIED falls back to the
		// width given through setViewWidth.
		if (specModeX == MeasureSpec.AT_MOST) {
			widthResult = specSizeX;
		} else if (specModeX == MeasureSpec.EXACTLY) {
			widthResult = specSizeX;
		}
		return widthResult;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(textColor);
		initializeView(canvas);
	}

	public void initializeView(Canvas canvas) {
		mPaint.setTextSize(textSize);
		char[] text = content.toCharArray();
		// width is the x position of the next character; starting at 2 * textSize indents the
		// first line of each paragraph, while wrapped lines restart at 0.
		float width = 2 * textSize;
		int spaceCont = 0;// 换行次数
		alllineSpacing = 0;
		allCount = 0;
		for (int index = 0, N = text.length; index < N; index++) {
			float textwidth = mPaint.measureText(text, index, 1);
			// The ellipsis check runs before anything else. On the last allowed line, once more
			// than two thirds of viewWidth is used, three dots are drawn and layout stops.
			// Example: viewWidth 300 and x at 210 gives 90 < 100, so it stops there.
			if (!isShowAll && maxLine > 0 && spaceCont >= maxLine - 1
					&& viewWidth - width < viewWidth / 3) {
				if (canvas != null)
					canvas.drawText("...", width, alllineSpacing
							+ (spaceCont + 1) * textSize, mPaint);
				break;
			} else if (text[index] == '\n') {
				spaceCont++;
				// A newline that would open a line past maxLine ends layout. allCount then becomes
				// maxLine + 1, which setContent caps back to maxLine.
				if (!isShowAll && maxLine > 0 && spaceCont >= maxLine) {
					break;
				}
				width = 2 * textSize;
				alllineSpacing = lineSpacing * spaceCont;
				continue;
			}
			if ((viewWidth - width) < textwidth) {
				width = 0;
				spaceCont++;
				alllineSpacing = lineSpacing * spaceCont;
			}
			// The baseline of line n (counting from 0) is n * lineSpacing + (n + 1) * textSize.
			// With textSize 20 and lineSpacing 11, the second line sits at 51.
			if (canvas != null)
				canvas.drawText(text, index, 1, width, alllineSpacing
						+ (spaceCont + 1) * textSize, mPaint);
			width += textwidth;
		}
		allCount = spaceCont + 1;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float size) {
		// The size is divided by 1.5 and rounded before the dp to px conversion. Example: 21
		// becomes 14 dp. This uses context, which the constructors set.
		int textPX = (int) (size / 1.5 + 0.5);
		this.textSize = Util.dip2px(context, textPX);
	}

	public void setMaxLine(int maxLine) {
		this.maxLine = maxLine;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public void setShowAll(boolean b) {
		this.isShowAll = b;
	}

	public int getViewWidth() {
		return this.viewWidth;
	}

	public int getViewHeight() {
		return this.viewheight;
	}

	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}

	public String getContent(){
		return content;
	}
	public void setContent(String content) {
		String html ="";
		// With isFreedMany false, spaces beside newlines are dropped and every run of newlines
		// becomes one. When true (the default), spaces followed by newlines collapse to a single
		// newline and spaces after a newline are dropped, so blank lines without trailing spaces
		// survive.
		if(!isFreedMany){
			Pattern p =Pattern.compile(" {1,}\n{1,}");
			Matcher m=p.matcher(content);
		    p =Pattern.compile("\n{1,} {1,}");
			m=p.matcher(m.replaceAll("\n"));
			 p =Pattern.compile("\n{1,}");
			m=p.matcher(m.replaceAll("\n"));
			html =m.replaceAll("\n").trim();
		}else{
			Pattern p =Pattern.compile(" {1,}\n{1,}");
			Matcher m=p.matcher(content);
		    p =Pattern.compile("\n {1,}");
			m=p.matcher(m.replaceAll("\n"));
			html =m.replaceAll("\n").trim();
		}
		
		this.content = html;
		initializeView(null);
		if(!isShowAll){
			if(maxLine > 0 && allCount>maxLine){
				allCount = maxLine;
			}
		}
		// Example: 3 lines, textSize 20 and lineSpacing 11 give 60 + 22 + 11 = 93 pixels.
		viewheight = (int) (allCount * textSize + alllineSpacing + lineSpacing);
	}
	public void setFreedMany(boolean b){
		isFreedMany = b;
	}
}
