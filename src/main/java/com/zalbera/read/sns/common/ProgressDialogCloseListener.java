/*
 * Callback invoked to act when a progress dialog is closed.
 */
package com.zalbera.read.sns.common;

public interface ProgressDialogCloseListener {
	void closeDialogAction();
}
