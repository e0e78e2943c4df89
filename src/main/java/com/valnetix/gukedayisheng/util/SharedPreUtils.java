/*
 * Stores and reads int settings in the private preferences file "gkdys_settings" through the
 * application context; with a null context reads return 0 and writes do nothing.
 */
package com.valnetix.gukedayisheng.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Small int settings (unread counts "system_num", "consult_num"). */
public class SharedPreUtils {

    private static final String PREFS = "gkdys_settings";

    /** The stored value, 0 if none. */
    public static int getInt(String key, Context context) {
        if (context == null) {
            return 0;
        }
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(String key, int value, Context context) {
        if (context == null) {
            return;
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs(context).edit().putInt(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
