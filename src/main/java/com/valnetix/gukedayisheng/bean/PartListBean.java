package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A body part (GetAllBodyInfo); the name is one the body picture screen asks for, e.g. "颈肩".
 */
public class PartListBean implements Serializable {

	@SerializedName("Id")
	private int id;

	@SerializedName("Name")
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
