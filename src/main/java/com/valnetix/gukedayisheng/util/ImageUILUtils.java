package com.valnetix.gukedayisheng.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows network images through Universal Image Loader. */
public class ImageUILUtils {

    /** Loads the image at the url into the view with the given options. */
    public static void displayImageOptions(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited() || imageView == null) {
            return;
        }
        loader.displayImage(url, imageView, options);
    }
}
