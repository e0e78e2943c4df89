/*
 * Stand-in for the Umeng update SDK (not the vendor's code). There is no update service here: every
 * check answers "no update" (status 1) to the listener, on the main looper, as the real check does
 * asynchronously. Nothing is downloaded or installed.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    /** Network and popup settings change nothing: there is never an update to fetch or show. */
    public static void setUpdateOnlyWifi(boolean wifiOnly) {
    }

    public static void setUpdateAutoPopup(boolean popup) {
    }

    public static void setRichNotification(boolean rich) {
    }

    public static void setUpdateUIStyle(int style) {
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    /** The update dialog never shows, so its buttons never report. */
    public static void setDialogListener(UmengDialogButtonListener l) {
    }

    /** Checks for an update; the listener hears "no update". */
    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onUpdateReturned(1, null);
                }
            }
        });
    }

    /** A forced check; with no update there is nothing to force. */
    public static void forceUpdate(Context context) {
        update(context);
    }

    /** Would show the vendor's update dialog; never reached, since no update is ever found. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    /** No package is ever downloaded. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        return null;
    }

    public static void startDownload(Context context, UpdateResponse response) {
    }

    public static void startInstall(Context context, File file) {
    }
}
