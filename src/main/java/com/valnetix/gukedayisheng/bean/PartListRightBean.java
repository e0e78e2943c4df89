/*
 * Describes one symptom-type entry with an id, level, name and parent id; it neither extends
 * BaseBean nor adds behaviour beyond accessors.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PartListRightBean implements Serializable{
	
	
	@SerializedName("Id")
	private int id;
	@SerializedName("SympLevel")
	private int sympLevel;
	@SerializedName("SympTypeName")
	private String sympTypeName;
	@SerializedName("ParentId")
	private int parentId;
	
	public int getSympLevel() {
		return sympLevel;
	}
	public void setSympLevel(int sympLevel) {
		this.sympLevel = sympLevel;
	}
	public String getSympTypeName() {
		return sympTypeName;
	}
	public void setSympTypeName(String sympTypeName) {
		this.sympTypeName = sympTypeName;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

}
