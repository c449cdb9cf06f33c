/*
 * Lays out children as a RelativeLayout but first paints an optional bitmap behind them, stretched
 * to the canvas. destroy clears the background drawable and recycles the bitmap, after which
 * drawing skips it.
 */
package com.zalbera.reader.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout{
	private Bitmap background;
	public MyRelativeLayout(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	public void setBackgroundBitmap(Bitmap bmp){
		background=bmp;
	}
	public void destroy(){
		setBackgroundDrawable(null);
		if(background!=null&&!background.isRecycled()){
			background.recycle();
			background=null;
		}
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(background!=null&&!background.isRecycled()){
			Rect src=new Rect();
			Rect dst=new Rect();
			src.set(0, 0, background.getWidth(), background.getHeight());
			// The target rectangle starts 10 pixels down, so the image is scaled into the canvas
			// minus a top strip.
			dst.set(0,10, canvas.getWidth(), canvas.getHeight());
			canvas.drawBitmap(background, src, dst, null);
		}
		super.dispatchDraw(canvas);
	}
}
