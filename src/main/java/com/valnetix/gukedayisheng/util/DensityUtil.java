package com.valnetix.gukedayisheng.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp conversion. */
public class DensityUtil {

    /** Screen width in pixels. */
    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dp * dm.density + 0.5f);
    }
}
