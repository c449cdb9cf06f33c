/*
 * Debug logging wrapper: DEBUG is false, so log never writes anything.
 */
package com.zalbera.android.api.common;

import android.util.Log;

public class TW {
    private static final boolean DEBUG = false;

    private static String TAG = "ZalbeRaLog";

    public static void log(String tag, String log) {
        if (DEBUG){

            Log.d(tag, log);
        }

    }
}
