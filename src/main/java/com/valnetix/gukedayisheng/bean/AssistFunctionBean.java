package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;

/**
 * A recommended disease class on the home screen's strip (RecommendDiseaseClass of GetForHomePage).
 * The key of the id is "id", as in RecommendDiseaseBean.
 */
public class AssistFunctionBean implements Serializable {

	private int id;
	private String DissTypeName;
	private int DissLevel;
	private int ParentId;
	private String PhotoPath;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDissLevel() {
		return DissLevel;
	}
	public void setDissLevel(int dissLevel) {
		DissLevel = dissLevel;
	}
	public String getDissTypeName() {
		return DissTypeName;
	}
	public void setDissTypeName(String dissTypeName) {
		DissTypeName = dissTypeName;
	}
	public int getParentId() {
		return ParentId;
	}
	public void setParentId(int parentId) {
		ParentId = parentId;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

}
