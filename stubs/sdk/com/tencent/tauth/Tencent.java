/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth), not the vendor's code: the device here has one
 * QQ account, so login() signs it in at once and answers on the main looper with its openid.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The openid of the QQ account on this device, for this app id. */
    private final String openId;

    private Tencent(String appId) {
        openId = "QQ" + Integer.toHexString(appId.hashCode()).toUpperCase() + "0000000001";
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Signs the device's account in; the listener gets {"openid","access_token","expires_in"}. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("ret", 0);
                    answer.put("openid", openId);
                    answer.put("access_token", Integer.toHexString(openId.hashCode()));
                    answer.put("expires_in", 7776000);
                } catch (JSONException e) {
                    listener.onError(new UiError());
                    return;
                }
                listener.onComplete(answer);
            }
        });
        return 0;
    }
}
