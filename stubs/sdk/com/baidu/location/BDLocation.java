/* Stand-in for the Baidu location SDK (not the vendor's code): one location fix. */
package com.baidu.location;

public class BDLocation {
    /** A fix from satellites. */
    public static final int TypeGpsLocation = 61;
    /** A fix from the network. */
    public static final int TypeNetWorkLocation = 161;
    /** A fix from the offline database. */
    public static final int TypeOffLineLocation = 66;
    /** No fix could be had (the device gives no position). */
    public static final int TypeCriteriaException = 62;

    private double latitude;
    private double longitude;
    private float radius;
    private int locType = TypeGpsLocation;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }
}
