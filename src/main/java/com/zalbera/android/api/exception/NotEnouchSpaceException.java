/*
 * Checked exception whose getMessage returns the constructor's message unchanged.
 */
package com.zalbera.android.api.exception;

public class NotEnouchSpaceException extends Exception {
	
	private String msg = null;
	
	public NotEnouchSpaceException(String msg) {
		this.msg = msg;
	}
	
	@Override
	public String getMessage() {
		return msg;
	}
}
