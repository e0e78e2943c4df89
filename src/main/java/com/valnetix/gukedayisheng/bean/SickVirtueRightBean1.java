/*
 * Holds one disease-type entry decoded by Gson, whose @SerializedName keys map the capitalized
 * JSON keys onto these fields, plus an optional nested list of SickVirtueRightBean2 entries.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 主要疾病
 */
public class SickVirtueRightBean1 implements Serializable {

	@SerializedName("DissLevel")
	private int dissLevel;

	@SerializedName("ParentId")
	private int parentId;

	@SerializedName("PhotoPath")
	private String photoPath;

	@SerializedName("Id")
	private int id;

	@SerializedName("DissTypeName")
	private String name;


	/**
	 * Selection arrives as an int under the key IsSelected rather than as a boolean, and the field
	 * and its accessors use the shorter name isSelect.
	 */
	@SerializedName("IsSelected")
	private int isSelect;

	private List<SickVirtueRightBean2> items = null;


	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

	public List<SickVirtueRightBean2> getItems() {
		return items;
	}

	public void setItems(List<SickVirtueRightBean2> items) {
		this.items = items;
	}


	public int getDissLevel() {
		return dissLevel;
	}

	public void setDissLevel (int dissLevel) {
		this.dissLevel = dissLevel;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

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
