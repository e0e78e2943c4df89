/*
 * Carries one symptom category, an id and its display name, mapped by Gson from the JSON keys Id
 * and SympTypeName, and it is Serializable so it can go through Java serialization.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SymptomBean implements Serializable{

	@SerializedName("Id")
	private int id;

	@SerializedName("SympTypeName")
	private String sympTypeName;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSympTypeName() {
		return sympTypeName;
	}

	public void setSympTypeName(String sympTypeName) {
		this.sympTypeName = sympTypeName;
	}
}
