/* Stand-in for the Baidu map SDK's SDKInitializer (no native map engine here); only the members the app calls. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** There is no map engine to start. */
    public static void initialize(Context context) {
    }
}
