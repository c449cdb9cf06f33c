/*
 * Checked exception whose getMessage returns the constructor's message unchanged; GetFileTask
 * rethrows it as an InterruptedException.
 */
package com.zalbera.android.api.exception;

public class SDUnavailableException extends Exception {
    
    private String msg = null;
    
    public SDUnavailableException(String msg) {
        this.msg = msg;
    }
    
    @Override
    public String getMessage() {
        return msg;
    }
}
