package com.zalbera.reader.dialog;

/**
 * 弹出框接口
 * 
 * 
 */
public interface IDialogView {
	/**
	 * 显示弹出框
	 */
	void show();

	/**
	 * 关闭弹出框
	 */
	void close();
}
