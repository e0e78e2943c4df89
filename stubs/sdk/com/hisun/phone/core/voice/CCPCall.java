/* Stand-in for the Yuntongxun (Hisun) voice SDK's CCPCall entry point (no VoIP engine here); only the members the app calls. */
package com.hisun.phone.core.voice;

public class CCPCall {

    private static Device device;

    /** Logs the account in to the IM service (see Device); replaces an earlier device. */
    public static Device createDevice(DeviceListener listener, String account, String password) {
        shutdown();
        device = new Device(listener, account, password);
        return device;
    }

    /** Stops the (absent) VoIP engine and logs the IM device out. */
    public static void shutdown() {
        if (device != null) {
            device.release();
            device = null;
        }
    }
}
