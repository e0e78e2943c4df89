package com.valnetix.gukedayisheng.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.valnetix.gukedayisheng.bean.AdFirstBean;
import com.valnetix.gukedayisheng.view.FixedAspectRatioFrameLayout;
import com.valnetix.gukedayisheng.view.ImageCycleView;

import java.util.ArrayList;

/** Puts a cycling banner (ImageCycleView) of the given ads into a banner frame. */
public class AdcolumnUtil {

    /**
     * Replaces the frame's content with an ImageCycleView showing the ads; showTitle shows the ad
     * name under the pictures. Loading and clicks go to the listener.
     */
    public static void autoPager(Activity activity, boolean showTitle, FixedAspectRatioFrameLayout root,
                                 ArrayList<AdFirstBean> ads, ImageCycleView.ImageCycleViewListener listener) {
        if (activity == null || root == null || ads == null) {
            return;
        }
        root.removeAllViews();
        ImageCycleView cycleView = new ImageCycleView(activity);
        root.addView(cycleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        cycleView.setImageResources(showTitle, ads, listener);
    }
}
