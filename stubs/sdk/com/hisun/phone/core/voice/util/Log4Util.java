/* Stand-in for the Yuntongxun (Hisun) voice SDK's Log4Util: writes to android.util.Log; only the members the app calls. */
package com.hisun.phone.core.voice.util;

import android.util.Log;

public class Log4Util {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
