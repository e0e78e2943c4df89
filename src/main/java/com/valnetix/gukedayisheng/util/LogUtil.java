/*
 * Writes info and debug messages through android.util.Log, with the tag "gkdys" unless a caller
 * passes its own, and writes nothing while enabled is false.
 */
package com.valnetix.gukedayisheng.util;

import android.util.Log;

/**
 * 日志输出，默认标签为 "gkdys"。
 */
public class LogUtil {

    public static final String TAG = "gkdys";

    /** Turn off to silence every call. */
    public static boolean enabled = true;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }
}
