/*
 * Application object that holds UI state shared by the app's screens. This state is the scan
 * button state, the scan result adapter, the theme index and the id of the book currently being
 * bookmarked. Only the theme index is loaded at startup, from the config store; every other value
 * starts at its default until set.
 */
package com.zalbera.android.fbreader;

import com.zalbera.reader.activity.ScanFileActivity;
import com.zalbera.reader.theme.ThemeIndex;
import com.zalbera.zlibrary.core.config.ZLConfig;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidApplication;

public class FBReaderApplication extends ZLAndroidApplication{
	private int scanBtnState;
	private ScanFileActivity.FileListScanResultAdapter adapter_scanResult;
	private int themeIndex;
	/**
	 * Starts at -1 until a caller sets a book id.
	 */
	private int currentLabelBookId = -1;
	public void onCreate(){
		super.onCreate();
		
		// Reads the saved theme, defaulting to ThemeIndex.DEFAULT_THEME. A stored value that is
		// not numeric makes Integer.valueOf throw. setThemeIndex only changes this in-memory copy.
		themeIndex = Integer.valueOf(ZLConfig.Instance().getValue("PREF_THEME_INDEX", "PREF_THEME_INDEX",String.valueOf(ThemeIndex.DEFAULT_THEME)));
	}
	/**
	 * 扫描按钮状态
	 */
	public int getScanBtnState() {
		return scanBtnState;
	}
	/**
	 * 扫描按钮状态
	 */
	public void setScanBtnState(int scanBtnState) {
		this.scanBtnState = scanBtnState;
	}
	

	public ScanFileActivity.FileListScanResultAdapter getAdapter_scanResult() {
		return adapter_scanResult;
	}
	public void setAdapter_scanResult(ScanFileActivity.FileListScanResultAdapter adapter_scanResult) {
		this.adapter_scanResult = adapter_scanResult;
	}
	
	public int getThemeIndex(){
		return themeIndex;
	}
	public void setThemeIndex(int themeIndex) {
		this.themeIndex = themeIndex;
	}
	
	/**
	 * 当前添加书签的书id
	 */
	public int getCurrentLabelBookId() {
		return currentLabelBookId;
	}
	/**
	 * 当前添加书签的书id
	 */
	public void setCurrentLabelBookId(int currentLabelBookId) {
		this.currentLabelBookId = currentLabelBookId;
	}
}
