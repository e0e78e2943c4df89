/*
 * Describes one treatment as an id, a numeric treatment code and a name, read by Gson from the
 * keys Id, TreatCd and TreatName.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TreatmentBean implements Serializable{

	@SerializedName("Id")
	private int id;

	/**
	 * TreatCd is held apart from Id; both are ints and default to 0 when their key is absent.
	 */
	@SerializedName("TreatCd")
	private int treatCd;

	@SerializedName("TreatName")
	private String treatName;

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
}
