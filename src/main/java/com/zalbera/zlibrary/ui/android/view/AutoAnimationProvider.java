/*
 * Animation provider that paints the next page's bitmap over the canvas at the origin. It also
 * offers a Runnable loop that asks the reader's view widget to repaint about ten times a second
 * until its thread is interrupted.
 */
package com.zalbera.zlibrary.ui.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;

import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.zlibrary.core.view.ZLView;

public class AutoAnimationProvider extends AnimationProvider implements Runnable {
    private final Paint myPaint = new Paint();
    Bitmap currentBitmap = null;
    Bitmap nextBitmap = null;
    /**
     * Shared application instance; the loop uses it to reach the view widget it repaints.
     */
    final FBReaderApp fbReader = (FBReaderApp)FBReaderApp.Instance();

    private Handler myHandler = new Handler();
    
    Thread myThread = new Thread();

    public AutoAnimationProvider(BitmapManager bitmapManager) {
        super(bitmapManager);
        
        Thread t = new Thread(myThread);
        t.start();
    }
    
    @Override
    public void drawInternal(Canvas canvas) {
        nextBitmap = myBitmapManager.getBitmap(ZLView.PageIndex.next, true, ZLView.PageIndex.next);
        currentBitmap = myBitmapManager.getBitmap(ZLView.PageIndex.current, true, ZLView.PageIndex.current);

      // Only the next page is drawn, unscaled, with its top-left corner at the canvas origin.
      canvas.drawBitmap(nextBitmap,  0, 0, myPaint);
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                fbReader.getViewWidget().repaint(); 
                // Sleeping 100 ms between repaints paces the loop at roughly ten repaints per
                // second.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Sleep clears the interrupt flag when it throws, so it is set again here;
                // otherwise the while condition would not see it and the loop would keep running.
                Thread.currentThread().interrupt();
            }
        }
    }


	@Override
	protected void startAnimatedScrollingInternal(int speed) {		
	}
	@Override
	protected void setupAnimatedScrollingStart(Integer x, Integer y) {		
	}
	@Override
	ZLView.PageIndex getPageToScrollTo(int x, int y) {
		return null;
	}

	@Override
	void doStep() {
	}
}
