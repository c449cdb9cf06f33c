/*
 * Shows a full-screen progress dialog, anchored to the bottom, while a book loads. The constructor
 * casts the context to FBReader and registers the dialog for size-change notices, so the context
 * must be that activity. onCreate sizes the window from the display metrics, and
 * onDialogSizeChanged resizes it later. Key handling lets back notify the cancel callback, lets
 * home pass through and swallows other key presses.
 */
package com.zalbera.reader.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalbera.android.fbreader.FBReader;
import com.zalbera.read.R;
import com.zalbera.reader.interfaces.DialogOnSizeChangedListener;

public class LoadingBookDialog extends ProgressDialog implements
		DialogOnSizeChangedListener {
	private int screenWidth;
	private int screenHeight;

	private boolean isAllowClose = true;
	 LoadingDialogCancelCallBack callback;
	public interface LoadingDialogCancelCallBack {
		public void onCancel();

	}

	public LoadingBookDialog(Context context, int theme,
			LoadingDialogCancelCallBack cancelCallback) {
		super(context, theme);
		((FBReader) context).setDialogOnSizeChangedListener(this);
		callback = cancelCallback;
	}

	@Override
	public void onDialogSizeChanged(int newWidth, int newHeght) {
		// Window attributes are rewritten only when the new size differs from the stored one.
		if (screenWidth != newWidth || screenHeight != newHeght) {
			screenWidth = newWidth;
			screenHeight = newHeght;
			WindowManager.LayoutParams layp = getWindow().getAttributes();
			layp.width = screenWidth;
			layp.height = screenHeight;
			layp.gravity = Gravity.BOTTOM;
			getWindow().setAttributes(layp);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View contentView = this.getLayoutInflater().inflate(
				R.layout.reader_layout_loadbook, null);
		getWindow().setContentView(contentView);
		WindowManager.LayoutParams layp = getWindow().getAttributes();

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// 获得屏幕宽度
		screenWidth = dm.widthPixels;
		// 获得屏幕高度
		screenHeight = dm.heightPixels;

		layp.width = screenWidth;
		layp.height = screenHeight;
		layp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(layp);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are filtered; key-up and other actions always reach the default
		// handler. A back press calls the callback and then falls through to the default handling,
		// which may also dismiss the dialog. When isAllowClose is false, back is consumed without
		// notifying the callback.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (isAllowClose)
					callback.onCancel();
				else
					return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
				// HOME 键交由默认处理
			} else
				return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
