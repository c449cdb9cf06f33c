/*
 * Draws a list of label strings as nine-patch chips that flow left to right and wrap onto new
 * rows, and turns a tap on a chip into navigation to a book list for that label. onMeasure gets
 * its height by running the same wrapping pass in initLableViewHeight against lableViewWidth,
 * while onDraw wraps against screenWidth. Both passes move the shared cursor fields startX,
 * startY, currentWidth and gap, and reset them after the last label. onDraw rebuilds the lables
 * hit list on each pass, and onTouchEvent reads it. list has to be non-null before measuring or
 * drawing, since both iterate it.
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

//绘制书籍标签
//高度		   绘制的时候，是只有第一行，坐标是确定的。为了确定总共有多少行。
class LableView2 extends View{

	Lables lable;
	Paint paint;
	public List<String> list;
	int startX = Util.dip2px(getContext(), 13); // 总是从最左边开始
	/**
	 * startY is the text baseline of the current row; each chip spans from 16dp above it to 3dp
	 * below it.
	 */
	int startY = Util.dip2px(getContext(), 26);
	int gap = Util.dip2px(getContext(), 8);
	/**
	 * currentWidth is the x where the next chip would start, and it already includes the trailing
	 * gap.
	 */
	float currentWidth = 0; // 此属性记载当前行，已经填充的长度。会随着文字多少进行变化 当前宽度
	int lableViewHeight = 0; // 根据绘图的绘制字体、边距、行间距来进行设置
	public int lableViewWidth = 0;
	/**
	 * lableViewWidth drives wrapping only when measuring and screenWidth only when drawing; while
	 * either is 0, each label after the first starts a new row in that pass.
	 */
	public int screenWidth = 0;
	public LableView2(Context context) {
		super(context);
		initPaint();
	}

	public LableView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true); // 抗锯齿
		paint.setTextSize(Util.dip2px(getContext(), 16));
		// An empty labelName means no tapped label is waiting for ACTION_UP.
		labelName = "" ;
	}
	
	/**
	 * Hit rectangles that onDraw records, one per label on every pass. They are cleared at the start
	 * of each pass and after a completed tap on a label.
	 */
	List<Lables> lables = new ArrayList<Lables>();
	/**
	 * Counts wraps during initLableViewHeight and is set back to 0 once the height is computed.
	 */
	int lines = 0;
	String labelName;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for ACTION_DOWN keeps the following ACTION_UP coming to this view; the
		// first hit rectangle in draw order wins.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			labelName = "" ;
			float x = event.getX();
			float y = event.getY();
			for(int i=0;i<lables.size();i++)
			{
				RectF rectF = lables.get(i).getRectF();
				boolean result = rectF.contains(x, y);
				if(result)
				{
					lable = lables.get(i);
					labelName = lable.getLableName();
					currentWidth = 0; 
					// The cursor is reset before invalidate so the redraw, which shows the hit
					// chip in the pressed image, starts at the top-left.
					startX = Util.dip2px(getContext(), 13); // 总是从最左边开始
					startY = Util.dip2px(getContext(), 26);
					gap = Util.dip2px(getContext(), 8);
					invalidate();
					break;
				}
			}
			return true;
		} else if(event.getAction() == MotionEvent.ACTION_UP){
			// Navigation happens only if the down event hit a label; lable is left set, so the
			// chip keeps the pressed image on later draws while its name and position match.
			if(labelName!=null&&labelName.length()>0)
			{
				Bundle bundle = new Bundle();
				bundle.putString("labelName", labelName);
				((Read365Activity)getContext()).setMainContent(SNSViewIndex.BOOKLISTBYLABELVIEW, true, bundle);
				labelName = "" ;
				lables.clear();
			}
			return false;
		}else
		{
			return super.onTouchEvent(event);
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		// bt is the normal chip image and bt2 the pressed one; both are decoded again on every
		// draw.
		Bitmap bt = BitmapFactory.decodeResource(getResources(),
				R.drawable.sns_v2_bookdetails_label_normal);
		NinePatch np = new NinePatch(bt, bt.getNinePatchChunk(), null);
		
		Bitmap bt2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.sns_v2_bookdetails_label_press);
		
		
		lables.clear();
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i);
			// The first label always goes at startX on the first row, however wide it is.
			if (i == 0) { // 第一个标签特殊
				RectF rect = new RectF(startX, startY
						- Util.dip2px(getContext(), 16), paint.measureText(" "
						+ name + " ")
						+ startX,
						startY + Util.dip2px(getContext(), 3));
				
				Lables lab = new Lables(name, rect);
				lables.add(lab);
				// The pressed image needs both the same name and a rect containing the stored one,
				// so a duplicate name at another position is drawn normally.
				if(lable!=null&&lable.getLableName().equals(name)&&rect.contains(lable.getRectF()))
				{
					
					np = new NinePatch(bt2, bt2.getNinePatchChunk(), null);
					np.draw(canvas, rect);
				}else
				{
					
					np = new NinePatch(bt, bt.getNinePatchChunk(), null);
					np.draw(canvas, rect);
				}
				
				paint.setColor(Color.parseColor("#646362"));
				canvas.drawText(" " + name + " ", startX, startY, paint);

				currentWidth = paint.measureText(" " + name + " ") + startX
						+ gap; // 在绘制li的时候需要判断是否需要换行。 当前宽度的记载使用
			


			} else {

				/* 当前行还放得下时 */
				if (currentWidth + gap + paint.measureText(" " + name + " ") < screenWidth) {
					RectF rect = new RectF(currentWidth, startY
							- Util.dip2px(getContext(), 16), paint
							.measureText(" " + name + " ")
							+ currentWidth,
							startY + Util.dip2px(getContext(), 3));
					Lables lab = new Lables(name, rect);
					lables.add(lab);
					if(lable!=null&&lable.getLableName().equals(name)&&rect.contains(lable.getRectF()))
					{
						
						np = new NinePatch(bt2, bt2.getNinePatchChunk(), null);
						np.draw(canvas, rect);
					}else
					{
						
						np = new NinePatch(bt, bt.getNinePatchChunk(), null);
						np.draw(canvas, rect);
					}

					paint.setColor(Color.parseColor("#646362"));
					canvas.drawText(" " + name + " ", currentWidth, startY, paint);
					currentWidth = paint.measureText(" " + name + " ") + gap
							+ currentWidth;
				} else {
					/* 标签的文字太多的时候，需要换行来画 */
					startY += Util.dip2px(getContext(), 26);
					currentWidth = paint.measureText(" " + name + " ") + startX
							+ gap;
					RectF rect = new RectF(startX, startY
							- Util.dip2px(getContext(), 16), paint
							.measureText(" " + name + " ")
							+ startX,
							startY + Util.dip2px(getContext(), 3));

					Lables lab = new Lables(name, rect);
					lables.add(lab);
					if(lable!=null&&lable.getLableName().equals(name)&&rect.contains(lable.getRectF()))
					{
						
						np = new NinePatch(bt2, bt2.getNinePatchChunk(), null);
						np.draw(canvas, rect);
					}else
					{
						
						np = new NinePatch(bt, bt.getNinePatchChunk(), null);
						np.draw(canvas, rect);
					}
					paint.setColor(Color.parseColor("#646362"));
					canvas.drawText(" " + name + " ", startX, startY, paint);

				}

				// This reset sits in the non-first branch, so with a single label it is skipped;
				// only currentWidth has moved then, and the next pass's first label overwrites it.
				if (i == list.size() - 1) { // 最后一个标签画完后，重置绘制位置
					currentWidth = 0; // 此属性记载当前行，已经填充的长度。会随着文字多少进行变化
					startX = Util.dip2px(getContext(), 13); // 总是从最左边开始
					startY = Util.dip2px(getContext(), 26);
					gap = Util.dip2px(getContext(), 8);
				}

			}
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring height runs initLableViewHeight, which relies on lableViewWidth already
		// holding the wrap width.
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		// 设置控件的自适应
		setMeasuredDimension(width, height);
		
		

	}

	private void initLableViewHeight() {

		// With an empty list the loop never runs, so lableViewHeight keeps its previous value.
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i);
			if (i == 0) { // 第一个标签特殊
				currentWidth = paint.measureText(" " + name + " ") + startX
						+ gap; // 在绘制li的时候需要判断是否需要换行。 当前宽度的记载使用
			} else {

				if (currentWidth + gap + paint.measureText(" " + name + " ") < lableViewWidth) {
					currentWidth = paint.measureText(" " + name + " ") + gap
							+ currentWidth;
				} else {
					
					// startY moves here only so the cursor mirrors onDraw; the height comes from
					// lines, not startY.
					startY += 40;
					currentWidth = paint.measureText(" " + name + " ") + startX
							+ gap;
					lines =lines + 1;
				}
			}
				// Reached after the last label, including when it is the only one.
				if (i == list.size() - 1) { // 最后一个标签后，重置位置并计算高度
					currentWidth = 0; // 此属性记载当前行，已经填充的长度。会随着文字多少进行变化
					startX = Util.dip2px(getContext(), 13); // 总是从最左边开始
					startY = Util.dip2px(getContext(), 26);
					gap = Util.dip2px(getContext(), 8);
					Paint.FontMetrics fm = paint.getFontMetrics();
					int fontLineHeight = (int) Math.ceil(fm.descent - fm.top);
					lines = lines + 1;
					// Each row takes 10dp plus the font line height, and a single row gets another
					// 10dp. At density 2 with fontLineHeight 40: one row gives (20+40)*1+20=80,
					// three rows give 60*3=180.
					if(lines==1)
					{
						lableViewHeight = (Util.dip2px(getContext(), 10) + fontLineHeight) * lines
						+ Util.dip2px(getContext(), 10);
					}else
					{
						lableViewHeight = (Util.dip2px(getContext(), 10) + fontLineHeight) * lines ;
					}
					
					lines = 0 ;
					return;
				}

		}
		
	}
	
	private int measureHeight(int measureSpec) {

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		initLableViewHeight();
		int result = lableViewHeight;
		// Under AT_MOST the computed label height is capped by the available size.
		// EXACTLY and UNSPECIFIED use lableViewHeight.
		if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}
		return result;
	}

	
	
	//宽度由父view 的测量结果决定
	private int measureWidth(int measureSpec) {
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		int result = lableViewWidth;
		// AT_MOST and EXACTLY both take the parent's size; only UNSPECIFIED falls back to
		// lableViewWidth.
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
	
}
