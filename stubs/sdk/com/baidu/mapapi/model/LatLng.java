/* Stand-in for the Baidu map SDK (not the vendor's code): a point in latitude and longitude (bd09ll). */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
