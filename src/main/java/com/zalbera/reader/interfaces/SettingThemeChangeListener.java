/*
 * Single void, no-argument callback that implementers override to react.
 */
package com.zalbera.reader.interfaces;

public interface SettingThemeChangeListener {
	/**主题被改变了*/
	public void onThemeChange();

}
