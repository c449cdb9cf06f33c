/*
 * Content container for the Read365Activity screen that swallows every touch while that activity's
 * flip panel is hidden, or, in view type 0, while its multiple-content view is being dragged.
 */
package com.zalbera.read.sns.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zalbera.read.sns.activity.Read365Activity;

public class LinerLayoutContent extends LinearLayout {
	Read365Activity context;
	
	public LinerLayoutContent(Context context) {
		super(context);
		// The context must be a Read365Activity; any other context makes this cast throw.
		this.context = (Read365Activity)context;
	}

	public LinerLayoutContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Read365Activity)context;
	}
	
	 @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		 if(!context.flipContentView.isShow()||(context.curViewType==0 
				 && context.multipleContentView.isFliping()))
			return true;
		return super.dispatchTouchEvent(ev);
	}

	
	  
}
