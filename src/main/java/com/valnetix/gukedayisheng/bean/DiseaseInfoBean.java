package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A disease matching the chosen symptoms (DiseaseInfoList), with the share of patients (0..1) who
 * have the same symptoms.
 */
public class DiseaseInfoBean implements Serializable {

	@SerializedName("Id")
	private int id;

	@SerializedName("DissName")
	private String dissName;

	@SerializedName("DissPer")
	private double dissPer;

	public int getId() {
		return id;
	}

	public String getDissName() {
		return dissName;
	}

	public double getDissPer() {
		return dissPer;
	}
}
