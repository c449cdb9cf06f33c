/*
 * A ListView that can spring back from a scrolled offset. run() steps the scroll position toward
 * zero every 10 ms through postDelayed, growing the step each frame, and clears its state once the
 * offset reaches or crosses zero. Touch events go straight to ListView.
 */
package com.zalbera.android.api.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * listview有弹性效果的
 * 
 */
public class FlexListView extends ListView implements Runnable {

	private float mLastDownY = 0;

	private float mLastDownX = 0;

	private int mDistance = 0;

	private int mStep = 10;

	private int count = 0;

	private boolean mPositive = false;

	public int outBound = 0;

	public FlexListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlexListView(Context context) {
		super(context);
	}

	public FlexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	public void run() {
		// Moves one step toward zero: with mDistance -50 and mStep 10 it becomes -40, and with 50
		// it becomes 40.
		mDistance += mDistance > 0 ? -mStep : mStep;
		scrollTo(0, mDistance);
		count++;
		if ((mPositive && mDistance <= 0)
				|| (!mPositive && mDistance >= 0)) {
			scrollTo(0, 0);
			count = 0;
			mDistance = 0;
			outBound = 0;
			mLastDownY = 0;
		} else {
			// The step grows with the square of the frame count. Starting from 10: count 1 gives
			// (int)(10+0.4)=10, count 2 gives (int)(10+1.6)=11, count 3 gives (int)(11+3.6)=14.
			mStep = (int) (mStep + count * count * 2.0 / 5.0);
			postDelayed(this, 10);
		}
	}
}
