/*
 * Turns the system's screen-on, screen-off and user-present broadcasts into calls on a
 * ScreenStateListener. begin stores the listener, registers one receiver on the application
 * context if none is registered yet, and reports the current screen state at once;
 * unregisterListener removes the receiver and drops the listener. A second begin only swaps the
 * listener, because the existing receiver reads mListener on each broadcast.
 */
package com.valnetix.gukedayisheng.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/** Reports the screen turning on or off and the user unlocking it, from begin until unregisterListener. */
public class ScreenListener {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private final Context mContext;
    private ScreenStateListener mListener;
    private BroadcastReceiver mReceiver;

    public ScreenListener(Context context) {
        // The application context outlives any activity, so registering on it does not keep an
        // activity alive while the receiver stays registered.
        mContext = context.getApplicationContext();
    }

    /** Starts listening; tells the listener the current screen state at once. */
    public void begin(ScreenStateListener listener) {
        mListener = listener;
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // A broadcast that arrives after the listener was cleared, or that carries no
                    // action, is ignored.
                    if (mListener == null || action == null) {
                        return;
                    }
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        mListener.onScreenOn();
                    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        mListener.onScreenOff();
                    } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                        mListener.onUserPresent();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            mContext.registerReceiver(mReceiver, filter);
        }
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // With no power service the screen is taken as on; otherwise isInteractive decides which
        // of the two calls the new listener gets right away.
        if (pm == null || pm.isInteractive()) {
            listener.onScreenOn();
        } else {
            listener.onScreenOff();
        }
    }

    /** Stops listening; the listener hears nothing more. */
    public void unregisterListener() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mListener = null;
    }
}
