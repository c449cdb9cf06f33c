/*
 * Expandable list that passes every touch event on unchanged and, along the way, records in the
 * static isMoved flag whether the current gesture has drifted more than 20 pixels on either axis
 * from where it went down.
 */
package com.zalbera.read.sns.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.zalbera.android.api.common.TW;

public class MessageListExtOnTouch extends ExpandableListView {
	/**
	 * Static, so every instance shares it; cleared on each ACTION_DOWN and stays true from the
	 * first large move until the next down.
	 */
	public static boolean isMoved = false ;
	private static final int TOUCH_SLOP = 20; // 滑动误差
	private int mLastMotionX ,mLastMotionY;
	
	public MessageListExtOnTouch(Context context) {
        super(context);
    }
	
	public MessageListExtOnTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    OnLongClickListener longClicklistener ;
    
    
	
	/**
	 * 记录按下的位置，移动距离超过 TOUCH_SLOP 时视为滑动，用于区分长按和滑动
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		this.setLongClickable(false);
	final int x = (int) event.getX();
    final int y = (int) event.getY();
    
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    mLastMotionX = x;
	    mLastMotionY = y;
	    isMoved = false;
	    break;
	case MotionEvent.ACTION_MOVE:
	    // Once set, later moves are skipped, so the flag cannot go back to false within a gesture.
	    if (isMoved) break; // Scrolling
	    TW.log("LinearLayoutExtOnTouch" , Math.abs(mLastMotionX - x) +"_"+Math.abs(mLastMotionY - y)) ;
	    // Example: down at (100,100), move to (115,125) gives 15 and 25; 25 exceeds 20, so the
	    // gesture counts as moved.
	    if (Math.abs(mLastMotionX - x) > TOUCH_SLOP 
	    		|| Math.abs(mLastMotionY - y) > TOUCH_SLOP ) 
	       isMoved = true;
	    break;
	}
	return super.dispatchTouchEvent(event); // 将事件分派给子控件
	}

}
