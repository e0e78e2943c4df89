/* Stand-in for the Umeng social SDK (not the vendor's code): the listener told how a share post went. */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /** eCode 200 means the post was sent; any other code means it was not. */
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
