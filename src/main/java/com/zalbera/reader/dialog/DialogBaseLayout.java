package com.zalbera.reader.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalbera.reader.interfaces.SettingThemeChangeListener;

/**
 * The base of the reader's in-window dialogs: a layout that the subclass fills with mInflater
 * and adds to its activity's window through mWindowManager; close() takes it off again. It takes
 * the touches that reach it, and tells the theme-change listener when the reader's theme changes.
 */
public class DialogBaseLayout extends FrameLayout {
	protected LayoutInflater mInflater;
	/** the activity's own window manager, so a sub-window gets the activity's token */
	protected WindowManager mWindowManager;
	private SettingThemeChangeListener settingThemeChangeListener;

	public DialogBaseLayout(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		setClickable(true);
	}

	public void close() {
		if (getParent() != null) {
			mWindowManager.removeView(this);
		}
	}

	public SettingThemeChangeListener getSettingThemeChangeListener() {
		return settingThemeChangeListener;
	}

	public void setSettingThemeChangeListener(SettingThemeChangeListener listener) {
		settingThemeChangeListener = listener;
	}
}
