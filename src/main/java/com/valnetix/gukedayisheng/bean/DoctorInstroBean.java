package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A doctor's introduction (GetDoctorDetail).
 */
public class DoctorInstroBean implements Serializable {

	@SerializedName("Id")
	private int id;

	@SerializedName("PhotoPath")
	private String headUrl;

	@SerializedName("FullName")
	private String name;

	@SerializedName("PostName")
	private String postName;

	@SerializedName("HospName")
	private String hospitalName;

	@SerializedName("DeptName")
	private String deptName;

	@SerializedName("GoodNum")
	private int goodNum;

	@SerializedName("ServiceNum")
	private int serviceNum;

	@SerializedName("SkillDesc")
	private String skillDesc;

	@SerializedName("Education")
	private String education;

	@SerializedName("Achievement")
	private String achievement;

	public int getId() {
		return id;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getName() {
		return name;
	}

	public String getPostName() {
		return postName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getDeptName() {
		return deptName;
	}

	public int getGoodNum() {
		return goodNum;
	}

	public int getServiceNum() {
		return serviceNum;
	}

	public String getSkillDesc() {
		return skillDesc;
	}

	public String getEducation() {
		return education;
	}

	public String getAchievement() {
		return achievement;
	}
}
