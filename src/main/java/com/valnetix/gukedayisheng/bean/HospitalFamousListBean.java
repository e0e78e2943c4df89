/*
 * Holds one hospital row as Gson fills it from same-named keys; getters return the fields as
 * parsed, and there are no setters.
 */
package com.valnetix.gukedayisheng.bean;

/**
 * 医院/康复中心列表项（知名医院、附近医院、康复中心列表）。Distance 为米。
 */
public class HospitalFamousListBean {

	private int Id;
	private String HospName;
	private String Address;
	private String PhotoPath;
	/**
	 * A double in metres, for example 1500.0 for 1.5 km.
	 */
	private double Distance;

	public int getId() {
		return Id;
	}

	public String getHospName() {
		return HospName;
	}

	public String getAddress() {
		return Address;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public double getDistance() {
		return Distance;
	}
}
