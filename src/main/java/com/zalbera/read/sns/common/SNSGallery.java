/*
 * A Gallery that can advance itself one item every four seconds: a Timer task posts a MSG_SLIDE
 * message to a Handler, and the Handler scrolls right on the thread that built the view. Once
 * startAutoSlide has run, a touch-down stops the timer, and a touch-up, a touch cancel or a fling
 * starts a fresh one. A fling becomes a one-item move, decided by comparing the raw X at
 * touch-down with the raw X at the end of the fling. Each selection is mapped onto the promotion
 * list with modulo and reported through the callback set in setScrollToScreenCallback.
 */
package com.zalbera.read.sns.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.vo.PromotionInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SNSGallery extends android.widget.Gallery implements AdapterView.OnItemSelectedListener {
	private static final int MSG_SLIDE = 1; // 下一张图
	private static final long PERIOD = 4000L;// 间隔时间
	private ArrayList<PromotionInfo> mPromotionInfoList_up = null;
	private TextView Boutiquebooktext;
	private ScrollToScreenCallback scrollToScreenCallback;
	
	/**
	 * Set to true by startAutoSlide and not cleared by cancelAutoSlide, so touches restart sliding
	 * even after a manual cancel.
	 */
	private boolean isAutoSlideMode;
	/**
	 * myX1 holds the raw screen X of the last touch-down; onFling compares it with myX2, the raw X
	 * where the fling ended.
	 */
	private float myX1;
	private float myX2;

	private Timer timer = new Timer();
	private TimerTask task = new TimerTask() {

		@Override
		public void run() {
			// The TimerTask runs on the timer's own thread, so it only posts a message and leaves
			// the scrolling to the handler.
			Message m = Message.obtain();
			m.what = MSG_SLIDE;
			handler.sendMessage(m);

		}
	};
	// 来一个handler,用来处理message
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SLIDE:
				// 向右滚动
				SNSGallery.this.scrollToRight();
				
				 TW.log("SNSGallery", "scrollToRight");
				break;
			}
		}
	};

	/**
	 * Call this before selections happen: onItemSelected takes the list size as a modulus, so the
	 * list must be non-empty once a callback is set.
	 */
	public void setScrollToScreenCallback(
			ScrollToScreenCallback scrollToScreenCallback,ArrayList<PromotionInfo> mPromotionInfoList_up,TextView Boutiquebooktext) {
		this.scrollToScreenCallback = scrollToScreenCallback;
		this.mPromotionInfoList_up=mPromotionInfoList_up;
		this.Boutiquebooktext=Boutiquebooktext;
		setOnItemSelectedListener(this);

	}

	

	public SNSGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SNSGallery(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public SNSGallery(Context context) {
		super(context);
	}

	public interface ScrollToScreenCallback {

		void callback(int position, TextView Boutiquebooktext ,String promotionsName);

	}

	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int eventaction = e.getAction();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if (isAutoSlideMode) {
				cancelAutoSlide();
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		
			if (isAutoSlideMode) {
				startAutoSlide();
			}
			break;
		}
		// Records the start X for the next fling; the auto-slide handling above does not depend on
		// it.
		if (eventaction == MotionEvent.ACTION_DOWN) {
			myX1 = e.getRawX();
		}
		return super.onTouchEvent(e);
	}
	
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		try {
			myX2 = e2.getRawX();
			// For example, touch-down at 300 and fling end at 120 gives -180, which moves to the
			// next item; equal X values move nothing.
			if (myX2 - myX1 < 0) {
				//左滑
				scrollToRight();
			} else if (myX2 - myX1 > 0) {
				//右滑
				scrollToLeft();
			}
			
			if (isAutoSlideMode) {
				startAutoSlide();
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// super.onFling is never called, so the gallery's own fling animation does not run, only
		// the one-step move.
		return false;
	}
	
	private void scrollToLeft() {
		// A scroll of distance -1 followed by a D-pad LEFT key moves the selection back by one
		// item.
		onScroll(null, null, -1, 0);
		super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}
	private void scrollToRight(){
		onScroll(null, null, 1, 0);
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}
	

	/**
	 * A cancelled Timer cannot be scheduled again, so the reference is dropped and startAutoSlide
	 * builds a new one.
	 */
	public void cancelAutoSlide() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	public void startAutoSlide() {
		isAutoSlideMode = true;
		// Cancelling first means only one timer runs at a time; the first tick comes after PERIOD
		// (4000 ms), then one every 4000 ms.
		cancelAutoSlide();
		timer = new Timer();
		task = null;
		task = new TimerTask() {

			@Override
			public void run() {
				Message m = Message.obtain();
				m.what = MSG_SLIDE;
				handler.sendMessage(m);

			}
		};
		timer.schedule(task, PERIOD, PERIOD);

	}


	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		if (scrollToScreenCallback != null) {
			// Example: with 5 promotions, adapter position 12 maps to index 2, and its promotion
			// name is passed along.
			int irealPosition = position % mPromotionInfoList_up.size();
			scrollToScreenCallback.callback(irealPosition,
					Boutiquebooktext,
					mPromotionInfoList_up.get(irealPosition).getPromotionName());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	

}
