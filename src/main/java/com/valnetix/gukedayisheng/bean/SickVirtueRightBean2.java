/*
 * Holds one disease, mapping the server's Id and DissName keys onto id and name; it has getters
 * only.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A disease under a disease class (GetDiseaseInfoById).
 */
public class SickVirtueRightBean2 implements Serializable {

	@SerializedName("Id")
	private int id;

	@SerializedName("DissName")
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
