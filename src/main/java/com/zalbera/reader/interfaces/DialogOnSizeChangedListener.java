package com.zalbera.reader.interfaces;

/**
 * Callback that receives the dialog's new width and height.
 */
public interface DialogOnSizeChangedListener {
	/**
	 * 标注Dialog发生了高度变化
	 * @param w
	 * @param h
	 */
	void onDialogSizeChanged(int w, int h);
}
