/*
 * Returns the default display's height or width in pixels, read through the WindowManager of the
 * given context.
 */
package com.valnetix.gukedayisheng.util;

import android.content.Context;
import android.view.WindowManager;

public class ScreenUtil {

    public static int getScreenHeight(Context context) {
        WindowManager winMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return winMgr.getDefaultDisplay().getHeight();
    }
    
    public static int getScreenWidth(Context context) {
        WindowManager winMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return winMgr.getDefaultDisplay().getWidth();
    }
}
