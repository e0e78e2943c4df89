package com.valnetix.gukedayisheng.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 设备与应用版本信息。
 */
public class DeviceUtil {

    /** Android release, e.g. "15". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The app's versionCode (sent as AppVersion in the request header). */
    public static int getCurrVersion(Context context) {
        return getVersion(context);
    }

    /** The app's versionName, or "" if the package cannot be read. */
    public static String getCurrVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app's versionCode, or 0 if the package cannot be read. */
    public static int getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
