/*
 * Stand-in for the Umeng social SDK (not the vendor's code). No share service is reachable here,
 * so every post is reported, asynchronously on the main thread, as not sent: the listener gets
 * onStart() and then onComplete(platform, NOT_SENT, entity).
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
    /** The eCode of a post that was not sent. */
    private static final int NOT_SENT = 40000;

    private UMediaObject shareMedia;

    UMSocialService() {
    }

    /** The content the next post carries. */
    public void setShareMedia(UMediaObject media) {
        this.shareMedia = media;
    }

    /** Listeners are only the ones handed to postShare here, so there is nothing to drop. */
    public void unregisterListener(SnsPostListener listener) {
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
        final SocializeEntity entity = new SocializeEntity();
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, NOT_SENT, entity);
            }
        });
    }
}
