/*
 * Checked exception whose getMessage returns the constructor's message unchanged; GetFileTask
 * turns it into a low-space error.
 */
package com.zalbera.android.api.exception;

public class SDNotEnouchSpaceException extends Exception {
    private String msg = null;
    
    public SDNotEnouchSpaceException(String msg) {
        this.msg = msg;
    }
    
    @Override
    public String getMessage() {
        return msg;
    }
}
