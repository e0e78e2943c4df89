/*
 * Holds the doctor's picture and name, the service price and the user's UserBoneNum count as Gson
 * fills them from the response's keys; getters are the only access.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A service's buying page (GetDoctorServiceDetail); its Order and DoctorTimes are read as JSON.
 */
public class GraphicConsultDataBean implements Serializable {

	@SerializedName("DoctorPhotoPath")
	private String doctorPhotoPath;

	@SerializedName("DoctorName")
	private String doctorName;

	/**
	 * A double, so a price such as 29.9 keeps its fraction.
	 */
	@SerializedName("ServPrice")
	private double servPrice;

	@SerializedName("UserBoneNum")
	private int userBoneNum;

	public String getDoctorPhotoPath() {
		return doctorPhotoPath;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public double getServPrice() {
		return servPrice;
	}

	public int getUserBoneNum() {
		return userBoneNum;
	}
}
