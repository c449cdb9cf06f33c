/*
 * Adds its own item long-press to a GridView, active only while an OnItemLongClickListener is set.
 * A down records the point and the item under it, then posts a runnable for 1200 ms. A release, a
 * cancel or a move of more than 20 px in either axis before then stops it from firing. Both
 * dispatchTouchEvent and onTouchEvent watch the gesture, so a release or move is seen even when a
 * child consumes the event, and the built-in long-click is switched off on every event so only
 * this path reports long presses.
 */
package com.zalbera.read.sns.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.zalbera.android.api.common.TW;

public class GridViewExtOnTouch extends GridView {
	private int mLastMotionX;  
	private int mLastMotionY;  
	private Runnable mLongPressRunnable; 
	private Rect mTouchFrame;  
	/**
	 * Number of posted long-press runnables not yet run; only the one that brings it to zero may
	 * fire.
	 */
	private int mCounter;
	private boolean isReleased;
	private boolean isMoved;
	private static final int TOUCH_SLOP=20;  
	int mMotionPosition;
	int numColumns;

    public GridViewExtOnTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GridViewExtOnTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();      
        // Column count comes from the android namespace numColumns attribute, or 1 if it is
        // absent; only this constructor sets it.
        numColumns=attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns", 1);
    }

    public GridViewExtOnTouch(Context context) {
        super(context);
        init();
    }
    
    private void init(){  
    	mLongPressRunnable = new Runnable() { 
			public void run() {
				// With two downs within 1200 ms the counter is 2: the first runnable only lowers
				// it to 1, and the second reaches 0 and fires if the finger is still down and
				// still.
				mCounter--;
				if(mCounter<=0 && !isReleased && !isMoved){
					int position = mMotionPosition;  
				    // If the item has scrolled off screen or the down hit no item, no child is
				    // found and nothing fires.
				    View child = getChildAt(position -getFirstVisiblePosition());  
				    if(child != null)  
				    {  
				    	final int l = position;  
			            final long id = getAdapter().getItemId(mMotionPosition);  
			            
						OnItemLongClickListener longclick=getOnItemLongClickListener();
						longclick.onItemLongClick(GridViewExtOnTouch.this, child, l, id);
						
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
	                	 TW.log("GridViewExtOnTouch", Math.abs(mLastMotionX - x)+"_"+Math.abs(mLastMotionY - y));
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
                   mMotionPosition=pointToPosition(x, y);
		           postDelayed(mLongPressRunnable, 1200);  
		           break;  
	        case MotionEvent.ACTION_MOVE:  
                 if(!isMoved)
                 {	                	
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
    
    @Override
	public int pointToPosition(int x, int y) {
		// One Rect is reused across calls instead of allocating one per touch.
		Rect frame = mTouchFrame;
		if (frame == null) {
			mTouchFrame = new Rect();
			frame = mTouchFrame;
		}

		final int count = getChildCount();
		// Children are scanned last to first so the one drawn on top wins where hit areas overlap;
		// the child index plus the first visible position gives the adapter position.
		for (int i = count - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return getFirstVisiblePosition() + i;
				}
			}
		}
		return INVALID_POSITION;
	}

}
