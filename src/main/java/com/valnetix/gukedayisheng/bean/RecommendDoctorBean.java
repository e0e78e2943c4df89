package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A row of the doctor lists (by recommendation, disease or city).
 */
public class RecommendDoctorBean implements Serializable {

	@SerializedName("Id")
	private int id;

	@SerializedName("PhotoPath")
	private String url;

	@SerializedName("FullName")
	private String name;

	/** The doctor's title. */
	@SerializedName("PostName")
	private String desc;

	@SerializedName("SkillDesc")
	private String virtue;

	@SerializedName("HospName")
	private String hospital;

	/** Shown as text, so it stays a String. */
	@SerializedName("RecommendIndex")
	private String recommendIndex;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getVirtue() {
		return virtue;
	}

	public String getHospital() {
		return hospital;
	}

	public String getRecommendIndex() {
		return recommendIndex;
	}
}
