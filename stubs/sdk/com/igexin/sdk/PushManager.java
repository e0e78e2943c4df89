/* Stand-in for the Getui push SDK's PushManager (no push service here); only the members the app calls. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean running;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the (absent) push service: only records that it runs. */
    public void initialize(Context context) {
        running = true;
    }

    public void stopService(Context context) {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
