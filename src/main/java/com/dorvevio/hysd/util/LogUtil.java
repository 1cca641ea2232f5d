/*
 * Writes info and error lines under one tag, and both are gated by a single switch.
 */
package com.dorvevio.hysd.util;

import android.util.Log;

/**
 * Log wrapper with one fixed tag. DEBUG switches all output off for a release build. A null
 * message (e.g. VolleyError.getMessage()) is logged as "null" instead of making Log throw.
 */
public class LogUtil {
    /**
     * Not final, so every call reads it and it can be changed while the app runs.
     */
    public static boolean DEBUG = true;
    private static final String TAG = "hysd";

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
