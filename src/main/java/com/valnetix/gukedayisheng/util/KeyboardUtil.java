package com.valnetix.gukedayisheng.util;

import android.os.SystemClock;

/** Guards buttons against a second tap that follows the first too closely. */
public class KeyboardUtil {

    /** Taps closer together than this count as one. */
    private static final long MIN_INTERVAL_MS = 800;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    /** True when the previous tap was less than 800 ms ago (the caller then ignores this one). */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        long since = now - lastClickTime;
        // a clock that went back (a new uptime count) starts afresh
        if (since >= 0 && since < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
