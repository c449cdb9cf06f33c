/*
 * Custom TextView that measures and draws its text itself, one character at a time, starting a new
 * line whenever the next glyph is wider than the room left in textShowWidth. setText runs the same
 * wrapping to fill lineCount, viewWidth and isLeftOut, which setRealHeight and callers read
 * afterwards. onDraw treats newlines as forced breaks and, unless isShowAll is set, stops on the
 * last line allowed by maxLines, first drawing an ellipsis when isRightOut is true. Call
 * setOtherWidth before setText, because setText reads otherWidth when it derives textShowWidth.
 */
package com.zalbera.android.api.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewForLeaveOut extends TextView {
	private Paint paint1 = new Paint(); // paint used to draw the text
	private int lineSpacing = 5 ;   // spacing between lines
	private int alllineSpacing = 0;  // accumulated line spacing
	private boolean isLeftOut = false; // whether the text exceeds the line limit
	private int width = 0;
	/**
	 * Lines counted by the last setText, which restarts the count at 1 each time.
	 */
	private int lineCount = 1;
	private float viewWidth = 0;
	private int endIndex = 0;
	private int otherWidth = 0; // width taken up by other views
	
	private boolean isRightOut = true;
	private boolean isShowAll = false;
	
	private boolean isSetTextShowWidth = false;
	private int textShowWidth;
	
	private float textSize;
	private int textColor;
	private float paddingLeft;
	private float paddingRight;
	private float marginLeft;
	private float marginRight;
	private int maxLines; // maximum number of lines
	
	private String schemas = "http://schemas.android.com/apk/res/android";
	
	public TextViewForLeaveOut(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		textSize = this.getTextSize();
        textColor = attrs.getAttributeIntValue(schemas, "textColor", 0XFFFFFFFF);
        paddingLeft = this.getPaddingLeft();
        paddingRight = this.getPaddingRight();
        marginLeft = this.getLeft();
        marginRight = this.getRight();
        // 0 when not set in XML; setText then marks any non-empty text as left out because
        // lineCount starts at 1, and onDraw skips truncation while its running limit is still 0.
        maxLines = attrs.getAttributeIntValue(schemas, "maxLines", 0);
        
       
        paint1.setAntiAlias(true);
        paint1.setTextSize(textSize);
        paint1.setColor(textColor);
        
		// The context must be an Activity, or this cast throws ClassCastException.
		width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
	}
	
	public TextViewForLeaveOut(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		textSize = this.getTextSize();
		textColor = attrs.getAttributeIntValue(schemas, "textColor", 0XFFFFFFFF);
		paddingLeft = this.getPaddingLeft();
		paddingRight = this.getPaddingRight();
		marginLeft = this.getLeft();
		marginRight = this.getRight();
		maxLines = attrs.getAttributeIntValue(schemas, "maxLines", 0);
		
		paint1.setAntiAlias(true);
		paint1.setTextSize(textSize);
		paint1.setColor(textColor);
		
		width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
	}
	
	public void setOtherWidth(int otherWidth) {
		this.otherWidth = otherWidth;
	}
	
	public boolean isRightOut() {
		return isRightOut;
	}
	
	public void setRightOut(boolean isRightOut) {
		this.isRightOut = isRightOut;
	}
	
	public boolean isLeftOut() {
		return isLeftOut;
	}
	
	/**
	 * setMaxLines, getLineCount and getMaxLines work on this class's own fields and never touch
	 * the superclass layout.
	 */
	@Override
	public void setMaxLines(int maxlines){
		this.maxLines = maxlines;
	}
	@Override
	public int getLineCount(){
		return lineCount;
	}
	@Override
	public int getMaxLines(){
		return maxLines;
	}
	@Override
	protected void onDraw(Canvas canvas){		
		// Unless setTextShowWith pinned a width, wrapping uses the laid-out view width and
		// replaces the value setText derived.
		if(!isSetTextShowWidth){
			textShowWidth = getWidth();	
		}		
		int y = 0;
		float with = 0;
		// Newlines become '~' so one char array can be walked, which means a '~' already in the
		// text also forces a break.
		char[] text = this.getText().toString().replace("\n", "~").toCharArray();
		int count = text.length;		
		int maxline = maxLines;
		for (int i = 0; i < count; i++) {
			// a line break starts a new line and raises the line limit
			if(text[i] == '~'){
				y++;
				maxline++;
				continue;
			}
			float textWidth = paint1.measureText(text,i, 1);
			
			// On the last allowed line with isRightOut, an ellipsis is drawn at the current x once
			// fewer than five glyph widths remain, and drawing stops: textShowWidth 300, with 260
			// and glyph 10 give 40 < 50. Without isRightOut, drawing just stops when the glyph no
			// longer fits.
			if(y>=maxline-1 && !isShowAll){
				if(isRightOut){
					if (maxline>0 && textShowWidth - with<textWidth*5 && y>=maxline-1) {
						canvas.drawText("\u2026", paddingLeft+marginLeft + with,alllineSpacing + (y + 1) * textSize, paint1);
						return;
					}
				}else{
					if (maxline>0 && textShowWidth - with<textWidth && y>=maxline-1) {
						return;
					}
				}
			}

			if (textShowWidth - with < textWidth) {
				y++;
				with = 0;
			}

			if (y > 0) {
				alllineSpacing = lineSpacing * y;
			} else {
				alllineSpacing = 0;
			}
			canvas.drawText(text, i, 1, paddingLeft + marginLeft + with,
					alllineSpacing + (y + 1) * textSize, paint1);

			with += textWidth;
		}		
	}
	// Sets the height to fit at most the given number of lines
	public void setRealHeight(int number){
		// Capped at lineCount: lineCount 4, number 6, lineSpacing 5 and textSize 20 give 4 * 5 +
		// 20 * 4 = 100.
		if(number>lineCount){
			number=lineCount;
		}
		setHeight(lineSpacing*(number) +(int)textSize*number );
	}
	public void setRealHeight(){
		setHeight(lineSpacing*(lineCount) +lineCount*(int)textSize );
	}
	public float getViewWidth() {
		return viewWidth;
	}
	public int getEndIndex() {
		return endIndex;
	}
	public int getAlllineSpacing() {
		return alllineSpacing;
	}
	public void setAlllineSpacing(int alllineSpacing) {
		this.alllineSpacing = alllineSpacing;
	}
	
	public boolean isShowAll() {
		return isShowAll;
	}
	public void setShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
	}
	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		// onDraw uses only the additive part, truncated to int; mult reaches super only.
		this.lineSpacing = (int)add;
		postInvalidate();
	}
	
	// Measures the text to count its lines and whether it exceeds the line limit
	@Override
	public void setText(CharSequence text, BufferType type) {
		this.textShowWidth = (int) (width - paddingLeft - paddingRight
				- marginLeft - marginRight - otherWidth) ;
		lineCount = 1;
		super.setText(text, type);
		
		isLeftOut = false;
		// paint1 is null if setText runs from the superclass constructor, since field initializers
		// run only after super returns; empty text leaves lineCount at 1.
		if(paint1==null||text==null||text.length()<=0){return ;}
		char[] stringToChar = text.toString().toCharArray();
		float stringByting = 0;
		int listcount = stringToChar.length;
		viewWidth = 0;
		for (int i = 0; i < listcount; i++) {
			float widths = paint1.measureText(stringToChar, i,1);
			// Example: textShowWidth 100 and eight glyphs of width 30 wrap after every third
			// glyph, giving lineCount 3 and viewWidth 240. A newline is measured like any other
			// character here.
			if (textShowWidth - stringByting < widths) {
				lineCount++;
				stringByting = 0;
			}
			stringByting += widths;
			viewWidth += widths;
		}
		if(lineCount > maxLines){
			isLeftOut = true;
		}
	}
	
	/**
	 * Returns the index of the first character that no longer fits on the last of maxLines lines.
	 * It returns the text length when everything fits or truncation is off (isShowAll, or maxLines
	 * <= 0), and -1 for null. Width 100, glyphs 30 and maxLines 2 wrap at index 3 and then return
	 * 6. Parameters and the local lineCount shadow the fields, which stay unchanged.
	 */
	public int calculateNumber(String text, int textShowWidth, int maxLines){
		if(text==null){  
			return -1;  
		}  
		
		int maxlines = maxLines;
		char[] stringToChar = text.toCharArray();  
		float stringByting = 0;  
		int listcount = stringToChar.length;  
		int lineCount = 0;
		for(int i=0;i<listcount; i++){  
			float widths = paint1.measureText(stringToChar, i,1);
			if(!isShowAll && lineCount>=maxlines-1 && maxLines>0 && textShowWidth - stringByting<widths &&lineCount>=maxlines-1){
				return i;
			}
			
			if(textShowWidth - stringByting<widths)  
			{  
				lineCount++;  
				stringByting=0;  
			}             
			stringByting+=widths;  
		}  
		
		return listcount;  
	}
	/**
	 * Sets the width used to lay out the text.
	 * @param width
	 */
	public void setTextShowWith(int width){ 
		// Stops onDraw replacing textShowWidth with getWidth(). A later setText still recomputes
		// textShowWidth, so call this after setText for the pinned width to be used.
		this.isSetTextShowWidth = true;
		this.textShowWidth = width;
	}
}
