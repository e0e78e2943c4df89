/*
 * Stand-in for the Umeng social SDK (not the vendor's code): a platform handler. The client app
 * counts as installed only when its package is on the device (never the case on this host).
 */
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.pm.PackageManager;

public class UMSsoHandler {
    protected final Context context;
    private final String clientPackage;

    protected UMSsoHandler(Context context, String clientPackage) {
        this.context = context;
        this.clientPackage = clientPackage;
    }

    /** Nothing to register with: there is no share service here. */
    public void addToSocialSDK() {
    }

    public boolean isClientInstalled() {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
