/*
 * Stand-in for the Baidu location SDK (not the vendor's code). It plays the device: after start() it
 * hands the listeners a fix on the main looper, built from the device setting below (by default one
 * fixed point), once per start() when the scan span is under 1000 ms, else every span until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** The default device position (bd09ll), its accuracy in metres. */
    private static final double DEFAULT_LATITUDE = 39.915;
    private static final double DEFAULT_LONGITUDE = 116.404;
    private static final float DEFAULT_RADIUS = 30f;

    private static double deviceLatitude = DEFAULT_LATITUDE;
    private static double deviceLongitude = DEFAULT_LONGITUDE;
    private static float deviceRadius = DEFAULT_RADIUS;
    private static boolean deviceHasFix = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = new BDLocation();
            if (deviceHasFix) {
                fix.setLatitude(deviceLatitude);
                fix.setLongitude(deviceLongitude);
                fix.setRadius(deviceRadius);
                fix.setLocType(BDLocation.TypeGpsLocation);
            } else {
                fix.setLatitude(4.9E-324);
                fix.setLongitude(4.9E-324);
                fix.setLocType(BDLocation.TypeCriteriaException);
            }
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(fix);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            } else {
                started = false;
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** Device setting: the position every later fix reports. */
    private static void setDeviceLocation(double latitude, double longitude, float radius) {
        deviceLatitude = latitude;
        deviceLongitude = longitude;
        deviceRadius = radius;
        deviceHasFix = true;
    }

    /** Device setting: with false, fixes report TypeCriteriaException (no position). */
    public static void setDeviceHasFix(boolean hasFix) {
        deviceHasFix = hasFix;
    }

    /** Puts the device setting back to its default point. */
    public static void resetDevice() {
        setDeviceLocation(DEFAULT_LATITUDE, DEFAULT_LONGITUDE, DEFAULT_RADIUS);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }
}
