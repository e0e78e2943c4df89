package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A doctor's introduction (GetDoctorDetail): the doctor's header as on the home page, plus
 * education and achievements.
 */
public class DoctorInstroBean extends DoctorMainBean {

	@SerializedName("Education")
	private String education;

	@SerializedName("Achievement")
	private String achievement;

	public String getEducation() {
		return education;
	}

	public String getAchievement() {
		return achievement;
	}
}
