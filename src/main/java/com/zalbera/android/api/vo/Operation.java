package com.zalbera.android.api.vo;

import android.os.Bundle;

/**
 * A screen on the back stack: its code and its arguments.
 */
public class Operation {

	private int code;

	private Bundle bundle;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
}
