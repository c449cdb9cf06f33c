/*
 * Drives a horizontal slide-in panel from touch events passed to onTouchEventExt. A scroll X equal
 * to REMAIN_WIDTH means the content is shown, and 0 means hidden; once a drag passes a slop, the
 * scroll follows it within that range. On release or cancel, snapToScreen picks an end by fling
 * speed or by the nearer half. computeScroll steps the Scroller animation, lands on the chosen
 * end, records isContentShow and calls the ScrollFinishedListener, so the listener must be set
 * before any snap, as both completion paths call it unchecked.
 */
package com.zalbera.read.sns.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;

public class FlipContentView extends LinearLayout {    
    /**
     * Scroll offset in pixels at which the content counts as shown; init replaces it with 200dp.
     */
    private int REMAIN_WIDTH = 180;  
    /**
     * Distance a drag must exceed before the panel follows the finger; init sets it to a third or
     * a half of the screen width.
     */
    private int mTouchSlop = 200;  
    private static final int SNAP_VELOCITY = 1000;   
    private VelocityTracker mVelocityTracker;   
    private int mMaximumVelocity;  
    
    private Scroller mScroller = new Scroller(getContext());
    private float mLastMotionX;     
    private static final int TOUCH_STATE_REST = 0;    
    private static final int TOUCH_STATE_SCROLLING = 1;  
    private int mTouchState = TOUCH_STATE_REST;
    ScrollFinishedListener scrollFinishedListener;
    /**
     * Set while a snap started by snapToScreen is animating, so computeScroll only applies frames
     * of that snap.
     */
    public boolean isManual=false;
    /**
     * Target end of the running snap, which computeScroll reads when the animation ends.
     */
    boolean toShow=true;
    private boolean isContentShow =true;	
    public interface ScrollFinishedListener{
    	public abstract void excute();
    }
    public FlipContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());   
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity(); 
    }
    
  
    public void init(){
    	REMAIN_WIDTH=Util.dip2px(getContext(), 200); 
        // On a 1080-wide screen the slop is 360, and on a 480-wide one it is 240; the move handler
        // uses half of it while the panel is hidden.
        mTouchSlop = Constants.screenWidth>700?Constants.screenWidth/3:Constants.screenWidth/2;  
        scrollTo(REMAIN_WIDTH, 0); // starts shown, as isContentShow says
    }
         
    public boolean onTouchEventExt(MotionEvent event) {  
    	boolean isFinish=false;
        if(mVelocityTracker == null)   
        {   
            mVelocityTracker = VelocityTracker.obtain();   
        }   
        mVelocityTracker.addMovement(event);   

        final int action = event.getAction();  
        final float x = event.getX();  
        switch (action) {    
        case MotionEvent.ACTION_DOWN:   
            // A down that arrives during a running snap is left alone and reported to the caller
            // by returning true, and the last X is not updated.
            if (!mScroller.isFinished()) {   
                isFinish=true;
                break;
            }  

            mLastMotionX = x;  
            // The scroller has finished at this point, so the state becomes rest until a move
            // passes the slop.
            mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;  
            break;   
        case MotionEvent.ACTION_MOVE:   
            // Until the slop is passed, mLastMotionX stays at the down point, so deltaX is the
            // whole drag; after that it is reset on each move, so deltaX is the step since the
            // last event.
            final int deltaX = (int) (mLastMotionX - x); 

            boolean xMoved =false;           
            if(isContentShow)
            	xMoved= Math.abs(deltaX) > mTouchSlop;
            else 
            	xMoved= Math.abs(deltaX) > mTouchSlop/2;
             

            if (xMoved) {   
                mTouchState = TOUCH_STATE_SCROLLING;  
            }  

            if (mTouchState == TOUCH_STATE_SCROLLING) {   
                mLastMotionX = x;  

                final int scrollX = getScrollX();  
                if (deltaX > 0) {  
                    // The scroll is clamped so it never passes REMAIN_WIDTH: at scroll 500 with
                    // REMAIN_WIDTH 550 and deltaX 80, the view moves by 50.
                    int availableToScroll = REMAIN_WIDTH - scrollX;  
                    if(scrollX<REMAIN_WIDTH){
                    	scrollBy(Math.min(availableToScroll, deltaX),0);
                        Log.i("go to left", "scrollX "+scrollX+" deltaX "+deltaX);
                    }
                } else if (deltaX < 0) {  
                    // The scroll is clamped so it never drops below 0.
                    int availableToScroll = scrollX;
                    if(scrollX>0){
                    	scrollBy(Math.max(-availableToScroll, deltaX),0);
                        Log.i("go to right", "scrollX "+scrollX+" deltaX "+deltaX);
                    }
                }   
            }   
            break;   
            
        case MotionEvent.ACTION_UP:   
            if (mTouchState == TOUCH_STATE_SCROLLING) {  
                final VelocityTracker velocityTracker = mVelocityTracker;  
                // Velocity is in pixels per second, capped at the platform's maximum fling speed;
                // a positive value means the finger moved right, which hides the panel.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);   
                int velocityX = (int) velocityTracker.getXVelocity();  

                if (velocityX > SNAP_VELOCITY) {  
                    snapToScreen(false);  
                } else if (velocityX < -SNAP_VELOCITY) {  
                    snapToScreen(true);  
                } else {  
                    // On a slow release the panel stays shown if at least half of REMAIN_WIDTH is
                    // revealed; with 550, a scroll of 275 stays shown and 274 hides.
                    boolean isShow=Math.abs(getScrollX())<REMAIN_WIDTH/2?false:true;
                    snapToScreen(isShow);  
                }              

                // The tracker is recycled only after a drag; after a tap it is kept and reused by
                // the next gesture.
                if(mVelocityTracker != null)   
                {   
                    mVelocityTracker.recycle();   
                    mVelocityTracker = null;   
                }          
            }   
            break;   
        case MotionEvent.ACTION_CANCEL:   
        	boolean isShow=Math.abs(getScrollX())<REMAIN_WIDTH/2?false:true;
            snapToScreen(isShow);  
            mTouchState = TOUCH_STATE_REST;  
            break;   
        }   
        return isFinish;   
    } 
    
    
    /**
     * Ignored while an animation runs. start is the signed distance to the target offset; when it
     * is zero the panel is already there, so the shown state and the listener are updated at once
     * instead of animating.
     */
    public void snapToScreen(boolean isShow) {  
            if (mScroller.isFinished()) { 
            	toShow=isShow;
                int start=0;
                if(isShow){
                	start=REMAIN_WIDTH-getScrollX();
                }
                else{
                	start=-getScrollX();
                }
                // Duration in milliseconds is twice the view width minus the current scroll, not
                // the scroll distance: a width of 720 at scroll 300 gives 840 ms.
                int distance=getWidth()-getScrollX();
                TW.log("computeScroll", "isShow_"+isShow+" getScrollX() "+getScrollX()+" start "+start);
                if(start!=0){
                	isManual=true;
                	mScroller.startScroll(getScrollX(), 0, start, 0, (int) (Math.abs(distance)*2.0));
                   invalidate();
                }
                else{
                	if(getScrollX()==0)
                		isContentShow=false;
                	else
                		isContentShow=true;
                	scrollFinishedListener.excute();
                	mTouchState=TOUCH_STATE_REST;
                }
        }  
    }
    
    @Override
    public void computeScroll() {
    	if(isManual){
	        if (mScroller.computeScrollOffset()) {  
	            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
	            Log.i("computeScroll", ""+mScroller.getCurrX());
	            postInvalidate();  
	        }  
	        else if(isManual) {
	        	isManual=false;
	        	// Once the animation is done, the offset is set to the exact target end before the
	        	// shown state is recorded and the listener is told.
	        	if(!toShow){
	        		scrollTo(0, 0);
	        		isContentShow=false;
	        	}
	        	else{
	        		scrollTo(REMAIN_WIDTH, 0);
	        		isContentShow=true;
	        	}
	        	scrollFinishedListener.excute();
	        	// Resetting the state here is what ends isFliping for the gesture.
	        	mTouchState=TOUCH_STATE_REST;
	        	Log.i("computeScroll", "finished");
	        }  
        }
    } 
    
    public boolean isShow(){
    	return isContentShow;
    }    
    
    public boolean isFinished(){
    	return mScroller.isFinished();
    }  
    
    /**
     * True from the moment a drag passes the slop until the snap that follows completes or the
     * gesture is cancelled.
     */
    public boolean isFliping(){
    	return mTouchState==TOUCH_STATE_SCROLLING?true:false;
    }  

	public void setScrollFinishedListener(
			ScrollFinishedListener scrollFinishedListener) {
		this.scrollFinishedListener = scrollFinishedListener;
	}    
}
