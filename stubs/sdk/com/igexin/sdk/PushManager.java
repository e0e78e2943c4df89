/* Stand-in for the Getui push SDK's PushManager (no push service here); only the members the app calls. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** There is no push service to start: nothing is ever pushed. */
    public void initialize(Context context) {
    }

    public void stopService(Context context) {
    }
}
