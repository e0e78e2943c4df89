/*
 * Holds a latitude and longitude pair, with setters so it can be filled field by field before
 * being written out.
 */
package com.valnetix.gukedayisheng.bean;

/**
 * 用户当前位置（纬度、经度），以 JSON 存于 SpfUtil "LOCATION"。
 */
public class MyLocation {

    private double latitude;
    /**
     * Spelled "lontitude"; the stored JSON key follows this name, so renaming the field would lose
     * saved values.
     */
    private double lontitude;

    public MyLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLontitude() {
        return lontitude;
    }

    public void setLontitude(double lontitude) {
        this.lontitude = lontitude;
    }
}
