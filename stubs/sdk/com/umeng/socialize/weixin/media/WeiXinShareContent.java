/* Stand-in for the Umeng social SDK (not the vendor's code): share content for a WeChat chat. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.SimpleShareContent;
import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent extends SimpleShareContent {
    public void setShareMedia(UMImage image) {
        setShareImage(image);
    }
}
