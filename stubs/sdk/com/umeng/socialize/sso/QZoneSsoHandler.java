/* Stand-in for the Umeng social SDK (not the vendor's code): the QQ zone handler; needs the QQ app. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, "com.tencent.mobileqq");
    }
}
