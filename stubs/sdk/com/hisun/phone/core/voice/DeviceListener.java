/* Stand-in for the Yuntongxun (Hisun) voice/IM SDK (not the vendor's code): what a Device reports. */
package com.hisun.phone.core.voice;

public interface DeviceListener {
    /** The account is logged in to the IM service. */
    void onConnected();

    /** The login failed or ended; reason is a short text (e.g. "KICKEDOFF"). */
    void onDisconnect(String reason);

    /** A message handed to sendInstanceMessage was delivered (reason 0) or not. */
    void onSendInstanceMessage(String msgId, int reason);
}
