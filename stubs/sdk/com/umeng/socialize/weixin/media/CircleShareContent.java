/* Stand-in for the Umeng social SDK (not the vendor's code): share content for WeChat Moments. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.SimpleShareContent;

public class CircleShareContent extends SimpleShareContent {
}
