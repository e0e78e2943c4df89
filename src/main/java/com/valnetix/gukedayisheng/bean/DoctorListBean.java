/*
 * Holds one recommended doctor as Gson parses it, with the annotations tying capitalised server
 * keys to camel-case fields; values are read-only, as the class has no setters.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A doctor recommended inside a disease's detail (DoctorList).
 */
public class DoctorListBean implements Serializable {

	/**
	 * The doctor's id; it stays 0 when the server omits Id, because Gson leaves the int at its
	 * default.
	 */
	@SerializedName("Id")
	private int id;

	@SerializedName("PhotoPath")
	private String photoPath;

	@SerializedName("FullName")
	private String fullName;

	@SerializedName("PostName")
	private String postName;

	@SerializedName("HospName")
	private String hospName;

	@SerializedName("SkillDesc")
	private String skillDesc;

	public int getId() {
		return id;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public String getFullName() {
		return fullName;
	}

	public String getPostName() {
		return postName;
	}

	public String getHospName() {
		return hospName;
	}

	public String getSkillDesc() {
		return skillDesc;
	}
}
