/*
 * Single entry point for logging swallowed exceptions under the tag bns.
 */
package com.example.hmo.bns.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "bns";

    /**
     * Logs an exception that the caller swallows, so it still shows in the log.
     */
    public static void loge(Exception e) {
        // String.valueOf turns a null message into "null", so exceptions without a message still
        // log with their stack trace.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
