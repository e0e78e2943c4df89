/*
 * Holds one top-level disease class, mapping the server's Id and DissTypeName keys onto id and
 * name; it has getters only.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A top-level disease class (OneDiseaseClassList).
 */
public class SickVirtueLeftBean implements Serializable {

	@SerializedName("Id")
	private int id;

	@SerializedName("DissTypeName")
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
