/*
 * Holds a doctor's home page as Gson parses it: the header fields and the service list come
 * straight from the server keys. evaluateList has no annotation and is filled afterwards through
 * setEvaluateList. DoctorInstroBean extends this class, so both screens read the same header
 * fields.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A doctor's home page (GetDoctorHomePage): header, services and the first comments.
 */
public class DoctorMainBean implements Serializable {

	@SerializedName("Id")
	private int id;

	/**
	 * PhotoPath lands in headUrl and FullName in name, so the Java names differ from the server
	 * keys.
	 */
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

	/**
	 * Null when the response has no ServiceList key.
	 */
	@SerializedName("ServiceList")
	private List<DoctorServiceListBean> serviceList;

	/** Filled from GetDoctorCommentByPage, not from the home page. */
	private List<DoctorEvaluateBean> evaluateList;

	public DoctorMainBean() {
	}

	/**
	 * Builds a shell holding only the id, with every other field at its default; for example, new
	 * DoctorMainBean(12) has name null and goodNum 0.
	 */
	public DoctorMainBean(int id) {
		this.id = id;
	}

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

	public List<DoctorServiceListBean> getServiceList() {
		return serviceList;
	}

	public List<DoctorEvaluateBean> getEvaluateList() {
		return evaluateList;
	}

	public void setEvaluateList(List<DoctorEvaluateBean> evaluateList) {
		this.evaluateList = evaluateList;
	}
}
