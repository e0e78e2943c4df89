/*
 * Repeats the three TreatmentBean fields (Id, TreatCd and TreatName) and adds GoodDesc and BadDesc
 * texts and a DoctorList of DoctorListBean entries, all filled by Gson from the matching JSON
 * keys.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TreatmentDocBean implements Serializable{

	/**
	 * Both description strings are null when the response omits them.
	 */
	@SerializedName("GoodDesc")
	private String goodDesc;

	@SerializedName("BadDesc")
	private String badDesc;

	@SerializedName("Id")
	private int id;

	@SerializedName("TreatCd")
	private int treatCd;

	@SerializedName("TreatName")
	private String treatName;


	/**
	 * The nested doctor list is decoded element by element into DoctorListBean, and an absent key
	 * leaves it null, not empty.
	 */
	@SerializedName("DoctorList")
	private List<DoctorListBean> doctorList;


	public List<DoctorListBean> getDoctorList() {
		return doctorList;
	}

	public void setDoctorList(List<DoctorListBean> doctorList) {
		this.doctorList = doctorList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTreatCd() {
		return treatCd;
	}

	public void setTreatCd(int treatCd) {
		this.treatCd = treatCd;
	}

	public String getTreatName() {
		return treatName;
	}

	public void setTreatName(String treatName) {
		this.treatName = treatName;
	}

	public String getGoodDesc() {
		return goodDesc;
	}

	public void setGoodDesc(String goodDesc) {
		this.goodDesc = goodDesc;
	}

	public String getBadDesc() {
		return badDesc;
	}

	public void setBadDesc(String badDesc) {
		this.badDesc = badDesc;
	}


}
