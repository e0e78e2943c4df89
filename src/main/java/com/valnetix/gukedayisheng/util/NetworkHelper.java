/*
 * Answers whether the device has a connected network and whether that network is Wi-Fi or mobile
 * data; each check reads the active network once through getActiveInfo.
 */
package com.valnetix.gukedayisheng.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断。
 */
public class NetworkHelper {

    /** True when some network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /** True when the connected network is Wi-Fi. */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A connected network of any other type, such as Ethernet, gives false here and in
        // isMobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True when the connected network is mobile data. */
    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Null for a null context, a missing connectivity service or no active network, so every
     * public check then returns false.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
