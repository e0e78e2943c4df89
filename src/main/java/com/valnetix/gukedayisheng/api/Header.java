/*
 * A data holder with setters only. Gson in ApiService reads the private fields, so the JSON keys
 * are the capitalised field names, such as "DeviceId" and "UserId". Unset numeric fields are sent
 * as 0.
 */
package com.valnetix.gukedayisheng.api;

import java.io.Serializable;

/**
 * Request header sent with every api call (filled by HeaderUtil).
 */
public class Header implements Serializable {
    private String DeviceId;
    private String OSVersion;
    private long Timestamp;
    private int AppVersion;
    private int OSType;
    private String Token;
    private int UserId;

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public void setTimestamp(long timestamp) {
        Timestamp = timestamp;
    }

    public void setAppVersion(int appVersion) {
        AppVersion = appVersion;
    }

    public void setOSType(int OSType) {
        this.OSType = OSType;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }
}
