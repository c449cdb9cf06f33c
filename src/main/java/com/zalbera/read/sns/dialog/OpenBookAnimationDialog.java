/*
 * Plays a book-opening animation that starts at a cover image's on-screen position, then opens the
 * book. Builder.create reads the cover's screen coordinates and bitmap, passes them to an
 * OpenBookImageView along with an end callback, and makes that view the content of a full-screen
 * translucent dialog. When the animation ends, the callback calls openBook on whichever of four
 * book view types bookView is, then dismisses the dialog and clears the field.
 */
package com.zalbera.read.sns.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalbera.fbreader.library.Book;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.ui.OpenBookImageView;
import com.zalbera.read.sns.view.v2.MyBookAllView;
import com.zalbera.read.sns.view.v2.MyBookDownloadView;
import com.zalbera.read.sns.view.v2.MyBookDriftView;
import com.zalbera.read.sns.view.v2.MyBookLocalView;
import com.zalbera.read.sns.view.v2.SNSBaseView;

/**
 * 开书动画
 *
 */
public class OpenBookAnimationDialog extends Dialog {
	
	public OpenBookAnimationDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public OpenBookAnimationDialog(Context context) {
		super(context);
	}

	public OpenBookAnimationDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建OpenBookAnimationDialog
	 */
	public static class Builder {

        private Context context;
        private int startX; // 开始动画位置
        private int startY;
        private OpenBookImageView openBook;
        private Bitmap coverBitmap;
        OpenBookAnimationDialog dialog ;
        SNSBaseView bookView;
        private ImageView bookCorver;
        Book book;
        public Builder(Context context,ImageView bookCorver,SNSBaseView bookView,Book book) {
            this.context = context;
            this.bookCorver = bookCorver;
            this.bookView = bookView;
            this.book = book;
        }
     
        public OpenBookAnimationDialog create() {
            dialog = new OpenBookAnimationDialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            openBook = new OpenBookImageView(context);
            int[] location = new int[2];
            // Fills location with the cover's left and top edges in screen pixels, which become
            // the animation's start point.
            bookCorver.getLocationOnScreen(location);
            startX = location[0] ;
            startY = location[1];
            // The cover must hold a BitmapDrawable, and context must be a Read365Activity, or
            // these casts throw.
            BitmapDrawable drawable = (BitmapDrawable) bookCorver.getDrawable();
            coverBitmap = drawable.getBitmap();
            openBook.initOpenBook((Read365Activity)context,startX,startY,coverBitmap, new OpenBookImageView.OpenBookCallBack(){

				@Override
				public void onAnimationEnd() {
					// If bookView matches none of the four types, no book is opened, but the
					// dialog still closes.
					if(bookView instanceof MyBookAllView){
						((MyBookAllView)bookView).openBook(book);
					}else if(bookView instanceof MyBookDownloadView){
						((MyBookDownloadView)bookView).openBook(book);
					}else if(bookView instanceof MyBookDriftView){
						((MyBookDriftView)bookView).openBook(book);
					}else if(bookView instanceof MyBookLocalView){
						((MyBookLocalView)bookView).openBook(book);
					}
					dialog.dismiss();
					// Clearing the field drops the builder's reference to the finished dialog;
					// calling create again builds a new one.
					dialog=null;
				}
            	
            });

            dialog.setContentView(openBook);
            return dialog;
        }
    }
}
