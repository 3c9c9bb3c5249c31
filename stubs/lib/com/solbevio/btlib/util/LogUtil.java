/*
 * Stand-in for the scale maker's Bluetooth library (not served): its log helper.
 */
package com.solbevio.btlib.util;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
