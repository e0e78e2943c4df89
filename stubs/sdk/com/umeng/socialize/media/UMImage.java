/* Stand-in for the Umeng social SDK (not the vendor's code): a share picture, by address or by resource. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
