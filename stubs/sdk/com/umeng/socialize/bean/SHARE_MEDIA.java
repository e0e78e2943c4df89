/* Stand-in for the Umeng social SDK (not the vendor's code): the share platforms the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
