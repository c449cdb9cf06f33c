/*
 * Gives a LinearLayout its own long-press detection for the layout as a whole. A down posts a
 * runnable for 1200 ms. The runnable calls the stored listener only if the finger is still down,
 * has not moved more than 20 px, and the static MessageListExtOnTouch.isMoved is false. The
 * listener is kept here instead of being given to View, and the framework long-click is disabled,
 * so this is the only long-press path.
 */
package com.zalbera.read.sns.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalbera.android.api.common.TW;

public class LinearLayoutExtOnTouch extends LinearLayout {
	private int mLastMotionX;  
	private int mLastMotionY;  
	private Runnable mLongPressRunnable; 
	/**
	 * Counts posted runnables not yet run, so only the last down's runnable can fire.
	 */
	private int mCounter;
	private boolean isReleased;
	private boolean isMoved;
	private static final int TOUCH_SLOP=20;  
	View.OnLongClickListener longClicklistener;
    public LinearLayoutExtOnTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayoutExtOnTouch(Context context) {
        super(context);
        init();
    }
    
    /**
     * Overrides View's setter and only stores the listener; nothing is passed to the superclass.
     */
    public void setOnLongClickListener(OnLongClickListener longClicklistener) {
    	this.longClicklistener=longClicklistener;
    }
    
    private void init(){  
    	mLongPressRunnable = new Runnable() {
			
			public void run() {
				mCounter--;
				if(mCounter<=0 && !isReleased && !isMoved 
						&&MessageListExtOnTouch.isMoved ==false){
					longClicklistener.onLongClick(LinearLayoutExtOnTouch.this);						 
					TW.log("LinearLayoutExtOnTouch", "onLongClick");	
				}
			}  
    	};  
   }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		setLongClickable(false); 
		if(this.longClicklistener!=null){
			int x = (int) ev.getX();  
			int y = (int) ev.getY(); 
			
			switch(ev.getAction()){
			case MotionEvent.ACTION_UP :
                 isReleased=true;
                 break;
			case MotionEvent.ACTION_MOVE :
                 if(!isMoved)
                   	TW.log("LinearLayoutExtOnTouch", Math.abs(mLastMotionX - x)+"_"+Math.abs(mLastMotionY - y));
                 {	                	
	                 // Measured from the down point on each move, so a drag that a child consumes
	                 // still cancels the long press.
	                 if (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {                		 
	                	 isMoved=true;
	                 }
               }
                break;				
			}
		}
		return super.dispatchTouchEvent(ev);
	}
    
    @Override  
    public boolean onTouchEvent(MotionEvent ev) { 
        setLongClickable(false);
        if(this.longClicklistener!=null){
	        int x = (int) ev.getX();  
	        int y = (int) ev.getY();
	      
	        switch (ev.getAction()) {  
	        case MotionEvent.ACTION_DOWN:  
		           mLastMotionX = x;
		           mLastMotionY = y;
                   mCounter++;    
                   isReleased=false;
                   isMoved=false;
		           postDelayed(mLongPressRunnable, 1200);  
		           break;  
	        case MotionEvent.ACTION_MOVE:  
                 if(!isMoved)
                 {	                	
                	 TW.log("LinearLayoutExtOnTouch", Math.abs(mLastMotionX - x)+"_"+Math.abs(mLastMotionY - y));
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
		// Returning true whenever a listener is set claims the down, which the framework requires
		// for the layout to keep receiving the moves and release that cancel the long press.
		return super.onTouchEvent(ev) || this.longClicklistener!=null;
    }
	
}
