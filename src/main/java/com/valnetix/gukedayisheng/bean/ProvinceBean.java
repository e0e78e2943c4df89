/*
 * Holds one province as Gson parses it, mapping the server's "Id" and "Name" keys onto lower-case
 * fields; being Serializable, it can go into a Bundle.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A province in the area pickers (GetForCityList ProvList).
 */
public class ProvinceBean implements Serializable {

	@SerializedName("Id")
	private int id;

	@SerializedName("Name")
	private String name;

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
}
