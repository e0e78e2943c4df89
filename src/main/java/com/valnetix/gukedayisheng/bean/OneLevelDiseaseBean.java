package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A top-level disease class (OneDiseaseClassList) shown as a tag; ischeck marks the chosen one.
 */
public class OneLevelDiseaseBean implements Serializable {

	@SerializedName("Id")
	private int id;

	@SerializedName("DissTypeName")
	private String name;

	private boolean ischeck;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getCheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
