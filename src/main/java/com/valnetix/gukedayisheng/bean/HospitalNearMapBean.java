/*
 * Holds a hospital's id, name, position and distance, filled by Gson from keys spelled like the
 * fields and read only through getters.
 */
package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;

/**
 * 地图上的医院/康复中心（附近医院地图、康复中心地图），随标注物放进 Bundle。Distance 为米。
 */
public class HospitalNearMapBean implements Serializable {

	/**
	 * Id is 0 if the server omits it.
	 */
	private int Id;
	private String HospName;
	private double Latitude;
	private double Longitude;
	private double Distance;

	public int getId() {
		return Id;
	}

	public String getHospName() {
		return HospName;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public double getDistance() {
		return Distance;
	}
}
