/*
 * Listener with a single callback taking no arguments and returning nothing.
 */
package com.zalbera.reader.interfaces;

public interface SettingFontListener {
	/**字体选择发生了变化*/
	public void fontTypeChanged();
}
