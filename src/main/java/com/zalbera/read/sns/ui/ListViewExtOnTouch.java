/*
 * Adds its own item long-press to a ListView, active only while an OnItemLongClickListener is set.
 * A down records the point, finds the row under it with findMotionRow and posts a runnable for
 * 1200 ms. The runnable fires the listener only if it is the last one pending and the finger has
 * neither lifted nor moved more than 20 px. dispatchTouchEvent also marks release and movement, so
 * events consumed by a child still stop the press, and the built-in long-click is switched off on
 * every event.
 */
package com.zalbera.read.sns.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zalbera.android.api.common.TW;

public class ListViewExtOnTouch extends ListView {
	
	private int mLastMotionX;  
	private int mLastMotionY;  
	private Runnable mLongPressRunnable; 
	/**
	 * Pending runnables: each down raises the count and each run lowers it, so only the runnable
	 * that reaches zero may fire.
	 */
	private int mCounter;
	private boolean isReleased;
	private boolean isMoved;
	private static final int TOUCH_SLOP=20;  
	int mMotionPosition;

    public ListViewExtOnTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ListViewExtOnTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListViewExtOnTouch(Context context) {
        super(context);
        init();
    }
    
    private void init(){  
    	mLongPressRunnable = new Runnable() { 
			public void run() {
				// This timestamp, paired with the one logged when the runnable is posted, shows
				// the actual delay.
				TW.log("ListViewExtOnTouch", "t2_"+System.currentTimeMillis());
				mCounter--;
				if(mCounter<=0 && !isReleased && !isMoved){
					int position = mMotionPosition;  
				    // A row that has scrolled away, or an invalid position, yields no child, so
				    // nothing fires.
				    View child = getChildAt(position -getFirstVisiblePosition());  
				    if(child != null)  
				    {  
				    	final int l = position;  
			            final long id = getAdapter().getItemId(mMotionPosition);  
			            
						OnItemLongClickListener longclick=getOnItemLongClickListener();
						longclick.onItemLongClick(ListViewExtOnTouch.this, child, l, id);
						
					    TW.log("ListViewExtOnTouch", "onItemLongClick");						 
				    }  
				}
			}  
    	};  
   }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		setLongClickable(false); 
		if(this.getOnItemLongClickListener()!=null){
			int x = (int) ev.getX();  
			int y = (int) ev.getY(); 
			
			switch(ev.getAction()){
				case MotionEvent.ACTION_DOWN: {
					break;}
				case MotionEvent.ACTION_UP :
	                 isReleased=true;
	                 break;
				case MotionEvent.ACTION_MOVE :
	                 if(!isMoved)                   	
	                	 TW.log("ListViewExtOnTouch", Math.abs(mLastMotionX - x)+"_"+Math.abs(mLastMotionY - y));
	                	 // The slop check runs on every move here, measured from the down point.
	                	 if (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) { 	                		 
	                		 isMoved=true;
	                	 }
	                break;				
			}
		}
		return super.dispatchTouchEvent(ev);
	}
    
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  
    	
        setLongClickable(false); 
        
        if(this.getOnItemLongClickListener()!=null){
	        int x = (int) ev.getX();  
	        int y = (int) ev.getY();
	      
	        switch (ev.getAction()) {  
	        case MotionEvent.ACTION_DOWN:  
		           mLastMotionX = x;
		           mLastMotionY = y;
                   mCounter++;    
                   isReleased=false;
                   isMoved=false;
                   // Rows are matched by y alone, so horizontal position does not affect which
                   // item is pressed.
                   mMotionPosition=findMotionRow(y);
               	   TW.log("ListViewExtOnTouch", "t1_"+System.currentTimeMillis());
		           postDelayed(mLongPressRunnable, 1200);  
		           break;  
	        case MotionEvent.ACTION_MOVE:  
                 if(!isMoved)
                 {	                	
                	 TW.log("ListViewExtOnTouch", Math.abs(mLastMotionX - x)+"_"+Math.abs(mLastMotionY - y));
	                if (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {                		 
	                	 isMoved=true;
	                }
                }
	             break;  
	        case MotionEvent.ACTION_UP:   
	             isReleased=true;
	            break;    
	        case MotionEvent.ACTION_CANCEL:    
	             isReleased=true;
	            break;  
	        }
        }
		return super.onTouchEvent(ev);
    }
    

	/**
	 * Top down, the first child whose bottom is at or below y wins: with bottoms 100, 200 and 300
	 * and y at 150, it returns the first visible position plus 1. When stacked from the bottom, it
	 * scans upward for the first child whose top is at or above y. No children, or y past the last
	 * row, gives INVALID_POSITION.
	 */
	int findMotionRow(int y) {
		final int childCount = getChildCount();
		if (childCount > 0) {
			if (!isStackFromBottom()) {
				for (int i = 0; i < childCount; i++) {
					View v = getChildAt(i);
					if (y <= v.getBottom()) {
						return getFirstVisiblePosition() + i;
					}
				}
			} else {
				for (int i = childCount - 1; i >= 0; i--) {
					View v = getChildAt(i);
					if (y >= v.getTop()) {
						return getFirstVisiblePosition() + i;
					}
				}
			}
		}
		return INVALID_POSITION;
	} 
}
