/*
 * Holds a hospital's detail, including its coordinates, as Gson fills it from keys spelled like
 * the fields. Distance is the only field with a setter, so it can be replaced after parsing.
 */
package com.valnetix.gukedayisheng.bean;

/**
 * 医院/康复中心详情（GetHospitalDetailById 的 HospitalInfo）。Distance 为米。
 */
public class HospitalDetailBean {

	private String HospName;
	private String PhotoPath;
	private String Address;
	private String TelPhone;
	private String HospDesc;
	private double Latitude;
	private double Longitude;
	private double Distance;

	public String getHospName() {
		return HospName;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public String getAddress() {
		return Address;
	}

	public String getTelPhone() {
		return TelPhone;
	}

	public String getHospDesc() {
		return HospDesc;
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

	/**
	 * Replaces the parsed distance; the new value should also be in metres.
	 */
	public void setDistance(double distance) {
		Distance = distance;
	}
}
