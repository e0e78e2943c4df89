/*
 * Holds one hospital search hit with city, hospital and area names, a combined lat-lon string, a
 * photo path and an id.
 */
package com.valnetix.gukedayisheng.bean;

import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;

public class SearchHospitalBean extends BaseBean implements Serializable{

	/**
	 * Fields are public and also have accessors, so code may write them directly and bypass the
	 * setters; both paths touch the same storage.
	 */
	public String CityName;
	public String HospName;
	public String LowAreaName;
	/**
	 * Latlon is kept as one unparsed string.
	 */
	public String Latlon;
	public String PhotoPath;
	public int Id;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public String getHospName() {
		return HospName;
	}

	public void setHospName(String hospName) {
		HospName = hospName;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getLowAreaName() {
		return LowAreaName;
	}

	public void setLowAreaName(String lowAreaName) {
		LowAreaName = lowAreaName;
	}

	public String getLatlon() {
		return Latlon;
	}

	public void setLatlon(String latlon) {
		Latlon = latlon;
	}
}
