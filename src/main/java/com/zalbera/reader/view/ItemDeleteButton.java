/*
 * Provides a button that shows a pressed background while touched and fires its click itself on
 * release, unless the finger moved too far. dispatchTouchEvent records the down point and sets the
 * focus background. onTouchEvent cancels the click once a move leaves the 10 px box and restores
 * the normal background on up or cancel.
 */
package com.zalbera.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.zalbera.read.R;

/** 模拟 **/
public class ItemDeleteButton extends Button{
	private float startX;
	private float startY;
	private static final int MOVE_DIS = 10;
	private int focusBgRes = 0;
	private int loseFocusBgRes = 0;
	private boolean isOtherClick = true;
	private OnClickRunnable onClickRunnable = new OnClickRunnable();

	public ItemDeleteButton(Context context) {
		super(context);
	}

	public ItemDeleteButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Indexes 0 and 1 of the itembtnattr styleable give the pressed and normal backgrounds,
		// falling back to the red and gray drawables; the one-argument constructor skips this and
		// leaves both at 0.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.itembtnattr, defStyle, 0);
		focusBgRes = typedArray.getResourceId(0, R.drawable.sns_read_dele_btn_red);
		loseFocusBgRes = typedArray.getResourceId(1, R.drawable.sns_read_dele_btn_gray);
		typedArray.recycle();
	}

	public ItemDeleteButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
			startY = event.getY();
			isOtherClick = true;
			setBackgroundResource(focusBgRes);
			postInvalidate();
		}
		return super.dispatchTouchEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Example: after a down at (20,20), a move to (31,20) exceeds 10 on x and cancels the
			// click, while a move to (30,30) does not.
			if (Math.abs(event.getX() - startX) > MOVE_DIS || Math.abs(event.getY() - startY) > MOVE_DIS) {
				setBackgroundResource(loseFocusBgRes);
				isOtherClick = false;
				postInvalidate();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			setBackgroundResource(loseFocusBgRes);
			postInvalidate();
			if (isOtherClick) {
				post(onClickRunnable);
			}
			// Returns without calling super, so the base class never handles the up and the click
			// comes only from the posted runnable.
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundResource(loseFocusBgRes);
			postInvalidate();
		}
		return super.onTouchEvent(event);
	}
	
	class OnClickRunnable implements Runnable
	{
		@Override
		public void run()
		{
			performClick();
		}
	}
}
