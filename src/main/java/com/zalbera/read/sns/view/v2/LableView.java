/*
 * Draws a list of tag strings as nine-patch pills that flow left to right and wrap onto new rows.
 * Tapping a tag opens the list for that label. onDraw lays out each tag from a shared cursor
 * (startX, startY, currentWidth, gap), records each tag's hit rectangle and paints the pressed
 * image for the last tapped tag. onMeasure runs a similar layout pass to count rows for the height
 * and resets the cursor afterwards. Callers must assign list, screenWidth and lableViewWidth
 * before measuring or drawing.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.Lables;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;

import java.util.ArrayList;
import java.util.List;

class LableView extends View {
	public List<String> list ;

	Paint paint ;
	/**
	 * These values are the cursor's origin. Drawing and measuring move the cursor, and several
	 * places reset it to these same dp values.
	 */
	int startX = Util.dip2px(getContext(),13), startY = Util.dip2px(getContext(),26);
	int gap = Util.dip2px(getContext(),6) ;
	/**
	 * X position where the next tag on the current row would start, including the trailing gap.
	 */
	float currentWidth = 0 ;

	int lableViewHeight = 0 ;
	public int lableViewWidth = 0 ;
	/**
	 * Drawing wraps against screenWidth; measuring wraps against lableViewWidth.
	 */
	public int screenWidth = 0 ;
	/**
	 * Hit rectangles are recorded on every draw; they are cleared at the start of each draw and
	 * after a tap navigates.
	 */
	List<Lables> lables = new ArrayList<Lables>() ;
	/**
	 * Last tag hit on ACTION_DOWN. onDraw paints a tag with the pressed image when its text
	 * matches this tag and its rectangle contains this tag's stored rectangle.
	 */
	Lables lable ;

	int lines = 0;
	String labelName = "" ;

	public LableView(Context context) {
		super(context);
		initPaint();
	}

	public LableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(Util.dip2px(getContext(), 16));

		labelName = "" ;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		// The cursor is reset before invalidate, so the redraw that shows the pressed tag lays out
		// from the origin again.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			float x = e.getX() ;
			float y = e.getY() ;
			labelName = "" ;

			// 查到被点中的标签
			for(int i =0;i<lables.size();i++){
				RectF rect = lables.get(i).getRectF() ;
				if(rect.contains(x, y)){
					lable = lables.get(i);
					labelName = lable.getLableName() ;
					currentWidth = 0 ;
					startX = Util.dip2px(getContext(),13) ;
					startY = Util.dip2px(getContext(),26) ;
					gap = Util.dip2px(getContext(),6) ;
					invalidate();
					break;
				}
			}
			// Returning true on ACTION_DOWN, even when no tag is hit, makes the view receive the
			// matching ACTION_UP.
			return true ;
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			// 跳到相应的列表
			if( labelName != null  && labelName.length() > 0 ){
				Bundle bundle = new Bundle();
				bundle.putString("labelName", labelName);
				((Read365Activity) getContext())
				.setMainContent(
						SNSViewIndex.BOOKLISTBYLABELVIEW,
						true, bundle);
				labelName="" ;
				// Hit rectangles stay empty until the next draw records them again.
				lables.clear();
			}
			return false ;
		} else {
			return super.onTouchEvent(e);
		}
	}

	protected void onDraw(Canvas canvas) {
		Bitmap bmp_nomal = BitmapFactory.decodeResource(getResources(), R.drawable.sns_v2_bookdetails_label_normal);
		NinePatch np_nornal = new NinePatch(bmp_nomal, bmp_nomal.getNinePatchChunk(), null);

		Bitmap bmp_press = BitmapFactory.decodeResource(getResources(), R.drawable.sns_v2_bookdetails_label_press);

		lables.clear();
		for(int i=0 ;i<list.size();i++){
			String text = list.get(i) ;
			if(i == 0 ){
				// The pill spans from 16dp above the text baseline to 3dp below it. Its width is
				// the text measured with one space of padding on each side.
				RectF rect = new RectF(startX,
						startY- Util.dip2px(getContext(),16),
						paint.measureText(" " + text +" ") + startX,
						startY + Util.dip2px(getContext(),3));

				Lables lables = new Lables(text, rect) ;
				this.lables.add(lables);
				if(lable != null && lable.getLableName().equals(text)
						&& rect.contains(lable.getRectF())){
					NinePatch np = new NinePatch(bmp_press, bmp_press.getNinePatchChunk(), null);
					np.draw(canvas, rect) ;
				}else {
					NinePatch np_nomal = new NinePatch(bmp_nomal, bmp_nomal.getNinePatchChunk(), null);
					np_nomal.draw(canvas, rect) ;
				}

				paint.setColor(Color.parseColor("#646362"));
				canvas.drawText(" " + text + " ", startX, startY, paint);
				currentWidth = paint.measureText(" " + text + " ") + startX + gap;
				continue;
			}else{
				// currentWidth already ends with a gap, so a second gap is added before checking
				// fit. Example: startX 20, text width 60 and gap 9 give currentWidth 89; a 50-wide
				// tag fits if 89 + 9 + 50 = 148 is less than screenWidth.
				if(currentWidth + gap + paint.measureText(" " + text +" ") < screenWidth){
					RectF rect = new RectF(currentWidth,
							startY- Util.dip2px(getContext(),16),
							paint.measureText(" " + text +" ") + currentWidth,
							startY + Util.dip2px(getContext(),3));

					Lables lables = new Lables(text, rect) ;
					this.lables.add(lables);

					if(lable != null && lable.getLableName().equals(text)
							&& rect.contains(lable.getRectF())){
						NinePatch np = new NinePatch(bmp_press, bmp_press.getNinePatchChunk(), null);
						np.draw(canvas, rect) ;
					}else{
						NinePatch np_nomal = new NinePatch(bmp_nomal, bmp_nomal.getNinePatchChunk(), null);
						np_nomal.draw(canvas, rect) ;
					}

					paint.setColor(Color.parseColor("#646362"));
					canvas.drawText(" " +text +" ", currentWidth, startY, paint);
					currentWidth = paint.measureText(" " +text +" ") + gap +
					currentWidth ;
				}else{
					// On wrap, the row moves down 26dp and the tag starts again at startX.
					startY += Util.dip2px(getContext(),26);
					currentWidth = paint.measureText(" " +text +" ") + startX + gap;

					RectF rect = new RectF(startX,
							startY- Util.dip2px(getContext(),16),
							paint.measureText(" " +text +" ") + startX,
							startY + Util.dip2px(getContext(),3));

					Lables lables = new Lables(text, rect) ;
					this.lables.add(lables);

					if(lable != null && lable.getLableName().equals(text)
							&& rect.contains(lable.getRectF())){
						NinePatch np = new NinePatch(bmp_press, bmp_press.getNinePatchChunk(), null);
						np.draw(canvas, rect) ;
					}else {
						NinePatch np_nomal = new NinePatch(bmp_nomal, bmp_nomal.getNinePatchChunk(), null);
						np_nomal.draw(canvas, rect) ;
					}

					paint.setColor(Color.parseColor("#646362"));
					canvas.drawText(" " +text +" ", startX, startY, paint);
				}

				// The cursor is reset after the last tag so that the next draw or measure starts
				// from the origin.
				if(i == list.size()-1){
					currentWidth = 0 ;
					startX = Util.dip2px(getContext(),13) ;
					startY = Util.dip2px(getContext(),26) ;
					gap = Util.dip2px(getContext(),6) ;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * Line counting here uses lableViewWidth, while drawing wraps against screenWidth. A
	 * single-tag list counts as one line.
	 */
	private void initLableViewHeight(){
		for(int i=0 ;i<list.size();i++){
			String text = list.get(i) ;
			if(i == 0 ){
				currentWidth = paint.measureText(" " + text +" ") + startX + gap;
			}else{
				if(currentWidth + gap + paint.measureText(" " + text +" ") < lableViewWidth){
					currentWidth = paint.measureText(" " +text +" ") + gap +
					currentWidth ;
				}else{
					// Here the row step is 40 raw pixels, but only the lines count feeds the
					// height.
					startY += 40 ;
					currentWidth = paint.measureText(" " +text +" ") + startX + gap;
					lines ++;
				}
			}
			//最后一个也要处理
			if(i == list.size()-1){
					currentWidth = 0 ;
					startX = Util.dip2px(getContext(),13) ;
					startY = Util.dip2px(getContext(),26) ;
					gap = Util.dip2px(getContext(),6) ;
					Paint.FontMetrics fm = paint.getFontMetrics();
					// Text height runs from the font's top to its descent, rounded up.
					int textHeight = (int) Math.ceil(fm.descent - fm.top);

					// lines counted only the wraps, so the last row is added here. Example: two
					// wraps give 3 rows.
					lines ++ ;	// 最后一个文字的处理
					// Each row takes 10dp plus the text height, and a single row gets an extra
					// 10dp. Example: with a text height of 20 and 10dp equal to 15px, one row
					// gives 35 + 15 = 50 and two rows give 70.
					if(lines == 1){
						lableViewHeight = lines* (Util.dip2px(getContext(),10) + textHeight)
						+ Util.dip2px(getContext(),10) ;
					}else{
						lableViewHeight = lines* (Util.dip2px(getContext(),10) + textHeight);
					}
					lines = 0 ;
			}
		}
	}


	private int measureHeight(int measureSpec) {
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);

		initLableViewHeight() ;
		result= lableViewHeight ;

		// Under AT_MOST the computed height is capped by the available one.
		if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}

		return result;
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// lableViewWidth is used only for UNSPECIFIED; under AT_MOST and EXACTLY the view takes
		// the full spec size.
		result = lableViewWidth;

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		}

		else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
}
