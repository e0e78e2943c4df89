/*
 * Stand-in for the Yuntongxun (Hisun) voice/IM SDK (not the vendor's code). There is no IM service
 * here: a device made with an account logs in at once, and every message sent to a group is
 * reported delivered; results reach the listener on the main looper, as the real SDK's do.
 */
package com.hisun.phone.core.voice;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Device {
    private final Handler main = new Handler(Looper.getMainLooper());
    private DeviceListener listener;

    Device(DeviceListener listener, String account, String password) {
        this.listener = listener;
        final boolean ok = account != null && account.length() > 0;
        main.post(new Runnable() {
            @Override
            public void run() {
                DeviceListener l = Device.this.listener;
                if (l == null) {
                    return;
                }
                if (ok) {
                    l.onConnected();
                } else {
                    l.onDisconnect("no account");
                }
            }
        });
    }

    /** Sends a text to a group (receiver) and returns the message id; the result comes later. */
    public String sendInstanceMessage(String receiver, String text, String attach, String userData) {
        final String msgId = UUID.randomUUID().toString();
        final int reason = receiver == null || receiver.length() == 0 ? 1 : 0;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSendInstanceMessage(msgId, reason);
                }
            }
        });
        return msgId;
    }

    /** Logs out; the listener hears nothing more. */
    public void release() {
        listener = null;
    }
}
